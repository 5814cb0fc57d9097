package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Issue 13: the home-screen widget under Robolectric's AppWidgetManager, on a fixed day (2024-05-15 12:00). */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {
    Application app;
    ShadowAppWidgetManager widgets;
    int paidId, receivedId;

    @Before
    public void setUp() throws Exception {
        SmsImportJobsTest.freshProcess();
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 5, 15, 12, 0).getMillis());
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        detail(true, 500000, "2024-05-10");
        detail(false, 200000, "2024-05-12");
        detail(true, 70000, "2024-03-01"); // last month: outside the default (monthly) sum
        paidId = check(0, "2024-05-20", "Ali");
        receivedId = check(1, "2024-05-25", "Reza");
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static void detail(boolean income, double amount, String date) {
        AccountDetails ad = new AccountDetails();
        ad.AccountID = 1; ad.CategoryID = income ? 1 : 6; ad.Date = date; ad.DetailType = income;
        ad.Income = income ? amount : 0d; ad.Expense = income ? 0d : amount;
        ad.TargetType = 1; ad.TargetID = 0; ad.RelatedTarget = 0; ad.SmsID = 0; ad.Person = 0;
        Kernel.Get(IAccountDetailsDataService.class).Add(ad);
    }

    static int check(int type, String due, String payee) {
        Check c = new Check();
        c.CheckType = type; c.IssueDate = "2024-05-01"; c.DueDate = due; c.Amount = 90000d; c.Payee = payee;
        c.AccountID = 1; c.AlarmDate = due; c.Serial = "77" + type;
        Kernel.Get(ICheckDataService.class).Add(c);
        return c.ID;
    }

    /** Adds a widget as the launcher does; its provider starts UpdateWidgetService, which is run here. */
    View addWidget() {
        int id = widgets.createWidget(WidgetProviderMain.class, R.layout.widget_layout);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateWidgetService.class, service).create().startCommand(0, 1);
        return widgets.getViewFor(id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Job 1: the widget shows this month's income/expense totals and the next paid and received cheques;
    // an income saved in the app (the screen its Income button opens) refreshes it through WidgetUpdate.
    @Test
    public void widgetShowsTotalsAndNextCheques() {
        View w = addWidget();
        assertTrue(text(w, R.id.txt_income).contains("500,000"));
        assertTrue(text(w, R.id.txt_expense).contains("200,000"));
        assertTrue(text(w, R.id.txt_total).contains("300,000"));
        assertTrue(text(w, R.id.txt_check).contains("Ali"));
        assertEquals("5", text(w, R.id.txt_checkday));
        assertTrue(text(w, R.id.txt_recievedCheck).contains("Reza"));
        assertEquals("10", text(w, R.id.txt_recievedCheckDay));

        AddAccountDetails add = Robolectric.buildActivity(AddAccountDetails.class, click(w, R.id.btn_income)).setup().get();
        ((TextView) add.findViewById(R.id.edt_amount)).setText("100000");
        ((CategorySelector) add.findViewById(R.id.edt_category)).CategoryID = 1; // as picked in their lists
        ((AccountSelector) add.findViewById(R.id.edt_account)).AccountID = 1;
        add.findViewById(R.id.btn_accept).performClick();
        w = widgets.getViewFor(AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, WidgetProviderMain.class))[0]);
        assertTrue(text(w, R.id.txt_income).contains("600,000"));
        assertTrue(text(w, R.id.txt_total).contains("400,000"));
    }

    Intent click(View w, int id) {
        w.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // Job 2: each click opens its screen; with a password set it goes through LoginActivity with its Goto.
    @Test
    public void widgetClicksOpenTheirScreens() {
        View w = addWidget();
        Intent i = click(w, R.id.btn_income);
        assertEquals(AddAccountDetails.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("DetailType", -1));
        assertEquals(0, click(w, R.id.btn_expense).getIntExtra("DetailType", -1));
        assertEquals(CheckTypeWidget.class.getName(), click(w, R.id.btn_addcheck).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(w, R.id.imgHome).getComponent().getClassName());
        assertEquals(paidId, click(w, R.id.btn_check).getIntExtra("ListSelectedItem", -1));
        assertEquals(receivedId, click(w, R.id.btn_recievedCheck).getIntExtra("ListSelectedItem", -1));

        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.PasswordEnable = 1; gs.Password = "1234";
        Kernel.SetSetting(gs);
        int[][] gotos = {{R.id.btn_income, 1}, {R.id.btn_expense, 2}, {R.id.btn_addcheck, 3}, {R.id.btn_recievedCheck, 4}};
        Intent last = null;
        for (int[] g : gotos) {
            last = click(w, g[0]);
            assertEquals(LoginActivity.class.getName(), last.getComponent().getClassName());
            assertEquals(g[1], last.getIntExtra("Goto", 0));
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, last).setup().get();
        ((TextView) login.findViewById(R.id.txt_password)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AddCheck.class.getName(), next.getComponent().getClassName());
        assertEquals(receivedId, next.getIntExtra("ListSelectedItem", -1));
    }
}
