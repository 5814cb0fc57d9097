/*
 * Offers a connectivity check and a standard AlertDialog asking, in Persian, whether the user
 * wants to turn on the phone's internet. Unlike NetSupports, it works from the Context the caller
 * passes in rather than a static activity.
 */
package com.valdavio.holoo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkControl {



    /**
     * Same test as NetSupports.isInternetAvailable: true only for a non-null, connected active
     * network, and false if any exception is caught.
     */
    public static boolean IsInternetAvailable(Context context)
    {
        boolean HasInternet = false;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
            {
                HasInternet = true;
            }
            else
            {
                HasInternet = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HasInternet;
    }

    public static void ConnectToNetworkDialog( final Context ctx)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Your Title");
        // The dialog cannot be dismissed by back or by touching outside it, so the user must pick
        // one of the two buttons.
        builder.setMessage("برنامه قادر به ارتباط با سرور نمی باشد.آیا مایل هستید اینترنت گوشی خود را فعال نمایید؟")
                .setCancelable(false)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try
                        {
                            Intent intent;

                            // Below API 11 the wireless settings screen opens; otherwise the
                            // general settings screen opens, and it is started from ctx.
                            if (Build.VERSION.SDK_INT < 11)
                            {
                                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                ctx.startActivity(intent);
                            } else {
                                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                ctx.startActivity(intent);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    // The negative button only closes the dialog and starts nothing.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
