/*
 * Rows are inflated from one layout resource, bound by the subclass and wired for clicks in
 * onBindViewHolder. The listener is read only when a click happens, so it can be set or changed
 * after rows are bound.
 */
package com.lormevio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows all use one layout; subclasses fill a row in bindView.
 */
public abstract class SimpleListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    private final int itemLayoutRes;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public SimpleListAdapter(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    public abstract void bindView(ItemViewHolder holder, T data, int position);

    public void setData(List<T> data) {
        // The given list itself is kept, not copied, so later changes to it need another setData
        // or notify call; null becomes an empty list.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent still
        // supplies the layout params.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The item is captured at bind time, and each rebind replaces the click listener with one
        // for the new item.
        final T item = data.get(position);
        bindView(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
