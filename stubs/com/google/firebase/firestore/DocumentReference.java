/* Stand-in for Cloud Firestore's document reference: see FirebaseFirestore. */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(store, this.path + "/" + path);
    }

    /**
     * Returns nothing here; Firestore's set returns a Task completing asynchronously.
     */
    public void set(Map<String, Object> data) {
        int slash = path.lastIndexOf('/');
        store.documents(path.substring(0, slash)).put(path.substring(slash + 1), new HashMap<>(data));
        store.changed();
    }
}
