/* Stand-in for XXPermissions (com.hjq.permissions, not served by any registry): result callback of a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when at least one permission is permanently denied
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
