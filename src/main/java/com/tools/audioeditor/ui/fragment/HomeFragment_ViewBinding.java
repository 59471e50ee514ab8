/*
 * Binds a HomeFragment's title, time label, audio view, bottom bar and four clickable controls
 * (start, delete, share, save) from a root view, and undoes all of it on unbind. Each clickable
 * view is also kept in its own field of this binding so unbind can detach its listener later. All
 * four listeners forward to the fragment's single onClick, which has to tell them apart by the
 * clicked view. A missing or mistyped required view throws during construction, and a second
 * unbind throws.
 */
package com.tools.audioeditor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.widget.AudioView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View startView;

  private View deleteView;

  private View shareView;

  private View saveView;

  /**
   * target is final so the anonymous listeners below can capture it, and they keep calling onClick
   * on this fragment until unbind removes them.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.mTitleNmae = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'mTitleNmae'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks the type, so
    // the view stored in the field is the same object that gets the listener.
    view = Utils.findRequiredView(source, R.id.start, "field 'mStartRecord' and method 'onClick'");
    target.mStartRecord = Utils.castView(view, R.id.start, "field 'mStartRecord'", ImageView.class);
    startView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the view to
    // the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mAudioView = Utils.findRequiredViewAsType(source, R.id.audioView, "field 'mAudioView'", AudioView.class);
    // The bottom bar is bound as a plain View, so no type cast or type check is applied.
    target.mBottombar = Utils.findRequiredView(source, R.id.bottombar, "field 'mBottombar'");
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onClick'");
    target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleNmae = null;
    target.mTime = null;
    target.mStartRecord = null;
    target.mAudioView = null;
    target.mBottombar = null;
    target.mDelete = null;
    target.mShare = null;
    target.mSave = null;

    // The stored views are used here rather than the target's fields nulled above, so detaching
    // still works after those fields are cleared; without it the views would keep the listeners
    // and, through them, the fragment.
    startView.setOnClickListener(null);
    startView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
