// Stand-in for Firebase Firestore (not served here): an in-process document store.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    /**
     * Always hands out this one store, unlike Firebase, whose getInstance throws when no default
     * FirebaseApp is initialized.
     */
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // collection name -> document id -> stored fields
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    /**
     * Stored data lives only in memory.
     */
    TreeMap<String, Map<String, Object>> documents(String collection) {
        if (!collections.containsKey(collection))
            collections.put(collection, new TreeMap<String, Map<String, Object>>());
        return collections.get(collection);
    }
}
