package com.valdavio.holoo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdavio.holoo.CheckPanel;
import com.valdavio.holoo.NotificationLauncher;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

public class CheckNotificationReciver extends BroadcastReceiver {
    public static Context CurrentContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TNC", "CheckNotificationReciver.onReceive");
        CurrentContext=context;
        int checkID=intent.getIntExtra("CheckID",0);


        Check check= Kernel.Get(ICheckDataService.class).get(checkID);
        String currency=Kernel.GetSetting(GlobalSetting.class).Currency==0?
            Persian.reshape(context.getResources().getString(R.string.txt_rial)):
            Persian.reshape(context.getResources().getString(R.string.TomanCurrency));

        Intent notifIntent = new Intent(context, CheckPanel.class);
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifIntent.putExtra("ListSelectedItem",check.ID);
        String notificationText = PersianReshapeHoloo.reshape(context.getResources().getString(R.string.CheckTitleNotification) + DateCst.ToPersianSqlite(check.DueDate)+" -"+PriceFormat.Format(check.Amount.doubleValue()) + " "+currency);
        AddNotification(PersianReshapeHoloo.reshape(context.getResources().getString(R.string.CheckTitleNotification)),PersianReshapeHoloo.reshape(notificationText),check.ID,notifIntent);
    }


    private void AddNotification(String title,String content,int uniqueIdentifier,Intent notificationIntent) {
        Log.d("TNC", "CheckNotificationReciver.AddNotification");
        NotificationLauncher n= new NotificationLauncher(CurrentContext,title,content,uniqueIdentifier,notificationIntent);
        n.showStandard();
    }


}
