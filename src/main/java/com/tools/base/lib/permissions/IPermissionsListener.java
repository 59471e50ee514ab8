/*
 * Callback that receives one RxPermissions Permission result per call.
 */
package com.tools.base.lib.permissions;

import com.tbruyelle.rxpermissions2.Permission;

public interface IPermissionsListener {
    void accept(Permission requestPermissions);
}
