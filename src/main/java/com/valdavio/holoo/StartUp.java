/*
 * Registers, at application start, a receiver for the action "STARTED_" plus this package name
 * that unregisters itself the first time that broadcast arrives.
 */
package com.valdavio.holoo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class StartUp extends Application {

    /**
     * Kept in a field so the anonymous receiver can pass itself to unregisterReceiver.
     */
    BroadcastReceiver receiver;
    @Override
    public void onCreate() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("STARTED_" + getPackageName());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Removal happens only when the context is non-null and the action matches this
                // context's package-specific name.
                if (context != null && intent.getAction().equals("STARTED_" + context.getPackageName())) {
                    try {
                        unregisterReceiver(receiver);
                    } catch (Exception ex) {
                    }
                }
            }
        };
        registerReceiver(receiver, intent);
        super.onCreate();
    }

}
