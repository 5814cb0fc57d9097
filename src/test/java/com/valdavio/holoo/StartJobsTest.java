package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dbdataservice.DBSettingDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

/** Issue 4: the app's start (launcher, permissions, login), the main screen and its income/expense lists. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application app;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // statics of an earlier test in this JVM point at its deleted data dir, as a new process would not
        MyActivity.CurrentActivity = null;
        MainActivity.Current = null;
        com.valdavio.holoo.broadcast.PaymentNotificationReciver.CurrentContext = null;
        com.valdavio.holoo.broadcast.CheckNotificationReciver.CurrentContext = null;
        UpdateWidgetService.Current = null;
        WidgetProviderMain.objContext = null;
        MainActivity.setUpdated(false);
        GlobalClass.setContext(app);
        GlobalClass.TNCCData = null;
        GlobalClass.sharedpreferences = null;
        com.valdavio.holoo.dbdataservice.Tools.CheckForUpdateIsPass = false;
        clearSettingCache();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // BeginLoad's loads run at once
    }

    private static void clearSettingCache() throws Exception {
        Field f = DBSettingDataService.class.getDeclaredField("cache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent i) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        idle();
        return a;
    }

    /** Starts the app as Android does, its permissions already allowed: launcher, then each screen it starts. */
    private Activity startApp() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity top = null;
        for (Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()); i != null; i = shadowOf(top).getNextStartedActivity())
            top = start(i);
        return top;
    }

    /** Robolectric's TabHost records the tabs but starts no content activity: start the current tab's intent as TabHost does. */
    private static Activity tabContent(MainActivity main) throws Exception {
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(main.getTabHost())).getCurrentTabSpec();
        return start(((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent());
    }

    /** The latest shown dialog holding view id (a stray thread of an earlier test may show a crash dialog meanwhile). */
    private static Dialog shown(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).findViewById(id) != null) return all.get(i);
        return null;
    }

    private static GlobalSetting settings() {
        return Kernel.GetSetting(GlobalSetting.class);
    }

    private static void addRow(boolean income, double amount, String date) {
        AccountDetails ad = new AccountDetails();
        ad.AccountID = 1; ad.CategoryID = income ? 1 : 6; ad.Date = date; ad.DetailType = income;
        ad.Income = income ? amount : 0d; ad.Expense = income ? 0d : amount;
        ad.TargetType = 1; ad.TargetID = 0; ad.RelatedTarget = 0; ad.Person = 0; // SmsID stays null, as AddAccountDetails leaves it
        Kernel.Get(IAccountDetailsDataService.class).Add(ad);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String footer(int sumRes, int periodRes, int currencyRes, String amount) {
        return Persian.reshape(app.getString(sumRes).replace("$", app.getString(periodRes))) + "  " + amount + " " + Persian.reshape(app.getString(currencyRes));
    }

    @Test
    public void launcherAsksPermissionsThenOpensLogin() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertSame(app, com.valdavio.holoo.utils.Tools.AppContext);
        Activity perm = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(perm instanceof HolooPermissionActivity);
        assertNull(shadowOf(perm).getNextStartedActivity());
        perm.findViewById(R.id.btnGrantPermissions).performClick();
        for (int n = 0; n < 2; n++) { // the user reads each explanation and allows the permission
            ((AlertDialog) shown(android.R.id.button1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            String[] asked = shadowOf(perm).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            shadowOf(perm).receiveResult(shadowOf(perm).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0}));
            idle();
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(perm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(perm.isFinishing());
    }

    @Test
    public void passwordLoginOpensMain() throws Exception {
        GlobalSetting gs = settings();
        gs.PasswordEnable = 1; gs.Password = "1234";
        Kernel.SetSetting(gs);
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.txt_password)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyWrongAndExpiredCodeThenFollowsGoto() throws Exception {
        GlobalSetting gs = settings();
        gs.PasswordEnable = 1; gs.Password = "1234";
        Kernel.SetSetting(gs);
        Activity login = start(new Intent(app, LoginActivity.class).putExtra("Goto", 1)); // as the widget's "new income" starts it
        TextView pass = (TextView) login.findViewById(R.id.txt_password);
        View btn = login.findViewById(R.id.btn_login);
        btn.performClick();
        assertNull(ShadowToast.getLatestToast());
        pass.setText("9999");
        btn.performClick();
        assertEquals(app.getString(R.string.forgetPass), ShadowToast.getTextOfLatestToast());
        GlobalClass.sharedpreferences.edit().putLong("checkOTP", System.currentTimeMillis() - 2 * 86400000L).commit();
        btn.performClick(); // a recovery code asked two days ago has run out
        assertEquals(app.getString(R.string.msgOTPSessionFinished), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        pass.setText("1234");
        btn.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AddAccountDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("DetailType", -1));
    }

    @Test
    public void mainScreenTabsDefaultTabTourAndExitDialog() throws Exception {
        GlobalSetting gs = settings();
        gs.DefaultTab = 1;
        Kernel.SetSetting(gs);
        MainActivity main = (MainActivity) startApp();
        ShadowTabHost tabs = Shadow.extract(main.getTabHost());
        for (String tag : new String[]{"Expense", "Income", "Check", "Loan", "Report"})
            assertNotNull(tag, tabs.getSpecByTag(tag));
        assertEquals("Income", main.getTabHost().getCurrentTabTag());
        assertEquals(Persian.reshape(app.getString(R.string.app_name)), text(main, R.id.txt_pageTitle));
        assertNull(shown(android.R.id.text1)); // a new install has no "what's new"

        assertEquals(View.VISIBLE, main.findViewById(R.id.tour_layout).getVisibility());
        main.findViewById(R.id.btn_tour).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tour_layout_setting).getVisibility());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.tour_layout).getVisibility());
        clearSettingCache();
        assertEquals(1, settings().TourAddIncomme); // the tour step is stored

        Activity income = tabContent(main);
        assertTrue(income instanceof IncomeActivity);
        income.onBackPressed();
        Dialog exit = shown(R.id.btn_restore);
        assertTrue(exit.isShowing());
        assertEquals(Persian.reshape(app.getString(R.string.exitconfirm)), ((TextView) exit.findViewById(R.id.txt_dialog)).getText().toString());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.btn_restore).getVisibility());
        exit.findViewById(R.id.btn_nodialog).performClick();
        assertFalse(exit.isShowing());
        assertFalse(income.isFinishing());
    }

    @Test
    public void whatsNewShowsAfterDatabaseUpgrade() throws Exception {
        SQLiteDatabase db = com.valdavio.holoo.dbdataservice.Tools.GetDB(); // installed earlier, at version 20
        db.execSQL("UPDATE Setting SET Value = '20' WHERE Key = 'DBVersion' AND Type = 'Free'");
        db.close();
        reset(); // the new version's process starts
        assertTrue(startApp() instanceof MainActivity);
        Dialog news = shown(android.R.id.text1);
        assertTrue(news.isShowing());
        assertEquals(Persian.reshape(app.getString(R.string.NewUpdatesList)), ((TextView) news.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) news.findViewById(android.R.id.text1)).getText().toString().contains(app.getResources().getStringArray(R.array.update_to_v21)[0]));
    }

    @Test
    public void incomeAndExpenseListsSumAndLongPressDelete() throws Exception {
        String today = DateTime.now().toString("yyyy-MM-dd");
        addRow(false, 5000, today);
        addRow(false, 2000, today);
        addRow(false, 1000, DateTime.now().minusYears(2).toString("yyyy-MM-dd")); // listed, out of this month's sum
        addRow(true, 3000, today);
        GlobalSetting gs = settings();
        gs.SumFormat = 0; gs.Currency = 1; // this month, toman
        Kernel.SetSetting(gs);
        MainActivity main = (MainActivity) startApp();
        Activity expense = tabContent(main);
        assertTrue(expense instanceof ExpenseActivity);
        ListView list = (ListView) expense.findViewById(R.id.ie_main);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(footer(R.string.SumExpense_Footer, R.string.rdMonth, R.string.TomanCurrency, "7,000"), text(main, R.id.txt_sum));

        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_price)).getText().toString().equals("5,000")) row = list.getChildAt(i);
        row.performLongClick();
        shown(R.id.btn_restore).findViewById(R.id.btn_yesdialog).performClick();
        idle();
        assertEquals(app.getString(R.string.itemDeleted), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, Kernel.Get(IAccountDetailsDataService.class).getAllByType(false, null).size());
        assertEquals(footer(R.string.SumExpense_Footer, R.string.rdMonth, R.string.TomanCurrency, "2,000"), text(main, R.id.txt_sum));

        main.getTabHost().setCurrentTab(1);
        Activity income = tabContent(main);
        assertEquals(1, ((ListView) income.findViewById(R.id.ie_main)).getAdapter().getCount());
        assertEquals(footer(R.string.SumIncome_Footer, R.string.rdMonth, R.string.TomanCurrency, "3,000"), text(main, R.id.txt_sum));
    }
}
