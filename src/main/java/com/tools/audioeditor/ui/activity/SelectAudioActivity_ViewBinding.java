/*
 * Binds SelectAudioActivity's back and complete buttons and its list view by resource id, and
 * sends both buttons' clicks to the activity's onClick. It unbinds once by clearing the fields and
 * listeners.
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

public class SelectAudioActivity_ViewBinding implements Unbinder {
  private SelectAudioActivity target;

  private View mBackView;

  /**
   * Kept so unbind can reach the complete view's listener after target.mComplete has been set to
   * null.
   */
  private View mCompleteView;

  public SelectAudioActivity_ViewBinding(SelectAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectAudioActivity_ViewBinding(final SelectAudioActivity target, View source) {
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
    // Throws if complete is missing or is not a TextView, naming mComplete in the message.
    view = Utils.findRequiredView(source, R.id.complete, "field 'mComplete' and method 'onClick'");
    target.mComplete = Utils.castView(view, R.id.complete, "field 'mComplete'", TextView.class);
    mCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list is only stored; no listener is attached here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above.
    this.target = null;

    target.mBack = null;
    target.mComplete = null;
    target.mRecyclerView = null;

    // Dropping both listeners releases the activity they captured.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mCompleteView.setOnClickListener(null);
    mCompleteView = null;
  }
}
