// Stand-in for nabinbhandari's Android permissions library (not served here): reports the held
// permissions without showing a system dialog (the host grants permissions).
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {
    /**
     * Rationale and options are ignored and nothing is requested: missing permissions go straight
     * to onDenied, whereas the library asks the user for them first.
     */
    public static void check(Context context, String[] permissions, String rationale, Object options,
                             PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
