package com.valdavio.holoo.repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;

/**
 * Runs a job on a new thread after calling Application.StartService with the context, so callers
 * return at once and the service start precedes each job body.
 */
class Tools {
	public static void RunJob(final Context ctx, final Runnable runnable) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Application.StartService(ctx);
				runnable.run();
			}
		}).start();
	}
}
