/*
 * Static helpers for the Robolectric tests. They read, seed and empty Firestore collections, run
 * the main looper, and find what is on screen in list rows, dialogs and started intents. Most UI
 * helpers call idle before or after acting, so queued callbacks such as Firestore completions and
 * dialog creation have run before the next assertion reads state. Unreachable shadows Query.get
 * with a static switch that makes queries fail on demand and leaves them real otherwise;
 * clearStore resets that switch.
 */
package com.vellelio.urbanclap2;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** What the tests share: the store, the main looper, and the screen as a user sees it. */
final class AppTest {

    /**
     * Captures a task's value for a test to read after the looper runs. onComplete calls
     * getResult, which throws for a failed task, so it suits only tasks expected to succeed.
     */
    static class Result<T> implements OnCompleteListener<T>, OnSuccessListener<T> {
        T value;

        @Override
        public void onComplete(@NonNull Task<T> task) {
            value = task.getResult();
        }

        @Override
        public void onSuccess(T t) {
            value = t;
        }
    }

    /** While on, every fetch fails, as Firestore's do offline or when the server refuses. */
    @Implements(Query.class)
    public static class Unreachable {
        static boolean on;
        @RealObject
        private Query query;

        @Implementation
        protected Task<QuerySnapshot> get() {
            // When off, the reflector's @Direct call runs the real Query.get and skips this
            // shadow; calling query.get() here would land back in this method.
            return on ? Tasks.<QuerySnapshot>forException(new IOException("unreachable")) : reflector(QueryReflector.class, query).get();
        }

        @ForType(Query.class)
        interface QueryReflector {
            @Direct
            Task<QuerySnapshot> get();
        }
    }

    static void clearStore() {
        Unreachable.on = false;
        // Lists each collection and deletes its documents one by one. getResult is read without
        // waiting, so the listing task must already be complete when get returns.
        for (String name : new String[]{"brands", "issues", "bookings"}) {
            for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection(name).get().getResult().getDocuments()) {
                FirebaseFirestore.getInstance().collection(name).document(doc.getId()).delete();
            }
        }
    }

    static <T> List<T> stored(String collection, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments()) {
            list.add(doc.toObject(type));
        }
        return list;
    }

    static String storeId(String collection, Object pojo) {
        // Returns the id Firestore generated for the new document, so a test can seed data without
        // choosing ids.
        return FirebaseFirestore.getInstance().collection(collection).add(pojo).getResult().getId();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the looper first so an activity started from an asynchronous callback has been
     * recorded. It then asserts the target class and returns the intent for building that
     * activity.
     */
    static Intent nextStarted(Activity activity, Class<?> expected) {
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Passes no recycled view, so every row is freshly bound from the adapter's current data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row of the list showing text, as the adapter hands it to the screen. */
    static View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) view.findViewById(textId)).getText().toString())) {
                return view;
            }
        }
        // fail throws, so null is never actually returned.
        fail("no row " + text + " in " + rowTexts(list, textId));
        return null;
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static void clickItem(AlertDialog dialog, int which) {
        ListView items = dialog.getListView();
        // Passes the position as both position and id, so the dialog's item listener sees the
        // chosen item as if it were tapped.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }

    static void enterInDialog(String text, int button) {
        AlertDialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.editText)).setText(text);
        // The text is set before the button is pressed, so the dialog's click handler reads it.
        dialog.getButton(button).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
