package com.mobile.analytic.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valdavio.holoo.analytic.Application;

public class NetworkService extends Service {

    private Intent intent;
    private final IBinder mBinder = new LocalBinder();
    private String _Identity;

    public NetworkService() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        this.intent = intent;
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        final Context ctx = getApplicationContext();
        String identity = getIdentity();
        if (identity != null)
            Application.Init(ctx, getIdentity());

        Intent filter = new Intent("STARTED_" + ctx.getPackageName());
        ctx.sendBroadcast(filter);

        Thread t = (new Thread(new Runnable() {
            @Override
            public void run() {
                InternalCheckService();
            }

        }));
        t.start();

        super.onCreate();
    }

    private String getIdentity() {
        if (_Identity == null || _Identity.length() < 10) {
            String Identity;
            Identity = Application.getIdentity();
            if (this.intent != null) {
                Identity = this.intent.getStringExtra("Identity");
                if (Identity == null || Identity.length() < 10)
                    return null;
            }
            _Identity = Identity;
        }
        if (_Identity == null || _Identity.length() < 10)
            return null;
        return _Identity;

    }

    // Re-initializes the application every 5 seconds if its context was lost
    private void InternalCheckService() {
        while (true) {
            try {
                Thread.sleep(1000 * 5);

                if (Application.GetContext() == null) {
                    String identity = getIdentity();
                    if (identity != null)
                        Application.Init(getApplicationContext(), _Identity);
                }
            } catch (Exception e) {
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
