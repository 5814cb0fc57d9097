/*
 * Base activity for the app's screens: it sets up shared global state, handles the database-import
 * flag, runs per-screen resume hooks and offers background loading and an exit dialog. onCreate
 * records the activity in GlobalClass and the static CurrentActivity, then calls
 * tryInitGlobalClass before super.onCreate. Those steps must come first because the preference
 * check that follows reads GlobalClass.sharedpreferences. onResume runs the runnables registered
 * through setOnResume and applies the keep-screen-on setting. Pressing back while
 * MainActivity.active is set opens customDialog. From there the user either kills the process
 * straight away or, on some screens, copies the database to a backup file first and then kills it.
 */
package com.valdavio.holoo;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.holoo.dbdataservice.DB;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.HolooDialog;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.TNCDateTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MyActivity extends FragmentActivity {

    /**
     * Static reference assigned in the constructor, in onCreate and in onResume, so it holds the
     * most recently constructed, created or resumed screen. customDialog and subclasses read
     * resources and assets through it rather than through this.
     */
    public static MyActivity CurrentActivity;
    public static final String PREF_VALDAVIO_DATABASE_IMPORTED_TO_TNC = "PREF_DATABASE_IMPORTED_TO_TNC";
    /**
     * Hooks added through setOnResume are kept for the activity's lifetime and run in insertion
     * order on every onResume. Nothing ever removes them.
     */
    private ArrayList<Runnable> onResumeEvents = new ArrayList<Runnable>();
    public MyActivity()
    {
        CurrentActivity = this;
    }

    /**
     * No duplicate check is made, so adding the same runnable twice makes it run twice on each
     * resume.
     */
    public void setOnResume(Runnable value)
    {
        onResumeEvents.add(value);
    }

    /** a form label: the string, shaped for display */
    protected void setLabel(int viewId, int stringId) {
        ((TextView) findViewById(viewId)).setText(PersianReshapeHoloo.reshape(getResources().getString(stringId)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GlobalClass.setLastShowActivity(this);
        GlobalClass.setContext(this);
        CurrentActivity = this;
        // On the first call in the process, this creates and initialises the shared DB and opens
        // the "TNCHoloo" preferences, which the check below relies on.
        tryInitGlobalClass(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_slide_ltr, R.anim.activity_slide_rtl);
        // TransportActivity is excluded from this check, so that screen still opens normally while
        // the import flag is set.
        if(GlobalClass.sharedpreferences.getBoolean(PREF_VALDAVIO_DATABASE_IMPORTED_TO_TNC, false) &&
                !(this instanceof TransportActivity))
        {
            if(Tools.isAppExists(this, "ir.tnc.holoo"))
            {
                showSwitchToHolloTncDialog();
            }
            else
            {
                // When the checked app is absent, the flag is cleared so that later screens skip
                // the check entirely.
                GlobalClass.sharedpreferences.edit().putBoolean(PREF_VALDAVIO_DATABASE_IMPORTED_TO_TNC, false).apply();
            }
        }
    }

    @Override
    protected void onResume() {

        for (Runnable runnable : onResumeEvents) {
            // Each hook runs in its own try block. An exception from one hook is discarded and the
            // remaining hooks still run.
            try {
                runnable.run();
            } catch (Exception e) {
            }
        }
        CurrentActivity = this;
        GlobalSetting globalSettings = Kernel.GetSetting(GlobalSetting.class);
        super.onResume();
        // A DisplayStatus of 1 keeps the screen on. Any other value clears the flag, so the
        // setting is reapplied on every resume.
        if (globalSettings.DisplayStatus == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The view argument is ignored; only the window's soft input mode is changed.
     */
    public void HideSystemKeyboard(View v) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    <T> void BeginLoad(ILoader<T> loader) {
        this.BeginLoad(loader, null, true);
    }

    public <T> void BeginLoad(ILoader<T> loader, IRunnable<T> runnable) {
        this.BeginLoad(loader, runnable, true);
    }

    <T> void BeginLoad(ILoader<T> loader, boolean showProgressDialog) {
        this.BeginLoad(loader, null, showProgressDialog);
    }

    /**
     * The shorter overloads pass null for the runnable and true for the progress flag. Each call
     * makes a new AsyncLoader on the thread pool executor, so several loads can run at the same
     * time instead of queuing.
     */
    public <T> void BeginLoad(ILoader<T> loader, IRunnable<T> runnable, boolean showProgressDialog) {
        AsyncLoader asyncLoader = new AsyncLoader(runnable);
        asyncLoader.showProgressDialog = showProgressDialog;
        asyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loader);
    }

    /**
     * Static so any context can use it. The dialog is shown before it is returned, and the caller
     * holds the only reference it needs to update progress (max 100) and dismiss it.
     */
    public static ProgressDialog forceUserToWait(Context context, String title, int progressStyle, boolean cancelable) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(PersianReshapeHoloo.reshape(title));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(progressStyle);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Builds the exit confirmation from R.layout.exit. It is reached from onBackPressed and from
     * the accept action of showSwitchToHolloTncDialog.
     */
    private void customDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit);

        dialog.getWindow().setFlags(1024, 1024);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        TextView txt = (TextView) dialog.findViewById(R.id.txt_dialog);
        txt.setTypeface(tf);
        txt.setTextSize(21);

        Button btn_No = (Button) dialog.findViewById(R.id.btn_nodialog);
        Button btn_Yes = (Button) dialog.findViewById(R.id.btn_yesdialog);
        Button btn_restore = (Button) dialog.findViewById(R.id.btn_restore);
        LinearLayout layBackup = (LinearLayout) dialog.findViewById(R.id.layBackup);
        TextView txtBackupPath = (TextView) dialog.findViewById(R.id.txtBackupPath);

        btn_No.setTypeface(tf);
        btn_Yes.setTypeface(tf);
        btn_restore.setTypeface(tf);
        btn_No.setTextSize(16);
        btn_Yes.setTextSize(16);
        btn_restore.setTextSize(16);


        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setTypeface(tf);
        txt_title.setTextSize(19);
        txt_title.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog)));

        btn_No.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_cancel)));


        // Only these five screens get the restore button and the backup note, and there the Yes
        // button is relabelled to exit without a backup.
        if (this instanceof IncomeActivity
                || this instanceof ExpenseActivity
                || this instanceof CheckActivity
                || this instanceof LoanActivity
                || this instanceof ReportActivity){
            btn_restore.setVisibility(View.VISIBLE);
            btn_Yes.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.exitWithoutRestoreDB)));
            layBackup.setVisibility(View.VISIBLE);
            // Appends, on a new line after the layout's own text, the same sysHoloo/backup folder
            // under the default directory that backupAndExit writes to.
            txtBackupPath.setText(PersianReshapeHoloo.reshape(txtBackupPath.getText() + "\n" + GlobalClass.getDefaultDirectory().getPath() + File.separator + "sysHoloo" + File.separator + "backup"));
            txtBackupPath.setTypeface(tf);
            txtBackupPath.setTextSize(15);
        } else {
            btn_restore.setVisibility(View.GONE);
            btn_Yes.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));
            layBackup.setVisibility(View.GONE);
        }

        final LinearLayout layout_DialogLayoutBTNs = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
        txt.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.exitconfirm)));
        layout_DialogLayoutBTNs.setVisibility(LinearLayout.VISIBLE);
        // Yes clears the login flag and ends the process with no backup.
        btn_Yes.setOnClickListener(new new_btnback());
        btn_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The do-while(false) serves as a breakable block. Below Android M the permission
                // check is skipped. On M and later the click returns without a backup when the
                // check reports the storage permission as not granted, with 123 passed as the
                // request code.
                do {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        break;
                    if (!Utils.checkPermissionGranted(MyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, GlobalClass.getStringResource(R.string.lblGrantPermissions), new String[]{GlobalClass.getStringResource(R.string.msgSdcardPermissionIsRequiredToDoThis)}, null, 123))
                        return;
                } while (false);

                backupAndExit();
            }
        });

        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog; the activity stays as it is.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // While MainActivity.active is set, back never leaves the screen; it only opens the exit
        // dialog.
        if (MainActivity.active) {
            customDialog();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Clears the login flag and kills the process without finishing any activity.
     */
    private class new_btnback implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LoginActivity.IsLogin = false;
            Process.killProcess(Process.myPid());

        }
    }
    // backup data
    private void backupAndExit() {
        try {
            // The file name is built as "holoo-" plus the Jalali date with its slashes removed,
            // then "-HHMMSS" and ".hdb". For example, a backup at 14:05:09 ends in "-140509.hdb",
            // so two backups in the same second share a name.
            final File currentDBFile = com.valdavio.holoo.dbdataservice.Tools.GetDBFile();
            final File backupDir =
                    new File(GlobalClass.getDefaultDirectory(), "sysHoloo" + File.separator + "backup");
            if (!backupDir.exists()) {
                // Creates any missing parent folders as well.
                backupDir.mkdirs();
            }

            TNCDateTime nowDate = new TNCDateTime();
            Calendar cal = nowDate.getCalendar();
            String backupFileName = "holoo" + "-" + nowDate.getJalaliDateInString().replace("/", "") + "-" + String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)) + ".hdb";

            File backupedDBFile = new File(backupDir, backupFileName);
            // The copy must finish before the process is killed. Any exception here, including one
            // from the copy, shows msgBackupFaild and leaves the app running.
            Setting.CopyFile(currentDBFile, backupedDBFile);

            LoginActivity.IsLogin = false;
            android.os.Process.killProcess(Process.myPid());
        } catch (Exception e) {
            GlobalClass.showMeaasge(R.string.msgBackupFaild);
        }
    }

    /**
     * Static so it can be called with any context. The serial and catalog name are overwritten on
     * every call, but the DB is created and initialised, and the preferences opened, only while
     * TNCCData is still null.
     */
    public static void tryInitGlobalClass(Context context) {

        GlobalClass.MyUserDef.softwareSerial = "000000";
        GlobalClass.MyUserDef.catalogName = "HolooAndoirdAccounting";
        if (GlobalClass.TNCCData == null) {
            GlobalClass.TNCCData = new DB(GlobalClass.SubSystems.sysHoloo);

            GlobalClass.TNCCData.initDB(context);
            if (GlobalClass.sharedpreferences == null) {
                GlobalClass.sharedpreferences = context.getSharedPreferences("TNCHoloo", Context.MODE_PRIVATE);
            }
        }
    }

    /////////////////////////////////////////////////////////////
    //*************************** show Dialog ****************//
    ///////////////////////////////////////////////////////////
    private void showSwitchToHolloTncDialog() {

        // The dialog body is built in code: a vertical layout holding one black message line in
        // the bundled Arabic font.
        LinearLayout ll = new LinearLayout(this);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
        ll.setPadding(3, 0, 3, 0);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView txtView = new TextView(this);
        txtView.setText(R.string.msgPleaseSwitchToHolloTnc);
        txtView.setTextSize(16);
        txtView.setTypeface(typeface);
        txtView.setTextColor(Color.BLACK);
        ll.addView(txtView);

        HolooDialog holooDialog = new HolooDialog(this);
        holooDialog.setBodyView(ll);
        holooDialog.setTitle(R.string.titleNotSupported);
        // Accepting opens the regular exit dialog rather than returning to the screen.
        holooDialog.setOnAccept(new HolooDialog.OnClickListener() {
            @Override
            public boolean onClick() {
                customDialog();
                return false;
            }
        });
        // Cannot be cancelled, so the single exit action is the only way forward.
        holooDialog.setCancelable(false);
        holooDialog.visibleOnlyAction(0, GlobalClass.getStringResource(R.string.exit_cap));
        holooDialog.show();
    }

}
