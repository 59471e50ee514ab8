/*
 * Binds FileListActivity's toolbar, two recycler views and back-to-parent text by resource id,
 * sends clicks on backtoparent and past to the activity's onClick, and clears everything in
 * unbind.
 */
package com.tools.audioeditor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  private View mBackToParentView;

  private View mPastView;

  /**
   * Passes the decor view as root, so lookups cover the whole window.
   */
  public FileListActivity_ViewBinding(FileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileListActivity_ViewBinding(final FileListActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Two separate lists are bound: recyclerView fills mRecycleView and dirRecyclerView fills
    // dirRecyclerView. Neither gets a listener here.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
    target.dirRecyclerView = Utils.findRequiredViewAsType(source, R.id.dirRecyclerView, "field 'dirRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.backtoparent, "field 'mBackToParent' and method 'onClick'");
    target.mBackToParent = Utils.castView(view, R.id.backtoparent, "field 'mBackToParent'", TextView.class);
    mBackToParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // past is bound for its click only and has no activity field, so mPastView is the only
    // reference unbind can use to remove that listener.
    view = Utils.findRequiredView(source, R.id.past, "method 'onClick'");
    mPastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four activity fields are cleared; past has none.
    target.mToolbar = null;
    target.mRecycleView = null;
    target.dirRecyclerView = null;
    target.mBackToParent = null;

    mBackToParentView.setOnClickListener(null);
    mBackToParentView = null;
    // Without removing this listener, the past view would keep the activity reachable through it.
    mPastView.setOnClickListener(null);
    mPastView = null;
  }
}
