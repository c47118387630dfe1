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
        // "device_policy" is the value of Context.DEVICE_POLICY_SERVICE.
        this.policyManager = (DevicePolicyManager) context.getSystemService("device_policy");
    }

    /**
     * True only when DeviceReceiver is an active device admin.
     */
    public final boolean isActivated() {
        DevicePolicyManager devicePolicyManager = this.policyManager;
        return devicePolicyManager.isAdminActive(new ComponentName(this.context, DeviceReceiver.class));
    }
}
