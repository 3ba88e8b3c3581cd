/*
 * At app start, reads an id string from this package's manifest meta-data and uses it to
 * initialise and register the OneLogin helper, with its logging turned off.
 */
package com.elteza.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.geetest.onelogin.OneLoginHelper;

public class MYXApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // GET_META_DATA is needed so that appInfo.metaData is filled in; the lookup uses this
            // app's own package name.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String JIYANONELOGIN_ID = appInfo.metaData.getString("JIYANONELOGIN_ID");
            OneLoginHelper.with()
                    .setLogEnable(false)
                    .init(this, JIYANONELOGIN_ID)
                    .register(null, 4000);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught, and startup then goes on without OneLogin set up.
            e.printStackTrace();
        }
    }
}
