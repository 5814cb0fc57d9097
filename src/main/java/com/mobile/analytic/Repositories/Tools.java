package com.mobile.analytic.Repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;

class Tools {

    public static void RunJob(final Context ctx, final Runnable runnable) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Application.StartService(ctx);
                runnable.run();
            }
        });
        t.start();
    }
}
