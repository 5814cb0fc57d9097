package com.mobile.analytic.Repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;
import com.mobile.analytic.DBDataService.DBRssItemDataService;
import com.mobile.analytic.DataService.IRssItemDataService;
import com.valdavio.holoo.models.RssItem;
import com.valdavio.holoo.utils.NetworkControl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RssNews {

    static IRssItemDataService RssItemDS = new DBRssItemDataService();

    public static void RefreshNews(final Context ctx, final int CategoryID, final int Top, final Runnable OnRefreshed) {

        Tools.RunJob(ctx, new Runnable() {
            @Override
            public void run() {
                if (NetworkControl.IsInternetAvailable(ctx)) {
                    final JSONObject job = Application.GetEmptyJob("RequestRssItems");
                    JSONObject content = new JSONObject();
                    try {
                        content.put("CategoryID", CategoryID);
                        content.put("Top", Top);
                        job.put("Content", content);
                    } catch (JSONException ignored) {
                    }
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Application.EnqueueJob(job);
                        }
                    });
                    t.start();

                    // Wait up to 10 seconds for the next sync to complete
                    long start = System.currentTimeMillis();
                    long last = Application.GetLastSyncOn();
                    while (Application.GetLastSyncOn() == last) {
                        if (System.currentTimeMillis() - start > 10000) {
                            OnRefreshed.run();
                            return;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ignored) {
                        }

                    }
                    OnRefreshed.run();
                } else
                    OnRefreshed.run();
            }
        });
    }

    public static ArrayList<RssItem> GetTopNews(int CategoryID, int Top) {
        return RssItemDS.GetAll(CategoryID,20);
    }

    public static int GetNewsCount(int CategoryID) {
        return RssItemDS.GetNewCount(CategoryID);
    }
}
