/*
 * Home screen whose button handlers lead to booking a repair, viewing one's bookings, or the admin
 * area. Booking first loads all brands with their models through FireBaseInteract behind the
 * loading dialog, then hands them to BrandActivity through its static setter before opening it.
 * Viewing bookings needs a phone number. A number stored in shared preferences is used directly;
 * otherwise EnterNumberActivity is started for a result and the number it returns is used.
 * getStatusText turns a booking status code into a label for either the admin or the customer
 * view.
 */
package com.vellelio.urbanclap2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.lorvovan.AQuery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private static final int REQ_NUM = 46;
    private AQuery aQuery;

    /**
     * Codes 1 to 3 are the stages after booking; any other value, including the 0 stored for new
     * bookings, falls to the default label. For example, status 2 gives "Repairing" to an admin
     * and "Your device is being repaired" to a customer.
     */
    public static String getStatusText(int status, boolean isAdminMode) {
        switch (status) {
            case 1:
                return isAdminMode ? "Picked up" : "Your device is picked up";
            case 2:
                return isAdminMode ? "Repairing" : "Your device is being repaired";
            case 3:
                return isAdminMode ? "Completed" : "Repair completed";
            default:
                return isAdminMode ? "New booking" : "Booking received";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        aQuery = new AQuery(this);
    }

    public void bookRepair(View view) {
        aQuery.showPopupLoading();
        new FireBaseInteract(this).fetchBrandsWithModels(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                aQuery.hidePopupLoading();
                // The dialog is hidden before the branch, so it comes down on failure too. A
                // failed load shows a toast and stays on this screen.
                if (!task.isSuccessful()) {
                    Toast.makeText(MainActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Brand> brands = new ArrayList<>();
                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                    brands.add(doc.toObject(Brand.class));
                }
                // Brands travel through a static setter rather than the intent, so they must be
                // set before the screen is opened.
                BrandActivity.setBrands(brands);
                aQuery.openFromRight(BrandActivity.class);
            }
        });
    }

    public void myBookings(View view) {
        String num = SharedPreferencesUtil.getString("num", this);
        if (num != null)
            openBookings(num);
        else
            startActivityForResult(new Intent(this, EnterNumberActivity.class), REQ_NUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_NUM && resultCode == RESULT_OK && data != null) {
            // The result is used only when it carries this request code, RESULT_OK and non-null
            // data, so a cancelled number entry opens nothing.
            openBookings(data.getStringExtra("num"));
        }
    }

    private void openBookings(String num) {
        Intent intent = new Intent(this, BookingsActivity.class);
        intent.putExtra("num", num);
        aQuery.openFromRight(intent);
    }

    public void openAdmin(View view) {
        aQuery.openFromRight(AdminActivity.class);
    }
}
