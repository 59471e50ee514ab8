/*
 * Binds a BaseSplashActivity's logo, app name, version, skip label, loading layout and placeholder
 * image to its fields, and nulls them all on unbind. Each lookup throws if its view is missing or
 * has another type.
 */
package com.tools.base.lib.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tools.base.lib.R;

public class BaseSplashActivity_ViewBinding implements Unbinder {
  private BaseSplashActivity target;

  public BaseSplashActivity_ViewBinding(BaseSplashActivity target) {
    // The one-argument form searches the whole window through its decor view, so it works only
    // after the activity's content view has been set; otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public BaseSplashActivity_ViewBinding(BaseSplashActivity target, View source) {
    this.target = target;

    target.mAppLogo = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mAppLogo'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.appname, "field 'mAppName'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.skiploading = Utils.findRequiredViewAsType(source, R.id.skiploading, "field 'skiploading'", TextView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'mLoadingLayout'", FrameLayout.class);
    target.splashHolder = Utils.findRequiredViewAsType(source, R.id.loading, "field 'splashHolder'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseSplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind throw at the null check above.
    this.target = null;

    target.mAppLogo = null;
    target.mAppName = null;
    target.mVersion = null;
    target.skiploading = null;
    target.mLoadingLayout = null;
    target.splashHolder = null;
  }
}
