package com.mobile.analytic.Repositories;

import com.valdavio.holoo.analytic.Application;

import org.json.JSONObject;

public class ContactUs {

    public static void New(com.mobile.analytic.Models.ContactUs model) {
        JSONObject job = Application.GetEmptyJob("RequestContactForm");
        JSONObject content = new JSONObject();
        try {
            content.put("Email", model.Email);
            content.put("Type", model.Type);
            content.put("FullName", model.FullName);
            content.put("Message", model.Message);
            content.put("Tel", model.Tel);
            job.put("Content", content);
        } catch (Exception ignored) {

        }
        Application.EnqueueJob(job);
    }

}
