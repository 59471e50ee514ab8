/*
 * A bottom sheet that shows the visible entries of a menu resource as a grid or list.
 * Configuration calls each return this and can be chained in any order, because the layout manager
 * is rebuilt from both stored fields each time. Taps go to the listener as Item objects, and the
 * sheet stays open until the caller closes it.
 */
package com.tools.audioeditor.ui.dialog.bottomdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tools.audioeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的菜单：把菜单资源里的条目以网格（或列表）展示，点击后回调 OnItemClickListener。
 * Usage: new BottomDialog(ctx).title(name).layout(GRID).orientation(VERTICAL).inflateMenu(menuRes, listener).show()
 */
public class BottomDialog extends BottomSheetDialog {
    /** layout(int): one row per item */
    public static final int LINEAR = 0;
    /** layout(int): items in a grid */
    public static final int GRID = 1;
    /** orientation(int), same values as RecyclerView */
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /**
     * In GRID mode this gives 4 columns when vertical, or 4 rows when horizontal.
     */
    private static final int GRID_SPAN = 4;

    private final TextView mTitle;
    private final RecyclerView mRecyclerView;
    private final ItemAdapter mAdapter = new ItemAdapter();
    /**
     * Shared with ItemAdapter. inflateMenu appends to it, so a second call adds the second menu's
     * items after the first.
     */
    private final List<Item> mItems = new ArrayList<>();
    private OnItemClickListener mListener;
    private int mLayout = GRID;
    private int mOrientation = VERTICAL;

    public BottomDialog(Context context) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_grid, null);
        mTitle = view.findViewById(R.id.title);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setAdapter(mAdapter);
        setContentView(view);
        // Applies the defaults, GRID and VERTICAL, so a dialog that is never configured still has
        // a layout manager.
        setLayoutManager();
        // 条目较多，直接完全展开
        getBehavior().setSkipCollapsed(true);
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public BottomDialog title(String title) {
        mTitle.setText(title);
        // A null or empty title hides the header.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * GRID (1) or LINEAR (0).
     */
    public BottomDialog layout(int layout) {
        // Any value other than GRID, for example 2, gives the linear layout, because
        // setLayoutManager only tests for GRID.
        mLayout = layout;
        setLayoutManager();
        return this;
    }

    /**
     * VERTICAL (1) or HORIZONTAL (0).
     */
    public BottomDialog orientation(int orientation) {
        // Anything other than HORIZONTAL (0) becomes VERTICAL, so 5 is stored as 1.
        mOrientation = orientation == HORIZONTAL ? HORIZONTAL : VERTICAL;
        setLayoutManager();
        return this;
    }

    /**
     * Adds the visible items of the menu resource (id, title, icon); a tap on one calls the
     * listener with it. The dialog stays open: the listener closes it with discuss().
     */
    @SuppressLint("RestrictedApi")
    public BottomDialog inflateMenu(@MenuRes int menuRes, OnItemClickListener listener) {
        MenuBuilder menu = new MenuBuilder(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        // Hidden entries are skipped and resource order is kept. A null title becomes "" and a
        // null icon clears the image when bound.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isVisible()) {
                CharSequence title = menuItem.getTitle();
                mItems.add(new Item(menuItem.getItemId(), title == null ? "" : title.toString(), menuItem.getIcon()));
            }
        }
        // Replaces any earlier listener, so after two calls every item, including those from the
        // first menu, reports to the second listener.
        mListener = listener;
        // A full refresh is used because items were appended at the end.
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 关闭对话框（= dismiss）
     */
    public void discuss() {
        dismiss();
    }

    private void setLayoutManager() {
        if (mLayout == GRID) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN, mOrientation, false));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), mOrientation, false));
        }
    }

    /**
     * Non-static so it can read mItems and mListener directly.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_grid, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            Item item = mItems.get(position);
            holder.icon.setImageDrawable(item.getIcon());
            holder.name.setText(item.getTitle());
            // mListener is read at tap time rather than bind time, so a listener set later still
            // receives the tap.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.click(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
