/*
 * Keeps Application initialised with an identity of at least ten characters. onStartCommand and
 * onCreate pass the identity from getIdentity to Application.Init. onCreate also broadcasts a
 * STARTED_ action for the package and starts a thread that re-initialises every five seconds while
 * Application reports no context. Binding hands out the service itself through LocalBinder.
 */
package com.valdavio.holoo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valdavio.holoo.analytic.Application;

public class NetworkService extends Service {
    private final IBinder mBinder = new LocalBinder();
    private String _Identity;
    private Intent intent;

    public NetworkService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        Application.Init(getApplicationContext(), getIdentity());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Context context = getApplicationContext();
        if (getIdentity() != null)
            Application.Init(context, getIdentity());
        context.sendBroadcast(new Intent("STARTED_" + context.getPackageName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                InternalCheckService();
            }
        }).start();
        super.onCreate();
    }

    /**
     * Caches the first identity of ten or more characters. While an intent is held, its Identity
     * extra replaces Application.getIdentity(). A short or missing extra returns null without
     * caching anything.
     */
    private String getIdentity() {
        if (_Identity == null || _Identity.length() < 10) {
            String identity = Application.getIdentity();
            if (intent != null) {
                identity = intent.getStringExtra("Identity");
                if (identity == null || identity.length() < 10)
                    return null;
            }
            _Identity = identity;
        }

        if (_Identity == null || _Identity.length() < 10)
            return null;
        return _Identity;
    }

    private void InternalCheckService() {
        // The loop has no exit; any exception, including interruption, is ignored and polling
        // continues.
        while (true) {
            try {
                Thread.sleep(5000);
                if (Application.GetContext() == null) {
                    if (getIdentity() != null)
                        Application.Init(getApplicationContext(), _Identity);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public NetworkService getService() {
            return NetworkService.this;
        }
    }
}
