/*
 * Builds the five pages of the booking flow in order: brand, model, issue, address and summary.
 * Pages 0 to 2 get a "selection" argument of 1, 2 and 3 in their Bundle. The adapter keeps the
 * model and summary fragments it last created, and the host activity pushes the chosen brand and
 * the collected booking details into them through the forwarding methods.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class BookingPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentBrands fragmentBrands;
    private FragmentModel fragmentModel;
    private FragmentSummary fragmentSummary;

    BookingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment and overwrites the stored reference, so the forwarding
        // methods reach the instance built most recently for that position.
        switch (position) {
            case 0:
                fragmentBrands = new FragmentBrands();
                Bundle bundle = new Bundle();
                bundle.putInt("selection", 1);
                fragmentBrands.setArguments(bundle);
                return fragmentBrands;
            case 1:
                fragmentModel = new FragmentModel();
                bundle = new Bundle();
                bundle.putInt("selection", 2);
                fragmentModel.setArguments(bundle);
                return fragmentModel;
            case 2:
                FragmentIssue f = new FragmentIssue();
                bundle = new Bundle();
                bundle.putInt("selection", 3);
                f.setArguments(bundle);
                return f;
            case 3:
                // The address page gets no arguments Bundle, unlike the three pages before it.
                return new Fragmentaddress();
            case 4:
                fragmentSummary = new FragmentSummary();
                return fragmentSummary;
            default:
                return new FragmentBrands();
        }
    }

    @Override
    public int getCount() {
        // BrandActivity.next treats index getCount() - 1, here 4, as the last page, where the
        // booking is placed.
        return 5;
    }

    /**
     * Needs getItem(1) to have run first, because fragmentModel is null until then.
     */
    public void updateModels(Brand brand) {
        fragmentModel.setupListView(brand);
    }

    public void setAddress(String address) {
        fragmentSummary.updateAddress(address);
    }

    public void setIssues(List<String> issue) {
        fragmentSummary.updateIssues(issue);
    }

    public void setDeviceDetails(String s) {
        fragmentSummary.updateDeviceDetails(s);
    }

    public void setCustomerPhone(String customerPhone) {
        fragmentSummary.updateCustomerPhone(customerPhone);
    }
}
