/*
 * Shows a summary of the booking held by the static BrandActivity.brandActivity. onResume refills
 * the brand and model, the issues and the address every time the fragment comes back to the front.
 * Other code can push single values through the update methods. Only updateIssues checks for a
 * null view. The other update methods work only after fillValues has stored the view fields. The
 * phone number is shown only through updateCustomerPhone.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class FragmentSummary extends Fragment {

    private View view;
    private TextView deviceDetails;
    private TextView issues;
    private TextView phone;
    private TextView address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_summary, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillValues();
    }

    private void fillValues() {
        deviceDetails = view.findViewById(R.id.device_details);
        issues = view.findViewById(R.id.issues);
        phone = view.findViewById(R.id.customer_details);
        address = view.findViewById(R.id.address);
        BrandActivity activity = BrandActivity.brandActivity;
        Booking booking = activity.booking;
        deviceDetails.setText(booking.getBrandName() + " " + booking.getModelNo());
        issues.setText("");
        // Each issue is added with a trailing newline and the result is trimmed, so ["Screen",
        // "Battery"] shows as "Screen\nBattery" with no blank last line; a null list leaves the
        // field empty.
        List<String > issueArray = booking.getIssue();
        if(issueArray!=null){
            for(String issue:issueArray){
                issues.setText(issues.getText().toString() + issue +"\n");
            }
        }
        issues.setText(issues.getText().toString().trim());
        address.setText(booking.getAddress());

    }

    public void updateAddress(String desc) {
        address.setText(desc);
    }

    /**
     * Does nothing until fillValues has run; once it has, it rebuilds the issue text from scratch
     * in the same way as fillValues.
     */
    public void updateIssues(List<String> issueList){
        if(issues!=null){
            issues.setText("");
            for(String issue:issueList){
                issues.setText(issues.getText().toString() + issue +"\n");
            }
            issues.setText(issues.getText().toString().trim());
        }
    }

    public void updateDeviceDetails(String model) {
        deviceDetails.setText(model);
    }

    public void updateCustomerPhone(String phoneNo) {
        phone.setText(phoneNo);
    }
}
