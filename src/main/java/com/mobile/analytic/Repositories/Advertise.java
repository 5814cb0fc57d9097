package com.mobile.analytic.Repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;
import com.mobile.analytic.DBDataService.DBAdvertisementDataService;
import com.mobile.analytic.DataService.IAdvertisementDataService;
import com.valdavio.holoo.models.Advertisement;

import org.json.JSONObject;

public class Advertise {

    static IAdvertisementDataService AdsDS=new DBAdvertisementDataService();

    public static void Pick(final Context ctx,final IPickAdvertise runnable) {
        Tools.RunJob(ctx,new Runnable() {
            @Override
            public void run() {
                Advertisement ad = AdsDS.Pick(System.currentTimeMillis());
                runnable.Ready(ad);
            }
        });
    }

    public static void Click(int Id) {
        JSONObject job = Application.GetEmptyJob("RequestAdClick");
        JSONObject content = new JSONObject();
        try {
            content.put("ID", Id);
            job.put("Content", content);
        } catch (Exception ignored) {
        }
        Application.EnqueueJob(job);
    }

}
