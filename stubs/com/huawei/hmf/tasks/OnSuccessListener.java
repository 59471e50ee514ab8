/* Stand-in for Huawei's hmf tasks library (com.huawei.hmf:tasks, not served by any registry):
 * called with the result of a task that completed normally. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
