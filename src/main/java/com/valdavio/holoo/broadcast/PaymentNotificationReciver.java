package com.valdavio.holoo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valdavio.holoo.NotificationLauncher;
import com.valdavio.holoo.PaymentPanel;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import org.joda.time.DateTime;

public class PaymentNotificationReciver extends BroadcastReceiver {
    public static Context CurrentContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TNC", "PaymentNotificationReciver.onReceive");
        CurrentContext=context;
        int paymentID=intent.getIntExtra("PaymentID",0);


        Payment_BankIcon payment = Kernel.Get(IPaymentDataService.class).getBankIcon(paymentID);
        String currency=Kernel.GetSetting(GlobalSetting.class).Currency==0?
            Persian.reshape(context.getResources().getString(R.string.txt_rial)):
                Persian.reshape(context.getResources().getString(R.string.TomanCurrency));

        Intent notifIntent = new Intent(context, PaymentPanel.class);
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifIntent.putExtra("PaymentID",payment.ID);

        String personName= (payment.BankIcon==null || payment.BankIcon.isEmpty()) ? payment.PersonName:payment.BankName;
        payment.DueDate=payment.DueDate.replace(" ","T");
        DateTime dt=DateTime.parse(payment.DueDate);
        int[] jalaliDate = DateCst.MyConvert(dt.getYear(), dt.getMonthOfYear()-1, dt.getDayOfMonth());
        String date=jalaliDate[0]+"/"+jalaliDate[1]+"/"+jalaliDate[2];

        String notificationText = PersianReshapeHoloo.reshape(context.getResources().getString(R.string.PaymentTitleNotification) +" "+date+" - "+PriceFormat.Format(Math.round(payment.Amount.doubleValue()))+" "+currency);
        AddNotification(PersianReshapeHoloo.reshape(context.getResources().getString(R.string.PaymentTitleNotification)+" "+personName),PersianReshapeHoloo.reshape(notificationText),payment.ID,notifIntent);
    }


    private void AddNotification(String title,String content,int uniqueIdentifier,Intent notificationIntent) {
        Log.d("TNC", "PaymentNotificationReciver.AddNotification");
        NotificationLauncher n= new NotificationLauncher(CurrentContext,title, Tools.getTextAsHtml(content),uniqueIdentifier,notificationIntent);
        n.showStandard();
    }
}
