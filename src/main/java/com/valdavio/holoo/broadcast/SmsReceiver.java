/*
 * Listens for incoming SMS broadcasts and checks each sender against the bank numbers stored in
 * the database. On a match, it queries the SMS provider for that bank's messages, hands the cursor
 * to the import service and shows the returned text as a notification. onReceive proceeds only on
 * API 23 and later, while the notificationSmsSetting preference is on and with READ_SMS granted.
 * Before importing, it re-queries the provider once a second. Sender and body live in static
 * fields shared by all receiver instances. putSmsToDatabase writes a message into the provider as
 * an unread inbox row.
 */
package com.valdavio.holoo.broadcast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.valdavio.holoo.dbdataservice.DBBankDataService;
import com.valdavio.holoo.dataservice.ISmsImportDataService;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.utils.Kernel;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.Date;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * Column names and values of the platform SMS content provider, used by putSmsToDatabase to
     * build an inbox row.
     */
    public static final String ADDRESS = "address";
    public static final String PERSON = "person";
    public static final String DATE = "date";
    public static final String READ = "read";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String BODY = "body";
    public static final String SEEN = "seen";
    public static final int MESSAGE_IS_NOT_READ = 0;
    public static final int MESSAGE_IS_READ = 1;
    public static final int MESSAGE_IS_NOT_SEEN = 0;
    public static final int MESSAGE_IS_SEEN = 1;
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_SENT = 2;
    public static final String SMS_URI = "content://sms";

    private static NotificationManager mNotificationManager;

    /**
     * onReceive reads the pdus extra by its literal name rather than through this constant.
     */
    public static final String SMS_EXTRA_NAME = "pdus";

    /**
     * Static, so every message part overwrites these values for all instances in the process.
     */
    public static String msgFrom = "";
    public static String body = "";
    private long receiveDate;
    String phoneNumber;

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {


        // Context.checkSelfPermission, used below, exists only from API 23, so older devices skip
        // processing entirely.
        if (Build.VERSION.SDK_INT < 23)
            return;

        // GlobalClass needs a context and its shared preferences before the preference read below.
        MyActivity.tryInitGlobalClass(context);
        if (GlobalClass.getContext() == null)
            GlobalClass.setContext(context.getApplicationContext());
        // The setting defaults to true, so a missing preference still lets messages be processed.
        if (!GlobalClass.sharedpreferences.getBoolean("notificationSmsSetting", true))
            return;


        Context contextWrapper = new ContextWrapper(context);
        if (contextWrapper.checkSelfPermission(Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {

            Bundle bundle = intent.getExtras();
            try {
                if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")
                        && bundle != null) {
                    // Each PDU is one part of the message. A long SMS arrives as several parts,
                    // each decoded and matched with its own body. A missing pdus extra throws
                    // here, and the outer handler only logs it.
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    SmsMessage[] sms = new SmsMessage[pdusObj.length];
                    for (int i = 0; i < sms.length; i++) {

                        sms[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                        msgFrom = sms[i].getOriginatingAddress();
                        body = sms[i].getMessageBody();
                        receiveDate = sms[i].getTimestampMillis();
                        Log.i("TNC", "receiveDate: " + receiveDate);
                        Log.i("TNC", "receiveDate: " + new Date(receiveDate));

                        ISmsImportDataService service = Kernel.Get(ISmsImportDataService.class);

                        Uri uri = Uri.parse(SMS_URI + "/");
                        // All banks are reloaded from the database for every message part.
                        List<Bank> banks = new DBBankDataService().getAll();
                        for (Bank bank : banks) {
                            // A bank matches when the sender address contains any of its non-null
                            // numbers. For example, the sender "+985000" matches Sms2 "5000". Null
                            // numbers are skipped rather than compared.
                            if ((bank.Sms1 != null && msgFrom.contains(bank.Sms1)) ||
                                    (bank.Sms2 != null && msgFrom.contains(bank.Sms2)) ||
                                    (bank.Sms3 != null && msgFrom.contains(bank.Sms3)) ||
                                    (bank.Sms4 != null && msgFrom.contains(bank.Sms4)) ||
                                    (bank.Sms5 != null && msgFrom.contains(bank.Sms5))) {
                                Log.i("TNC", "bank: " + bank.Sms1 + "-" + bank.Sms2 + "-" + bank.Sms3 + "-" + bank.Sms4 + "-" + bank.Sms5 + "-" + bank.smsTitleLike + "-" + bank.Title + "-" + bank.ID);

                                Log.i("TNC", "String AddressWhere = service.getAddressWhere(bank);");
                                // The service builds the selection that limits the provider query
                                // to this bank's messages.
                                String AddressWhere = service.getAddressWhere(bank);

                                Log.i("TNC", "projection");
                                String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
                                Log.i("TNC", "Cursor cur");
                                Cursor cur = null;
                                int t = 0;
                                // Re-query the SMS provider once a second while the latest body still matches
                                try {
                                    // Each pass waits one second before querying, so the import is
                                    // delayed by at least a second. The counter t only feeds the
                                    // log.
                                    while (true) {
                                        Log.i("TNC", "t: " + t++);
                                        Thread.sleep(1000);
                                        // The rows are sorted by the date column. Each pass
                                        // replaces cur with a fresh query result.
                                        cur = context.getContentResolver().query(uri, projection, AddressWhere, null, "date");

                                        int indexBody = cur.getColumnIndex("body");
                                        if (cur.getString(indexBody) == null)
                                            break;
                                        if (!cur.getString(indexBody).equals(body))
                                            break;
                                    }
                                } catch (Exception ex) {
                                    // The exception is swallowed and polling ends. cur keeps the
                                    // last query result, or null if no query returned.
                                    ex.getMessage();
                                }
                                // If cur is null, this call throws and the outer catch logs it, so
                                // no import and no notification happen.
                                Log.i("TNC", "cur.getCount(): " + cur.getCount());

                                Log.i("TNC", "service.ImportSMS(bank, cur)");
                                // The string returned by the import becomes the notification text.
                                String result = service.ImportSMS(bank, cur);
                                Log.i("TNC", "service");
                                Log.i("TNC", "Notification");

                                NotificationHandler nHandler = NotificationHandler.getInstance(context);
                                nHandler.createSimpleNotification(context, result);
                                // Forcing i to sms.length ends the loop over parts after this one.
                                // The remaining banks in the inner loop are still tested against
                                // the same sender.
                                i = sms.length;
                            }
                        }

                    }
                }

            } catch (Exception ex) {
                // Any failure in parsing, querying or importing is only logged, and the broadcast
                // goes on to other receivers.
                Log.e("SmsReceiver", "Exception smsReceiver" + ex);

            }

        }

    }


    private void putSmsToDatabase(ContentResolver contentResolver, SmsMessage sms) {
        // Create SMS row
        ContentValues values = new ContentValues();

        values.put(ADDRESS, sms.getOriginatingAddress());
        values.put(DATE, sms.getTimestampMillis());
        values.put(READ, MESSAGE_IS_NOT_READ);
        values.put(STATUS, sms.getStatus());
        values.put(TYPE, MESSAGE_TYPE_INBOX);
        values.put(SEEN, MESSAGE_IS_NOT_SEEN);

        // If reading the body fails, the stack trace is printed and the row is still inserted
        // without a body column.
        try {
            values.put(BODY, sms.getMessageBody().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Push row into the SMS table
        contentResolver.insert(Uri.parse(SMS_URI), values);
    }

}
