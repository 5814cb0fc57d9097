/*
 * Redraws every instance of the home-screen widget from inside the app, using
 * MyActivity.CurrentActivity for the context and resources, so it may only run while that field is
 * set. Constructing the object does all the work; no method needs to be called afterwards. It
 * fills the totals title, the income, expense and total amounts and the paid and received check
 * rows the same way UpdateWidgetService does, and saves the shown check IDs to StaticValues for
 * WidgetProviderMain. It sets no static labels and no click intents on the views it sends.
 */
package com.valdavio.holoo;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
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

public class WidgetUpdate {
    private IAccountDetailsDataService accountDetailDS;

    /**
     * The constructor runs the whole refresh.
     */
    public WidgetUpdate() {
        accountDetailDS = Kernel.Get(IAccountDetailsDataService.class);
        StaticValues staticValues = Kernel.GetSetting(StaticValues.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyActivity.CurrentActivity.getApplicationContext());
        ComponentName thisWidget = new ComponentName(MyActivity.CurrentActivity, WidgetProviderMain.class);
        // Every widget id for this provider is fetched, so each widget instance is redrawn.
        int[] widgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        int[] allWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : widgetIds) {
            RemoteViews views = new RemoteViews(MyActivity.CurrentActivity.getApplicationContext().getPackageName(), R.layout.widget_layout);
            GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);

            double sumIncome = accountDetailDS.sum(1, gs.SumFormat);
            double sumExpense = accountDetailDS.sum(0, gs.SumFormat);
            double sumTransfer = accountDetailDS.SumByTarget(3);
            // For example, income 120, expense 300 and transfers 0 give -180, which is formatted
            // and shown as the total.
            double total = sumIncome - sumExpense + sumTransfer;
            String currency;
            // Here the currency word is reshaped once at this point and reshaped again with the
            // whole amount string below.
            if (Kernel.GetSetting(GlobalSetting.class).Currency == 0)
                currency = Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_rial));
            else
                currency = Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.TomanCurrency));
            String sumTitle = MyActivity.CurrentActivity.getResources().getString(R.string.SumTypeTitle);
            String strAll = MyActivity.CurrentActivity.getResources().getString(R.string.rdAll);
            String strDay = MyActivity.CurrentActivity.getResources().getString(R.string.rdDay);
            String strMonth = MyActivity.CurrentActivity.getResources().getString(R.string.rdMonth);
            String strYear = MyActivity.CurrentActivity.getResources().getString(R.string.rdYear);
            // SumFormat 0 month, 1 year, 2 day, 3 all; another value leaves the "$" in the title.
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
            views.setTextViewText(R.id.txt_expense, Persian.reshape(PriceFormat.Format(sumExpense) + " " + currency + ""));
            views.setTextViewText(R.id.txt_income, Persian.reshape(PriceFormat.Format(sumIncome) + " " + currency + ""));
            views.setTextViewText(R.id.txt_total, Persian.reshape(PriceFormat.Format(total) + " " + currency + ""));

            Check checkPayed = new DBCheckDataService().getLastByDueDate(0);
            Check checkRecieved = new DBCheckDataService().getLastByDueDate(1);

            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");

            // ID -1 tells WidgetProviderMain to ignore taps on the paid-check button.
            if (checkPayed.ID == null) {
                staticValues.PayedCheckID = -1;
                views.setTextViewText(R.id.txt_checkday, "");
                views.setTextViewText(R.id.txt_check, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.widget_check_none)));
            } else {
                if (checkPayed.Payee == null) {
                    views.setTextViewText(R.id.txt_check, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.PayedCheckDay_NoPerson)));
                } else {
                    views.setTextViewText(R.id.txt_check, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.PayedCheckDay) + " " + checkPayed.Payee));
                }

                DateTime startTime = DateTime.now();

                DateTime endTime = null;

                // Due dates may be stored without a time part
                try{
                    // DueDate is used as stored; if it does not parse with a time part, " 1:0" is
                    // appended and it is parsed again.
                    endTime = DateTime.parse(checkPayed.DueDate, fmt);
                } catch (Exception e){
                    endTime = DateTime.parse(checkPayed.DueDate + " 1:0", fmt);
                }

                Duration duration = new Duration(startTime, endTime);

                // Days left are truncated by integer division and then increased by one, so a
                // check due in 26 hours shows 1 + 1 = 2.
                views.setTextViewText(R.id.txt_checkday, Persian.reshape(String.valueOf(duration.getMillis() / (24 * 60 * 60 * 1000) + 1)));

                staticValues.PayedCheckID = checkPayed.ID;
            }

            if (checkRecieved.ID == null) {
                staticValues.RecievedCheckID = -1;
                views.setTextViewText(R.id.txt_recievedCheckDay, "");
                views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.widget_check_none)));
            } else {
                if (checkRecieved.Payee == null) {
                    views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.RecievedCheckDay_NoPerson)));
                } else {
                    views.setTextViewText(R.id.txt_recievedCheck, Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.RecievedCheckDay) + " " + checkRecieved.Payee));
                }
                DateTime startTime = DateTime.now();
                // The received date goes through Joda's default ISO parser with no pattern, unlike
                // the paid date above.
                DateTime endTime = DateTime.parse(checkRecieved.DueDate);
                Duration duration = new Duration(startTime, endTime);
                views.setTextViewText(R.id.txt_recievedCheckDay, Persian.reshape(String.valueOf(duration.getMillis() / (24 * 60 * 60 * 1000) + 1)));

                staticValues.RecievedCheckID = checkRecieved.ID;
            }

            // The check IDs are saved before the widget is updated, once per widget, so the values
            // of the last widget are the ones that remain.
            Kernel.SetSetting(staticValues);
            appWidgetManager.updateAppWidget(widgetId, views);

        }
    }

}
