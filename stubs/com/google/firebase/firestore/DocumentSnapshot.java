// Stand-in for Firebase Firestore (not served here): one document as a query found it.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * Has only getId and toObject; Firestore's DocumentSnapshot also has getData, get and exists.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    // a new object each call: changing it leaves the store as it is
    public <T> T toObject(Class<T> valueType) {
        return PojoMapper.toObject(data, valueType);
    }
}
