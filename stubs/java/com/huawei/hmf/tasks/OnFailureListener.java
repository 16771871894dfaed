/* Stand-in for the Huawei HMS account kit: see Task. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
