/*
 * Stand-in for Cloud Firestore (not served here): an in-memory document store, one list of
 * documents per collection path, whose queries really filter and order and whose listeners hear
 * every change. terminate() ends the instance, and the next getInstance() starts an empty one.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    final List<Runnable> listeners = new ArrayList<>();
    private int nextId;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public void terminate() {
        synchronized (FirebaseFirestore.class) {
            if (instance == this) instance = null;
        }
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    String newId() {
        return "doc" + (++nextId);
    }

    Map<String, Map<String, Object>> documents(String path) {
        return collections.computeIfAbsent(path, p -> new LinkedHashMap<>());
    }

    void changed() {
        // Runs listeners at once, on the writer's thread, not later on the main thread.
        for (Runnable listener : new ArrayList<>(listeners)) listener.run();
    }
}
