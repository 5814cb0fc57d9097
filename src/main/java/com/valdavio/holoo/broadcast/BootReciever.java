package com.valdavio.holoo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Tools;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class BootReciever extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            ArrayList<LoanPayment> payments = Kernel.Get(IPaymentDataService.class).getByAlarmDate();
            if(payments.size()>0)
            {
                for (LoanPayment payment : payments) {
                    payment.AlarmDate=payment.AlarmDate.replace(" ","T");
                    DateTime alarmDate=DateTime.parse(payment.AlarmDate);

                    Tools.DeleteNotification(payment.ID, true);
                    Tools.AddNotification(alarmDate, payment.ID, true);
                }
            }

            ArrayList<Check> checks = Kernel.Get(ICheckDataService.class).getByAlarmDate();
            if(checks.size()>0)
            {
                for (Check check : checks) {
                    check.AlarmDate=check.AlarmDate.replace(" ","T");
                    DateTime alarmDate=DateTime.parse(check.AlarmDate);

                    Tools.DeleteNotification(check.ID, false);
                    Tools.AddNotification(alarmDate, check.ID, false);
                }
            }
        }
    }
}
