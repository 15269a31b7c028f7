/*
 * Base RecyclerView adapter over a list of entries that share one layout and one view type;
 * subclasses bind the data into each holder. When a click listener is given, every created row
 * forwards taps to it as an AdapterView-style item click. Subclasses can also look up string
 * resources by name through getStringResource.
 */
package de.dordevex.pokeapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

public abstract class GenericRecyclerViewAdapter<T> extends RecyclerView.Adapter<GenericRecyclerViewAdapter.MyViewHolder> {

    private final Context context;
    private List<T> dataset;
    private final int layoutResId;
    private final AdapterView.OnItemClickListener listener;
    private static final String DEF_TYPE_STRING = "string";

    public GenericRecyclerViewAdapter(Context context, List<T> entries, int layoutResId, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.dataset = entries;
        this.layoutResId = layoutResId;
        this.listener = listener;
    }

    /**
     * Plain holder exposing the row view; its type field is 0 unless passed explicitly.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public int type;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            this.type = 0;
        }

        public MyViewHolder(View view, int type) {
            super(view);
            this.view = view;
            this.type = type;
        }

    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public T getItem(int position) {
        return this.dataset.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder vh;
        // create a new view
        View view = LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false);
        vh = new MyViewHolder(view);
        if (this.listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is passed as null and the id as 0; the position is read at click
                    // time, so it stays correct for rows that moved after the holder was created.
                    listener.onItemClick(null, v, vh.getLayoutPosition(), 0);
                }
            });
        }
        return vh;
    }

    /**
     * Replaces the contents of the list handed to the constructor in place, so any other holder of
     * that list sees the change, then redraws every row.
     */
    public void setEntries(List<T> entries) {
        dataset.clear();
        dataset.addAll(entries);
        notifyDataSetChanged();
    }

    protected String getStringResource(Resources resources, String name) {
        // Looks the name up among string resources in this app's package, so a name such as "foo"
        // resolves the same id as R.string.foo.
        final int id = resources.getIdentifier(name, DEF_TYPE_STRING, this.context.getPackageName());
        return this.context.getString(id);
    }

    public Context getContext() {
        return this.context;
    }

    public AdapterView.OnItemClickListener getListener() {
        return listener;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public List<T> getDataset() {
        return this.dataset;
    }

}
