/*
 * ArrayAdapter whose rows come from setData and are kept in its own list instead of the base
 * adapter's storage, with a filter that never narrows them.
 */
package com.draviria.mobile.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter<T> extends ArrayAdapter<T> implements Filterable {

    private List<T> mlistData = new ArrayList<>();

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    /**
     * Replaces the contents in place without notifying, so callers must call notifyDataSetChanged
     * themselves.
     */
    public void setData(List<T> list) {
        mlistData.clear();
        mlistData.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public T getItem(int position) {
        return mlistData.get(position);
    }

    public T getObject(int position) {return mlistData.get(position); }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                if (charSequence != null) {
                    filterResults.values = mlistData;
                    filterResults.count = mlistData.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A zero count, from a null constraint or an empty list, invalidates the dropdown
                // instead of refreshing it.
                if (filterResults != null && filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
