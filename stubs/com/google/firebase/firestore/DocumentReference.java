// Stand-in for Firebase Firestore (not served here): one document of the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final Map<String, Map<String, Object>> documents;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> documents, String id) {
        this.documents = documents;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Already done on return here; Firestore completes set only once the write is committed.
     */
    public Task<Void> set(Object pojo) {
        documents.put(id, PojoMapper.toMap(pojo));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        documents.remove(id);
        return Tasks.forResult(null);
    }
}
