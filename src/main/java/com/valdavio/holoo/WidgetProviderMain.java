/*
 * Receives the widget's broadcasts: on a system update it starts UpdateWidgetService with every
 * widget id of this provider, and on a button tap it turns the action string set by that service
 * into an activity launch. When a password is enabled, taps go to LoginActivity with a "Goto" code
 * (1 income, 2 expense, 3 add check, 4 check details) in place of the target screen. Check-detail
 * taps take the check ID from the saved StaticValues and do nothing when it is -1. Other
 * broadcasts go to AppWidgetProvider's own handling.
 */
package com.valdavio.holoo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.models.settings.StaticValues;
import com.valdavio.holoo.utils.Kernel;

public class WidgetProviderMain extends AppWidgetProvider {

    /**
     * Holds the context of the last button broadcast handled, for use by code outside this
     * receiver.
     */
    public static Context objContext;
    private String ACTION_WIDGET_Income = "Income";
    private String ACTION_WIDGET_Expense = "Expense";
    private String ACTION_WIDGET_AddCheck = "AddCheck";
    private String ACTION_WIDGET_Home = "Home";
    private String ACTION_WIDGET_PayedCheckDetails = "PayedCheckDetails";
    private String ACTION_WIDGET_RecievedCheckDetails = "RecievedCheckDetails";

    /**
     * The ids passed in are not used: all ids for this provider are collected again, so every
     * widget instance is redrawn.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgleManager,
                         int[] appWidgetIds) {
        int[] allWidgetIds = appWidgleManager.getAppWidgetIds(new ComponentName(context, WidgetProviderMain.class));
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra("appWidgetIds", allWidgetIds);
        context.startService(intent);
    }

    /**
     * Loaded from Kernel the first time a branch below needs it, then reused by this instance.
     */
    private GlobalSetting settings;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A deleted widget is handled here directly, and onDeleted is called only when the
        // broadcast carries a valid widget id.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        } else {
            objContext = context;

            // Read before the action is checked because both check-detail branches need the IDs
            // that UpdateWidgetService or WidgetUpdate saved.
            StaticValues staticValues = Kernel.GetSetting(StaticValues.class);

            if (intent.getAction().equals(ACTION_WIDGET_Income)) {
                if (settings == null)
                    settings = Kernel.GetSetting(GlobalSetting.class);

                // PasswordEnable 0 opens AddAccountDetails directly with DetailType 1, the same
                // value passed to sum() for income; otherwise login runs first with Goto 1.
                if (settings.PasswordEnable == 0) {
                    Intent intent2 = new Intent(context, AddAccountDetails.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("DetailType", 1);
                    context.startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("Goto", 1);
                    context.startActivity(intent2);
                }
            } else if (intent.getAction().equals(ACTION_WIDGET_Expense)) {
                if (settings == null)
                    settings = Kernel.GetSetting(GlobalSetting.class);
                // Same as income but with DetailType 0 and Goto 2.
                if (settings.PasswordEnable == 0) {
                    Intent intent2 = new Intent(context, AddAccountDetails.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("DetailType", 0);
                    context.startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("Goto", 2);
                    context.startActivity(intent2);
                }
            } else if (intent.getAction().equals(ACTION_WIDGET_AddCheck)) {
                if (settings == null)
                    settings = Kernel.GetSetting(GlobalSetting.class);

                if (settings.PasswordEnable == 0) {
                    Intent intent2 = new Intent(context, CheckTypeWidget.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("Goto", 3);
                    context.startActivity(intent2);
                }
            } else if (intent.getAction().equals(ACTION_WIDGET_Home)) {
                if (settings == null)
                    settings = Kernel.GetSetting(GlobalSetting.class);

                // The home button always goes through LoginActivity and passes no Goto, whatever
                // PasswordEnable holds.
                Intent intent2 = new Intent(context, LoginActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } else if (intent.getAction().equals(ACTION_WIDGET_PayedCheckDetails)) {
                // -1 means no paid check was shown, so the tap is ignored; otherwise AddCheck
                // opens on that check via "ListSelectedItem", or login runs with Goto 4 and the
                // ID.
                if (staticValues.PayedCheckID != -1)
                    try {
                        if (settings == null)
                            settings = Kernel.GetSetting(GlobalSetting.class);

                        if (settings.PasswordEnable == 0) {
                            Intent intent2 = new Intent(context, AddCheck.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("ListSelectedItem", staticValues.PayedCheckID);
                            context.startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(context, LoginActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("Goto", 4);
                            intent2.putExtra("CheckID", staticValues.PayedCheckID);
                            context.startActivity(intent2);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            } else if (intent.getAction().equals(ACTION_WIDGET_RecievedCheckDetails)) {
                if (staticValues.RecievedCheckID != -1)
                    try {
                        if (settings == null)
                            settings = Kernel.GetSetting(GlobalSetting.class);

                        if (settings.PasswordEnable == 0) {
                            Intent intent2 = new Intent(context, AddCheck.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("ListSelectedItem", staticValues.RecievedCheckID);
                            context.startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(context, LoginActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("Goto", 4);
                            intent2.putExtra("CheckID", staticValues.RecievedCheckID);
                            context.startActivity(intent2);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

            } else {
                // Any other action, including the standard widget update broadcast that leads to
                // onUpdate, is passed to the base class.
                super.onReceive(context, intent);
            }
        }

    }
}
