package com.valdavio.holoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.*;

import com.valdavio.holoo.dbdataservice.DBSettingDataService;

import ir.jalderia.quickguide.noticeurl.noticedata.UrlWithNetwork;
import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.wsManager.*;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import stubserver.TncStubServer;

/** Issues 10/11: the stand-in server on a free 127.0.0.1 port, devConf's wsUrl/analyticUrl pointed at it, the app from its launcher. */
public abstract class StubServerTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    protected File dir;
    private TncStubServer server;
    private DevTool devTool;
    private int port;

    @Before
    public void startServer() throws Exception {
        com.valdavio.holoo.utils.Tools.AppContext = app;
        com.valdavio.holoo.dbdataservice.Tools.CheckForUpdateIsPass = false;
        dir = Files.createTempDirectory("stubserver").toFile();
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server(true);
        Properties p = new Properties(); // what devConf.txt holds
        p.setProperty("wsUrl", "http://127.0.0.1:" + port);
        p.setProperty("analyticUrl", "http://127.0.0.1:" + port + "/analytic");
        devTool = DevTool.getInstance();
        ReflectionHelpers.setStaticField(DevTool.class, "instance", ReflectionHelpers.callConstructor(DevTool.class,
                ReflectionHelpers.ClassParameter.from(Properties.class, p)));
        // statics that outlive a test (Robolectric reuses the class loader) while each test has a fresh data dir;
        // reset once devConf points here: a LogSender made meanwhile (the app's crash reporter, on an earlier test's thread) sends here too
        MyActivity.CurrentActivity = null; // utils.Tools.GetContext() would open the last test's database
        ReflectionHelpers.setStaticField(DBSettingDataService.class, "cache", new HashMap<>());
        GlobalClass.sharedpreferences = null;
        GlobalClass.TNCCData = null;
        ReflectionHelpers.setStaticField(LogSender.class, "mStorage", null);
        ReflectionHelpers.setStaticField(LogSender.class, "onSendingOperation", false);
        ReflectionHelpers.setStaticField(TNCSenderActivator.class, "lastSendFailed", false);
        UrlWithNetwork.errorConnect = true;
    }

    @After
    public void stopServer() throws Exception {
        server(false);
        ReflectionHelpers.setStaticField(DevTool.class, "instance", devTool);
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }

    protected void server(boolean up) {
        try {
            if (up && server == null)
                server = TncStubServer.start(port, dir);
            else if (!up && server != null) {
                server.stop();
                server = null;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** the launcher (the user grants what it asks), then each screen started until one of class `until` */
    protected Activity startApp(Class<? extends Activity> until) throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(Robolectric.buildActivity(cls(i), i).setup());
        ShadowLooper.idleMainLooper();
        while (!until.isInstance(top()))
            next();
        return top();
    }

    protected Activity top() {
        return stack.peek().get();
    }

    /** opens the screen that was started */
    protected Activity next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertTrue("no screen started from " + top(), i != null);
        stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls(i), i).setup());
        ShadowLooper.idleMainLooper();
        return top();
    }

    protected Activity back() {
        top().finish();
        stack.pop().pause().stop().destroy();
        stack.peek().restart().resume();
        ShadowLooper.idleMainLooper();
        return top();
    }

    /** MainActivity's tab i (Robolectric's TabHost starts no tab activity: started here from its spec) */
    protected Activity tab(int i) {
        TabHost h = ((MainActivity) top()).getTabHost();
        h.setCurrentTab(i);
        Intent in = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(h)).getCurrentTabSpec())).getContentAsIntent();
        stack.push(Robolectric.buildActivity(cls(in), in).setup());
        return top();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> cls(Intent i) {
        return (Class<? extends Activity>) ReflectionHelpers.loadClass(getClass().getClassLoader(), i.getComponent().getClassName());
    }

    protected void click(View v) {
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected Activity open(int id) {
        click(top().findViewById(id));
        return next();
    }

    protected void type(int id, String s) {
        ((TextView) top().findViewById(id)).setText(s);
    }

    protected String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** runs the main looper until cond holds; false after ms */
    protected static boolean until(BooleanSupplier cond, long ms) {
        for (long end = System.currentTimeMillis() + ms; !cond.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end)
                return false;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** a file the server stored */
    protected String stored(String name) {
        try {
            File f = new File(dir, name);
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
