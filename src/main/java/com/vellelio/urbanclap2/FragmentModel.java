/*
 * Shows the device models of a chosen brand as single-choice radio rows, plus a footer row for
 * adding a model by hand. setupListView must be called after onCreateView, because it uses the
 * inflated view field. It edits the list returned by getDevices in place, so that exactly one
 * trailing null sentinel marks the footer. Selecting a row stores the model in the booking of the
 * static BrandActivity.brandActivity. Single choice is enforced by hand through lastRadioBtn. The
 * selection is restored whenever the adapter is rebuilt.
 */
package com.vellelio.urbanclap2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentModel extends Fragment {
    private View view;
    private ArrayList<String> list;
    /**
     * Tracks the button currently checked; its text is used to restore the check once the rows are
     * redrawn.
     */
    private RadioButton lastRadioBtn;
    private EditText editText;
    private TextInputLayout editTextLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_brands, container, false);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(R.string.selct_model);
        return view;
    }

    public void setupListView(final Brand selectedBrand) {
        ListView listView = view.findViewById(R.id.listView);
        list = (ArrayList<String>) selectedBrand.getDevices();
        // Stripping nulls first keeps a repeat call, for example from addModel, from piling up
        // footers: [X, null] becomes [X], then [X, null].
        list.removeAll(Collections.singleton(null));
        // the trailing null entry is rendered as the "add other model" footer row
        list.add(null);
        listView.setAdapter(new MyListAdapter(list, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {
                if (position != list.size() - 1) {
                    View view = getLayoutInflater().inflate(R.layout.radio_item, parent, false);
                    final RadioButton radioButton = view.findViewById(R.id.radio);
                    radioButton.setText(list.get(position));
                    // The old button belongs to the previous adapter's views, so the check is
                    // matched by text, ignoring case, and lastRadioBtn is moved to the new view.
                    if (lastRadioBtn != null) {
                        String text = lastRadioBtn.getText().toString();
                        String itemText = list.get(position);
                        if (text.equalsIgnoreCase(itemText)) {
                            radioButton.setChecked(true);
                            lastRadioBtn = radioButton;
                        }
                    }
                    // Attached after the restore, so re-checking a row does not call setModelNo
                    // again.
                    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                // Unchecking the previous button fires its own listener with
                                // false, which the if (b) test ignores.
                                if (lastRadioBtn != null) {
                                    lastRadioBtn.setChecked(false);
                                }
                                BrandActivity brandActivity = BrandActivity.brandActivity;
                                brandActivity.booking.setModelNo(list.get(position));
                                lastRadioBtn = radioButton;
                            }
                        }
                    });
                    return view;
                } else {
                    View view = getLayoutInflater().inflate(R.layout.footer, parent, false);
                    // In the footer layout, the view with the id radio is used as a plain TextView
                    // label.
                    TextView textView = view.findViewById(R.id.radio);
                    textView.setText(getString(R.string.add_other_model));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddModelDialog(selectedBrand);
                        }
                    });
                    return view;
                }
            }
        }));

    }

    /**
     * Follows the same dialog pattern as the issue dialog: the positive button's listener is
     * swapped after show() so that empty input keeps the dialog open.
     */
    private void showAddModelDialog(final Brand brand) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add);
        builder.setView(R.layout.add_category);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onOKClickedModel(dialog);
            }

            private void onOKClickedModel(AlertDialog dialog) {
                String text = editText.getText().toString();
                if (!text.isEmpty()) {
                    dialog.dismiss();
                    addModel(text, brand);

                } else {
                    editTextLayout.setError(getString(R.string.req));
                }
            }
        });
        View decorView = dialog.getWindow().getDecorView();
        editText = decorView.findViewById(R.id.editText);
        editTextLayout = decorView.findViewById(R.id.editTextLayout);
    }

    /**
     * The new model is added to the list but not selected; setupListView puts the footer sentinel
     * back after it.
     */
    private void addModel(String text, Brand brand) {
        list.remove(list.size() - 1);
        list.add(text);
        setupListView(brand);
    }
}
