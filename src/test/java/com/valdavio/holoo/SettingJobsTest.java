package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.holoo.controls.WaitDialog;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dbdataservice.DBSettingDataService;
import com.valdavio.holoo.dbdataservice.Tools;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.fragments.AboutJalderiaFragment;
import ir.jalderia.tncFramework.wsManager.LogSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Issue 9: the Setting screen (Header's gear) and its dialogs, backup/restore/clean, help, about, contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private Application app;
    private MainActivity main;

    /** statics that outlive a test: the settings cache, the log storage (on the old data dir), the wait dialog */
    @After
    public void resetStatics() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(DBSettingDataService.class, "cache")).clear();
        ReflectionHelpers.setStaticField(LogSender.class, "mStorage", null);
        ReflectionHelpers.setStaticField(WaitDialog.class, "dialogInstance", null);
    }

    @Before
    public void startApp() throws Exception {
        resetStatics();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // BeginLoad runs its job at once
        app = RuntimeEnvironment.getApplication();
        String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(perms);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        for (int i = 0; i < 5 && !(top instanceof MainActivity); i++) {
            top = start(intent);
            intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        }
        main = (MainActivity) top;
    }

    private Activity start(Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** clicks a view and starts the activity it asks for */
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        return start(i != null ? i : shadowOf(app).getNextStartedActivity());
    }

    private Setting openSetting() throws Exception {
        return (Setting) open(main, R.id.img_setting);
    }

    private Dialog dialog(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static String setting(String key) {
        SQLiteDatabase db = Tools.GetDB();
        String v = Tools.ScaleReader_String(db, "SELECT [Value] FROM Setting WHERE [Type] = ? AND [Key] = ?", new String[]{GlobalSetting.class.getName(), key});
        db.close();
        return v;
    }

    private static void addExpense(double amount) {
        AccountDetails ad = new AccountDetails();
        ad.AccountID = 1; ad.CategoryID = 6; ad.Expense = amount; ad.Income = 0d; ad.Date = "2024-03-20";
        ad.DetailType = false; ad.TargetType = 1; ad.TargetID = 0; ad.RelatedTarget = 0; ad.SmsID = 0; ad.Person = 0;
        Kernel.Get(IAccountDetailsDataService.class).Add(ad);
    }

    private static double expenses() {
        double sum = 0;
        for (AccountDetails ad : Kernel.Get(IAccountDetailsDataService.class).getAllByType(false, null)) sum += ad.Expense;
        return sum;
    }

    /** the file dialog the screen started; its "/sdcard" is the external storage dir under Robolectric */
    private FileDialog fileDialog(Activity screen) throws Exception {
        Intent i = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{"hdb"}, i.getStringArrayExtra(FileDialog.FORMAT_FILTER));
        i.putExtra(FileDialog.START_PATH, Environment.getExternalStorageDirectory().getPath());
        return (FileDialog) start(i);
    }

    private static void returnResult(Activity screen, FileDialog fd) {
        shadowOf(screen).receiveResult(fd.getIntent(), shadowOf(fd).getResultCode(), shadowOf(fd).getResultIntent());
    }

    @Test
    public void settingDialogsStayInSettingTable() throws Exception {
        addExpense(5000);
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProviderMain.class, R.layout.widget_layout);
        Setting s = openSetting();

        Dialog d = dialog(s, R.id.passLayout);
        ((CompoundButton) d.findViewById(R.id.chBLogin)).setChecked(true);
        type(d, R.id.edt_email, "owner@example.com");
        type(d, R.id.edt_newPass, "1234");
        type(d, R.id.edt_retypePass, "1234");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("1234", setting("Password"));
        assertEquals("1", setting("PasswordEnable"));
        assertEquals("owner@example.com", GlobalClass.sharedpreferences.getString(ConstantStrings.getOwnerEmail(), ""));

        dialog(s, R.id.tabLayout).findViewById(R.id.rdLoan).performClick();
        assertEquals("3", setting("DefaultTab"));

        dialog(s, R.id.setFormatLayout).findViewById(R.id.rdYear).performClick();
        assertEquals("1", setting("SumFormat"));
        TextView title = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.txt_total_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains(PersianReshapeHoloo.reshape(s.getString(R.string.rdYear)).trim()));

        dialog(s, R.id.displayLayout).findViewById(R.id.check_activation).performClick();
        assertEquals("1", setting("DisplayStatus"));
        assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        dialog(s, R.id.currencyLayout).findViewById(R.id.rdToman).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.hchConfirm).performClick();
        d.findViewById(R.id.btn_yesdialog).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", setting("Currency"));
        assertEquals(500, expenses(), 0.001);

        dialog(s, R.id.currencyLayout).findViewById(R.id.btn_CurInc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesdialog).performClick();
        assertEquals(5000, expenses(), 0.001);
    }

    @Test
    public void passwordDialogRefusesWrongOldPasswordAndMismatch() throws Exception {
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.PasswordEnable = 1; gs.Password = "1234";
        Kernel.SetSetting(gs);
        Setting s = openSetting();
        Dialog d = dialog(s, R.id.passLayout);
        type(d, R.id.edt_oldPass, "9999");
        type(d, R.id.edt_newPass, "5555");
        type(d, R.id.edt_retypePass, "5555");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PersianReshapeHoloo.reshape(s.getString(R.string.forgetPass)), ShadowToast.getTextOfLatestToast());
        type(d, R.id.edt_oldPass, "1234");
        type(d, R.id.edt_retypePass, "5556");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PersianReshapeHoloo.reshape(s.getString(R.string.retype_Pass_error)), ShadowToast.getTextOfLatestToast());
        type(d, R.id.edt_newPass, "");
        type(d, R.id.edt_retypePass, "");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PersianReshapeHoloo.reshape(s.getString(R.string.EmptyPass)), ShadowToast.getTextOfLatestToast());
        type(d, R.id.edt_oldPass, "9999"); // the refused empty password was not kept: the old one still counts
        type(d, R.id.edt_newPass, "5555");
        type(d, R.id.edt_retypePass, "5555");
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(PersianReshapeHoloo.reshape(s.getString(R.string.forgetPass)), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", setting("Password"));
        assertTrue(d.isShowing());
    }

    @Test
    public void backupThroughFileDialogAndOnExit() throws Exception {
        addExpense(7000);
        Setting s = openSetting();
        dialog(s, R.id.DBLayout).findViewById(R.id.btn_backup).performClick();
        FileDialog fd = fileDialog(s);
        fd.findViewById(R.id.fdButtonNew).performClick();
        ((TextView) fd.findViewById(R.id.fdEditTextFile)).setText("mine");
        fd.findViewById(R.id.fdButtonCreate).performClick();
        returnResult(s, fd);
        File backup = new File(Environment.getExternalStorageDirectory(), "mine.hdb");
        assertEquals(7000, expensesIn(backup), 0.001);

        // Robolectric's TabHost starts no tab activity: start the shown one; the back key goes to it
        Activity tab = start(((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(main.getTabHost())).getCurrentTabSpec())).getContentAsIntent());
        tab.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restore).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        File[] saved = new File(GlobalClass.getDefaultDirectory(), "sysHoloo/backup").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".hdb"));
        assertEquals(7000, expensesIn(saved[0]), 0.001);
    }

    private static double expensesIn(File hdb) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(hdb.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        double v = Tools.ScaleReader_Double(db, "SELECT SUM(Expense) FROM AccountDetails", null);
        db.close();
        return v;
    }

    @Test
    public void cleanThenRestoreBringsRowsBack() throws Exception {
        addExpense(7000);
        File hdb = new File(Environment.getExternalStorageDirectory(), "old.hdb");
        Files.copy(Tools.GetDBFile().toPath(), hdb.toPath());
        Setting s = openSetting();

        dialog(s, R.id.DBLayout).findViewById(R.id.btn_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesdialog).performClick();
        assertEquals(0, expenses(), 0.001);

        dialog(s, R.id.DBLayout).findViewById(R.id.btn_restore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yesdialog).performClick();
        FileDialog fd = fileDialog(s);
        ListView list = fd.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).contains("old.hdb"))
                shadowOf(list).performItemClick(i);
        fd.findViewById(R.id.fdButtonSelect).performClick();
        returnResult(s, fd);
        assertFalse(Tools.CheckForUpdateIsPass);
        assertEquals(7000, expenses(), 0.001);
        assertTrue(Tools.CheckForUpdateIsPass);
    }

    @Test
    public void helpShowsTheClickedTopic() throws Exception {
        Activity help = open(openSetting(), R.id.helpLayout);
        assertTrue(help instanceof HelpActivity);
        Activity content = open(help, R.id.btn_check);
        TextView text = content.findViewById(R.id.txt_content);
        assertTrue(text.getText().length() > 0);
        assertEquals(Html.fromHtml(Persian.reshape(content.getString(R.string.help_check))).toString(), text.getText().toString());
    }

    @Test
    public void aboutShowsJalderiaFragment() throws Exception {
        AboutActivity about = (AboutActivity) open(openSetting(), R.id.aboutLayout);
        AboutJalderiaFragment f = (AboutJalderiaFragment) about.getSupportFragmentManager().findFragmentById(R.id.frmAboutUsPlace);
        assertEquals("1.0", ((TextView) f.getView().findViewById(R.id.tvAppVersionName)).getText().toString().trim());
    }

    private ContactUs contactUs() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // no server here
        return (ContactUs) open(openSetting(), R.id.contactLayout);
    }

    @Test
    public void contactUsStoresTheMessage() throws Exception {
        ContactUs c = contactUs();
        ((TextView) c.findViewById(R.id.contact_name)).setText("Sara");
        ((TextView) c.findViewById(R.id.contact_email)).setText("sara@example.com");
        ((TextView) c.findViewById(R.id.contact_context)).setText("Please add a dark theme");
        c.findViewById(R.id.imgsave).performClick();
        assertTrue(c.isFinishing());
        File log = new File(app.getFilesDir(), "logFile");
        for (int i = 0; i < 50 && !log.exists(); i++) Thread.sleep(100);
        String line = new String(Base64.decode(new String(Files.readAllBytes(log.toPath())).trim(), Base64.NO_WRAP), "UTF-8");
        assertTrue(line, line.contains("Sara") && line.contains("sara@example.com") && line.contains("Please add a dark theme"));
    }

    @Test
    public void contactUsRefusesAnEmptyField() throws Exception {
        ContactUs c = contactUs();
        ((TextView) c.findViewById(R.id.contact_name)).setText("Sara");
        ((TextView) c.findViewById(R.id.contact_context)).setText("Hello");
        c.findViewById(R.id.imgsave).performClick();
        assertFalse(c.isFinishing());
        ((TextView) c.findViewById(R.id.contact_email)).setText("not-an-email");
        c.findViewById(R.id.imgsave).performClick();
        assertFalse(c.isFinishing());
        assertFalse(new File(app.getFilesDir(), "logFile").exists());
    }
}
