/*
 * Supplies LoginActivity as the launcher class that the framework's PermissionActivity requests.
 */
package com.valdavio.holoo;

import android.app.Activity;

import ir.jalderia.tncFramework.PermissionActivity;

public class HolooPermissionActivity extends PermissionActivity {

    @Override
    protected Class<? extends Activity> getLauncherClass() {
        return LoginActivity.class;
    }
}
