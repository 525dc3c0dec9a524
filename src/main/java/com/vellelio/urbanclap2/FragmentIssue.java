/*
 * Lets the user tick the device issues for the current booking, from a list loaded from Firestore.
 * The booking is held by the static BrandActivity.brandActivity. Every time the list changes,
 * setupListView builds a new adapter over the shared list field. A null sentinel kept as the last
 * element is drawn as a footer row that opens a dialog for typing a custom issue. Each checkbox
 * writes straight into booking.addIssue and booking.removeIssue, and when a row is drawn it is
 * checked again if its label is already in the booking.
 */
package com.vellelio.urbanclap2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovan.AQuery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class FragmentIssue extends Fragment {

    /**
     * Holds the issues in fetch order, followed by exactly one trailing null footer sentinel;
     * addIssue depends on that layout.
     */
    private ArrayList<Issue> list = new ArrayList<Issue>();
    private View rootView;
    private TextInputLayout editTextLayout;
    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brands, container, false);
        TextView textView = rootView.findViewById(R.id.tv);
        textView.setText(R.string.select_issue);
        // The list is bound once while still empty so the ListView has an adapter before the
        // asynchronous fetch completes and rebinds it.
        setupListView();
        fetchIssues();
        return rootView;

    }

    private void fetchIssues() {
        final AQuery aQuery = new AQuery(getActivity());
        new FireBaseInteract(getActivity()).fetchIssues(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // On failure the toast is shown and the list is left as it was, with no footer row
                // added.
                if (!task.isSuccessful()) {
                    Toast.makeText(getActivity(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing first means a repeated fetch replaces the earlier results instead of
                // appending to them and stacking a second footer null.
                list.clear();
                aQuery.hidePopupLoading();
                for (DocumentSnapshot snapshot : task.getResult().getDocuments()) {
                    list.add(snapshot.toObject(Issue.class));
                }
                // the trailing null entry is rendered as the "add" footer row
                list.add(null);
                setupListView();
            }
        });
    }


    private void setupListView() {
        ListView listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(new MyListAdapter(list, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {
                View view;
                // Only the last position is the footer; for the list [A, B, null], positions 0 and
                // 1 are checkboxes and position 2 is the footer.
                if (position != list.size() - 1) {
                    view = getLayoutInflater().inflate(R.layout.checkbox_item, parent, false);
                    CheckBox checkBox = view.findViewById(R.id.radio);
                    Issue issue = list.get(position);
                    String name;
                    // A null before the last slot can occur only if a snapshot converts to null,
                    // and it is shown as "Empty".
                    if (issue != null) {
                        name = issue.getLabel();
                    } else {
                        name = "Empty";
                    }
                    checkBox.setText(name);
                    final BrandActivity brandActivity = BrandActivity.brandActivity;
                    // Matching is by label text, so a custom issue added through the dialog is
                    // also shown as checked after the rebuild.
                    if (brandActivity.booking.hasIssue(name)) {
                        checkBox.setChecked(true);
                    }
                    // The listener is attached after setChecked, so restoring the saved state does
                    // not call addIssue a second time.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                brandActivity.booking.addIssue(name);
                            } else {
                                brandActivity.booking.removeIssue(name);
                            }
                        }
                    });
                } else {
                    view = getLayoutInflater().inflate(R.layout.footer, parent, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddIssueDialog();
                        }
                    });
                }
                return view;
            }
        }));
    }

    private void showAddIssueDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_new_issue);
        builder.setView(R.layout.add_category);
        // The empty listener only makes sure the positive button is created; its default click
        // behaviour, which closes the dialog, is replaced after show().
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown; replacing its click listener
        // keeps the dialog open when validation fails.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onOKClickedIssue(dialog);
            }

            private void onOKClickedIssue(AlertDialog dialog) {
                String text = editText.getText().toString();
                if (!text.isEmpty()) {
                    dialog.dismiss();
                    addIssue(text);

                } else {
                    editTextLayout.setError(getString(R.string.req));
                }
            }
        });
        // The custom layout is inflated by show(), so these lookups have to come after it; the
        // click handler reads the fields they fill.
        View decorView = dialog.getWindow().getDecorView();
        editText = decorView.findViewById(R.id.editText);
        editTextLayout = decorView.findViewById(R.id.editTextLayout);
    }

    /**
     * Takes the footer null off the end, adds the new issue, then puts the footer back, so [A,
     * null] becomes [A, C, null]; the issue is also added to the booking so its row is drawn
     * checked.
     */
    private void addIssue(String s) {
        list.remove(list.size() - 1);
        BrandActivity brandActivity = BrandActivity.brandActivity;
        brandActivity.booking.addIssue(s);
        Issue issue = new Issue();
        issue.setLabel(s);
        list.add(issue);
        list.add(null);
        setupListView();
    }
}
