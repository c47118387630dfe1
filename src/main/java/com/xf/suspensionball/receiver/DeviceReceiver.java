/*
 * Device-admin receiver component, named when device-admin rights are requested, whose onReceive
 * ignores every broadcast.
 */
package com.xf.suspensionball.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceReceiver extends DeviceAdminReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
