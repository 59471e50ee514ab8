/* Stand-in for the StateView library (com.tqzhang:StateView, not served by any registry):
 * keeps the screen content of an Activity, a Fragment or a View and shows it on showSuccess().
 * The listener is the retry-click callback of the library's state views; only the success state
 * is used by the project, so no retry view is ever shown. */
package com.tqzhang.stateview.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class LoadManager {

    private final Object mTarget;
    private final View.OnClickListener mListener;

    private LoadManager(Builder builder) {
        this.mTarget = builder.mTarget;
        this.mListener = builder.mListener;
    }

    /** Makes the real content visible. */
    public void showSuccess() {
        View content = findContent();
        if (content == null) {
            return;
        }
        content.setVisibility(View.VISIBLE);
        if (mTarget instanceof Activity && content instanceof ViewGroup
                && ((ViewGroup) content).getChildCount() > 0) {
            // The view given to setContentView is the first child of android.R.id.content.
            ((ViewGroup) content).getChildAt(0).setVisibility(View.VISIBLE);
        }
    }

    private View findContent() {
        if (mTarget instanceof Activity) {
            return ((Activity) mTarget).findViewById(android.R.id.content);
        } else if (mTarget instanceof Fragment) {
            return ((Fragment) mTarget).getView();
        } else if (mTarget instanceof View) {
            return (View) mTarget;
        }
        return null;
    }

    public static class Builder {
        private Object mTarget;
        private View.OnClickListener mListener;

        /** The content owner: an Activity, an androidx Fragment or a View. */
        public Builder setViewParams(Object target) {
            this.mTarget = target;
            return this;
        }

        /** Called with the clicked view when the user taps retry on a state view. */
        public Builder setListener(View.OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public LoadManager build() {
            if (!(mTarget instanceof Activity) && !(mTarget instanceof Fragment)
                    && !(mTarget instanceof View)) {
                throw new IllegalArgumentException(
                        "setViewParams needs an Activity, a Fragment or a View, got " + mTarget);
            }
            return new LoadManager(this);
        }
    }
}
