package com.valdavio.holoo.dbdataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.IBankDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.RssItem;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The prebuilt res/raw/holoo on a new install: migrated to 21 on first open, then read and written by the data services. */
@RunWith(RobolectricTestRunner.class)
public class HolooDbTest {

    @Before
    public void forgetEarlierTests() { // Tools.GetContext prefers these statics, left by earlier tests at their deleted data dirs
        com.valdavio.holoo.MyActivity.CurrentActivity = null;
        com.valdavio.holoo.MainActivity.Current = null;
        com.valdavio.holoo.broadcast.PaymentNotificationReciver.CurrentContext = null;
        com.valdavio.holoo.broadcast.CheckNotificationReciver.CurrentContext = null;
        com.valdavio.holoo.UpdateWidgetService.Current = null;
        com.valdavio.holoo.WidgetProviderMain.objContext = null;
        ir.jalderia.tncFramework.baseclass.GlobalClass.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newInstallMigratesAndServes() {
        com.valdavio.holoo.utils.Tools.AppContext = RuntimeEnvironment.getApplication();
        Tools.CheckForUpdateIsPass = false;
        SQLiteDatabase db = Tools.GetDB();
        assertEquals(21, Tools.ScaleReader_Long(db, "Select [Value] From Setting Where [Key] = 'DBVersion' And [Type] = 'Free'", null));
        Cursor c = db.rawQuery("SELECT fullcattitle FROM Categories WHERE ID = 18", null);
        assertTrue(c.moveToFirst() && c.getString(0).length() > 0);
        c.close();
        db.rawQuery("SELECT icondata FROM Banks", null).close();
        db.rawQuery("SELECT bankphone, regexpattern FROM BankSMSPattern", null).close();
        db.rawQuery("SELECT bankAccountNo, accountId FROM SMSBankAccount", null).close();
        db.close();

        assertEquals(31, Kernel.Get(IBankDataService.class).getAll().size());
        assertEquals(5, Kernel.Get(ICategoryDataService.class).getCategoriesInfo(0, 1).size());
        assertEquals(3, Kernel.Get(ICategoryDataService.class).getCategoriesInfo(0, 2).size());
        assertEquals(1, Kernel.Get(IAccountDataService.class).getAllWithBankLogo().size());

        AccountDetails ad = new AccountDetails();
        ad.AccountID = 1; ad.CategoryID = 6; ad.Expense = 5000d; ad.Income = 0d; ad.Date = "2024-03-20";
        ad.DetailType = false; ad.TargetType = 1; ad.TargetID = 0; ad.RelatedTarget = 0; ad.SmsID = 0; ad.Person = 0;
        Kernel.Get(IAccountDetailsDataService.class).Add(ad);
        assertEquals(1, Kernel.Get(IAccountDetailsDataService.class).getAllByType(false, null).size());

        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
        gs.DefaultTab = 3;
        Kernel.SetSetting(gs);
        db = Tools.GetDB();
        assertEquals(3, Tools.ScaleReader_Long(db, "SELECT [Value] FROM Setting WHERE [Type] = ? AND [Key] = 'DefaultTab'", new String[]{GlobalSetting.class.getName()}));
        db.close();
    }

    @Test
    @Config(application = android.app.Application.class) // without the app's start-up job, which clears the visit table on its own thread
    public void analyticsDbHoldsVisitsAndNews() {
        Application.Init(RuntimeEnvironment.getApplication(), "holoo-test-identity");
        new DBVisitPageDataService().StartVisit("MainActivity");
        assertEquals("MainActivity", new DBVisitPageDataService().EndVisit("MainActivity").Page);

        DBRssItemDataService news = new DBRssItemDataService();
        ArrayList<RssItem> items = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            RssItem r = new RssItem();
            r.ID = i; r.Title = "news " + i; r.PubDate = 1000L * i;
            items.add(r);
        }
        news.RefreshList(items);
        assertTrue(news.LastUpdateOn() > 0);
        assertEquals(2, news.GetNewCount(0));
        assertEquals("news 2", news.GetAll(0, 20).get(0).Title);
        assertEquals(0, news.GetNewCount(0));
    }
}
