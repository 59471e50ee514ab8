/*
 * Binds AudioConvertActivity's view fields to views found by resource id, routes clicks on six of
 * them to the activity's single onClick, and reverses both in unbind. The constructor fills the
 * activity fields and also keeps its own reference to each clickable view. It needs those
 * references because unbind nulls the activity fields first and must still reach the views to
 * detach their listeners. unbind may run only once after construction.
 */
package com.tools.audioeditor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;

public class AudioConvertActivity_ViewBinding implements Unbinder {
  private AudioConvertActivity target;

  private View mBackView;

  private View mSaveBtnView;

  private View mOutPutLayoutView;

  private View mSampleRateLayoutView;

  private View mBitRateLayoutView;

  private View mSoundChannelLayoutView;

  /**
   * Searches from the window's decor view, so the content view must already be set; otherwise the
   * first required lookup throws.
   */
  public AudioConvertActivity_ViewBinding(AudioConvertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioConvertActivity_ViewBinding(final AudioConvertActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this id under source, and castView throws if the view
    // is not an ImageView; the description string only feeds those error messages.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    mBackView = view;
    // The listener captures the activity through the final target parameter.
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one is
    // handled. Every clickable view here calls the same onClick, which receives the clicked view
    // to tell them apart.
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
    // These five text views get no listener, so no binding field is kept for them.
    target.mFileName = Utils.findRequiredViewAsType(source, R.id.filename, "field 'mFileName'", TextView.class);
    target.mOutPutType = Utils.findRequiredViewAsType(source, R.id.outputtype, "field 'mOutPutType'", TextView.class);
    target.mSampleRate = Utils.findRequiredViewAsType(source, R.id.samplerate, "field 'mSampleRate'", TextView.class);
    target.mBitRate = Utils.findRequiredViewAsType(source, R.id.bitrate, "field 'mBitRate'", TextView.class);
    target.mSoundChannel = Utils.findRequiredViewAsType(source, R.id.soundchannel, "field 'mSoundChannel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.outputlayout, "field 'mOutPutLayout' and method 'onClick'");
    target.mOutPutLayout = Utils.castView(view, R.id.outputlayout, "field 'mOutPutLayout'", FrameLayout.class);
    mOutPutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sampleratelayout, "field 'mSampleRateLayout' and method 'onClick'");
    target.mSampleRateLayout = Utils.castView(view, R.id.sampleratelayout, "field 'mSampleRateLayout'", FrameLayout.class);
    mSampleRateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bitratelayout, "field 'mBitRateLayout' and method 'onClick'");
    target.mBitRateLayout = Utils.castView(view, R.id.bitratelayout, "field 'mBitRateLayout'", FrameLayout.class);
    mBitRateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.soundchannellayout, "field 'mSoundChannelLayout' and method 'onClick'");
    target.mSoundChannelLayout = Utils.castView(view, R.id.soundchannellayout, "field 'mSoundChannelLayout'", FrameLayout.class);
    mSoundChannelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioConvertActivity target = this.target;
    // target doubles as the bound flag: a second call throws here instead of reaching the
    // already-nulled View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mSaveBtn = null;
    target.mFileName = null;
    target.mOutPutType = null;
    target.mSampleRate = null;
    target.mBitRate = null;
    target.mSoundChannel = null;
    target.mOutPutLayout = null;
    target.mSampleRateLayout = null;
    target.mBitRateLayout = null;
    target.mSoundChannelLayout = null;

    // Removing the listener drops its captured reference to the activity, so a view that outlives
    // the activity no longer keeps it reachable.
    mBackView.setOnClickListener(null);
    mBackView = null;
    mSaveBtnView.setOnClickListener(null);
    mSaveBtnView = null;
    mOutPutLayoutView.setOnClickListener(null);
    mOutPutLayoutView = null;
    mSampleRateLayoutView.setOnClickListener(null);
    mSampleRateLayoutView = null;
    mBitRateLayoutView.setOnClickListener(null);
    mBitRateLayoutView = null;
    mSoundChannelLayoutView.setOnClickListener(null);
    mSoundChannelLayoutView = null;
  }
}
