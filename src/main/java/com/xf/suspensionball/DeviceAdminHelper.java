/*
 * Reports whether DeviceReceiver is an active device administrator, using the DevicePolicyManager
 * fetched once at construction.
 */
package com.xf.suspensionball;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.xf.suspensionball.receiver.DeviceReceiver;

public final class DeviceAdminHelper {
    public Context context;
    public DevicePolicyManager policyManager;

    public DeviceAdminHelper(Context context) {
        this.context = context;
        this.policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public final boolean isActivated() {
        return this.policyManager.isAdminActive(new ComponentName(this.context, DeviceReceiver.class));
    }
}
