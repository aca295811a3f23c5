/*
 * Shows a flat list in which every row supplies its layout and binds itself; the layout id is both
 * the view type and what onCreateViewHolder inflates. Each holder gets one click handler that
 * looks the row up by the current adapter position and passes the click through onItemClick, which
 * subclasses override. On a GridLayoutManager every row takes all spans, so the grid lays out like
 * a list.
 */
package com.cybevel.cloudinstitute.view.treerecyclerview.wapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybevel.cloudinstitute.view.treerecyclerview.base.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a flat list of rows. Each row is inflated from its own layout and binds itself; a
 * row spans the whole width of a grid. Clicks go to onItemClick, which reports them to the
 * listener.
 */
public class BaseRecyclerAdapter<T extends BaseItem> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> datas = new ArrayList<>();
    private OnItemClickLitener onItemClickListener;

    public interface OnItemClickLitener {
        void onItemClick(ViewHolder viewHolder, BaseItem item, int position);
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.onItemClickListener = listener;
    }

    public void setDatas(List<T> datas) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // becomes an empty list.
        this.datas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changing it without a notify call leaves the view out of
     * sync.
     */
    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it stays right after
                // inserts and removals. NO_POSITION, returned while the row is being removed or
                // laid out, is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(holder, datas.get(position), position);
                }
            }
        });
        return holder;
    }

    protected void onItemClick(ViewHolder holder, T item, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(holder, item, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        datas.get(position).onBindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only applies when the layout manager was set before the adapter, since this runs once on
        // attach.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return grid.getSpanCount();
                }
            });
        }
    }
}
