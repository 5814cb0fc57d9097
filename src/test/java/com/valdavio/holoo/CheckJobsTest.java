package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.holoo.broadcast.CheckNotificationReciver;
import com.valdavio.holoo.broadcast.PaymentNotificationReciver;
import com.valdavio.holoo.controls.*;
import com.valdavio.holoo.dataservice.*;
import com.valdavio.holoo.models.*;
import com.valdavio.holoo.dbdataservice.DBSettingDataService;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HTimeSelector;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Issue 6: cheques from the Check tab, the widget's chooser, a fired alarm and a reboot, on cheques made here. */
@RunWith(RobolectricTestRunner.class)
public class CheckJobsTest {
    private Application app;
    private ICheckDataService checkDS;
    private IAccountDetailsDataService adDS;
    private ActivityController<CheckActivity> tabCtl;
    private int personID;

    @Before
    public void init() throws Exception {
        // statics outlive a test (Robolectric keeps the classloader): clear them as a new process has them
        Object[][] statics = {{MyActivity.class, "CurrentActivity"}, {MainActivity.class, "Current"}, {UpdateWidgetService.class, "Current"},
                {WidgetProviderMain.class, "objContext"}, {PaymentNotificationReciver.class, "CurrentContext"}, {CheckNotificationReciver.class, "CurrentContext"},
                {GlobalClass.class, "context"}, {GlobalClass.class, "sharedpreferences"}, {GlobalClass.class, "TNCCData"}, {GlobalClass.class, "lastShowActivity"}};
        for (Object[] s : statics) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field cache = DBSettingDataService.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        com.valdavio.holoo.dbdataservice.Tools.CheckForUpdateIsPass = false;
        LoginActivity.IsLogin = false;
        app = RuntimeEnvironment.getApplication();
        com.valdavio.holoo.utils.Tools.AppContext = app;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        checkDS = Kernel.Get(ICheckDataService.class);
        adDS = Kernel.Get(IAccountDetailsDataService.class);
        Person p = new Person();
        p.Name = "Reza";
        Kernel.Get(IPersonDataService.class).Add(p);
        personID = p.ID;
    }

    /** the app's start (launcher → … → main screen), then its Check tab */
    private CheckActivity checkTab() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (!i.getComponent().getClassName().equals(MainActivity.class.getName())) {
            Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
            idle();
            i = shadowOf(app).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle();
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag("Check"));
        tabCtl = Robolectric.buildActivity(CheckActivity.class, spec.getContentAsIntent()).setup();
        idle();
        return tabCtl.get();
    }

    private static void idle() { ShadowLooper.idleMainLooper(); }

    private static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    private <T extends Activity> T next(Class<T> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /** fills the open AddCheck form and saves it */
    private AddCheck save(AddCheck a, String amount, String due, int hour) {
        ((TextBox) a.findViewById(R.id.edt_serial)).setText("55" + amount);
        ((TextBox) a.findViewById(R.id.edt_amount)).setText(amount);
        ((DateSelector) a.findViewById(R.id.edt_dueDate)).SetDate(due);
        ((AccountSelector) a.findViewById(R.id.edt_account)).AccountID = 1;
        ((PersonSelector) a.findViewById(R.id.edt_person)).PersonID = personID;
        if (hour >= 0) {
            ((CheckBox) a.findViewById(R.id.chk_notify)).setChecked(true);
            HTimeSelector t = (HTimeSelector) a.findViewById(R.id.selectedTime);
            t.hour.SetValue(hour);
            t.minute.SetValue(30);
        }
        click(a, R.id.btn_accept);
        assertTrue(a.isFinishing());
        return a;
    }

    private Check check(int type, double amount, String alarm) {
        Check c = new Check();
        c.CheckType = type; c.IssueDate = "2024-05-01"; c.DueDate = "2024-06-10"; c.Amount = amount; c.Payee = "Reza";
        c.PersonID = personID; c.AccountID = 1; c.Serial = "9"; c.IsNotified = alarm != null; c.AlarmDate = alarm;
        checkDS.Add(c);
        return c;
    }

    private ListView list(Activity a) {
        ListView l = (ListView) a.findViewById(android.R.id.list);
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l;
    }

    private View row(ListView l, int checkID) {
        for (int i = 0; i < l.getChildCount(); i++)
            if (((Checks_BankIcon) l.getItemAtPosition(i)).ID == checkID) return l.getChildAt(i);
        throw new AssertionError("no row " + checkID);
    }

    private static String footer() {
        return ((TextView) MainActivity.Current.findViewById(R.id.txt_sum)).getText().toString();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Job 1: the list, its sum, the status buttons ("passed" books the cheque on its account), long-press delete. */
    @Test
    public void listStatusAndDelete() throws Exception {
        Check paid = check(0, 40000, null);
        Check got = check(1, 90000, null);
        CheckActivity tab = checkTab();
        ListView l = list(tab);
        assertEquals(2, l.getCount());
        assertTrue(footer(), footer().contains("130,000"));
        View r = row(l, got.ID);
        r.performClick();
        r.findViewById(R.id.btn_current).performClick(); // passed
        idle();
        assertEquals(1, checkDS.get(got.ID).CheckStatus);
        AccountDetails booked = adDS.GetByCheckID(got.ID);
        assertEquals(2, (int) booked.TargetType);
        assertEquals(90000d, booked.Income, 0.1);
        assertEquals(90000d, adDS.sum(1), 0.1);
        r.findViewById(R.id.btn_notpass).performClick(); // not passed: the booking goes
        idle();
        assertEquals(2, checkDS.get(got.ID).CheckStatus);
        assertEquals(0d, adDS.sum(1), 0.1);
        row(l, paid.ID).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_deletedialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesdialog).performClick();
        idle();
        assertEquals(1, checkDS.getAll().size());
        assertEquals(1, list(tab).getCount());
        assertTrue(footer(), footer().contains("90,000"));
    }

    /** Job 2: "paid" and "received" from the tab's footer open AddCheck; an empty amount is refused; long press → edit. */
    @Test
    public void addAndEdit() throws Exception {
        CheckActivity tab = checkTab();
        click(MainActivity.Current, R.id.btn_payCheck);
        AddCheck a = next(AddCheck.class);
        click(a, R.id.btn_accept); // empty amount
        assertFalse(a.isFinishing());
        assertEquals(0, checkDS.getAll().size());
        save(a, "40000", "2024-06-10", -1);
        click(MainActivity.Current, R.id.btn_recievedCheck);
        save(next(AddCheck.class), "90000", "2024-07-01", -1);
        tabCtl.pause().resume();
        idle();
        ListView l = list(tab);
        assertEquals(2, l.getCount());
        assertTrue(footer(), footer().contains("130,000"));
        Check got = checkDS.getAll().get(1);
        assertEquals(1, got.CheckType);
        assertEquals("Reza", got.Payee);
        assertEquals("2024-07-01", got.DueDate.split(" ")[0]);
        row(l, got.ID).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_editdialog).performClick();
        a = next(AddCheck.class);
        assertEquals("5590000", ((TextBox) a.findViewById(R.id.edt_serial)).getText().toString());
        ((TextBox) a.findViewById(R.id.edt_amount)).setText("95000");
        click(a, R.id.btn_accept);
        assertEquals(95000d, checkDS.get(got.ID).Amount, 0.1);
        assertEquals(2, checkDS.getAll().size());
    }

    /** Job 3: the widget's cheque button → CheckTypeWidget → "received" → AddCheck with CheckType 1. */
    @Test
    public void widgetChooser() {
        new WidgetProviderMain().onReceive(app, new Intent("AddCheck"));
        CheckTypeWidget w = next(CheckTypeWidget.class);
        click(w, R.id.btn_recievedCheck);
        assertTrue(w.isFinishing());
        save(next(AddCheck.class), "70000", "2024-06-10", -1);
        assertEquals(1, checkDS.getAll().get(0).CheckType);
    }

    /** Job 4: a cheque saved with an alarm; the alarm fires → notification → CheckPanel → passed and booked. */
    @Test
    public void alarmNotificationPanel() throws Exception {
        String due = DateTime.now().plusDays(5).toString("yyyy-MM-dd");
        save(Robolectric.buildActivity(AddCheck.class, new Intent(app, AddCheck.class).putExtra("CheckType", 0)).setup().get(), "40000", due, 9);
        Check c = checkDS.getAll().get(0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(DateTime.parse(due).withTime(9, 30, 0, 0).getMillis(), alarm.triggerAtTime);
        alarm.operation.send(); // the alarm fires
        idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(c.ID);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("40,000"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        CheckPanel p = Robolectric.buildActivity(CheckPanel.class, open).setup().get();
        assertEquals(View.VISIBLE, p.findViewById(R.id.check_Layout).getVisibility());
        ((CheckBox) p.findViewById(R.id.chk_pass)).performClick();
        assertEquals(1, checkDS.get(c.ID).CheckStatus);
        assertEquals(40000d, adDS.GetByCheckID(c.ID).Expense, 0.1);
        assertEquals(-40000d, adDS.sum(1), 0.1);
    }

    /** Job 5: BOOT_COMPLETED re-arms today's cheque and instalment alarms (not tomorrow's). */
    @Test
    public void bootRearmsAlarms() {
        String today = DateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd"); // getByAlarmDate compares with SQLite's date('now')
        LoanPayment pay = new LoanPayment();
        pay.Amount = 1000d; pay.ParentID = 0; pay.CategoryID = 18; pay.PersonID = 0; pay.BankID = 1; pay.AccountID = 1; pay.DueDate = today;
        pay.AlarmDate = today + " 23:50:00"; pay.IsNotified = true; pay.AccountDetailID = 0; pay.FineAmount = 0d; pay.FineDays = 0;
        Kernel.Get(IPaymentDataService.class).Add(pay);
        Check a = check(0, 40000, today + " 23:40:00");
        Check b = check(1, 90000, today + " 23:45:00");
        check(1, 10000, DateTime.now(DateTimeZone.UTC).plusDays(1).toString("yyyy-MM-dd") + " 10:00:00");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
        assertEquals(3, all.size());
        int cheques = 0, payments = 0;
        for (ShadowAlarmManager.ScheduledAlarm s : all) {
            Intent i = shadowOf(s.operation).getSavedIntent();
            if (i.hasExtra("CheckID")) { cheques++; assertTrue(i.getIntExtra("CheckID", 0) == a.ID || i.getIntExtra("CheckID", 0) == b.ID); }
            if (i.getIntExtra("PaymentID", 0) == pay.ID) payments++;
        }
        assertEquals(2, cheques);
        assertEquals(1, payments);
    }

    /** CheckPanel with a password: wrong one refused, right one shows the cheque; snooze re-arms in 30 minutes; dismiss. */
    @Test
    public void panelPasswordSnoozeDismiss() {
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.PasswordEnable = 1; gs.Password = "1234";
        Kernel.SetSetting(gs);
        Check c = check(1, 90000, "2024-06-10 09:00:00");
        Intent open = new Intent(app, CheckPanel.class).putExtra("ListSelectedItem", c.ID);
        CheckPanel p = Robolectric.buildActivity(CheckPanel.class, open).setup().get();
        assertEquals(View.GONE, p.findViewById(R.id.check_Layout).getVisibility());
        ((TextBox) p.findViewById(R.id.txt_password)).setText("9999");
        click(p, R.id.btn_login);
        assertEquals(View.GONE, p.findViewById(R.id.check_Layout).getVisibility());
        ((TextBox) p.findViewById(R.id.txt_password)).setText("1234");
        click(p, R.id.btn_login);
        assertEquals(View.VISIBLE, p.findViewById(R.id.check_Layout).getVisibility());
        long before = System.currentTimeMillis();
        click(p, R.id.btn_snooz);
        long at = alarms().getNextScheduledAlarm().triggerAtTime - before;
        assertTrue(at >= 29 * 60000 && at <= 31 * 60000);
        p = Robolectric.buildActivity(CheckPanel.class, open).setup().get();
        ((TextBox) p.findViewById(R.id.txt_password)).setText("1234");
        click(p, R.id.btn_login);
        click(p, R.id.btn_dismiss);
        assertFalse(checkDS.get(c.ID).IsNotified);
        assertEquals(0, checkDS.get(c.ID).CheckStatus);
    }
}
