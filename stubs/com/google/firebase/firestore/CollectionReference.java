/* Stand-in for Cloud Firestore's collection reference: see FirebaseFirestore. */
package com.google.firebase.firestore;

import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore store, String path) {
        super(store, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, path + "/" + id);
    }

    public DocumentReference add(Map<String, Object> data) {
        // Ids here are sequential, not Firestore's random 20-character ids.
        DocumentReference document = document(store.newId());
        document.set(data);
        return document;
    }
}
