/* Stand-in for Huawei's hmf tasks library (com.huawei.hmf:tasks, not served by any registry):
 * called with the exception of a task that failed. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
