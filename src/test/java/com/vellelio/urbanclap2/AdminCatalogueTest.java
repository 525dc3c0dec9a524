/*
 * Robolectric tests of the admin catalogue screen, AdminEntryActivity, driven as a user would
 * drive it through menu items, dialogs and list rows, with each change checked against the
 * Firestore store. One test adds and deletes brands, then a brand's models after tapping into that
 * brand, then issues, and finally goes back. The other turns on the Unreachable shadow so queries
 * fail, and expects a failure toast for both the brand list and the issue list. The activity and
 * list fields are set inside each test before the helpers that use them run.
 */
package com.vellelio.urbanclap2;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vellelio.urbanclap2.AppTest.dialog;
import static com.vellelio.urbanclap2.AppTest.enterInDialog;
import static com.vellelio.urbanclap2.AppTest.idle;
import static com.vellelio.urbanclap2.AppTest.row;
import static com.vellelio.urbanclap2.AppTest.rowTexts;
import static com.vellelio.urbanclap2.AppTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminCatalogueTest {

    private AdminEntryActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // Empties the shared collections and switches off the failing-query shadow, so each test
        // starts from an empty store.
        AppTest.clearStore();
    }

    /**
     * Opens the entry dialog from the add menu item and confirms the typed name. enterInDialog
     * runs the looper, so the write and the list reload finish before the next step.
     */
    private void add(String name) {
        shadowOf(activity).clickMenuItem(R.id.add);
        enterInDialog(name, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Taps the row's icon, then confirms in the dialog that follows. idle lets the deletion and
     * the reload finish.
     */
    private void delete(String name) {
        row(list, R.id.brand, name).findViewById(R.id.icon).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> storedBrands() {
        List<String> names = new ArrayList<>();
        for (Brand brand : stored("brands", Brand.class)) {
            names.add(brand.getName());
        }
        return names;
    }

    @Test
    public void adminAddsAndDeletesBrandsModelsAndIssues() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(R.id.entries).performClick();
        // The entry screen is built from the intent the admin screen actually started, after
        // checking that the intent targets AdminEntryActivity.
        activity = Robolectric.buildActivity(AdminEntryActivity.class, AppTest.nextStarted(admin, AdminEntryActivity.class)).setup().get();
        list = activity.findViewById(R.id.listView);

        add("Samsung");
        add("Apple");
        // Row order must equal store order, so the list shows exactly what the store holds.
        assertEquals(storedBrands(), rowTexts(list, R.id.brand));
        assertEquals(2, storedBrands().size());

        shadowOf(activity).clickMenuItem(R.id.add);
        AlertDialog empty = dialog();
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming with an empty name keeps the dialog open and puts a Required error on the
        // field instead of storing anything.
        assertTrue(empty.isShowing());
        assertEquals("Required", ((TextInputLayout) empty.findViewById(R.id.editTextLayout)).getError().toString());
        empty.dismiss();

        row(list, R.id.brand, "Samsung").performClick();
        assertEquals("Samsung", activity.getSupportActionBar().getTitle());
        add("Galaxy S10");
        add("Galaxy S9");
        delete("Galaxy S9");
        assertEquals(Arrays.asList("Galaxy S10"), rowTexts(list, R.id.brand));
        // Models are stored on the brand document. Only the tapped brand keeps the surviving
        // model, and every other brand's list stays empty.
        for (Brand brand : stored("brands", Brand.class)) {
            assertEquals(brand.getName().equals("Samsung") ? Arrays.asList("Galaxy S10") : Arrays.asList(), brand.getDevices());
        }

        shadowOf(activity).clickMenuItem(R.id.issues);
        idle();
        add("Screen broken");
        add("Battery");
        delete("Battery");
        assertEquals(Arrays.asList("Screen broken"), rowTexts(list, R.id.brand));
        assertEquals("Screen broken", stored("issues", Issue.class).get(0).getLabel());
        assertEquals(1, stored("issues", Issue.class).size());

        // Back from a brand's models returns to the brand list with the admin title instead of
        // closing the screen.
        activity.onBackPressed();
        assertEquals("Admin", activity.getSupportActionBar().getTitle());
        delete("Apple");
        assertEquals(Arrays.asList("Samsung"), storedBrands());
        assertEquals(storedBrands(), rowTexts(list, R.id.brand));
    }

    @Test
    @Config(shadows = AppTest.Unreachable.class)
    public void catalogueSaysWhenBrandsOrIssuesCannotLoad() {
        AppTest.Unreachable.on = true;
        activity = Robolectric.buildActivity(AdminEntryActivity.class).setup().get();
        // Runs the failed load's callback before the toast is read.
        idle();
        assertEquals("Could not load, please try again", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.issues);
        idle();
        assertEquals("Could not load, please try again", ShadowToast.getTextOfLatestToast());
    }
}
