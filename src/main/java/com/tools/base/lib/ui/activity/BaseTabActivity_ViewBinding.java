/*
 * Binds a BaseTabActivity's ViewPager2 and BottomNavigationView from the window's view tree and
 * releases them on unbind, which may run only once.
 */
package com.tools.base.lib.ui.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.base.lib.R;

public class BaseTabActivity_ViewBinding implements Unbinder {
  private BaseTabActivity target;

  public BaseTabActivity_ViewBinding(BaseTabActivity target) {
    // Delegates with the decor view as root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public BaseTabActivity_ViewBinding(BaseTabActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container_pager, "field 'mViewPager'", ViewPager2.class);
    target.mBottoNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mBottoNavigationView'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    BaseTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBottoNavigationView = null;
  }
}
