/*
 * Fills a SettingFragment's title, logo, version label and RecyclerView from a root view and
 * clears them on unbind; unlike the home screen binding, it attaches no click handlers.
 */
package com.tools.audioeditor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.mTitleNmae = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'mTitleNmae'", TextView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    // Lookups search only within the given source view, so this screen can reuse the recyclerview
    // id that the audio list screen also binds.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleNmae = null;
    target.mLogo = null;
    target.mVersion = null;
    target.mRecycleView = null;
  }
}
