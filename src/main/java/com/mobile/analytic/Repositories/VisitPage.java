package com.mobile.analytic.Repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;
import com.mobile.analytic.DBDataService.DBVisitPageDataService;
import com.mobile.analytic.DataService.IVisitPageDataService;

import java.util.ArrayList;

import org.json.JSONObject;

public class VisitPage {

    static IVisitPageDataService VisiteDS = new DBVisitPageDataService();


    public static void StartApp(final Context ctx) {
        Tools.RunJob(ctx, new Runnable() {
            @Override
            public void run() {

                ArrayList<com.mobile.analytic.Models.VisitPage> list = VisiteDS.ClearCache();
                for (com.mobile.analytic.Models.VisitPage item : list)
                    SendModel(item);

                JSONObject job = Application.GetEmptyJob("RequestStartApp");
                JSONObject content = new JSONObject();
                try {
                    content.put("StartOn", System.currentTimeMillis());
                    job.put("Content", content);
                } catch (Exception ignored) {
                }
                Application.EnqueueJob(job);
            }
        });
    }

    public static void StartVisit(final Context ctx, final String Page) {
        Tools.RunJob(ctx, new Runnable() {
            @Override
            public void run() {
                VisiteDS.StartVisit(Page);
            }
        });
    }

    public static void EndVisit(final Context ctx, final String Page) {

        Tools.RunJob(ctx, new Runnable() {
            @Override
            public void run() {


                com.mobile.analytic.Models.VisitPage model = VisiteDS.EndVisit(Page);
                if (model != null)
                    SendModel(model);

            }
        });

    }

    private static void SendModel(com.mobile.analytic.Models.VisitPage model) {
        JSONObject job = Application.GetEmptyJob("RequestVisitPage");
        JSONObject content = new JSONObject();
        try {
            content.put("Page", model.Page);
            content.put("StartOn", model.StartOn);
            content.put("EndOn", model.EndOn);
            content.put("Finished", model.Finished);
            job.put("Content", content);
        } catch (Exception ignored) {
        }
        Application.EnqueueJob(job);
    }
}
