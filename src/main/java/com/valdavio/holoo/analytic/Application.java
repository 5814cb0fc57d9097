package com.valdavio.holoo.analytic;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valdavio.holoo.dataservice.ICatalogDataService;
import com.valdavio.holoo.dbdataservice.DBCatalogDataService;
import com.valdavio.holoo.models.Catalog;
import com.valdavio.holoo.services.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class Application {

    public static Context GetContext() {
        return MyAppContext;
    }

    private static Context MyAppContext;
    private static IConnection MyConnection;

    public static String getIdentity() {
        return _Identifier;
    }

    private static String _Identifier;


    public static void Init(Context context, String idt) {
        if (context == null) return;
        MyAppContext = context;
        if (MyConnection != null) return;


        _Identifier = idt;
        MyConnection = new ServerConnection(context);
        MyConnection.Start();
        if(mNotificationManager==null)
            mNotificationManager = (NotificationManager) MyAppContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NetworkService=new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(2000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        NetworkService.start();
    }



    private static Thread NetworkService;

    private static NotificationManager mNotificationManager;

    // Falls back through known SMS app entry points until one can be started
    private static boolean tryOpenSMSConversation() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        boolean success = tryActivityIntent(intent);

        intent.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"));
        if (!success) {
            intent.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationComposer"));
            success = tryActivityIntent(intent);
        }

        if (!success) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setType("vnd.android-dir/mms-sms");
            success = tryActivityIntent(intent);
        }

        return success;
    }

    private static boolean tryActivityIntent(Intent intent) {
        try {
            if (intent.resolveActivity(MyAppContext.getPackageManager()) != null) {
                MyAppContext.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    public static void EnqueueJob(JSONObject data) {

        MyConnection.EnqueueJson(data);
    }

    static void PutBackToOffline(JSONObject data) {
        Catalog cat = new Catalog();
        cat.Catalog = data.toString();
        cat.IsSent = false;
        try {
            cat.CreateOn = data.getLong("OfflineOn");
            cat.Trace = data.getLong("Trace");
            cat.Type = data.getString("Type");
        } catch (JSONException e) {
        }
        CatalogDS.Add(cat);
    }

    private static ICatalogDataService CatalogDS = new DBCatalogDataService();


    public static void SyncNow(Runnable r) {
    }


    public static JSONObject GetEmptyJob(String type) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("Type", type);
            ret.put("Trace", System.currentTimeMillis());
            return ret;
        } catch (JSONException ex) {
        }
        return null;
    }

    private static long _DeviceID = 0;

    public static long GetDeviceID() {
        return _DeviceID;
    }

    public static Boolean StartService(Context activity) {
        if (MyConnection != null) return true;
        if (activity == null) return false;

        final Context appContext = activity.getApplicationContext() == null ? activity : activity.getApplicationContext();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(appContext, NetworkService.class);
                intent.putExtra("Identity", _Identifier);
                appContext.startService(intent);
            }
        }).start();

        while (MyConnection == null) {
            // a harmless wait
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    static volatile long LastSync = System.currentTimeMillis();

    public static long GetLastSyncOn() {
        return LastSync;
    }
}
