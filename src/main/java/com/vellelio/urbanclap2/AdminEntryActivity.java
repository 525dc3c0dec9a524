/*
 * Admin editor that runs one ListView in three modes: brands, the devices of one selected brand,
 * and issues. FireBaseInteract callbacks deliver Firestore results, and each document is kept as a
 * Pair of its id and its decoded object; delete and save calls use that id. The flags
 * isShowingDevices and isShowingIssues, together with selectedBrand, record the current mode, and
 * the add menu item, the add dialog and the back button branch on them. Each setupList method
 * replaces the shared adapter. Writes show the AQuery loading popup, and when they succeed they
 * either refetch or rebuild the visible list.
 */
package com.vellelio.urbanclap2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovan.AQuery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class AdminEntryActivity extends AppCompatActivity {

    /**
     * Adapter of whichever mode was set up last; each setupList method replaces it and binds it to
     * the ListView, and fetchBrands notifies it.
     */
    private MyListAdapter adapter;
    private AQuery aQuery;
    /**
     * Rebound each time an add dialog is shown, so it points at the field in the most recently
     * shown dialog; the OK handlers read it at click time.
     */
    private EditText editText;
    /**
     * Each entry pairs a Firestore document id with its decoded Brand; fetchBrands refills it, and
     * brand rows read from it by position.
     */
    private ArrayList<Pair<String, Brand>> brands = new ArrayList<>();
    private ArrayList<Pair<String, Issue>> issues = new ArrayList<>();
    /**
     * Set when a brand row is tapped and cleared on back; adding or deleting a device changes its
     * Brand in place and then saves the whole pair.
     */
    private Pair<String, Brand> selectedBrand;
    /**
     * Mode flag read by the add dialog and onBackPressed; the back handling clears it together
     * with isShowingIssues.
     */
    private boolean isShowingDevices;
    /**
     * Set by setupListIssues; the add menu item uses it to choose the issue dialog, and
     * onBackPressed clears it.
     */
    private boolean isShowingIssues;
    private TextInputLayout editTextLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        aQuery = new AQuery(this);
        // setupListBrands must run before fetchBrands, because the fetch callback calls
        // notifyDataSetChanged on the adapter that setupListBrands creates.
        setupToolbar();
        setupListBrands();
        fetchBrands();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.add) {
            // In issues mode the add item opens the issue dialog; otherwise showAddDialog chooses
            // between a new brand and a new device.
            if (!isShowingIssues) showAddDialog();
            else showAddIssuesDialog();
            return true;
        } else if (id == R.id.issues) {
            // The list switches into issues mode only inside the fetch callback, after a
            // successful load.
            fetchIssues();
            return true;
        }
        return false;
    }

    /**
     * Shows a one-field dialog for a new issue label; an empty label keeps the dialog open with a
     * Required error.
     */
    private void showAddIssuesDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add New Issue");
        builder.setView(R.layout.add_category);
        // This placeholder listener makes the dialog create the positive button; the real click
        // handling is attached after show().
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, and replacing its View
        // listener stops the automatic dismiss, so the handler decides when the dialog closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOKClickedIssue(dialog);
            }

            private void onOKClickedIssue(AlertDialog dialog) {
                String label = editText.getText().toString();
                if (!label.isEmpty()) {
                    dialog.dismiss();
                    createIssue(label);
                } else {
                    editTextLayout.setError("Required");
                }
            }
        });
        // The dialog's layout exists only after show(), so these lookups must come after it; the
        // handler above reads these fields when clicked.
        editText = dialog.getWindow().getDecorView().findViewById(R.id.editText);
        editTextLayout = dialog.getWindow().getDecorView().findViewById(R.id.editTextLayout);
    }

    /**
     * Creates an Issue with only its label set; once the write succeeds it hides the loader and
     * reloads the issues from the server.
     */
    private void createIssue(String label) {
        aQuery.showPopupLoading();
        Issue issue = new Issue();
        issue.setLabel(label);
        new FireBaseInteract(AdminEntryActivity.this).createIssue(issue, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                aQuery.hidePopupLoading();
                fetchIssues();
            }
        });
    }

    private void fetchIssues() {
        // This local AQuery shadows the field; the callback captures it so the same instance that
        // showed the loading popup hides it in both outcomes.
        final AQuery aQuery = new AQuery(this);
        aQuery.showPopupLoading();
        new FireBaseInteract(this).fetchIssues(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // On failure the previous issues stay in memory and only a toast is shown.
                if (!task.isSuccessful()) {
                    aQuery.hidePopupLoading();
                    Toast.makeText(AdminEntryActivity.this, "Could not load, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared only after success; each document then becomes one (document id, Issue)
                // pair, so three documents give three rows.
                issues.clear();
                aQuery.hidePopupLoading();
                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                    issues.add(new Pair<>(doc.getId(), doc.toObject(Issue.class)));
                }
                // Builds a new adapter instead of notifying, because the ListView may currently be
                // bound to the brands or devices adapter.
                setupListIssues();
            }
        });
    }

    /**
     * Switches into issues mode by setting the flag and the title and binding a new adapter over
     * the issues list.
     */
    private void setupListIssues() {

        isShowingIssues = true;

        getSupportActionBar().setTitle("Issues");
        ListView listView = findViewById(R.id.listView);
        adapter = new MyListAdapter(issues, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {
                // Every position inflates a fresh row and ignores convertView, so the listeners
                // below always capture this position's pair.
                View view = LayoutInflater.from(AdminEntryActivity.this).inflate(R.layout.brand_item, parent, false);
                TextView textView = view.findViewById(R.id.brand);
                ImageView imageView = view.findViewById(R.id.icon);
                final Pair<String, Issue> issuePair = issues.get(position);
                textView.setText(issuePair.second.getLabel());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the document id for the server delete and the position for the
                        // local removal.
                        showDeleteIssueDialog(issuePair.first, position);
                    }
                });

                return view;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * On confirm, removes the entry locally, starts the server delete and rebuilds the list
     * straight away, without waiting for the delete to finish.
     */
    private void showDeleteIssueDialog(final String id, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete this issue?");
        builder.setMessage("Do you want to delete this device?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pos is the position captured when the row was bound; the entry is removed before
                // the rebuild so the new adapter no longer shows it.
                issues.remove(pos);
                deleteIssue(id);
                setupListIssues();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();

    }

    /**
     * Only the loading popup depends on the result; the caller has already updated the list.
     */
    private void deleteIssue(String id) {
        aQuery.showPopupLoading();
        new FireBaseInteract(this).deleteIssue(id, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                aQuery.hidePopupLoading();
            }
        });
    }

    /**
     * Shared by brand and device adding; both the title and the OK routing depend on
     * isShowingDevices, so with brand X selected in devices mode the title reads "Add New Device
     * to X".
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add New " + (isShowingDevices ? ("Device to " + selectedBrand.second.getName()) : "Brand"));
        builder.setView(R.layout.add_category);
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Same pattern as the issue dialog: overriding the button's listener after show() keeps
        // the dialog open until onOKClicked dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOKClicked(dialog);
            }
        });
        // Looked up after show(), because the layout exists only then; onOKClicked reads these
        // fields.
        editText = dialog.getWindow().getDecorView().findViewById(R.id.editText);
        editTextLayout = dialog.getWindow().getDecorView().findViewById(R.id.editTextLayout);
    }

    /**
     * An empty entry leaves the dialog open with a Required error; otherwise the dialog closes and
     * the text becomes either a device of the selected brand or a new brand.
     */
    private void onOKClicked(AlertDialog dialog) {
        String s = editText.getText().toString();
        if (!s.isEmpty()) {
            dialog.dismiss();
            if (isShowingDevices)
                addDevicesToBrand(s);
            else
                createBrand(s);
        } else {
            editTextLayout.setError("Required");
        }
    }

    /**
     * Changes the selected Brand object, which is the same object held in brands, and then writes
     * the whole pair back.
     */
    private void addDevicesToBrand(String s) {
        selectedBrand.second.addDevice(s);
        saveBrand(selectedBrand);
    }

    /**
     * Creates a Brand with only its name set and refetches the brand list after the write
     * succeeds.
     */
    private void createBrand(String s) {
        aQuery.showPopupLoading();
        Brand brand = new Brand();
        brand.setName(s);
        new FireBaseInteract(AdminEntryActivity.this).createBrand(brand, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                aQuery.hidePopupLoading();
                fetchBrands();
            }
        });
    }

    /**
     * Saves the pair by its id and, on success, rebuilds the devices list from the saved Brand;
     * both device adding and device deleting use this path.
     */
    private void saveBrand(final Pair<String, Brand> brandPair) {
        aQuery.showPopupLoading();
        new FireBaseInteract(AdminEntryActivity.this).saveBrand(brandPair, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                aQuery.hidePopupLoading();
                setupListModel(brandPair.second);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_menu, menu);

        return true;
    }

    /**
     * Enables the home arrow, which onOptionsItemSelected routes to onBackPressed.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Admin");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Refills brands and only notifies the current adapter, so rows refresh on screen only while
     * the ListView is bound to the brands adapter.
     */
    private void fetchBrands() {
        final AQuery aQuery = new AQuery(this);
        aQuery.showPopupLoading();
        new FireBaseInteract(this).fetchBrandsWithModels(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (!task.isSuccessful()) {
                    aQuery.hidePopupLoading();
                    Toast.makeText(AdminEntryActivity.this, "Could not load, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared only after success, then refilled with one (document id, Brand) pair per
                // document.
                brands.clear();
                aQuery.hidePopupLoading();
                for (DocumentSnapshot doc : task.getResult().getDocuments()) {
                    brands.add(new Pair<>(doc.getId(), doc.toObject(Brand.class)));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds a new adapter over brands: tapping a row opens that brand's devices, and tapping its
     * icon asks whether to delete the brand.
     */
    private void setupListBrands() {
        ListView listView = findViewById(R.id.listView);
        adapter = new MyListAdapter(brands, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(AdminEntryActivity.this).inflate(R.layout.brand_item, parent, false);
                TextView textView = view.findViewById(R.id.brand);
                ImageView imageView = view.findViewById(R.id.icon);
                final Pair<String, Brand> brandPair = brands.get(position);
                textView.setText(brandPair.second.getName());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteBrandDialog(brandPair);
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectedBrand must be set before the devices list and the title are
                        // built, because the title line and later device edits read it.
                        selectedBrand = brandPair;
                        isShowingDevices = true;
                        setupListModel(brandPair.second);
                        getSupportActionBar().setTitle(selectedBrand.second.getName());
                    }
                });

                return view;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Asks for confirmation by brand name; on Delete, removes the brand document by its id.
     */
    private void showDeleteBrandDialog(final Pair<String, Brand> brandPair) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete " + brandPair.second.getName());
        builder.setMessage("Do you want to delete this brand?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteBrand(brandPair.first);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * The brand list is refetched only after the delete succeeds.
     */
    private void deleteBrand(String id) {
        aQuery.showPopupLoading();
        new FireBaseInteract(this).deleteBrand(id, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                aQuery.hidePopupLoading();
                fetchBrands();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // In devices or issues mode, back returns to a brand list rebuilt from the brands already
        // in memory, without refetching, and resets all mode state; otherwise it leaves the screen
        // through AQuery.
        if (isShowingDevices || isShowingIssues) {
            setupListBrands();
            isShowingIssues = false;
            isShowingDevices = false;
            selectedBrand = null;
            getSupportActionBar().setTitle("Admin");
        } else {
            aQuery.closeToRight();
        }
    }

    /**
     * Shows the devices of the given brand, using the list returned by the Brand as the adapter's
     * data.
     */
    private void setupListModel(Brand brand) {

        ListView listView = findViewById(R.id.listView);
        // The cast throws ClassCastException unless getDevices returns an ArrayList.
        final ArrayList<String> devices = (ArrayList<String>) brand.getDevices();
        adapter = new MyListAdapter(devices, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(AdminEntryActivity.this).inflate(R.layout.brand_item, parent, false);
                TextView textView = view.findViewById(R.id.brand);
                ImageView imageView = view.findViewById(R.id.icon);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The device name at this position is read when the icon is tapped, not
                        // when the row is bound.
                        showDeleteDeviceDialog(devices.get(position));
                    }
                });

                textView.setText(devices.get(position));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                return view;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * On Delete, passes the device name to the selected brand's remove and saves the brand; the
     * save's success callback rebuilds the devices list.
     */
    private void showDeleteDeviceDialog(final String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete " + s);
        builder.setMessage("Do you want to delete this device?");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedBrand.second.remove(s);
                saveBrand(selectedBrand);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
