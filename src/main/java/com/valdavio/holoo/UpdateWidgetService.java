/*
 * Draws the home-screen widget and then stops itself: for each widget id passed in the start
 * intent it builds a fresh RemoteViews with labels, totals for the chosen summary period and the
 * nearest paid and received checks. Every button gets a broadcast PendingIntent aimed at
 * WidgetProviderMain, whose action string tells the receiver which screen to open. The IDs of the
 * checks shown are written to StaticValues and saved through Kernel, and WidgetProviderMain reads
 * them back when a check button is tapped. The service is started by WidgetProviderMain.onUpdate.
 */
package com.valdavio.holoo;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dbdataservice.DBCheckDataService;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.models.settings.StaticValues;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PriceFormat;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UpdateWidgetService extends Service {

    /**
     * Points at the most recently started instance; it is set at the start of each onStart.
     */
    public static UpdateWidgetService Current;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private IAccountDetailsDataService accountDetailDS;
    /**
     * These action strings must equal the ones WidgetProviderMain compares against, or a tap
     * reaches its default branch.
     */
    private String ACTION_WIDGET_Income = "Income";
    private String ACTION_WIDGET_Expense = "Expense";
    private String ACTION_WIDGET_AddCheck = "AddCheck";
    private String ACTION_WIDGET_Home = "Home";
    private String ACTION_WIDGET_PayedCheckDetails = "PayedCheckDetails";
    private String ACTION_WIDGET_RecievedCheckDetails = "RecievedCheckDetails";
    /**
     * Due dates are parsed against this pattern, so a value must have a date and a time part such
     * as "2024-03-05 1:0" to parse.
     */
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");

    @Override
    public void onStart(Intent intent, int startId) {
        Current = this;
        accountDetailDS = Kernel.Get(IAccountDetailsDataService.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Filled by WidgetProviderMain.onUpdate with every widget id of this provider; the loop
        // below redraws each of them.
        int[] widgetIds = intent.getIntArrayExtra("appWidgetIds");
        ComponentName thisWidget = new ComponentName(getApplicationContext(), WidgetProviderMain.class);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : widgetIds) {

            // A new RemoteViews per widget, so every text and click handler must be set again
            // below; anything not set here is missing from the widget.
            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);

            // Each label string goes through Persian.reshape before it is shown.
            views.setTextViewText(R.id.txt_pageTitle, Persian.reshape(getResources().getString(R.string.HomePage)));
            views.setTextViewText(R.id.txt_check, Persian.reshape(getResources().getString(R.string.PayedCheckDay)));
            views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(getResources().getString(R.string.RecievedCheckDay)));
            views.setTextViewText(R.id.lb_total, Persian.reshape(getResources().getString(R.string.TotalSum)));
            views.setTextViewText(R.id.lb_income, Persian.reshape(getResources().getString(R.string.SumIncome)));
            views.setTextViewText(R.id.lb_expense, Persian.reshape(getResources().getString(R.string.SumExpense)));
            views.setTextViewText(R.id.btn_income, Persian.reshape(getResources().getString(R.string.widget_income)));
            views.setTextViewText(R.id.btn_expense, Persian.reshape(getResources().getString(R.string.widget_expense)));
            views.setTextViewText(R.id.btn_addcheck, Persian.reshape(getResources().getString(R.string.widget_check)));


            // All four intents share request code 0 but have different actions, so
            // PendingIntent.getBroadcast keeps them as separate PendingIntents instead of reusing
            // one.
            Intent someIntent = new Intent(this, WidgetProviderMain.class);
            someIntent.setAction(ACTION_WIDGET_Income);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, someIntent, PendingIntent.FLAG_IMMUTABLE);

            views.setOnClickPendingIntent(R.id.btn_income, pendingIntent);

            Intent someIntent2 = new Intent(this, WidgetProviderMain.class);
            someIntent2.setAction(ACTION_WIDGET_Expense);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, someIntent2, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_expense, pendingIntent2);

            Intent someIntent3 = new Intent(this, WidgetProviderMain.class);
            someIntent3.setAction(ACTION_WIDGET_AddCheck);
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, someIntent3, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_addcheck, pendingIntent3);

            Intent someIntent4 = new Intent(this, WidgetProviderMain.class);
            someIntent4.setAction(ACTION_WIDGET_Home);
            PendingIntent pendingIntent4 = PendingIntent.getBroadcast(this, 0, someIntent4, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imgHome, pendingIntent4);

            // SumFormat picks both the period that sum() totals over and the word put into the
            // title below.
            GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);

            double sumIncome = accountDetailDS.sum(1, gs.SumFormat);
            double sumExpense = accountDetailDS.sum(0, gs.SumFormat);
            // Transfers come from SumByTarget(3) and do not depend on SumFormat.
            double sumTransfer = accountDetailDS.SumByTarget(3);
            // For example, income 500, expense 200 and transfers 50 give a total of 500 - 200 + 50
            // = 350.
            double total = sumIncome - sumExpense + sumTransfer;
            String currency;
            // Currency 0 shows the rial label; any other value shows toman.
            if (Kernel.GetSetting(GlobalSetting.class).Currency == 0)
                currency = getResources().getString(R.string.txt_rial);
            else
                currency = getResources().getString(R.string.TomanCurrency);
            String sumTitle = getResources().getString(R.string.SumTypeTitle);
            String strAll = getResources().getString(R.string.rdAll);
            String strDay = getResources().getString(R.string.rdDay);
            String strMonth = getResources().getString(R.string.rdMonth);
            String strYear = getResources().getString(R.string.rdYear);
            // The "$" in the title is replaced by the period word: 0 month, 1 year, 2 day, 3 all;
            // any other value leaves the "$" in place.
            switch (gs.SumFormat) {
                case 2:
                    sumTitle = sumTitle.replace("$", strDay);
                    break;
                case 0:
                    sumTitle = sumTitle.replace("$", strMonth);
                    break;
                case 1:
                    sumTitle = sumTitle.replace("$", strYear);
                    break;
                case 3:
                    sumTitle = sumTitle.replace("$", strAll);
                    break;
            }

            views.setTextViewText(R.id.txt_total_title, Persian.reshape(sumTitle));
            views.setTextViewText(R.id.txt_expense, Persian.reshape(PriceFormat.Format(sumExpense) + " " + Persian.reshape(currency) + ""));
            views.setTextViewText(R.id.txt_income, Persian.reshape(PriceFormat.Format(sumIncome) + " " + currency + ""));
            views.setTextViewText(R.id.txt_total, Persian.reshape(PriceFormat.Format(total) + " " + currency + ""));

            // getLastByDueDate(0) supplies the paid-check row and getLastByDueDate(1) the
            // received-check row; a check whose ID is null means there is nothing to show.
            Check checkPayed = new DBCheckDataService().getLastByDueDate(0);
            Check checkRecieved = new DBCheckDataService().getLastByDueDate(1);

            StaticValues staticValues = Kernel.GetSetting(StaticValues.class);

            // With no check the day count is blanked and PayedCheckID becomes -1, and
            // WidgetProviderMain ignores the tap for that value.
            if (checkPayed.ID == null) {
                views.setTextViewText(R.id.txt_checkday, "");
                views.setTextViewText(R.id.txt_check, Persian.reshape(getResources().getString(R.string.widget_check_none)));

                Intent someIntent5 = new Intent(this, WidgetProviderMain.class);
                someIntent5.setAction(ACTION_WIDGET_PayedCheckDetails);
                staticValues.PayedCheckID = -1;
                PendingIntent pendingIntent5 = PendingIntent.getBroadcast(this, 0, someIntent5, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.btn_check, pendingIntent5);
            } else {
                if (checkPayed.Payee == null) {
                    views.setTextViewText(R.id.txt_check, Persian.reshape(getResources().getString(R.string.PayedCheckDay_NoPerson)));
                } else {
                    views.setTextViewText(R.id.txt_check, Persian.reshape(getResources().getString(R.string.PayedCheckDay) + " " + checkPayed.Payee));
                }

                DateTime startTime = DateTime.now();

                // Only the part before the first space is kept, so any stored time part is dropped
                // before parsing.
                checkPayed.DueDate = checkPayed.DueDate.split(" ")[0];

                DateTime endTime = null;

                // Due dates may be stored without a time part
                try{
                    // If this parse throws, the date is parsed again with " 1:0" appended so that
                    // it fits the pattern.
                    endTime = DateTime.parse(checkPayed.DueDate, fmt);
                } catch (Exception e){
                    endTime = DateTime.parse(checkPayed.DueDate + " 1:0", fmt);
                }

                Duration duration = new Duration(startTime, endTime);

                // Whole days are found by integer division of the milliseconds, plus one: 2.5 days
                // ahead gives 2 + 1 = 3, and half a day overdue gives 0 + 1 = 1.
                views.setTextViewText(R.id.txt_checkday, Persian.reshape(String.valueOf(duration.getMillis() / (24 * 60 * 60 * 1000) + 1)));

                Intent someIntent5 = new Intent(this, WidgetProviderMain.class);
                someIntent5.setAction(ACTION_WIDGET_PayedCheckDetails);
                someIntent5.putExtra("CheckID", checkPayed.ID);
                // The receiver looks the check up from StaticValues, so this ID has to be saved by
                // Kernel.SetSetting below.
                staticValues.PayedCheckID = checkPayed.ID;
                PendingIntent pendingIntent5 = PendingIntent.getBroadcast(this, 0, someIntent5, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.btn_check, pendingIntent5);
            }

            if (checkRecieved.ID == null) {
                views.setTextViewText(R.id.txt_recievedCheckDay, "");
                views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(getResources().getString(R.string.widget_check_none)));

                Intent someIntent6 = new Intent(this, WidgetProviderMain.class);
                someIntent6.setAction(ACTION_WIDGET_RecievedCheckDetails);
                staticValues.RecievedCheckID = -1;
                PendingIntent pendingIntent6 = PendingIntent.getBroadcast(this, 0, someIntent6, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.btn_recievedCheck, pendingIntent6);
            } else {
                if (checkRecieved.Payee == null) {
                    views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(getResources().getString(R.string.RecievedCheckDay_NoPerson)));
                } else {
                    views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(getResources().getString(R.string.RecievedCheckDay) + " " + checkRecieved.Payee));
                }
                DateTime startTime = DateTime.now();
                // The received check's date part always gets " 1:0" appended, with no first
                // attempt at parsing it as stored.
                DateTime endTime = DateTime.parse(checkRecieved.DueDate.split(" ")[0] + " 1:0", fmt);
                Duration duration = new Duration(startTime, endTime);
                views.setTextViewText(R.id.txt_recievedCheckDay, Persian.reshape(String.valueOf(duration.getMillis() / (24 * 60 * 60 * 1000) + 1)));

                Intent someIntent6 = new Intent(this, WidgetProviderMain.class);
                someIntent6.setAction(ACTION_WIDGET_RecievedCheckDetails);
                someIntent6.putExtra("CheckID", checkRecieved.ID);
                staticValues.RecievedCheckID = checkRecieved.ID;
                PendingIntent pendingIntent6 = PendingIntent.getBroadcast(this, 0, someIntent6, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.btn_recievedCheck, pendingIntent6);
            }

            // StaticValues is saved after each widget, so the IDs saved last belong to the last
            // widget in the loop.
            appWidgetManager.updateAppWidget(widgetId, views);
            Kernel.SetSetting(staticValues);

        }
        // The service stops once every widget in the array has been drawn.
        stopSelf();

        super.onStart(intent, startId);
    }

}
