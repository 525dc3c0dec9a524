/*
 * Shows the brands in BrandActivity.brands as a list of radio buttons and writes the chosen one
 * into BrandActivity's selectedBrand and its booking's brand name. Each row is built fresh by the
 * MyListAdapter callback, and the row of the currently selected brand starts checked. The buttons
 * sit in no RadioGroup, so the fragment keeps a single choice itself by unchecking the button
 * checked last. BrandActivity.brands and BrandActivity.brandActivity must be set before the list
 * draws its rows.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentBrands extends Fragment {
    /**
     * The button checked last, unchecked when another is picked so only one shows as checked.
     */
    private RadioButton lastRadioBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brands, container, false);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(R.string.select_brand);
        ListView listView = view.findViewById(R.id.listView);
        final ArrayList<Brand> list = BrandActivity.brands;
        listView.setAdapter(new MyListAdapter(list, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every row is inflated anew and no listener carries
                // over from a reused row.
                View view = getLayoutInflater().inflate(R.layout.radio_item, parent, false);
                final RadioButton radioButton = view.findViewById(R.id.radio);
                final Brand brand = list.get(position);
                final BrandActivity brandActivity = BrandActivity.brandActivity;
                radioButton.setText(brand.getName());
                // Compared by reference: only the same Brand object counts as selected, not a copy
                // with an equal name.
                if (brand == brandActivity.selectedBrand) {
                    // Checked before the listener is attached, so this does not run the selection
                    // code again.
                    radioButton.setChecked(true);
                    lastRadioBtn = radioButton;
                }
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            if (lastRadioBtn != null) {
                                // Unchecking fires that button's listener with false, which does
                                // nothing, so the change does not loop.
                                lastRadioBtn.setChecked(false);
                            }
                            brandActivity.selectedBrand = brand;
                            brandActivity.booking.setBrandName(brand.getName());
                            lastRadioBtn = radioButton;
                        }
                    }
                });
                return view;
            }
        }));
        return view;
    }
}
