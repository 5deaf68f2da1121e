/*
 * Stand-in for Cloud Firestore's query: see FirebaseFirestore. As in Firestore, orderBy leaves
 * out the documents that lack the field, numbers sort before strings, and equal numbers match
 * whatever their type.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    final FirebaseFirestore store;
    final String path;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<String> orders;

    Query(FirebaseFirestore store, String path) {
        this(store, path, new ArrayList<>(), new ArrayList<>());
    }

    private Query(FirebaseFirestore store, String path,
                  List<Predicate<Map<String, Object>>> filters, List<String> orders) {
        this.store = store;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = new Query(store, path, new ArrayList<>(filters), orders);
        query.filters.add(document -> compare(document.get(field), value) == 0);
        return query;
    }

    public Query orderBy(String field) {
        Query query = new Query(store, path, filters, new ArrayList<>(orders));
        query.orders.add(field);
        query.filters.add(document -> document.containsKey(field));
        return query;
    }

    /** The documents that match now, in order. */
    public List<Map<String, Object>> documents() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> document : store.documents(path).values()) {
            if (filters.stream().allMatch(filter -> filter.test(document))) result.add(document);
        }
        Comparator<Map<String, Object>> order = (a, b) -> 0;
        for (String field : orders) order = order.thenComparing((a, b) -> compare(a.get(field), b.get(field)));
        result.sort(order);
        return result;
    }

    /** Calls the listener after every change to the store, until the returned Runnable is run. */
    public Runnable listen(Runnable listener) {
        // Any write anywhere calls this listener synchronously; Firestore notifies asynchronously
        // and only when the query's results change.
        store.listeners.add(listener);
        return () -> store.listeners.remove(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        // Missing fields count as null, so whereEqualTo(field, null) matches documents lacking the
        // field, which Firestore excludes.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Booleans sort after numbers here; Firestore puts booleans before numbers.
        if (a instanceof Number != b instanceof Number) return a instanceof Number ? -1 : 1;
        if (a.getClass() != b.getClass()) return a.getClass().getName().compareTo(b.getClass().getName());
        return ((Comparable) a).compareTo(b);
    }
}
