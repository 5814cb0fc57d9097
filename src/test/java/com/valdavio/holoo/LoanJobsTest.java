package com.valdavio.holoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.*;

import com.valdavio.holoo.broadcast.PaymentNotificationReciver;
import com.valdavio.holoo.controls.*;
import com.valdavio.holoo.dataservice.*;
import com.valdavio.holoo.dbdataservice.DBSettingDataService;
import com.valdavio.holoo.models.*;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import org.joda.time.DateTime;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Issue 7: loans and instalments, from the Loan tab or a fired instalment alarm. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {
    private Application app;
    private ActivityController<LoanActivity> tab;
    private ILoanDataService loanDS;
    private IPaymentDataService payDS;
    private IAccountDetailsDataService adDS;

    @After
    public void resetStatics() { // left by a test: settings cached from its DB, its login, its receiver's context
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(DBSettingDataService.class, "cache")).clear();
        LoginActivity.IsLogin = false;
        PaymentNotificationReciver.CurrentContext = null;
    }

    @Before
    public void init() throws Exception {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // BeginLoad's work runs in turn, on the test thread
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (!i.getComponent().getClassName().equals(MainActivity.class.getName())) { // launcher → login → main
            Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
            idle();
            i = shadowOf(app).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        loanDS = Kernel.Get(ILoanDataService.class);
        payDS = Kernel.Get(IPaymentDataService.class);
        adDS = Kernel.Get(IAccountDetailsDataService.class);
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.SumFormat = 3; // the footer sums all instalments, not this month's
        Kernel.SetSetting(gs);
        // Robolectric's TabHost keeps a tab's intent without starting it: start the Loan tab from it
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag("Loan"));
        tab = Robolectric.buildActivity(LoanActivity.class, spec.getContentAsIntent()).setup();
        idle();
    }

    private static void idle() { ShadowLooper.idleMainLooper(); }

    /** the activity the app just started, built from its intent */
    private <T extends Activity> ActivityController<T> started(Class<T> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        idle();
        return c;
    }

    private static void click(Activity a, int id) { click(a.getWindow().getDecorView(), id); }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    private static void dialog(int id) { click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id); } // on top

    private static void text(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    private static String day(int plusDays) { return DateTime.now().plusDays(plusDays).toString("yyyy-MM-dd"); }

    /** Loan tab "new loan" → AddLoan, monthly, from bank 1, category 18 */
    private Loan_BankIcon addLoan(boolean income, String payAmount, String count, String fine, String first) {
        click(MainActivity.Current, R.id.btn_insert);
        AddLoan a = started(AddLoan.class).get();
        ((RadioButton) a.findViewById(income ? R.id.rb_incomeLoan : R.id.rb_expenseLoan)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.rb_monthly)).setChecked(true);
        text(a, R.id.edt_payAmount, payAmount);
        text(a, R.id.edt_count, count);
        text(a, R.id.edt_fine, fine);
        ((CategorySelector) a.findViewById(R.id.edt_category)).CategoryID = 18;
        ((BankSelector) a.findViewById(R.id.edt_bank)).BankID = 1;
        ((DateSelector) a.findViewById(R.id.edt_startDate)).SetDate(first);
        click(a, R.id.btn_accept);
        assertTrue(a.isFinishing());
        int max = 0;
        for (Loan_BankIcon l : loanDS.getAll_BankIcon()) max = Math.max(max, l.ID);
        return loanDS.getBankIcon(max);
    }

    private static void back(ActivityController<?> c) { // the screen on top finished: c comes back
        c.pause().resume();
        idle();
    }

    private static ListView list(ActivityController<?> c) { return (ListView) c.get().findViewById(android.R.id.list); }

    private static View row(ListView l, int p) { return l.getAdapter().getView(p, null, l); } // as the list makes it

    private View loanRow(int loanId) {
        for (int p = 0; p < list(tab).getCount(); p++)
            if (((Loan_BankIcon) list(tab).getItemAtPosition(p)).ID == loanId) return row(list(tab), p);
        throw new AssertionError("no row for loan " + loanId);
    }

    private ActivityController<PaymentActivity> payments(int loanId) { // the row's "payments" button
        click(loanRow(loanId), R.id.btn_payments);
        return started(PaymentActivity.class);
    }

    private PaymentAccount payFromFirstAccount(int loanId) { // the row's "next instalment" button, then an account
        click(loanRow(loanId), R.id.btn_last_payment);
        PaymentAccount pay = started(PaymentAccount.class).get();
        row((ListView) pay.findViewById(R.id.item_List), 0).performClick();
        idle();
        return pay;
    }

    private String footerSum() { return ((TextView) MainActivity.Current.findViewById(R.id.txt_sum)).getText().toString(); }

    private ShadowAlarmManager.ScheduledAlarm paymentAlarm() { // the app sets other alarms too
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (PaymentNotificationReciver.class.getName().equals(shadowOf(al.operation).getSavedIntent().getComponent().getClassName()))
                found = al;
        return found;
    }

    @Test
    public void loanListRowsActionsAndSum() {
        Loan_BankIcon a = addLoan(false, "1000", "3", "0", day(10));
        Loan_BankIcon b = addLoan(true, "2500", "2", "0", day(10));
        back(tab);
        assertEquals(2, list(tab).getCount());
        assertTrue(footerSum(), footerSum().contains("8,000"));
        // details dialog → finish the loan: its instalments count as paid
        click(loanRow(a.ID), R.id.btn_finish);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog)).getText().toString().contains("3"));
        dialog(R.id.btn_retry);
        dialog(R.id.btn_yesdialog);
        assertTrue(loanDS.get(a.ID).IsFinished && payDS.GetNotPayedCountByParent(a.ID) == 0);
        // details → delete: the loan and its instalments go, the sum follows
        click(loanRow(b.ID), R.id.btn_finish);
        dialog(R.id.btn_nodialog);
        dialog(R.id.btn_yesdialog);
        assertEquals(1, list(tab).getCount());
        assertEquals(0, payDS.GetListByParent(b.ID).size());
        assertTrue(footerSum(), footerSum().contains("3,000"));
    }

    @Test
    public void addAndEditLoanBuildsSchedule() {
        click(MainActivity.Current, R.id.btn_insert);
        AddLoan f = started(AddLoan.class).get();
        text(f, R.id.edt_payAmount, "1000");
        text(f, R.id.edt_count, "0"); // no instalments: refused
        click(f, R.id.btn_accept);
        assertFalse(f.isFinishing());
        assertEquals(0, loanDS.getAll().size());
        Loan_BankIcon a = addLoan(false, "1000", "12", "10", "2024-01-31"); // 11 Bahman 1402
        Loan_BankIcon b = addLoan(true, "500", "4", "0", day(3));
        back(tab);
        ArrayList<Payment_BankIcon> ps = payDS.GetListByParent(a.ID);
        assertEquals(12, ps.size());
        assertEquals("2024-01-31", ps.get(0).DueDate);
        assertEquals("2024-03-01", ps.get(1).DueDate); // 11 Esfand 1402
        assertEquals(12000d, a.Amount, 0.1);
        assertEquals(4, (int) b.Count);
        // the first paid, then edit from the details dialog: 6 instalments of 2000
        Payment_BankIcon first = ps.get(0);
        first.AccountID = 1; first.IsPayed = true; first.PayedDate = "2024-02-01";
        payDS.UpdatePayInsertAccount(first);
        click(loanRow(a.ID), R.id.btn_finish);
        dialog(R.id.btn_yesdialog);
        f = started(AddLoan.class).get();
        assertEquals("12", ((TextView) f.findViewById(R.id.edt_count)).getText().toString());
        text(f, R.id.edt_payAmount, "2000");
        text(f, R.id.edt_count, "6");
        click(f, R.id.btn_accept);
        ps = payDS.GetListByParent(a.ID);
        assertEquals(6, ps.size());
        assertTrue(ps.get(0).IsPayed && ps.get(5).Amount == 2000d);
        assertEquals(1000d + 5 * 2000d, loanDS.get(a.ID).Amount, 0.1);
        assertEquals(6, (int) loanDS.get(a.ID).Count);
    }

    @Test
    public void instalmentsListAddDeleteUnpay() {
        Loan_BankIcon a = addLoan(false, "1000", "2", "0", day(20));
        Loan_BankIcon b = addLoan(true, "2500", "2", "0", day(20));
        back(tab);
        ActivityController<PaymentActivity> pa = payments(b.ID);
        assertEquals(2, list(pa).getCount());
        // a new instalment with an alarm, on the income loan
        click(pa.get(), R.id.btn_payCheck);
        AddPayment ap = started(AddPayment.class).get();
        assertEquals(2500d, ((TextBox) ap.findViewById(R.id.edt_amount)).getDouble(), 0.1);
        assertEquals(PersianReshapeHoloo.reshape(Kernel.Get(IBankDataService.class).get(1).Title), ((TextView) ap.findViewById(R.id.edt_bank)).getText().toString());
        text(ap, R.id.edt_amount, "3000");
        ((CheckBox) ap.findViewById(R.id.chk_notify)).setChecked(true);
        click(ap, R.id.btn_accept);
        Payment_BankIcon added = payDS.GetListByParent(b.ID).get(2);
        assertEquals(3000d, added.Amount, 0.1);
        assertTrue(payDS.get(added.ID).PayType); // an income loan's instalment is income
        assertEquals(8000d, loanDS.get(b.ID).Amount, 0.1);
        assertEquals(added.ID, (Integer) shadowOf(paymentAlarm().operation).getSavedIntent().getIntExtra("PaymentID", 0));
        // back on the list: delete it from its dialog
        back(pa);
        assertEquals(3, list(pa).getCount());
        row(list(pa), 2).performClick();
        dialog(R.id.btn_nodialog);
        dialog(R.id.btn_yesdialog);
        assertEquals(2, list(pa).getCount());
        assertEquals(2, (int) loanDS.get(b.ID).Count);
        // a paid instalment is un-paid from its dialog: its booking goes
        Payment_BankIcon p = payDS.GetListByParent(a.ID).get(0);
        p.AccountID = 1; p.IsPayed = true; p.PayedDate = day(0);
        payDS.UpdatePayInsertAccount(p);
        assertEquals(1000d, adDS.getByTarget(p.ID, 5).Expense, 0.1);
        View paidRow = row(list(payments(a.ID)), 0);
        assertEquals(View.GONE, paidRow.findViewById(R.id.btn_pay_account).getVisibility());
        paidRow.performClick();
        dialog(R.id.btn_yesdialog);
        assertFalse(payDS.get(p.ID).IsPayed);
        assertNull(adDS.getByTarget(p.ID, 5).ID);
    }

    @Test
    public void payOverdueInstalmentWithFine() {
        addLoan(true, "2500", "2", "0", day(5)); // first: the loan's id and its instalment's differ
        Loan_BankIcon a = addLoan(false, "1000", "3", "10", day(-3));
        back(tab);
        row(list(payments(a.ID)), 0); // the list writes the delay and its fine on the instalment
        assertEquals(30d, payDS.get(payDS.GetListByParent(a.ID).get(0).ID).FineAmount, 0.1);
        back(tab);
        PaymentAccount pay = payFromFirstAccount(a.ID);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.fineLayout).getVisibility());
        assertEquals("30", pay.edt_fine.getText().toString()); // 3 days × 10
        dialog(R.id.btn_yesdialog); // the fine is paid too
        assertTrue(pay.isFinishing());
        LoanPayment paid = payDS.get(payDS.GetListByParent(a.ID).get(0).ID);
        assertTrue(paid.IsPayed && paid.FinePayed && paid.FineDays == 3);
        AccountDetails booked = adDS.getByTarget(paid.ID, 5); // the account's expense row
        assertEquals(1030d, booked.Expense, 0.1);
        assertEquals(-1030d, adDS.sum(booked.AccountID), 0.1);
        assertEquals(1, (int) loanDS.get(a.ID).Number);
    }

    @Test
    public void instalmentAlarmOpensPanel() throws Exception {
        addLoan(false, "1000", "2", "0", day(20));
        Loan_BankIcon b = addLoan(true, "2500", "2", "0", day(20));
        back(tab);
        // the alarm: set on the first instalment from its edit screen
        row(list(payments(b.ID)), 0).performClick();
        dialog(R.id.btn_yesdialog);
        AddPayment ap = started(AddPayment.class).get();
        ((CheckBox) ap.findViewById(R.id.chk_notify)).setChecked(true);
        click(ap, R.id.btn_accept);
        int id = payDS.GetListByParent(b.ID).get(0).ID;
        assertTrue(payDS.get(id).IsNotified);
        // it fires: a notification that opens the panel
        paymentAlarm().operation.send();
        idle();
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id).contentIntent).getSavedIntent();
        assertEquals(PaymentPanel.class.getName(), open.getComponent().getClassName());
        // password on: a wrong one is refused, the right one shows the instalment
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.PasswordEnable = 1; gs.Password = "1234";
        Kernel.SetSetting(gs);
        PaymentPanel panel = Robolectric.buildActivity(PaymentPanel.class, open).setup().get();
        text(panel, R.id.txt_password, "1111");
        click(panel, R.id.btn_login);
        assertEquals(View.GONE, panel.findViewById(R.id.check_Layout).getVisibility());
        text(panel, R.id.txt_password, "1234");
        click(panel, R.id.btn_login);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.check_Layout).getVisibility());
        assertTrue(((TextView) panel.findViewById(R.id.txt_amount)).getText().toString().contains("2,500"));
        // snooze: the alarm again in 30 minutes
        click(panel, R.id.btn_snooz);
        long in = paymentAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 25 * 60000 && in <= 30 * 60000);
        // "paid" → the pay screen; dismiss → no more alarms for it
        LoginActivity.IsLogin = true;
        panel = Robolectric.buildActivity(PaymentPanel.class, open).setup().get();
        ((CheckBox) panel.findViewById(R.id.chk_pass)).setChecked(true);
        assertEquals(id, shadowOf(app).getNextStartedActivity().getIntExtra("PaymentID", 0));
        panel = Robolectric.buildActivity(PaymentPanel.class, open).setup().get();
        click(panel, R.id.btn_dismiss);
        assertFalse(payDS.get(id).IsNotified);
    }

    @Test
    public void refusalsAndIncomeBranch() {
        Loan_BankIcon a = addLoan(false, "1000", "2", "0", day(20));
        Loan_BankIcon b = addLoan(true, "2500", "1", "0", day(5));
        back(tab);
        // an instalment with no amount is refused
        click(payments(a.ID).get(), R.id.btn_payCheck);
        AddPayment ap = started(AddPayment.class).get();
        text(ap, R.id.edt_amount, "");
        click(ap, R.id.btn_accept);
        assertFalse(ap.isFinishing());
        assertEquals(2, payDS.GetListByParent(a.ID).size());
        // the income loan's only instalment, not yet due: no fine, booked as income, the loan is finished
        PaymentAccount pay = payFromFirstAccount(b.ID);
        assertEquals(View.GONE, pay.findViewById(R.id.fineLayout).getVisibility());
        assertTrue(pay.isFinishing());
        int id = payDS.GetListByParent(b.ID).get(0).ID;
        AccountDetails booked = adDS.getByTarget(id, 5);
        assertTrue(booked.DetailType && booked.Income == 2500d);
        assertTrue(loanDS.get(b.ID).IsFinished);
        // a paid instalment can't be deleted
        row(list(payments(b.ID)), 0).performClick();
        dialog(R.id.btn_nodialog);
        dialog(R.id.btn_yesdialog);
        assertTrue(payDS.get(id).IsPayed);
    }
}
