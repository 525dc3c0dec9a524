// Stand-in for Firebase Firestore (not served here): a collection of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    CollectionReference(FirebaseFirestore firestore, String name) {
        super(firestore, name, null, null);
    }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++)
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore.documents(collection), id);
    }

    /**
     * The write happens at once in memory and the task is already done, unlike Firestore, where
     * add completes asynchronously.
     */
    public Task<DocumentReference> add(Object pojo) {
        DocumentReference reference = document();
        reference.set(pojo);
        return Tasks.forResult(reference);
    }
}
