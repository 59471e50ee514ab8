/*
 * Binds SeparateAudioActivity's back button, title text, separate button and video player by
 * resource id. It sends clicks on the two buttons to the activity's onClick and releases fields
 * and listeners in a single unbind.
 */
package com.tools.audioeditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dueeeke.videoplayer.player.VideoView;
import com.tools.audioeditor.R;

public class SeparateAudioActivity_ViewBinding implements Unbinder {
  private SeparateAudioActivity target;

  private View mBackView;

  private View mSeparateBtnView;

  public SeparateAudioActivity_ViewBinding(SeparateAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SeparateAudioActivity_ViewBinding(final SeparateAudioActivity target, View source) {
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
    // The binding writes to target.mTitleNmae, so the activity must declare a field with exactly
    // this name.
    target.mTitleNmae = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'mTitleNmae'", TextView.class);
    // The btnText id fills mSeparateBtn; the match is by id only.
    view = Utils.findRequiredView(source, R.id.btnText, "field 'mSeparateBtn' and method 'onClick'");
    target.mSeparateBtn = Utils.castView(view, R.id.btnText, "field 'mSeparateBtn'", TextView.class);
    mSeparateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The player view is found and cast to VideoView, which throws if the player id holds another
    // view type. It gets no listener here.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'mVideoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    SeparateAudioActivity target = this.target;
    // A null target means unbind already ran, so this throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleNmae = null;
    target.mSeparateBtn = null;
    target.mVideoView = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    mSeparateBtnView.setOnClickListener(null);
    mSeparateBtnView = null;
  }
}
