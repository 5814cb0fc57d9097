package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.*;

import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;

import ir.jalderia.quickguide.noticeurl.NoticeActivity;
import ir.jalderia.quickguide.noticeurl.noticedata.UrlWithNetwork;
import ir.jalderia.tncFramework.wsManager.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Issue 10: the jobs on the TNC web service, each from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TncServiceJobsTest extends StubServerTestBase {
    private static final int TV_CONTENT = ir.jalderia.quickguide.R.id.tvContent, TV_TITLE = ir.jalderia.quickguide.R.id.tvTitle;

    private void network(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void settings(int passwordEnable, String password, int tourSetting) {
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.PasswordEnable = passwordEnable;
        gs.Password = password;
        gs.TourSetting = tourSetting;
        Kernel.SetSetting(gs);
    }

    /** an hour passes: the held usage record (main screen, tabs) is due to go with the next log */
    private String ageHeldLogs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String held = prefs.getString("curLogPeriod", "");
        prefs.edit().putString("curLogPeriod", held.replaceFirst(";\\d+=", ";1=")).commit();
        return held.substring(held.indexOf('=')) + "\n";
    }

    /** the main screen, once the first start's device records are sent */
    private void startMain() throws Exception {
        startApp(MainActivity.class);
        assertTrue(until(() -> stored("logs.txt").contains("\n0101;,23;,") && !(Boolean) ReflectionHelpers.getStaticField(LogSender.class, "onSendingOperation"), 10000));
    }

    @Test
    public void usageLogsReachServer() throws Exception {
        startMain();
        // first start: the device numbered, its software record sent, the install held for its period
        assertTrue(stored("devices.txt").startsWith("1\t") && stored("logs.txt").startsWith("000"));
        String install = ageHeldLogs();
        assertTrue(install, install.startsWith("=0"));
        tab(0); // the expense tab's log
        assertTrue(until(() -> stored("logs.txt").contains(install), 10000));
    }

    @Test
    public void logsKeptOfflineAndResentByAlarm() throws Exception {
        startMain();
        network(false);
        String held = ageHeldLogs();
        tab(1);
        assertTrue(until(() -> LogStorage.getStorageSize() > 0, 3000));
        assertFalse(stored("logs.txt").contains(held));
        network(true);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(TNCSenderActivator.class.getName()))
                a.operation.send();
        assertTrue(until(() -> stored("logs.txt").contains(held), 10000));
    }

    private void login(String pass) {
        type(R.id.txt_password, pass);
        click(top().findViewById(R.id.btn_login));
    }

    @Test
    public void forgotPasswordByEmailedCode() throws Exception {
        settings(1, "1234", 0);
        app.getSharedPreferences("TNCHoloo", 0).edit().putString(ConstantStrings.getOwnerEmail(), "owner@example.com").commit();
        startApp(LoginActivity.class);
        login("9999"); // a wrong password, no code asked for: refused
        assertFalse(top().isFinishing());
        server(false);
        click(top().findViewById(R.id.txt_forgetPass)); // the link, shown as the owner email is set
        assertTrue(until(() -> app.getString(R.string.erGlobalMsg).equals(ShadowToast.getTextOfLatestToast()), 10000));
        server(true);
        click(top().findViewById(R.id.txt_forgetPass));
        assertTrue(until(() -> stored("mail/owner@example.com.txt").contains("code: "), 10000));
        String code = stored("mail/owner@example.com.txt").replaceAll("(?s).*code: (\\d+).*", "$1");
        login(code.equals("111111") ? "222222" : "111111"); // a wrong code: refused
        assertFalse(until(() -> top().isFinishing(), 2000));
        assertEquals("1234", Kernel.GetSetting(GlobalSetting.class).Password);
        login(code);
        assertTrue(until(() -> top().isFinishing(), 10000));
        assertEquals(code, Kernel.GetSetting(GlobalSetting.class).Password);
        assertTrue(next() instanceof MainActivity);
    }

    private NoticeActivity openNotices() throws Exception {
        startApp(MainActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // showNotice waits a second
        assertTrue(until(() -> { Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(NoticeActivity.class.getName()); }, 10000));
        assertNotNull(app.getPackageManager().resolveActivity(shadowOf(app).peekNextStartedActivity(), 0));
        return (NoticeActivity) next();
    }

    /** the page shown; the web engine has loaded it */
    private String page() {
        WebView page = (WebView) top().findViewById(TV_CONTENT);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void noticesShownAndCachedForNoNetwork() throws Exception {
        settings(0, "", 1);
        openNotices();
        String welcome = page(), base = welcome.replaceAll("/pages/.*", "");
        assertEquals(base + "/pages/welcome.html", welcome);
        assertEquals("به هلو خوش آمدید", text(TV_TITLE));
        click(top().findViewById(ir.jalderia.quickguide.R.id.guidBtnNext));
        assertEquals(base + "/pages/sms.html", page());
        assertEquals("ورود پیامک بانکی", text(TV_TITLE));
        top().findViewById(ir.jalderia.quickguide.R.id.chkDontShow).performClick(); // don't show this one again
        back();
        // the app's next start (a new process: the notice state starts over) with the server down: the cached one
        UrlWithNetwork.errorConnect = true;
        server(false);
        openNotices();
        assertEquals(welcome, page());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, ((WebView) top().findViewById(TV_CONTENT)).getSettings().getCacheMode());
        assertEquals(View.INVISIBLE, top().findViewById(ir.jalderia.quickguide.R.id.guidBtnNext).getVisibility());
    }

    @Test
    public void updateCheckFromSettings() throws Exception {
        settings(0, "", 0);
        startApp(MainActivity.class);
        Setting setting = (Setting) open(R.id.img_setting);
        server(false);
        click(setting.findViewById(R.id.updateLayout));
        assertTrue(until(() -> app.getString(R.string.msg_noConnection).equals(ShadowToast.getTextOfLatestToast()), 10000));
        server(true);
        click(setting.findViewById(R.id.updateLayout));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(until(() -> shadowOf(nm).size() == 1, 10000));
        assertTrue(shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title").contains("1.1"));
    }

    @Test
    public void contactUsDelivered() throws Exception {
        startMain();
        ContactUs contact = (ContactUs) open(R.id.imgContactUs);
        type(R.id.contact_name, "Sara Ahmadi");
        type(R.id.contact_mobile, "09121234567");
        type(R.id.contact_email, "sara@example");
        type(R.id.contact_context, "Please add a yearly report");
        click(contact.findViewById(R.id.btn_accept)); // a wrong email: refused
        assertEquals(app.getString(R.string.msg_noValidEmail), ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
        type(R.id.contact_email, "sara@example.com");
        click(contact.findViewById(R.id.btn_accept));
        assertTrue(contact.isFinishing());
        assertTrue(until(() -> stored("contactus.txt").contains("Sara Ahmadi;,"), 10000));
        assertTrue(stored("contactus.txt").contains("Please add a yearly report;,"));
    }
}
