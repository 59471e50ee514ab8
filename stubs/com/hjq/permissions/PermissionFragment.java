/* Stand-in for XXPermissions (com.hjq.permissions, not served by any registry): an invisible
 * fragment that makes the system request (or opens the settings page of a special permission)
 * and hands the result to the callback. */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1025;
    private static final String PREFS = "xxpermissions_requested";

    private List<String> mPermissions;
    private OnPermissionCallback mCallback;
    private boolean mRequested;

    static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        if (!(activity instanceof FragmentActivity)) {
            // With an Activity that is not a FragmentActivity, this stub only makes the system
            // request and never calls the callback, while the library delivers the result for any
            // Activity.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = new ArrayList<>(permissions);
        fragment.mCallback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    static boolean wasRequested(Context context, String permission) {
        return prefs(context).getBoolean(permission, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequested || mPermissions == null) {
            return;
        }
        mRequested = true;
        List<String> special = new ArrayList<>();
        List<String> normal = new ArrayList<>();
        for (String permission : mPermissions) {
            (XXPermissions.isSpecial(permission) ? special : normal).add(permission);
        }
        SharedPreferences.Editor editor = prefs(requireContext()).edit();
        for (String permission : normal) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        if (!special.isEmpty()) {
            startActivityForResult(XXPermissions.getSettingIntent(requireContext(), special), REQUEST_CODE);
        } else {
            requestPermissions(normal.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            deliver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            deliver();
        }
    }

    private void deliver() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            (XXPermissions.isGranted(activity, permission) ? granted : denied).add(permission);
        }
        OnPermissionCallback callback = mCallback;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, XXPermissions.isPermanentDenied(activity, denied.toArray(new String[0])));
        }
    }
}
