/*
 * Wraps the Firestore collections brands, issues and bookings with one method per create, save,
 * delete or fetch action, plus a helper that sends an SMS once permission is granted. Each
 * Firestore method starts the operation and hands the caller's listener to the returned task;
 * writes attach only a success listener, so a failed write reaches no listener, while fetches use
 * a completion listener that also sees failure. Callers must read results inside the listeners,
 * since the methods return before the operation finishes.
 */
package com.vellelio.urbanclap2;

import android.Manifest;
import android.content.Context;
import android.telephony.SmsManager;
import android.util.Pair;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.Date;

public class FireBaseInteract {

    private static final String BRANDS = "brands";
    private static final String ISSUES = "issues";
    private static final String BOOKINGS = "bookings";

    private final FirebaseFirestore db;

    /**
     * The context is not used; every instance shares the default Firestore instance.
     */
    public FireBaseInteract(Context context) {
        this.db = FirebaseFirestore.getInstance();
    }

    /**
     * document() with no id makes a new random id, so each call adds a new brand document.
     */
    public void createBrand(Brand brand, OnSuccessListener<Void> listener) {
        db.collection(BRANDS).document().set(brand).addOnSuccessListener(listener);
    }

    /**
     * Overwrites the whole document with the given id, creating it if missing; the pair's first is
     * the id and its second the brand.
     */
    public void saveBrand(Pair<String, Brand> brandPair, OnSuccessListener<Void> listener) {
        db.collection(BRANDS).document(brandPair.first).set(brandPair.second).addOnSuccessListener(listener);
    }

    public void deleteBrand(String id, OnSuccessListener<Void> listener) {
        db.collection(BRANDS).document(id).delete().addOnSuccessListener(listener);
    }

    /**
     * Reads the whole collection; each brand document carries its device list, so no second query
     * is needed.
     */
    public void fetchBrandsWithModels(OnCompleteListener<QuerySnapshot> listener) {
        db.collection(BRANDS).get().addOnCompleteListener(listener);
    }

    public void createIssue(Issue issue, OnSuccessListener<Void> listener) {
        db.collection(ISSUES).document().set(issue).addOnSuccessListener(listener);
    }

    public void deleteIssue(String id, OnSuccessListener<Void> listener) {
        db.collection(ISSUES).document(id).delete().addOnSuccessListener(listener);
    }

    public void fetchIssues(OnCompleteListener<QuerySnapshot> listener) {
        db.collection(ISSUES).get().addOnCompleteListener(listener);
    }

    /**
     * Stamps the time on the caller's own object before adding, so the caller's booking changes
     * too; the listener gets the new document reference.
     */
    public void placeBooking(Booking booking, OnSuccessListener<DocumentReference> listener) {
        booking.setCreatedAt(new Date());
        db.collection(BOOKINGS).add(booking).addOnSuccessListener(listener);
    }

    public void saveBooking(Pair<String, Booking> bookingPair, OnSuccessListener<Void> listener) {
        db.collection(BOOKINGS).document(bookingPair.first).set(bookingPair.second).addOnSuccessListener(listener);
    }

    public void fetchBookings(OnCompleteListener<QuerySnapshot> listener) {
        db.collection(BOOKINGS).get().addOnCompleteListener(listener);
    }

    /**
     * Matches only bookings whose customerPhone equals num exactly, so "98765" and " 98765" count
     * as different numbers.
     */
    public void fetchBookings(String num, OnCompleteListener<QuerySnapshot> listener) {
        db.collection(BOOKINGS).whereEqualTo("customerPhone", num).get().addOnCompleteListener(listener);
    }

    /**
     * Only onGranted is handled, so without the SEND_SMS permission nothing is sent and nothing is
     * reported.
     */
    public static void sendSMS(final String text, final String phone, Context context) {
        Permissions.check(context, new String[]{Manifest.permission.SEND_SMS}, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
            }
        });
    }
}
