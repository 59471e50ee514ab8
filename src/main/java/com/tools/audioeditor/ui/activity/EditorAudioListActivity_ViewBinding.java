/*
 * Binds EditorAudioListActivity's back, delete, merge and select-all controls, its title text and
 * its list view by resource id, and routes clicks on the four controls to the activity's onClick.
 * Each clickable view is also held in a binding field, so unbind can detach its listener after it
 * has nulled the activity's fields. unbind may be called once only.
 */
package com.tools.audioeditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;

public class EditorAudioListActivity_ViewBinding implements Unbinder {
  private EditorAudioListActivity target;

  private View mBackView;

  private View mDeleteView;

  private View mMergeView;

  private View mSelectAllView;

  /**
   * Uses the decor view as the lookup root, which requires the activity's content to be set before
   * this runs.
   */
  public EditorAudioListActivity_ViewBinding(EditorAudioListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditorAudioListActivity_ViewBinding(final EditorAudioListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'mTitleName'", TextView.class);
    // Lookups go by id, not by field name: delete fills mDeleteBtn and selectall fills
    // mSelectorAllBtn. A missing match, or one that is not a TextView, throws with the field name
    // in the message.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteBtn' and method 'onClick'");
    target.mDeleteBtn = Utils.castView(view, R.id.delete, "field 'mDeleteBtn'", TextView.class);
    mDeleteView = view;
    // Debounced like the others, so a second tap that arrives before the first is handled is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.merge, "field 'mMerge' and method 'onClick'");
    target.mMerge = Utils.castView(view, R.id.merge, "field 'mMerge'", TextView.class);
    mMergeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectall, "field 'mSelectorAllBtn' and method 'onClick'");
    target.mSelectorAllBtn = Utils.castView(view, R.id.selectall, "field 'mSelectorAllBtn'", TextView.class);
    mSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EditorAudioListActivity target = this.target;
    // A null target marks the binding as already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleName = null;
    target.mDeleteBtn = null;
    target.mMerge = null;
    target.mSelectorAllBtn = null;
    target.mRecyclerView = null;

    // Detaching each listener releases the activity it captured.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mMergeView.setOnClickListener(null);
    mMergeView = null;
    mSelectAllView.setOnClickListener(null);
    mSelectAllView = null;
  }
}
