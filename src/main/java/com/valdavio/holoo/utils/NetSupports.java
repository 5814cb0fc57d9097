/*
 * Checks connectivity and sends the user to the system settings screens, either directly or
 * through a custom full-screen dialog. Both settings methods act on the static
 * MyActivity.CurrentActivity, so that field must already point to a live activity when they are
 * called. The dialog's labels are passed through PersianReshapeHoloo, so whether they are reshaped
 * depends on the global setting.
 */
package com.valdavio.holoo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;

public class NetSupports {

    /**
     * Returns false when there is no active network, when the network is not connected, or when
     * any exception is thrown, such as a missing ConnectivityManager; the exception is only
     * printed.
     */
    public static boolean isInternetAvailable(Context context) {
        boolean HasInternet = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                HasInternet = true;
            } else {
                HasInternet = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HasInternet;
    }

    public static void netDialog(boolean isActive) {
        Intent intent;
        // API levels below 11 open the wireless settings screen, and later levels open the general
        // settings screen.
        if (Build.VERSION.SDK_INT < 11) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            // With isActive true, the settings screen starts with request code 2000, so the
            // current activity gets an onActivityResult call with that code when the user comes
            // back; otherwise it starts without a result.
            if (isActive)
                MyActivity.CurrentActivity.startActivityForResult(intent, 2000);
            else
                MyActivity.CurrentActivity.startActivity(intent);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            if (isActive)
                MyActivity.CurrentActivity.startActivityForResult(intent, 2000);
            else
                MyActivity.CurrentActivity.startActivity(intent);
        }
    }

    public static void netMessage(boolean isActive) {

        final Dialog dialogNet = new Dialog(MyActivity.CurrentActivity);
        // requestWindowFeature has to be called before the content view is set, or Android throws,
        // so the title bar is removed first.
        dialogNet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNet.show();
        dialogNet.setContentView(R.layout.exit);
        // The window is made full-screen, full width and only as tall as its content, and its
        // background is made transparent so that only the exit layout's own drawing shows.
        dialogNet.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogNet.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        dialogNet.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogNet.setCancelable(true);
        dialogNet.setCanceledOnTouchOutside(true);

        // The font is loaded from the app's assets on every call and applied to all four views,
        // each at text size 16.
        Typeface Typeface_Tab = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        TextView txt_title = (TextView) dialogNet.findViewById(R.id.txt_title);
        TextView txt_dialog = (TextView) dialogNet.findViewById(R.id.txt_dialog);
        Button btn_yesdialog = (Button) dialogNet.findViewById(R.id.btn_yesdialog);
        Button btn_nodialog = (Button) dialogNet.findViewById(R.id.btn_nodialog);

        txt_title.setTypeface(Typeface_Tab);
        txt_dialog.setTypeface(Typeface_Tab);
        btn_yesdialog.setTypeface(Typeface_Tab);
        btn_nodialog.setTypeface(Typeface_Tab);

        txt_title.setTextSize(16);
        txt_dialog.setTextSize(16);
        btn_yesdialog.setTextSize(16);
        btn_nodialog.setTextSize(16);


        // The title, message and button texts come from string resources and go through
        // PersianReshapeHoloo.reshape before display.
        txt_title.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources()
                .getString(R.string.HomePage)));
        txt_dialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources()
                .getString(R.string.NetworkSetting)));
        btn_yesdialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources()
                .getString(R.string.btn_accept)));
        btn_nodialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources()
                .getString(R.string.btn_cancel)));

        // Accept opens the same settings screen netDialog picks for the API level, and the dialog
        // stays open behind it; any failure to start the activity is only printed.
        btn_yesdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT < 11) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        MyActivity.CurrentActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_SETTINGS);
                        MyActivity.CurrentActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel closes the dialog and also finishes the current activity, so refusing to open the
        // settings leaves that screen.
        btn_nodialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNet.dismiss();
                MyActivity.CurrentActivity.finish();
            }
        });
    }
}
