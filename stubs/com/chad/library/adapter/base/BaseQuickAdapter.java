/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry):
 * a RecyclerView adapter over a List<T> that inflates one row layout, hands each row to convert(),
 * reports row clicks and long clicks with the adapter position, and can show a single empty view
 * in place of the rows while the list is empty. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the empty view; data rows use type 0. */
    private static final int EMPTY_VIEW = 0x00000555;

    /** Context of the RecyclerView the adapter is attached to (null before that). */
    protected Context mContext;

    /** The live data list; getData() returns this very list. */
    protected List<T> mData;

    private final int mLayoutResId;
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /** data may be null, which gives an empty list. The list is used as is, not copied. */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** The item at a data position, or null when the position is outside the data. */
    @Nullable
    public T getItem(@IntRange(from = 0) int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /** Replaces the list (null gives an empty one) and redraws everything. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Appends one item at the end. */
    public void addData(@NonNull T data) {
        boolean wasShowingEmpty = isShowingEmptyView();
        mData.add(data);
        notifyInserted(wasShowingEmpty, mData.size() - 1, 1);
    }

    /** Inserts one item at a data position. */
    public void addData(@IntRange(from = 0) int position, @NonNull T data) {
        boolean wasShowingEmpty = isShowingEmptyView();
        mData.add(position, data);
        notifyInserted(wasShowingEmpty, position, 1);
    }

    /** Inserts all items, in order, starting at a data position. */
    public void addData(@IntRange(from = 0) int position, @NonNull Collection<? extends T> newData) {
        boolean wasShowingEmpty = isShowingEmptyView();
        mData.addAll(position, newData);
        notifyInserted(wasShowingEmpty, position, newData.size());
    }

    /** Removes the item at a data position; positions outside the data are ignored. */
    public void remove(@IntRange(from = 0) int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        if (isShowingEmptyView()) {
            // The last row went away and the empty view takes its place: count stays at 1.
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    /** Shows this view (and no rows) whenever the data list is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    private boolean isShowingEmptyView() {
        return mEmptyView != null && (mData == null || mData.isEmpty());
    }

    private void notifyInserted(boolean wasShowingEmpty, int position, int count) {
        if (wasShowingEmpty) {
            // The empty view row is replaced by real rows.
            notifyDataSetChanged();
        } else if (count > 0) {
            notifyItemRangeInserted(position, count);
        }
    }

    @Override
    public int getItemCount() {
        if (isShowingEmptyView()) {
            return 1;
        }
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowingEmptyView() ? EMPTY_VIEW : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            FrameLayout container = new FrameLayout(mContext);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams lp = mEmptyView == null ? null : mEmptyView.getLayoutParams();
            if (lp != null) {
                width = lp.width;
                height = lp.height;
            }
            container.setLayoutParams(new RecyclerView.LayoutParams(width, height));
            return newViewHolder(container);
        }
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = newViewHolder(itemView);
        itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mOnItemLongClickListener != null) {
                return mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
            }
            return false;
        });
        return holder;
    }

    /** All callers use BaseViewHolder itself as K. */
    @SuppressWarnings("unchecked")
    private K newViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            ViewGroup container = (ViewGroup) holder.itemView;
            if (mEmptyView != null && mEmptyView.getParent() != container) {
                ViewParent oldParent = mEmptyView.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(mEmptyView);
                }
                container.removeAllViews();
                container.addView(mEmptyView);
            }
            return;
        }
        convert(holder, mData.get(position));
    }

    /** Called when a row (its itemView) is clicked; position is the adapter/data position. */
    public interface OnItemClickListener {
        @SuppressWarnings("rawtypes")
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Called when a row (its itemView) is long clicked; return true if the press was consumed. */
    public interface OnItemLongClickListener {
        @SuppressWarnings("rawtypes")
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
