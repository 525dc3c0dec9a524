// Stand-in for Firebase Firestore (not served here): an equality query over the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final String field;
    private final Object value;

    Query(FirebaseFirestore firestore, String collection, String field, Object value) {
        this.firestore = firestore;
        this.collection = collection;
        this.field = field;
        this.value = value;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(firestore, collection, field, value);
    }

    // documents ordered by id, as Firestore answers a query with no order
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
            if (field == null || Objects.equals(value, document.getValue().get(field)))
                result.add(new DocumentSnapshot(document.getKey(), document.getValue()));
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }
}
