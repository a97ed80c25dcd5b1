// Stand-in for the list adapter library's base adapter (the library's version 3 is not served): it shows
// a copy of a list with one item layout and reports item clicks.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener listener;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Fills one item's view. */
    protected abstract void convert(View view, T item);

    /** Shows a copy of the list. */
    public void setList(List<T> list) {
        data = new ArrayList<>(list);
    }

    /** The item at the position. */
    public T getItem(int position) {
        return data.get(position);
    }

    /** Removes the item at the position from what is shown. */
    public void removeAt(int position) {
        data.remove(position);
    }

    /** Sets the item click listener. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert(holder.itemView, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
