/*
 * Records page visits and app starts and reports them as queued jobs, each work item running on a
 * background thread through Tools.RunJob. StartApp first sends the visits returned by the data
 * service's ClearCache as RequestVisitPage jobs, then enqueues a RequestStartApp job stamped with
 * the current time. StartVisit and EndVisit hand the page name to the data service, and EndVisit
 * sends the returned visit only when it is not null. SendModel builds the shared payload of page,
 * start, end and finished flag.
 */
package com.valdavio.holoo.repositories;

import android.content.Context;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.dataservice.IVisitPageDataService;
import com.valdavio.holoo.dbdataservice.DBVisitPageDataService;

import java.util.ArrayList;

import org.json.JSONObject;

public class VisitPage {
	private static IVisitPageDataService VisiteDS = new DBVisitPageDataService();

	public static void StartApp(Context ctx) {
		Tools.RunJob(ctx, new Runnable() {
			@Override
			public void run() {
				// Old visits are enqueued before the start job, so they sit ahead of it in the
				// queue.
				ArrayList<com.valdavio.holoo.models.VisitPage> OldVisits = VisiteDS.ClearCache();
				for (com.valdavio.holoo.models.VisitPage OldVisit : OldVisits) {
					SendModel(OldVisit);
				}

				final JSONObject job = Application.GetEmptyJob("RequestStartApp");
				final JSONObject content = new JSONObject();
				try {
					content.put("StartOn", System.currentTimeMillis());
					job.put("Content", content);
				} catch (Exception ex) {
				}
				Application.EnqueueJob(job);
			}
		});
	}

	public static void StartVisit(Context ctx, final String Page) {
		Tools.RunJob(ctx, new Runnable() {
			@Override
			public void run() {
				VisiteDS.StartVisit(Page);
			}
		});

	}

	public static void EndVisit(Context ctx, final String Page) {
		Tools.RunJob(ctx, new Runnable() {
			@Override
			public void run() {
				com.valdavio.holoo.models.VisitPage visitPage = VisiteDS.EndVisit(Page);
				if ( visitPage != null )
					SendModel(visitPage);
			}
		});

	}

	private static void SendModel(com.valdavio.holoo.models.VisitPage Model) {
		final JSONObject job = Application.GetEmptyJob("RequestVisitPage");
		final JSONObject content = new JSONObject();
		try {
			content.put("Page", Model.Page);
			content.put("StartOn", Model.StartOn);
			content.put("EndOn", Model.EndOn);
			content.put("Finished", Model.Finished);
			job.put("Content", content);
		} catch (Exception ex) {
		}
		Application.EnqueueJob(job);
	}
}
