/*
 * Binds AudioMergeActivity's back button, save button and list view by resource id, sends clicks
 * on those buttons and on the inputaudio view to the activity's onClick, and undoes it all in a
 * single unbind call.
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

public class AudioMergeActivity_ViewBinding implements Unbinder {
  private AudioMergeActivity target;

  private View mBackView;

  private View mSaveBtnView;

  /**
   * This is the only reference to the inputaudio view: it has no activity field, so unbind relies
   * on this field alone to detach its listener.
   */
  private View mInputAudioView;

  public AudioMergeActivity_ViewBinding(AudioMergeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioMergeActivity_ViewBinding(final AudioMergeActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.savebtn, "field 'mSaveBtn' and method 'onClick'");
    target.mSaveBtn = Utils.castView(view, R.id.savebtn, "field 'mSaveBtn'", TextView.class);
    mSaveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list is only stored for the activity; no listener is set on it here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.inputaudio, "method 'onClick'");
    mInputAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioMergeActivity target = this.target;
    // Throws on a repeat call, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mSaveBtn = null;
    target.mRecyclerView = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    mSaveBtnView.setOnClickListener(null);
    mSaveBtnView = null;
    // Nothing else here references the inputaudio view, so without this step its listener would
    // keep the activity reachable through it.
    mInputAudioView.setOnClickListener(null);
    mInputAudioView = null;
  }
}
