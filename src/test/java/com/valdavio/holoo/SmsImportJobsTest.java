package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.holoo.broadcast.*;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.RegexMessageService;
import com.valdavio.holoo.dataservice.*;
import com.valdavio.holoo.dbdataservice.*;
import com.valdavio.holoo.models.*;
import com.valdavio.holoo.utils.Common.TransactionOperation;
import com.valdavio.holoo.utils.Kernel;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import stubserver.TncStubServer;

/** Issue 12: bank SMS written into the device's SMS store, patterns from the TNC server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsImportJobsTest {
    static final String IN = "واریز 1,500,000 حساب 0123 مانده 2,750,000", OUT = "برداشت 250,000 حساب 0123 مانده 2,500,000",
            IN_FA = "واریز ۴۰۰,۰۰۰ حساب ۰۱۲۳ مانده ۲,۹۰۰,۰۰۰", UNKNOWN = "خرید مبلغ 10,000 از کارت 6037991234567890 در تاریخ 1402/08/01";

    /** The SMS store (content://sms, content://sms/inbox) on SQLite, so the app's where clauses apply. */
    public static class SmsProvider extends ContentProvider {
        SQLiteDatabase db;
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, address TEXT, person TEXT, body TEXT, date INTEGER, type INTEGER DEFAULT 1)");
            return true;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return db.query("sms", p, s, a, null, null, o); }
        public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, db.insert("sms", null, v)); }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    TncStubServer server;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = TncStubServer.start(0, tmp.getRoot());
        com.sun.net.httpserver.HttpServer http = ReflectionHelpers.getField(server, "server");
        wsUrl("http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        wsUrl(null);
    }

    /** Statics outlive a Robolectric test: set them as a newly started process has them. */
    static void freshProcess() {
        Object[] statics = {MyActivity.class, "CurrentActivity", MainActivity.class, "Current", UpdateWidgetService.class, "Current",
                WidgetProviderMain.class, "objContext", PaymentNotificationReciver.class, "CurrentContext", CheckNotificationReciver.class,
                "CurrentContext", GlobalClass.class, "context", GlobalClass.class, "sharedpreferences", GlobalClass.class, "TNCCData",
                GlobalClass.class, "lastShowActivity", Kernel.class, "DbContainer", NotificationHandler.class, "nHandler"};
        for (int i = 0; i < statics.length; i += 2)
            ReflectionHelpers.setStaticField((Class<?>) statics[i], (String) statics[i + 1], null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(DBSettingDataService.class, "cache").clear();
    }

    static void wsUrl(String url) {
        Properties p = new Properties();
        if (url != null) p.setProperty("wsUrl", url);
        ReflectionHelpers.setStaticField(DevTool.class, "instance", ReflectionHelpers.callConstructor(DevTool.class, ClassParameter.from(Properties.class, p)));
    }

    void sms(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    void download() throws Exception {
        GlobalClass.setContext(app); // as the screens set it
        RegexMessageService.execute();
    }

    static Bank sepah() {
        for (Bank b : new DBBankDataService().getAll())
            if ("200050".equals(b.Sms1)) return b;
        return null;
    }

    void importInbox() {
        ISmsImportDataService ds = Kernel.Get(ISmsImportDataService.class);
        ds.ImportSMS(sepah(), app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, ds.getAddressWhere(sepah()), null, "date"));
    }

    static SmsImport row(String body) {
        for (SmsImport s : Kernel.Get(ISmsImportDataService.class).getAll())
            if (body.equals(s.smsBody)) return s;
        return null;
    }

    static TransactionOperation op(SmsImport s) {
        return TransactionOperation.values()[s.type];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Job 1: an SMS_RECEIVED broadcast from a bank's number imports the new inbox message and notifies.
    @Test
    public void receivedBankSmsBecomesExpenseWithNotification() throws Exception {
        download();
        freshProcess(); // later the SMS comes, the broadcast starting the app's process
        sms("+98200050", OUT, 1715500000000L);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("200050", OUT)}).putExtra("format", "3gpp"));
        idle();
        assertEquals(TransactionOperation.OUTCOME, op(row(OUT)));
        assertEquals("250,000", row(OUT).price);
        assertTrue(shadowOf(notifications()).getNotification(10).extras.getCharSequence("android.text").toString().contains(OUT));
    }

    /** A 3GPP SMS-DELIVER PDU in UCS-2. */
    static byte[] pdu(String from, String body) throws Exception {
        byte[] ud = body.getBytes("UTF-16BE");
        StringBuilder h = new StringBuilder(String.format("0004%02X81", from.length()));
        String f = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < f.length(); i += 2) h.append(f.charAt(i + 1)).append(f.charAt(i));
        h.append(String.format("000842500121000000%02X", ud.length));
        for (byte b : ud) h.append(String.format("%02X", b));
        byte[] out = new byte[h.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    // Job 2: the server's patterns parse each inbox message (prefix variants of the number, Persian digits).
    @Test
    public void inboxMessagesParseIntoIncomeAndExpenseRows() throws Exception {
        download();
        sms("200050", IN, 1715500000000L);
        sms("+98200050", OUT, 1715500100000L);
        sms("0200050", IN_FA, 1715500200000L);
        importInbox();
        SmsImport in = row(IN);
        assertEquals(TransactionOperation.INCOME, op(in));
        assertEquals("1,500,000 2,750,000 0123 ریال", in.price + " " + in.remain + " " + in.accountNo + " " + in.unit);
        assertEquals(TransactionOperation.OUTCOME, op(row(OUT)));
        assertEquals("250,000", row(OUT).price);
        assertEquals(TransactionOperation.INCOME, op(row(IN_FA)));
        assertEquals("400,000", row(IN_FA).price);
    }

    // An unmatched bank SMS becomes an UnknownMessage (digits masked); one-time codes and texts without
    // amount and account are dropped; importing again adds nothing.
    @Test
    public void unmatchedSmsBecomesUnknownOthersDroppedNoDuplicates() throws Exception {
        download();
        sms("200050", UNKNOWN, 1715500000000L);
        sms("200050", "رمز پویا 123456 مبلغ 50,000 حساب 0123", 1715500100000L);
        sms("200050", "بانک سپه: تبریک سال نو", 1715500200000L);
        sms("200050", OUT, 1715500300000L);
        importInbox();
        importInbox();
        assertEquals(1, new DBUnknownMessageDataService().getAll().size());
        assertEquals(UNKNOWN.replaceAll("\\d", "1"), new DBUnknownMessageDataService().getAll().get(0).smsBody);
        assertEquals(1, Kernel.Get(ISmsImportDataService.class).getAll().size());
    }

    // Job 3: Expense tab's SMS button → SMS screen → import (banks and patterns downloaded on the way) →
    // add the expense message; the SMS notification's button opens the same screen.
    @Test
    public void smsScreenFromExpenseTabAddsExpense() throws Exception {
        sms("200050", IN, 1715500000000L);
        sms("+98200050", OUT, 1715500100000L);
        Robolectric.buildActivity(LoginActivity.class).setup(); // no password: on to the main screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        // Robolectric's TabHost starts no tab activity: start the Expense tab's from its spec
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag("Expense"));
        Robolectric.buildActivity(ExpenseActivity.class, tab.getContentAsIntent()).setup();
        main.findViewById(R.id.btn_show_sms).performClick();
        Intent intent = next();
        assertEquals("out", intent.getStringExtra("dataType"));
        ActivitySms a = Robolectric.buildActivity(ActivitySms.class, intent).setup().get();
        a.findViewById(R.id.btnImportSMS).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        idle();
        ListView list = a.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        ((CategorySelector) a.findViewById(R.id.edt_smsCategory)).CategoryID = 6; // as picked in its category list
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnAddSMSToLocalDB).performClick();
        idle();
        assertEquals(250000d, Kernel.Get(IAccountDetailsDataService.class).getAccountDetailsByTarget(row(OUT).id).get(0).Expense, 0);
        assertEquals(0, list.getAdapter().getCount());
        ListView ie = Robolectric.buildActivity(ExpenseActivity.class, tab.getContentAsIntent()).setup().get().findViewById(R.id.ie_main);
        assertTrue(((TextView) ie.getAdapter().getView(0, null, ie).findViewById(R.id.txt_price)).getText().toString().contains("250,000"));

        NotificationHandler.getInstance(app).createButtonNotification(app);
        shadowOf(notifications()).getNotification(1001).actions[0].actionIntent.send();
        idle();
        assertEquals(ActivitySms.class.getName(), next().getComponent().getClassName());
    }

    // Job 4: banks (SMS numbers, icon names) and regex patterns come from the server.
    @Test
    public void banksAndPatternsDownloadFromServer() throws Exception {
        download();
        Bank b = sepah();
        assertEquals("بانک سپه 9830005 bk_sepah", b.Title + " " + b.Sms2 + " " + b.Icon);
        assertEquals(1, new DBBankSMSPatternDataService().getPatternsByBankPhone("300090").size());
        assertTrue(new DBBankSMSPatternDataService().getPatternsByBankPhone("200050").get(0).getRegexPattern().contains("(?<amount>"));
    }

    // Server down: the download fails and the stored patterns stay.
    @Test
    public void downloadWithoutServerKeepsStoredPatterns() throws Exception {
        download();
        server.stop();
        try {
            download();
            fail();
        } catch (Exception expected) {
        }
        assertEquals(2, new DBBankSMSPatternDataService().getAll().size());
    }

    ActivityAddSMSManually manual(String bank, String phone, String text) {
        ActivityAddSMSManually a = Robolectric.buildActivity(ActivityAddSMSManually.class).setup().get();
        ((EditText) a.findViewById(R.id.edBankName)).setText(bank);
        ((EditText) a.findViewById(R.id.edBankPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.edSMS)).setText(text);
        a.findViewById(R.id.btn_accept).performClick();
        idle();
        return a;
    }

    // Job 5: a sample of an unknown bank SMS goes to the server with its digits masked.
    @Test
    public void unknownSmsSampleIsSentMasked() throws Exception {
        manual("بانک سپه", "200050", UNKNOWN);
        String sent = new String(Files.readAllBytes(new File(tmp.getRoot(), "unknown-messages.txt").toPath()), "UTF-8");
        assertTrue(sent, sent.contains("\"smsText\":\"" + UNKNOWN.replaceAll("\\d", "1") + "\""));
        assertTrue(sent, sent.contains("\"bankId\":\"18\""));
        assertEquals(app.getString(R.string.MessageSent), ShadowToast.getTextOfLatestToast());
    }

    // Refused without a bank name, or with a sample that has no amount and account.
    @Test
    public void unknownSmsRefusedWithoutBankOrValidSample() throws Exception {
        manual("", "200050", UNKNOWN);
        assertEquals(app.getString(R.string.msgBankNameIsEmpty), ShadowToast.getTextOfLatestToast());
        manual("بانک سپه", "200050", "سلام");
        assertEquals(app.getString(R.string.msgSMSIsNotValid), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(tmp.getRoot(), "unknown-messages.txt").exists());
    }
}
