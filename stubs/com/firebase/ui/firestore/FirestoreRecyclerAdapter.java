/*
 * Stand-in for FirebaseUI's FirestoreRecyclerAdapter (its pom can't be read here): between
 * startListening() and stopListening() it holds the query's current documents, each made into
 * the model class through its no-argument constructor with its fields set by name, and tells
 * the RecyclerView of every change.
 */
package com.firebase.ui.firestore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private final List<T> snapshots = new ArrayList<>();
    private Runnable registration;

    public FirestoreRecyclerAdapter(@NonNull FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration != null) return;
        registration = options.query.listen(this::refresh);
        refresh();
    }

    public void stopListening() {
        if (registration == null) return;
        registration.run();
        registration = null;
        snapshots.clear();
        notifyDataSetChanged();
    }

    private void refresh() {
        snapshots.clear();
        for (Map<String, Object> document : options.query.documents()) snapshots.add(toModel(document));
        // Each change redraws the whole list, where FirebaseUI's adapter notifies the RecyclerView
        // per item inserted, changed, moved or removed.
        notifyDataSetChanged();
    }

    private T toModel(Map<String, Object> document) {
        try {
            T model = options.modelClass.getDeclaredConstructor().newInstance();
            for (Field field : options.modelClass.getDeclaredFields()) {
                if (!document.containsKey(field.getName())) continue;
                field.setAccessible(true);
                // Stored values go straight into fields, unconverted, where Firestore's mapper
                // uses setters or public fields and converts numbers.
                field.set(model, document.get(field.getName()));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + options.modelClass, e);
        }
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
