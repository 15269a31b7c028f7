/*
 * Base list adapter that inflates one fixed layout per row and leaves filling it to subclasses
 * through initView.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class GenericListAdapter<T> extends ArrayAdapter {

    private final int layoutId;
    protected LayoutInflater inflater;

    public GenericListAdapter(final Context context, final List<T> entries, final int layoutId) {
        super(context, 0, entries);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T entry = (T) getItem(position);
        // A fresh view is inflated on every call and convertView is not used, so initView always
        // receives an unfilled layout.
        View view = inflater.inflate(this.layoutId, parent, false);
        initView(entry, view);
        return view;
    }

    /**
     * Typed access to an entry, using the same cast that getView applies.
     */
    public T getItemAtPosition(int position) {
        T entry = (T) getItem(position);
        return entry;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built exactly like normal rows.
        return getView(position, convertView, parent);
    }

    protected abstract void initView(final T data, View view);

}
