/*
 * Binds PlayMusicActivity's playback screen by resource id: back, info, play, share and delete
 * buttons, a background image, title, current and total time texts, and a seek bar. Clicks on the
 * five buttons go to the activity's onClick. The binding keeps those five views in its own fields
 * so unbind can remove their listeners after clearing the activity's fields. unbind throws if
 * called a second time.
 */
package com.tools.audioeditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;

public class PlayMusicActivity_ViewBinding implements Unbinder {
  private PlayMusicActivity target;

  private View mBackView;

  private View mInfoView;

  private View mPlayView;

  private View mShareView;

  private View mDeleteView;

  /**
   * The decor view is the root, so the layout must already be set or the first lookup throws.
   */
  public PlayMusicActivity_ViewBinding(PlayMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayMusicActivity_ViewBinding(final PlayMusicActivity target, View source) {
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
    view = Utils.findRequiredView(source, R.id.info, "field 'mInfo' and method 'onClick'");
    target.mInfo = Utils.castView(view, R.id.info, "field 'mInfo'", ImageView.class);
    mInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "field 'mPlay' and method 'onClick'");
    // play shares onClick with the other buttons, and the debounced listener drops a repeat tap
    // that arrives before the previous one is handled.
    target.mPlay = Utils.castView(view, R.id.play, "field 'mPlay'", ImageView.class);
    mPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'onClick'");
    target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", ImageView.class);
    mShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // playbg is stored without a listener, so this binding does not route clicks on it to onClick.
    target.mPlayBg = Utils.findRequiredViewAsType(source, R.id.playbg, "field 'mPlayBg'", ImageView.class);
    // The layout id is btn but it fills mDelete; lookups go only by id, so the binding follows the
    // id whatever the field is named.
    view = Utils.findRequiredView(source, R.id.btn, "field 'mDelete' and method 'onClick'");
    target.mDelete = Utils.castView(view, R.id.btn, "field 'mDelete'", ImageView.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCuttTime = Utils.findRequiredViewAsType(source, R.id.currTime, "field 'mCuttTime'", TextView.class);
    // The SeekBar is only stored here. This binding attaches no seek listener, and the time texts
    // get none either.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", SeekBar.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.totalTime, "field 'mTotalTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayMusicActivity target = this.target;
    // Guards against a double unbind: target is nulled just below, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitleName = null;
    target.mInfo = null;
    target.mPlay = null;
    target.mShare = null;
    target.mPlayBg = null;
    target.mDelete = null;
    target.mCuttTime = null;
    target.mProgressBar = null;
    target.mTotalTime = null;

    // Five listeners are removed, matching the five clickable views bound above; each one captured
    // the activity.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mInfoView.setOnClickListener(null);
    mInfoView = null;
    mPlayView.setOnClickListener(null);
    mPlayView = null;
    mShareView.setOnClickListener(null);
    mShareView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
  }
}
