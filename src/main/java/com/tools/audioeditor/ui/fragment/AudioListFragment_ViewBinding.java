/*
 * Wires an AudioListFragment's title TextView and RecyclerView from a root view through
 * ButterKnife's required-view lookups, and clears both fields on unbind. A lookup throws if its
 * view is missing or has the wrong type, and unbind may run only once after construction.
 */
package com.tools.audioeditor.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.audioeditor.R;

public class AudioListFragment_ViewBinding implements Unbinder {
  private AudioListFragment target;

  public AudioListFragment_ViewBinding(AudioListFragment target, View source) {
    this.target = target;

    target.mTitleNmae = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'mTitleNmae'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AudioListFragment target = this.target;
    // The target reference doubles as a one-shot flag, so a second unbind finds it null and throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleNmae = null;
    target.mRecyclerView = null;
  }
}
