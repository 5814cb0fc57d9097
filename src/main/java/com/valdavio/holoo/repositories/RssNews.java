/*
 * Fetches RSS news in the background and reads stored items from a database-backed data service.
 * RefreshNews enqueues a RequestRssItems job carrying the category and count, then polls the
 * application's last-sync time until it changes or ten seconds pass; the callback runs on each
 * exit path, including when no network is available. GetTopNews and GetNewsCount read straight
 * from the shared static data service.
 */
package com.valdavio.holoo.repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.dataservice.IRssItemDataService;
import com.valdavio.holoo.dbdataservice.DBRssItemDataService;
import com.valdavio.holoo.models.RssItem;
import com.valdavio.holoo.utils.NetworkControl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RssNews {
	/**
	 * Shared by all calls and created once when the class loads.
	 */
	private static IRssItemDataService RssItemDS = new DBRssItemDataService();

	public static void RefreshNews(final Context ctx, int CategoryID, int Top, final Runnable OnRefreshed) {
		Tools.RunJob(ctx, new Runnable() {
			@Override
			public void run() {
				if (!NetworkControl.IsInternetAvailable(ctx)) {
					OnRefreshed.run();
					return;
				}

				final JSONObject job = Application.GetEmptyJob("RequestRssItems");
				final JSONObject content = new JSONObject();
				try {
					content.put("CategoryID", CategoryID);
					content.put("Top", Top);
					job.put("Content", content);
				} catch (JSONException e) {
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						Application.EnqueueJob(job);
					}
				}).start();

				// wait up to 10 seconds for the next sync to complete
				long Interval = System.currentTimeMillis();
				// Baseline sync time taken before polling; any change from it counts as the sync
				// having finished.
				long lastSync = Application.GetLastSyncOn();

				// Polls every 100 ms, so a sync finishing at 350 ms ends the wait on the fourth
				// check.
				while (Application.GetLastSyncOn() == lastSync) {
					if (System.currentTimeMillis() - Interval > 10000) {
						OnRefreshed.run();
						return;
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}

				OnRefreshed.run();
			}
		});
	}

	public static ArrayList<RssItem> GetTopNews(int CategoryID, int Count) {
		return RssItemDS.GetAll(CategoryID, 20);
	}

	public static int GetNewsCount(int CategoryID) {
		return RssItemDS.GetNewCount(CategoryID);
	}
}
