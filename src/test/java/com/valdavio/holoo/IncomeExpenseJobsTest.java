package com.valdavio.holoo;

import static org.junit.Assert.*;
import static com.valdavio.holoo.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.valdavio.holoo.dataservice.*;
import com.valdavio.holoo.models.*;
import com.valdavio.holoo.utils.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.*;

/** Issue 5: each job from the main screen (launcher -> login -> MainActivity), through the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class IncomeExpenseJobsTest {
    private static final String WALLET = "کیف پول"; // the account a new install has
    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final ArrayDeque<Integer> requests = new ArrayDeque<>();

    @Before
    public void init() {
        Application app = RuntimeEnvironment.getApplication();
        Tools.AppContext = app;
        com.valdavio.holoo.dbdataservice.Tools.CheckForUpdateIsPass = false; // each test has a fresh data dir
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // BeginLoad's loaders run at once
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(Robolectric.buildActivity(cls(i), i).setup());
        requests.push(-1);
        while (!(top() instanceof MainActivity)) next();
        tab(0);
    }

    private Activity top() { return stack.peek().get(); }

    /** MainActivity's tab i: Robolectric's TabHost starts no tab activity, so the test starts it */
    private void tab(int i) {
        if (!(top() instanceof MainActivity)) { stack.pop().pause().stop(); requests.pop(); }
        TabHost h = ((MainActivity) top()).getTabHost();
        h.setCurrentTab(i);
        Intent in = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(h)).getCurrentTabSpec())).getContentAsIntent();
        stack.push(Robolectric.buildActivity(cls(in), in).setup());
        requests.push(-1);
        ShadowLooper.idleMainLooper();
    }

    /** opens the screen the top one started */
    private Activity next() {
        ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
        shadowOf(top()).getNextStartedActivity();
        stack.peek().pause();
        stack.push(Robolectric.buildActivity(cls(r.intent), r.intent).setup());
        requests.push(r.requestCode);
        ShadowLooper.idleMainLooper();
        return top();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> cls(Intent i) {
        return (Class<? extends Activity>) ReflectionHelpers.loadClass(IncomeExpenseJobsTest.class.getClassLoader(), i.getComponent().getClassName());
    }

    /** the top screen has finished: back to the one below, with its result */
    private void back() {
        ActivityController<? extends Activity> c = stack.pop();
        int rc = requests.pop();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        if (rc >= 0) result(rc, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        stack.peek().resume();
        ShadowLooper.idleMainLooper();
    }

    private void result(int rc, int code, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, top(), "onActivityResult", ClassParameter.from(int.class, rc),
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, data));
    }

    private View v(int id) {
        for (ActivityController<? extends Activity> c : stack)
            if (c.get().findViewById(id) != null) return c.get().findViewById(id);
        return null;
    }

    private void click(int id) { click(v(id)); }
    private void click(View v) { v.performClick(); ShadowLooper.idleMainLooper(); }
    private void type(int id, String s) { ((TextView) v(id)).setText(s); }
    private String text(int id) { return ((TextView) v(id)).getText().toString(); }
    private void addRow() { click(rows(item_List).get(0).findViewById(btn_save)); } // the account/transfer lists' first row
    private static String say(int string) { return Persian.reshape(RuntimeEnvironment.getApplication().getString(string)); }
    private static void assertDialog(int string) { assertEquals(say(string), ((TextView) ShadowDialog.getLatestDialog().findViewById(txt_dialog)).getText().toString()); }
    private static void dialogClick(int id) { ShadowDialog.getLatestDialog().findViewById(id).performClick(); ShadowLooper.idleMainLooper(); }
    private IAccountDetailsDataService details() { return Kernel.Get(IAccountDetailsDataService.class); }

    private List<View> rows(int list) {
        ListView l = (ListView) v(list);
        List<View> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(l.getAdapter().getView(i, null, l));
        return r;
    }

    /** the texts of view `id` in the rows of list `list` */
    private String rows(int list, int id) {
        StringBuilder sb = new StringBuilder();
        for (View r : rows(list)) if (r.findViewById(id) != null) sb.append(((TextView) r.findViewById(id)).getText()).append('|');
        return sb.toString();
    }

    /** the row (or its text view, when that takes the taps) whose view `id` shows `text` */
    private View find(int list, int id, String text) {
        for (View r : rows(list)) {
            TextView t = (TextView) r.findViewById(id);
            if (t != null && t.getText().toString().contains(Persian.reshape(text))) return t.hasOnClickListeners() ? t : r;
        }
        throw new AssertionError("no row " + text);
    }

    private void pick(int id, String text) { click(find(item_List, id, text)); }

    private void longPress(int id, String text, int button) {
        find(item_List, id, text).performLongClick();
        ShadowLooper.idleMainLooper();
        dialogClick(button);
    }

    private double balance(String title) {
        for (Account_BankIcon a : Kernel.Get(IAccountDataService.class).getAllWithBankLogo()) if (a.Title.equals(title)) return a.AccountCredit;
        return Double.NaN;
    }

    private void pickCategoryAccount(String category, String account) {
        click(edt_category); next(); pick(txt_category, category); back();
        click(edt_account); next(); pick(edt_item, account); back();
    }

    /** on AddAccountDetails: amount, category, the wallet, accept */
    private void entry(String amount, String category) {
        type(edt_amount, amount);
        pickCategoryAccount(category, WALLET);
        click(btn_accept); back();
    }

    /** on ListManagment "AddAccount": add row, fill AddBankAccount, accept */
    private void account(String title, String credit, String bank) {
        addRow(); next();
        type(edt_accountTitle, title);
        type(edt_accountNumber, "0101-22");
        type(edt_accountCredit, credit);
        click(edt_bank); next(); pick(edt_item, bank); back();
        click(btn_accept); back();
    }

    /** on TransferActivity: both accounts through ListManagment "TransferAccount", amount */
    private void transfer(String from, String to, String amount) {
        click(edt_fromAccount); next(); pick(txt_AccountName, from); back();
        click(edt_toAccount); next(); pick(txt_AccountName, to); back();
        type(edt_amount, amount);
    }

    private void saman() {
        Account a = new Account();
        a.Title = "Saman"; a.BankID = 2; a.AccountNumber = ""; a.Description = "";
        Kernel.Get(IAccountDataService.class).Add(a);
    }

    @Test
    public void incomeAndExpense() {
        click(btn_insert);
        Activity form = next();
        click(btn_accept); // empty amount: refused
        type(edt_amount, "12000");
        click(btn_accept); // no category: refused
        assertFalse(form.isFinishing());
        assertEquals(0, details().getAllByType(false, null).size());
        entry("12000", "خوراک");
        click(btn_insert); next();
        entry("3000", "مسکن");
        assertEquals(2, rows(ie_main, txt_price).split("\\|").length);
        assertTrue(text(txt_sum).contains(" 15,000 "));
        tab(1); // income
        click(btn_insert); next();
        entry("50000", "حقوق");
        click(btn_insert); next();
        entry("7000", "پاداش");
        assertTrue(text(txt_sum).contains(" 57,000 "));
        click(find(ie_main, txt_price, "50,000")); // edit
        next();
        assertEquals("50000", text(edt_amount));
        type(edt_amount, "60000");
        click(btn_accept); back();
        assertTrue(rows(ie_main, txt_price).contains("60,000|"));
        assertTrue(text(txt_sum).contains(" 67,000 "));
        assertEquals(67000d - 15000d, balance(WALLET), 0.1);
    }

    @Test
    public void bankAccounts() {
        click(btn_insert); next();
        click(edt_account); next(); // ListManagment "AddAccount"
        addRow();
        Activity form = next();
        click(btn_accept); // no title
        type(edt_accountTitle, "Saman");
        click(btn_accept); // no bank
        assertFalse(form.isFinishing());
        click(btn_cancel); back();
        account("Saman", "700000", "بانک ملت");
        account("Mellat", "200000", "بانک ملی ایران");
        assertTrue(rows(item_List, edt_item).startsWith("Mellat|Saman|"));
        assertEquals(700000d, balance("Saman"), 0.1);
        longPress(edt_item, "Saman", btn_editdialog);
        next();
        assertEquals("700,000", text(edt_accountCredit));
        type(edt_accountCredit, "900000");
        click(btn_accept); back();
        longPress(edt_item, "Mellat", btn_deletedialog);
        assertFalse(rows(item_List, edt_item).contains("Mellat"));
        pick(edt_item, "Saman"); back();
        assertEquals("Saman", text(edt_account));
        type(edt_amount, "50000");
        click(edt_category); next(); pick(txt_category, "خوراک"); back();
        click(btn_accept); back();
        assertEquals(850000d, balance("Saman"), 0.1);
        tab(1); // an opening credit is no income
        assertEquals("", rows(ie_main, txt_price));
        assertTrue(text(txt_sum).contains(" 0 "));
    }

    @Test
    public void banks() {
        click(btn_insert); next();
        click(edt_account); next();
        addRow(); next();
        click(edt_bank); next(); // ListManagment "AddBank"
        IBankDataService bankDS = Kernel.Get(IBankDataService.class);
        int seeded = bankDS.getAll().size();
        click(btn_save); // empty name: refused
        assertEquals(seeded, bankDS.getAll().size());
        type(edt_category, "Pasargad"); click(btn_save);
        type(edt_category, "Ayande"); click(btn_save);
        assertTrue(rows(item_List, edt_item).endsWith("|Pasargad|Ayande|"));
        longPress(edt_item, "Ayande", btn_editdialog);
        assertEquals("Ayande", text(edt_category));
        type(edt_category, "Ayandeh"); click(btn_save);
        assertTrue(rows(item_List, edt_item).endsWith("|Pasargad|Ayandeh|"));
        assertEquals(seeded + 2, bankDS.getAll().size());
        pick(edt_item, "Pasargad"); back();
        assertEquals("Pasargad", text(edt_bank));
        type(edt_accountTitle, "Home");
        click(btn_accept); back();
        assertTrue(rows(item_List, edt_item).contains("Home"));
        // delete the bank an account uses: warned, then both go
        addRow(); next();
        click(edt_bank); next();
        longPress(edt_item, "Pasargad", btn_deletedialog);
        assertDialog(R.string.BankUsed);
        dialogClick(btn_yesdialog);
        assertTrue(rows(item_List, edt_item).startsWith("Ayandeh|"));
        assertEquals(seeded + 1, bankDS.getAll().size());
        assertTrue(Double.isNaN(balance("Home"))); // its account went with it
    }

    @Test
    public void categories() {
        click(btn_insert); next();
        click(edt_category); next(); // ListManagment "AddCategory", the expense tree
        int seeded = ((ListView) v(item_List)).getAdapter().getCount();
        click(btn_save); // empty: refused
        type(edt_category, "Pets"); click(btn_save);
        type(edt_category, "Books"); click(btn_save);
        assertEquals(seeded + 2, ((ListView) v(item_List)).getAdapter().getCount());
        longPress(txt_category, "Books", btn_editdialog);
        type(edt_category, "Magazines"); click(btn_save);
        assertTrue(rows(item_List, txt_category).endsWith("|Pets|Magazines|"));
        // a sub-level under Pets, picked there
        click(((View) find(item_List, txt_category, "Pets").getParent()).findViewById(btn_subcategory));
        next();
        type(edt_category, "Cat food"); click(btn_save);
        pick(txt_category, "Cat food");
        back(); back();
        assertEquals("Pets - Cat food", text(edt_category));
        type(edt_amount, "4000");
        click(edt_account); next(); pick(edt_item, WALLET); back();
        click(btn_accept); back();
        assertEquals("Pets - Cat food|", rows(ie_main, txt_category));
        click(btn_insert); next();
        click(edt_category); next();
        assertTrue(rows(item_List, txt_itemCount).endsWith("|1|0|")); // Pets holds the entry
        longPress(txt_category, "Pets", btn_deletedialog);
        assertDialog(R.string.CategoryUsed);
        dialogClick(btn_yesdialog);
        assertTrue(rows(item_List, txt_category).endsWith("|Magazines|"));
        assertEquals(0, details().getAllByType(false, null).size());
    }

    /** the phone's contacts provider: the picked phone-book row */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection); // display_name, contact_id
            c.addRow(new Object[]{"Reza", 42});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    /** "phone book" on ListManagment "AddPerson": the contact picker answers with a data row */
    private void phoneBook() {
        click(btn_phonebook);
        ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
        shadowOf(top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        stack.peek().pause();
        result(r.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        stack.peek().resume();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void persons() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        click(btn_insert); next();
        click(edt_person); next(); // ListManagment "AddPerson"
        click(btn_save); // empty: refused
        type(edt_category, "Ali"); click(btn_save);
        type(edt_category, "Sara"); click(btn_save);
        assertEquals("Ali|Sara|", rows(item_List, edt_item));
        longPress(edt_item, "Sara", btn_editdialog);
        type(edt_category, "Sara K"); click(btn_save);
        longPress(edt_item, "Ali", btn_deletedialog);
        phoneBook();
        phoneBook(); // the same contact again: not added twice
        assertEquals(say(R.string.PersonExistBefore), ShadowToast.getTextOfLatestToast());
        assertEquals("Reza|Sara K|", rows(item_List, edt_item));
        pick(edt_item, "Reza"); back();
        assertEquals("Reza", text(edt_person));
        entry("8000", "هدیه");
        assertEquals(Kernel.Get(IPersonDataService.class).getByTokenID(42).ID, details().getAllByType(false, null).get(0).Person);
    }

    @Test
    public void transfers() {
        saman();
        click(img_transfer); next(); // ListManagment "TransferList"
        addRow();
        Activity form = next();
        transfer("Saman", "Saman", "100");
        click(btn_accept); // the same account: refused
        type(edt_amount, "");
        click(btn_accept); // empty amount: refused
        assertFalse(form.isFinishing());
        transfer(WALLET, "Saman", "300000");
        click(btn_accept); back();
        addRow(); next();
        click(edt_fromAccount); next();
        assertEquals("-300,000|300,000|", rows(item_List, txt_AccountCredit)); // balances
        pick(txt_AccountName, "Saman"); back();
        click(edt_toAccount); next(); pick(txt_AccountName, WALLET); back();
        type(edt_amount, "100000");
        click(btn_accept); back();
        assertEquals("Saman", ((TextView) find(item_List, txt_amount, "300,000").findViewById(txt_ToAccount)).getText());
        longPress(txt_amount, "300,000", btn_editdialog);
        next();
        assertEquals("Saman", text(edt_toAccount));
        type(edt_amount, "350000");
        click(btn_accept); back();
        longPress(txt_amount, "100,000", btn_deletedialog);
        assertEquals("350,000|", rows(item_List, txt_amount));
        assertEquals(350000d, balance("Saman"), 0.1);
        assertEquals(-350000d, balance(WALLET), 0.1);
        top().finish(); back(); // a transfer is no expense
        assertEquals("", rows(ie_main, txt_price));
        assertTrue(text(txt_sum).contains(" 0 "));
    }

    /** the header's save icon saves, clears the form and stays: the next save is a new record, not an update */
    @Test
    public void saveAndNewMakesNewRecords() {
        saman();
        click(btn_insert);
        Activity form = next();
        for (String amount : new String[]{"1000", "2000"}) {
            type(edt_amount, amount);
            pickCategoryAccount("خوراک", WALLET);
            click(imgsave);
        }
        assertFalse(form.isFinishing());
        assertEquals("", text(edt_amount));
        click(btn_cancel); back();
        assertTrue(text(txt_sum).contains(" 3,000 "));
        click(img_transfer); next();
        addRow(); next();
        transfer(WALLET, "Saman", "500");
        click(imgsave);
        type(edt_amount, "700");
        click(imgsave);
        click(btn_cancel); back();
        assertEquals(2, rows(item_List, txt_amount).split("\\|").length);
        assertEquals(1200d, balance("Saman"), 0.1);
    }
}
