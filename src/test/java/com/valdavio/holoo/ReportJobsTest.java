package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.valdavio.holoo.dataservice.*;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.*;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.component.HNumberUpDown;

import java.io.File;
import java.text.Normalizer;
import java.util.*;

import jxl.*;

import org.achartengine.GraphicalView;
import org.achartengine.model.*;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Issue 8: the Report tab, its report screens and charts, and Excel/PDF export, on income, expense, cheques and loans entered here. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity main;

    /** the app's start (launcher → … → main screen) on 1403-03-26, then the data the reports show */
    @Before
    public void seed() throws Exception {
        com.valdavio.holoo.utils.Tools.AppContext = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // BeginLoad's export runs at once
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 15, 12, 0).getMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (!i.getComponent().getClassName().equals(MainActivity.class.getName())) { start(i); i = next(); }
        main = (MainActivity) start(i);
        ad(6, false, 1000, "2024-04-05", 1);  // food 1403-01-17
        ad(6, false, 2000, "2024-05-10", 1);  // food 1403-02-21
        ad(7, false, 500, "2024-05-10", 1);   // transport
        ad(8, false, 3000, "2024-05-12", 1);  // housing 1403-02-23
        ad(7, false, 1500, "2024-06-01", 1);  // 1403-03-12
        ad(6, false, 700, "2024-06-10", 1);   // 1403-03-21
        ad(1, true, 10000, "2024-04-10", 1);  // salary 1403-01-22
        ad(2, true, 4000, "2024-06-05", 1);   // bonus 1403-03-16
        check(0, 6000, "2024-05-26", 0);      // paid, due 1403-03-05
        check(0, 2500, "2024-06-09", 1);      // paid and passed, due 1403-03-20
        check(1, 9000, "2024-06-02", 0);      // received
        loan(19, 1200, 2);
        loan(20, 800, 1);
    }

    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void ad(int cat, boolean income, double amount, String date, int targetType) {
        AccountDetails a = new AccountDetails();
        a.AccountID = 1; a.CategoryID = cat; a.Date = date; a.DetailType = income;
        a.Income = income ? amount : 0d; a.Expense = income ? 0d : amount;
        a.TargetType = targetType;
        Kernel.Get(IAccountDetailsDataService.class).Add(a);
    }

    private static void check(int type, double amount, String due, int status) {
        Check c = new Check();
        c.CheckType = type; c.Amount = amount; c.DueDate = c.IssueDate = due; c.CheckStatus = status; c.AccountID = 1; c.Payee = "Reza";
        Kernel.Get(ICheckDataService.class).Add(c);
    }

    /** a monthly loan of count instalments, the first due 2024-06-20 */
    private static void loan(int cat, double amount, int count) {
        Loan l = new Loan();
        l.CategoryID = cat; l.Amount = amount * count; l.PayAmount = amount; l.Count = l.Number = count;
        l.RefundType = 2; l.RefundCount = 1; l.DueDate = 20; l.StartDate = "2024-06-10";
        Kernel.Get(ILoanDataService.class).Add(l);
        for (int i = 0; i < count; i++) {
            LoanPayment p = new LoanPayment();
            p.ParentID = l.ID; p.CategoryID = cat; p.Amount = amount; p.DueDate = new DateTime(2024, 6 + i, 20, 0, 0).toString("yyyy-MM-dd");
            p.RefundType = 2; p.FineAmount = 0d;
            Kernel.Get(IPaymentDataService.class).Add(p);
        }
    }

    private static Activity start(Intent i) throws Exception {
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        idle();
        return a;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private static int rows(Activity a) { return ((ListView) a.findViewById(android.R.id.list)).getCount(); }

    /** a tab of the main screen (Robolectric's TabHost starts no tab activity: the test does) */
    private Activity tab(String tag) throws Exception {
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag(tag));
        return start(spec.getContentAsIntent());
    }

    /** a button of the Report tab, then the option screen it opens */
    private ReportOption option(int button) throws Exception {
        return (ReportOption) open(tab("Report"), button);
    }

    /** picks a Persian start date in the option screen's date dialog */
    private static void pickStart(ReportOption o, int y, int m, int d) {
        o.findViewById(R.id.edt_start_date).performClick();
        DatePicker p = (DatePicker) ShadowDialog.getLatestDialog();
        ((HNumberUpDown) p.findViewById(R.id.ctrl_year)).SetValue(y);
        ((HNumberUpDown) p.findViewById(R.id.ctrl_month)).SetValue(m);
        ((HNumberUpDown) p.findViewById(R.id.ctrl_day)).SetValue(d);
        p.findViewById(R.id.btn_accept).performClick();
    }

    /** the option screen's account selector: its list's row of the wallet account */
    private static View walletRow(ReportOption o) throws Exception {
        o.findViewById(R.id.edt_account).performClick();
        ListView l = (ListView) start(next()).findViewById(R.id.item_List);
        return l.getAdapter().getView(0, null, l);
    }

    /** a Report tab button, a start date in its option screen, then the report */
    private Activity report(int button, int y, int m, int d) throws Exception {
        ReportOption o = option(button);
        pickStart(o, y, m, d);
        return open(o, R.id.btn_report);
    }

    /** a screen's button, then the screen it opens */
    private static Activity open(Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        return start(next());
    }

    private static GraphicalView chart(Activity a) { return chart(a.findViewById(R.id.reportLayout)); }

    private static GraphicalView chart(View v) {
        if (v instanceof GraphicalView) return (GraphicalView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (chart(((ViewGroup) v).getChildAt(i)) != null) return chart(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /** the chart's bars that are not zero, as "position=value" */
    private static String bars(Activity a, int series) {
        XYSeries s = chart(a).getDataset().getSeriesAt(series);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getItemCount(); i++) if (s.getY(i) != 0) b.append(i + 1).append('=').append((long) s.getY(i)).append(' ');
        return b.toString().trim();
    }

    /** the list's Excel button, then the file dialog: to the folder, a new file name, create; the list writes the file */
    private File export(View button, Activity list, String name) throws Exception {
        button.performClick();
        Intent i = next();
        FileDialog fd = (FileDialog) start(i);
        List<File> path = new ArrayList<>();
        for (File f = tmp.getRoot().getCanonicalFile(); f.getParentFile() != null; f = f.getParentFile()) path.add(0, f);
        if ("/".equals(row(fd, 0))) fd.getListView().performItemClick(null, 0, 0);
        for (File f : path)
            for (int p = 0; p < fd.getListAdapter().getCount(); p++)
                if (f.getName().equals(row(fd, p))) { fd.getListView().performItemClick(null, p, p); break; }
        fd.findViewById(R.id.fdButtonNew).performClick();
        ((EditText) fd.findViewById(R.id.fdEditTextFile)).setText(name);
        fd.findViewById(R.id.fdButtonCreate).performClick();
        shadowOf(list).receiveResult(i, shadowOf(fd).getResultCode(), shadowOf(fd).getResultIntent());
        idle();
        return new File(tmp.getRoot(), name);
    }

    private static Object row(FileDialog fd, int p) { return ((Map<?, ?>) fd.getListAdapter().getItem(p)).get("key"); }

    /** the sheet's cells, "|" after each, a line a row */
    private static String xls(File f) throws Exception {
        Sheet s = Workbook.getWorkbook(f).getSheet(0);
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < s.getRows(); r++) {
            for (Cell c : s.getRow(r)) b.append(c.getContents()).append('|');
            b.append('\n');
        }
        return b.toString();
    }

    private static String pdf(File f) throws Exception {
        PdfReader r = new PdfReader(f.getPath());
        String t = PdfTextExtractor.getTextFromPage(r, 1);
        r.close();
        return t;
    }

    /** iText writes Persian as shaped glyphs in visual order: back to letters in reading order */
    private static String persian(String t) {
        return new StringBuilder(Normalizer.normalize(t, Normalizer.Form.NFKC)).reverse().toString();
    }

    @Test
    public void reportTabSummary() throws Exception {
        Activity r = tab("Report"); // GlobalSetting.SumFormat 0: this month
        assertEquals("4,000", text(r, R.id.txt_income));
        assertEquals("2,200", text(r, R.id.txt_expense));
        assertEquals("1,800", text(r, R.id.txt_total));
        r.findViewById(R.id.btn_report_recieved_check).performClick();
        Intent i = next();
        assertEquals(ReportOption.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("ReportType", -1));
        assertEquals(1, i.getIntExtra("CheckType", -1));
    }

    @Test
    public void optionsGiveTheReportPeriod() throws Exception {
        ReportOption o = option(R.id.btn_report_month_income); // months: from the 1st of the start month to the end of the month picked
        pickStart(o, 1403, 3, 10);
        ((HNumberUpDown) o.findViewById(R.id.edt_end_date)).SetValue(5);
        o.findViewById(R.id.btn_report).performClick();
        Intent i = next();
        assertEquals(BarChartActivity.class.getName(), i.getComponent().getClassName());
        assertArrayEquals(new int[]{2024, 5, 21}, i.getIntArrayExtra("Start")); // 1403-03-01
        assertArrayEquals(new int[]{2024, 8, 21}, i.getIntArrayExtra("End"));   // 1403-05-31
        assertEquals(1, i.getIntExtra("DetailType", -1));
        o = option(R.id.btn_report_day_expense); // days: from the start day to the day picked in that month
        pickStart(o, 1403, 2, 5);
        ((HNumberUpDown) o.findViewById(R.id.edt_end_date)).SetValue(20);
        o.findViewById(R.id.btn_report).performClick();
        i = next();
        assertArrayEquals(new int[]{2024, 4, 24}, i.getIntArrayExtra("Start")); // 1403-02-05
        assertArrayEquals(new int[]{2024, 5, 9}, i.getIntArrayExtra("End"));    // 1403-02-20
    }

    @Test
    public void barChartsAndDetails() throws Exception {
        assertEquals("1=1000 2=5500 3=2200", bars(report(R.id.btn_report_month_expense, 1403, 1, 5), 0));
        Activity day = report(R.id.btn_report_day_expense, 1403, 2, 1);
        assertEquals("21=2500 23=3000", bars(day, 0));
        Activity det = open(day, R.id.btn_report_detail); // one row a day and category
        assertEquals(3, rows(det));
        assertEquals("5,500", text(det, R.id.txt_sum));
        assertEquals("3=8500", bars(report(R.id.btn_report_payed_check, 1403, 3, 1), 0));
    }

    @Test
    public void pieByCategory() throws Exception {
        CategorySeries s = chart(report(R.id.btn_report_date_expense, 1403, 1, 1)).getSeries();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.getItemCount(); i++) b.append(s.getCategory(i)).append('=').append((long) s.getValue(i)).append(' ');
        assertEquals("خوراک (42.53%)=3700 رفت و آمد (22.99%)=2000 مسکن (34.48%)=3000", b.toString().trim());
    }

    @Test
    public void incomeAgainstExpense() throws Exception {
        Activity a = report(R.id.btn_report_icome_expense, 1403, 1, 1);
        assertEquals("1=10000 3=4000", bars(a, 0));
        assertEquals("1=1000 2=5500 3=2200", bars(a, 1));
    }

    @Test
    public void accountStatement() throws Exception {
        ReportOption o = option(R.id.btn_report_credit);
        pickStart(o, 1403, 1, 1);
        walletRow(o).performClick();
        Activity st = open(o, R.id.btn_report);
        assertEquals(8, rows(st));
        assertEquals("5,300", text(st, R.id.txt_sum));
        String t = pdf(export(st.findViewById(R.id.btn_excel), st, "statement.pdf"));
        assertTrue(t, t.contains("10,000 1403/1/22") && t.contains("1,500") && persian(t).contains("کیف پول"));
        walletRow(option(R.id.btn_report_credit)).performLongClick(); // the account list's long press: all of it
        st = start(next());
        assertTrue(st instanceof AccountTransactions);
        assertEquals(8, rows(st));
        assertEquals("5,300", text(st, R.id.txt_sum));
    }

    @Test
    public void detailsAndLoanReport() throws Exception {
        Activity det = open(report(R.id.btn_report_month_expense, 1403, 1, 1), R.id.btn_report_detail);
        assertEquals("8,700", text(det, R.id.txt_sum));
        String x = xls(export(det.findViewById(R.id.btn_excel), det, "details.xls"));
        assertEquals(x, 7, x.split("\n").length); // the title row and one per category and month
        assertTrue(x, x.contains("خوراک|2,000|1403/2/21|") && x.contains("مسکن|3,000|1403/2/23|"));
        det = open(report(R.id.btn_report_payed_check, 1403, 3, 1), R.id.btn_report_detail);
        assertEquals(2, rows(det));
        assertEquals("8,500", text(det, R.id.txt_sum));
        Activity pay = open(option(R.id.btn_report_loan), R.id.btn_report); // each loan's next instalment
        assertEquals(2, rows(pay));
        assertEquals("2,000", text(pay, R.id.txt_sum));
        String t = pdf(export(pay.findViewById(R.id.btn_excel), pay, "loans.pdf"));
        assertTrue(t, t.contains("1200") && t.contains("800"));
    }

    @Test
    public void exportFromEachList() throws Exception {
        Activity a = tab("Expense");
        String x = xls(export(main.findViewById(R.id.btn_excel), a, "expense.xls"));
        assertEquals(x, 7, x.split("\n").length);
        assertTrue(x, x.contains("مسکن|3,000|1403/2/23|"));
        String t = pdf(export(main.findViewById(R.id.btn_excel), tab("Income"), "income.pdf"));
        assertTrue(t, t.contains("10,000 1403/1/22") && persian(t).contains("حقوق"));
        x = xls(export(main.findViewById(R.id.btn_excelCheck), tab("Check"), "cheques.xls"));
        assertTrue(x, x.contains("6,000|") && x.contains("2,500|") && x.contains("9,000|"));
        a = tab("Loan");
        t = pdf(export(main.findViewById(R.id.btn_excel), a, "loans.pdf"));
        assertTrue(t, t.contains("2400") && t.contains("800"));
        x = xls(export(main.findViewById(R.id.btn_excel), a, "loans.xls"));
        assertTrue(x, x.contains("|20" + main.getString(R.string.EveryMonth).replace("$", "") + "|"));
        ListView l = (ListView) a.findViewById(android.R.id.list);
        l.getAdapter().getView(0, null, l).findViewById(R.id.btn_payments).performClick();
        a = start(next());
        x = xls(export(a.findViewById(R.id.btn_excelCheck), a, "payments.xls"));
        assertEquals(x, 3, x.split("\n").length);
    }

    @Test
    public void filtersAndOpeningBalance() throws Exception {
        ReportOption o = option(R.id.btn_report_month_expense); // one category, picked from the category list
        pickStart(o, 1403, 1, 1);
        o.findViewById(R.id.edt_category).performClick();
        ListView l = (ListView) start(next()).findViewById(R.id.item_List);
        for (int p = 0; p < l.getCount(); p++)
            if (((CategoryInfo) l.getAdapter().getItem(p)).ID == 6)
                l.getAdapter().getView(p, null, l).findViewById(R.id.txt_category).performClick();
        idle();
        assertEquals("1=1000 2=2000 3=700", bars(open(o, R.id.btn_report), 0));
        o = option(R.id.btn_report_payed_check); // passed cheques only
        pickStart(o, 1403, 3, 1);
        ((Spinner) o.findViewById(R.id.drop_type)).setSelection(1);
        assertEquals("3=2500", bars(open(o, R.id.btn_report), 0));
        o = option(R.id.btn_report_payed_check); // cheques due up to the 10th
        pickStart(o, 1403, 3, 1);
        ((HNumberUpDown) o.findViewById(R.id.edt_end_date)).SetValue(10);
        Activity bar = open(o, R.id.btn_report);
        assertEquals("3=6000", bars(bar, 0));
        Activity det = open(bar, R.id.btn_report_detail);
        assertEquals(1, rows(det));
        assertEquals("6,000", text(det, R.id.txt_sum));

        ad(0, true, 50000, "2024-03-01", 3); // an opening balance counts in the total, a transfer nowhere
        ad(0, false, 999, "2024-06-12", 4);
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.SumFormat = 3; // all
        Kernel.SetSetting(gs);
        Activity r = tab("Report");
        assertEquals("14,000", text(r, R.id.txt_income));
        assertEquals("8,700", text(r, R.id.txt_expense));
        assertEquals("55,300", text(r, R.id.txt_total));
    }

    @Test
    public void emptyReportsAndMissingAccount() throws Exception {
        ReportOption o = option(R.id.btn_report_credit); // no account chosen: refused
        o.findViewById(R.id.btn_report).performClick();
        assertNull(next());
        assertEquals(PersianReshapeHoloo.reshape(o.getString(R.string.PleaseSelectAccount)), ShadowToast.getTextOfLatestToast());
        Activity bar = report(R.id.btn_report_day_expense, 1403, 4, 1); // a month with no expense
        assertNull(chart(bar));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.txt_emptyList).getVisibility());
        assertFalse(bar.findViewById(R.id.btn_report_detail).isEnabled());
        o = option(R.id.btn_report_credit);
        pickStart(o, 1403, 4, 1);
        walletRow(o).performClick();
        Activity st = open(o, R.id.btn_report);
        assertEquals(View.VISIBLE, st.findViewById(R.id.txt_emptyList).getVisibility());
        assertFalse(st.findViewById(R.id.btn_excel).isEnabled());
    }
}
