/*
 * Builds the settings screen as one activity whose rows each open a dialog, another screen or a
 * system chooser, and writes the user's choices into a single GlobalSetting that is loaded once in
 * onCreate and handed back to Kernel.SetSetting after each change. The dialogs cover the default
 * tab, the report sum format, keeping the screen on, the currency, the password, and database
 * backup, restore and deletion, while the share and update rows are hidden and disabled. Backup
 * and restore open a FileDialog for a result, and onActivityResult completes them by copying
 * between the chosen file and Tools.GetDBFile() with CopyFile. Currency changes run UpdateCurrency
 * on four data services inside BeginLoad and then construct WidgetUpdate. onStart and onStop
 * bracket a page visit, and onResume refreshes the header.
 */
package com.valdavio.holoo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.dbdataservice.Tools;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HCheckedBox;
import ir.jalderia.tncFramework.wsManager.CheckUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * All behaviour is wired in onCreate as anonymous listeners, and every one of them reads and
 * writes the same globalSetting field, so a change made in one dialog is seen by the next dialog
 * opened without reloading.
 */
public class Setting extends MyActivity {
    /**
     * Row captions, each filled with a reshaped string resource and given the bundled font and
     * FontSize in onCreate.
     */
    private TextView txt_share, txt_DB, txt_pass, txt_contact, txt_tab, txt_setFormat,
            txt_about, txt_update, txt_copyRight, txt_help, txt_display, txt_currency;
    /**
     * Clickable row containers, each opening its own dialog or screen; setEnabledLayout expects
     * each of these to have at least one child view.
     */
    private RelativeLayout shareLayout, DBLayout, passLayout, updateLayout, tabLayout,
            setFormatLayout, contactLayout, aboutLayout, helpLayout, displayLayout, currencyLayout;
    /**
     * Built in onCreate and refreshed in onResume, so onResume relies on onCreate having run
     * first, which the activity lifecycle guarantees.
     */
    private Header header;
    /**
     * The one settings object edited by every dialog; changes stay in memory until a listener
     * passes it to Kernel.SetSetting.
     */
    private GlobalSetting globalSetting;
    /**
     * Text size for the row captions; TextView.setTextSize(float) treats the value as scaled
     * pixels, so 16 means 16sp.
     */
    private Integer FontSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or every lookup would
        // return null.
        setContentView(R.layout.setting);
        // Loaded a single time per activity instance; the dialogs never reload it, so they all see
        // edits made earlier on this screen.
        globalSetting = Kernel.GetSetting(GlobalSetting.class);
        // The header gets the localized settings title; the boolean is passed as given.
        header = new Header(CurrentActivity, CurrentActivity.getResources().getString(R.string.setting), true);
        // Loads the bundled font once for the row captions; each dialog below loads it again from
        // assets for its own controls.
        Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        txt_share = (TextView) findViewById(R.id.txt_share);
        txt_DB = (TextView) findViewById(R.id.txt_DB);
        txt_pass = (TextView) findViewById(R.id.txt_pass);
        txt_contact = (TextView) findViewById(R.id.txt_contact);
        txt_tab = (TextView) findViewById(R.id.txt_tab);
        txt_setFormat = (TextView) findViewById(R.id.txt_setFormat);
        txt_about = (TextView) findViewById(R.id.txt_about);
        txt_update = (TextView) findViewById(R.id.txt_update);
        txt_copyRight = (TextView) findViewById(R.id.txt_copyRight);
        txt_help = (TextView) findViewById(R.id.txt_help);
        txt_display = (TextView) findViewById(R.id.txt_display);
        txt_currency = (TextView) findViewById(R.id.txt_currency);

        shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
        DBLayout = (RelativeLayout) findViewById(R.id.DBLayout);
        passLayout = (RelativeLayout) findViewById(R.id.passLayout);
        updateLayout = (RelativeLayout) findViewById(R.id.updateLayout);
        tabLayout = (RelativeLayout) findViewById(R.id.tabLayout);
        setFormatLayout = (RelativeLayout) findViewById(R.id.setFormatLayout);
        contactLayout = (RelativeLayout) findViewById(R.id.contactLayout);
        aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
        helpLayout = (RelativeLayout) findViewById(R.id.helpLayout);
        displayLayout = (RelativeLayout) findViewById(R.id.displayLayout);
        currencyLayout = (RelativeLayout) findViewById(R.id.currencyLayout);

        // Each caption is passed through PersianReshapeHoloo.reshape before display, the same
        // treatment used for dialog text throughout this class.
        txt_share.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_share)));
        txt_DB.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_DB)));
        txt_pass.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pass)));
        txt_contact.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_contact)));
        txt_tab.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_tab)));
        txt_setFormat.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_setFormat)));
        txt_about.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_about)));
        txt_update.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_update)));
        txt_copyRight.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_copyRight)));
        txt_help.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_help)));
        txt_display.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_display)));
        txt_currency.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_currency)));


        // All twelve captions share one Typeface instance.
        txt_share.setTypeface(font);
        txt_DB.setTypeface(font);
        txt_pass.setTypeface(font);
        txt_contact.setTypeface(font);
        txt_tab.setTypeface(font);
        txt_setFormat.setTypeface(font);
        txt_about.setTypeface(font);
        txt_update.setTypeface(font);
        txt_copyRight.setTypeface(font);
        txt_help.setTypeface(font);
        txt_display.setTypeface(font);
        txt_currency.setTypeface(font);

        // FontSize is unboxed from Integer here for each call.
        txt_share.setTextSize(FontSize);
        txt_DB.setTextSize(FontSize);
        txt_pass.setTextSize(FontSize);
        txt_contact.setTextSize(FontSize);
        txt_tab.setTextSize(FontSize);
        txt_setFormat.setTextSize(FontSize);
        txt_about.setTextSize(FontSize);
        txt_update.setTextSize(FontSize);
        txt_copyRight.setTextSize(FontSize);
        txt_help.setTextSize(FontSize);
        txt_display.setTextSize(FontSize);
        txt_currency.setTextSize(FontSize);

        // sharing and software update are hidden
        shareLayout.setEnabled(false);
        // GONE removes the row from layout entirely, and disabling it as well means its click
        // listener is not reached by a tap.
        shareLayout.setVisibility(View.GONE);
        // Applies Utils.grayscaleView to the hidden row with the flags given; the same call is
        // made for the update row.
        Utils.grayscaleView(shareLayout, false, true);

        updateLayout.setEnabled(false);
        updateLayout.setVisibility(View.GONE);
        Utils.grayscaleView(updateLayout, false, true);
        // Tries to share this app's installed package file, falling back to sending a text link
        // built from the package name when no source path is found.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getPackageManager();
                // Two lists are fetched from the PackageManager: installed packages with their
                // activities, and installed applications with no extra flags.
                List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
                List<ApplicationInfo> list = pm.getInstalledApplications(0);
                String sourcePath = "";
                // Walks the package list looking for this app's own package name; the loop stops
                // at the first match and takes the publicSourceDir at the same index of the
                // applications list.
                for (int i1 = 0; i1 < packs.size(); i1++) {
                    PackageInfo p = packs.get(i1);
                    if (p.packageName.equals(getPackageName())) {
                        sourcePath = list.get(i1).publicSourceDir;
                        break;
                    }
                }
                // A non-empty path leads to sharing the file itself; when no match was found
                // sourcePath is still the empty literal and the text branch runs.
                if (sourcePath != "") {
                    final File sourcefile = new File(sourcePath);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The file is attached as EXTRA_STREAM through a file Uri, and the chooser
                    // lets the user pick the receiving app.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourcefile));
                    intent.setType("image/jpg");
                    startActivity(Intent.createChooser(intent, "send"));

                }
                else {
                    // The fallback message is a link ending in getPackageName(), sent as plain
                    // text through the same chooser title.
                    String link = "http://cafebazaar.ir/app/?id=" + getPackageName();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, link);
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "send"));
                }

            }
        });

        // Opens a small menu dialog with three actions: back up the database to a file, restore it
        // from a file, or delete it.
        DBLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before its content and window settings are applied; the same
                // show, setContentView, window setup sequence is repeated for every dialog in this
                // class.
                final Dialog dialog = new Dialog(CurrentActivity);
                dialog.show();
                dialog.setContentView(R.layout.backup);
                // Every dialog here uses fullscreen flags, full width with wrapped height, and a
                // transparent window background so only the inflated layout's own drawables are
                // visible.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Each dialog loads its own copy of the bundled font from assets.
                Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                Button btn_backup = (Button) dialog.findViewById(R.id.btn_backup);
                Button btn_restore = (Button) dialog.findViewById(R.id.btn_restore);
                Button btn_cleanDB = (Button) dialog.findViewById(R.id.btn_clean);

                btn_backup.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.BackupDB)));
                btn_restore.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.RestoreDB)));
                btn_cleanDB.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.CleanDB)));

                btn_backup.setTypeface(font);
                btn_restore.setTypeface(font);
                btn_cleanDB.setTypeface(font);

                // Dialog text sizes are literal 16 rather than FontSize, so changing the field
                // does not affect dialogs.
                btn_backup.setTextSize(16);
                btn_restore.setTextSize(16);
                btn_cleanDB.setTextSize(16);

                btn_backup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API levels below 23 runtime permissions do not exist, so the check is
                        // skipped; otherwise the file picker opens only when
                        // Utils.checkPermissionGranted returns true, and when it returns false
                        // this click does nothing further.
                        if (Build.VERSION.SDK_INT < 23 || Utils.checkPermissionGranted(Setting.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                GlobalClass.getStringResource(R.string.lblGrantPermissions),
                                new String[]{GlobalClass.getStringResource(R.string.msgSdcardPermissionIsRequiredToDoThis)},
                                null, 123)) {
                            // Launches FileDialog to choose where the backup goes, starting at the
                            // sdcard path, refusing directories and filtering to the hdb
                            // extension; onActivityResult handles request code 1001.
                            Intent intent = new Intent(getBaseContext(), FileDialog.class);
                            intent.putExtra("START_PATH", "/sdcard");
                            intent.putExtra("CAN_SELECT_DIR", false);
                            intent.putExtra("FORMAT_FILTER", new String[]{"hdb"});
                            // The menu dialog is closed before the picker starts so it is not left
                            // on screen behind the result.
                            dialog.dismiss();
                            startActivityForResult(intent, 1001);
                        }
                    }
                });
                // Restore first asks for confirmation in a second dialog built from the shared
                // yes/no layout, and only after acceptance opens the picker.
                btn_restore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog drops the title bar, which must be requested
                        // before the dialog is shown.
                        final Dialog restoreDialog = new Dialog(CurrentActivity);
                        restoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        restoreDialog.show();
                        restoreDialog.setContentView(R.layout.exit);
                        restoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        restoreDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        restoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        restoreDialog.setCancelable(true);
                        restoreDialog.setCanceledOnTouchOutside(true);
                        Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                        TextView txt_dialog = (TextView) restoreDialog.findViewById(R.id.txt_dialog);
                        Button btn_agree = (Button) restoreDialog.findViewById(R.id.btn_yesdialog);
                        Button btn_not = (Button) restoreDialog.findViewById(R.id.btn_nodialog);
                        txt_dialog.setTypeface(font);
                        btn_not.setTypeface(font);
                        btn_agree.setTypeface(font);
                        txt_dialog.setTextSize(16);
                        btn_not.setTextSize(16);
                        btn_agree.setTextSize(16);
                        TextView title_dialog = (TextView) restoreDialog.findViewById(R.id.txt_title);
                        title_dialog.setTypeface(font);
                        title_dialog.setTextSize(19);
                        // The title uses Persian.reshape while the body and buttons use
                        // PersianReshapeHoloo.reshape; the same split appears in every yes/no
                        // dialog here.
                        title_dialog.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog)));
                        txt_dialog.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txtRestoreDB)));
                        btn_not.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.btn_cancel)));
                        btn_agree.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));
                        btn_agree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same permission gate as backup; without write access granted on
                                // API 23 or later nothing happens.
                                if (Build.VERSION.SDK_INT < 23 || Utils.checkPermissionGranted(Setting.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        GlobalClass.getStringResource(R.string.lblGrantPermissions),
                                        new String[]{GlobalClass.getStringResource(R.string.msgSdcardPermissionIsRequiredToDoThis)},
                                        null, 123)) {
                                    Intent intent = new Intent(getBaseContext(), FileDialog.class);
                                    intent.putExtra("START_PATH", "/sdcard");
                                    // Restore passes SELECTION_MODE 1, which the backup request
                                    // does not, so the picker is configured differently for
                                    // choosing an existing file.
                                    intent.putExtra("SELECTION_MODE", 1);
                                    intent.putExtra("CAN_SELECT_DIR", false);
                                    intent.putExtra("FORMAT_FILTER", new String[]{"hdb"});
                                    // Both the confirmation and the backup menu are closed before
                                    // the picker opens; request code 1002 routes the result to the
                                    // restore branch of onActivityResult.
                                    restoreDialog.dismiss();
                                    dialog.dismiss();

                                    startActivityForResult(intent, 1002);
                                }
                            }
                        });
                        btn_not.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling also closes the backup menu, returning the user
                                // straight to the settings list.
                                restoreDialog.dismiss();
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // Deleting the database asks for confirmation first in the shared yes/no layout.
                btn_cleanDB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local dialog shadows the backup menu dialog of the enclosing
                        // listener, so every dismiss call inside this block closes only the
                        // confirmation and leaves the backup menu open.
                        final Dialog dialog = new Dialog(CurrentActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                        dialog.setContentView(R.layout.exit);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                        TextView txt_dialog = (TextView) dialog.findViewById(R.id.txt_dialog);
                        Button btn_agree = (Button) dialog.findViewById(R.id.btn_yesdialog);
                        Button btn_not = (Button) dialog.findViewById(R.id.btn_nodialog);
                        txt_dialog.setTypeface(font);
                        btn_not.setTypeface(font);
                        btn_agree.setTypeface(font);
                        txt_dialog.setTextSize(16);
                        btn_not.setTextSize(16);
                        btn_agree.setTextSize(16);
                        TextView title_dialog = (TextView) dialog.findViewById(R.id.txt_title);
                        title_dialog.setTypeface(font);
                        title_dialog.setTextSize(19);
                        title_dialog.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog)));
                        txt_dialog.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.deleteDB)));
                        btn_not.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.btn_cancel)));
                        btn_agree.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));
                        btn_agree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT < 23 || Utils.checkPermissionGranted(Setting.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        GlobalClass.getStringResource(R.string.lblGrantPermissions),
                                        new String[]{GlobalClass.getStringResource(R.string.msgSdcardPermissionIsRequiredToDoThis)},
                                        null, 123)) {
                                    // Removes the database file returned by Tools.GetDBFile() when
                                    // it exists; when no file exists nothing is deleted and the
                                    // flag below is left unchanged.
                                    File db = Tools.GetDBFile();
                                    if (db.exists()) {
                                        db.delete();
                                        // The static flag is reset whenever the database file is
                                        // removed here, as it also is after a restore.
                                        Tools.CheckForUpdateIsPass = false;
                                    }
                                    // The completion toast is shown whether or not a file existed
                                    // to delete.
                                    Toast.makeText(CurrentActivity, CurrentActivity.getResources().getString(R.string.CleanDBCompleted), Toast.LENGTH_LONG).show();
                                    dialog.dismiss();

                                    // The instance is not kept, so whatever WidgetUpdate does
                                    // happens in its constructor; the same pattern follows every
                                    // change that alters stored data or report settings.
                                    WidgetUpdate widgetUpdate = new WidgetUpdate();
                                }
                            }
                        });
                        btn_not.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });

        // Lets the user choose which tab is the default, saving the choice as soon as a radio
        // button is picked.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(CurrentActivity);
                dialog.show();
                dialog.setContentView(R.layout.default_tabset);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                RadioGroup rdTabGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                final RadioButton rd_income = (RadioButton) dialog.findViewById(R.id.rdIncome);
                final RadioButton rd_expense = (RadioButton) dialog.findViewById(R.id.rdExpense);
                final RadioButton rd_check = (RadioButton) dialog.findViewById(R.id.rdCheck);
                final RadioButton rd_loan = (RadioButton) dialog.findViewById(R.id.rdLoan);
                final RadioButton rd_report = (RadioButton) dialog.findViewById(R.id.rdReport);

                // Maps the stored DefaultTab to a radio button: 0 expense, 1 income, 2 check, 3
                // loan, 4 report. Any other value leaves no button checked.
                switch (globalSetting.DefaultTab) {
                    case 0: {
                        rd_expense.setChecked(true);
                        break;
                    }
                    case 1: {
                        rd_income.setChecked(true);
                        break;
                    }
                    case 2: {
                        rd_check.setChecked(true);
                        break;
                    }
                    case 3: {
                        rd_loan.setChecked(true);
                        break;
                    }
                    case 4: {
                        rd_report.setChecked(true);
                        break;
                    }
                }
                rd_income.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.IncomeTab)));
                rd_expense.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.ExpenseTab)));
                rd_check.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.CheckTab)));
                rd_report.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.ReportTab)));
                rd_loan.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.LoanTab)));
                rd_income.setTypeface(font);
                rd_expense.setTypeface(font);
                rd_check.setTypeface(font);
                rd_report.setTypeface(font);
                rd_loan.setTypeface(font);
                rd_income.setTextSize(16);
                rd_expense.setTextSize(16);
                rd_check.setTextSize(16);
                rd_report.setTextSize(16);
                rd_loan.setTextSize(16);

                // The listener is attached after the initial setChecked call, so preselecting the
                // current value does not save and close the dialog.
                rdTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only the button reported as checked triggers a save; for example tapping
                        // the loan button while expense was selected yields checkedId rdLoan and
                        // stores 3.
                        RadioButton rb = (RadioButton) group.findViewById(checkedId);
                        if (rb.isChecked()) {
                            // The cases list report before loan, but the stored numbers still
                            // match the reading order above: report 4, loan 3.
                            switch (checkedId) {
                                case R.id.rdExpense:
                                    globalSetting.DefaultTab = 0;
                                    break;
                                case R.id.rdIncome:
                                    globalSetting.DefaultTab = 1;
                                    break;
                                case R.id.rdCheck:
                                    globalSetting.DefaultTab = 2;
                                    break;
                                case R.id.rdReport:
                                    globalSetting.DefaultTab = 4;
                                    break;
                                case R.id.rdLoan:
                                    globalSetting.DefaultTab = 3;
                                    break;
                            }
                            // The setting is saved and the dialog closed on the first selection,
                            // so there is no separate confirm button.
                            Kernel.SetSetting(globalSetting);
                            dialog.dismiss();
                        }
                    }
                });

            }
        });

        // Runs the software update check through the shared Tools helper; the row is hidden, so
        // this path is only reached if the row is made visible and enabled again.
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUpdate.IOnUpdateResult listener = new CheckUpdate.IOnUpdateResult() {
                    @Override
                    public void so_WhatHappend(final State state) {
                        // Three outcomes show a toast; any other state falls through silently, and
                        // the row is re-enabled for every state.
                        switch (state) {
                            case NoInternetConnection:
                                Toast.makeText(Setting.this, R.string.msg_noConnection, Toast.LENGTH_LONG).show();
                                break;
                            case NoUpdateAvailable:
                                Toast.makeText(Setting.this, R.string.msgNoUpdateAvailable, Toast.LENGTH_LONG).show();
                                break;
                            case DownloadHasFailed:
                                Toast.makeText(Setting.this, R.string.msgUpdateFailed, Toast.LENGTH_LONG).show();
                                break;
                        }
                        // Re-enabling the row after any callback allows another check once the
                        // previous one has reported.
                        setEnabledLayout(updateLayout, true);
                    }
                };

                // The row and its first child are disabled before the check starts, so repeated
                // taps cannot launch overlapping checks until the listener reports back.
                setEnabledLayout(updateLayout, false);
                com.valdavio.holoo.utils.Tools.tryUpdateSoftware(listener);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about screen; no result is expected.
                Intent i = new Intent(Setting.this, AboutActivity.class);
                CurrentActivity.startActivity(i);
            }
        });
        // Edits the login password and owner email: a checkbox turns password protection on or
        // off, and the text fields shown depend on that box and on whether a password is already
        // stored.
        passLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(CurrentActivity);
                dialog.show();
                dialog.setContentView(R.layout.login_setting);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                final TextView login = (TextView) dialog.findViewById(R.id.txt_login);
                final TextView txt_email = (TextView) dialog.findViewById(R.id.txt_email);
                final TextView txt_oldPass = (TextView) dialog.findViewById(R.id.txt_oldPass);
                final TextView txt_newPass = (TextView) dialog.findViewById(R.id.txt_newPass);
                final TextView txt_retypePass = (TextView) dialog.findViewById(R.id.txt_retypePass);
                final TextBox edt_email = (TextBox) dialog.findViewById(R.id.edt_email);
                final TextBox edt_oldPass = (TextBox) dialog.findViewById(R.id.edt_oldPass);
                final TextBox edt_newPass = (TextBox) dialog.findViewById(R.id.edt_newPass);
                final TextBox edt_retypePass = (TextBox) dialog.findViewById(R.id.edt_retypePass);
                final Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
                txt_email.setTypeface(font);
                login.setTypeface(font);
                txt_oldPass.setTypeface(font);
                txt_newPass.setTypeface(font);
                txt_retypePass.setTypeface(font);
                edt_email.setTypeface(font);
                edt_newPass.setTypeface(font);
                edt_oldPass.setTypeface(font);
                edt_retypePass.setTypeface(font);
                btn_confirm.setTypeface(font);
                txt_email.setTextSize(16);
                login.setTextSize(16);
                txt_oldPass.setTextSize(16);
                txt_newPass.setTextSize(16);
                txt_retypePass.setTextSize(16);
                edt_newPass.setTextSize(16);
                edt_oldPass.setTextSize(16);
                edt_retypePass.setTextSize(16);
                btn_confirm.setTextSize(16);
                login.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.logintext)));
                txt_email.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.email)));
                txt_newPass.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.newPass)));
                txt_oldPass.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.oldPass)));
                txt_retypePass.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.retype_Pass)));
                btn_confirm.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));

                final CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.chBLogin);
                checkbox.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.logincheck)));
                checkbox.setTypeface(font);
                checkbox.setTextSize(16);
                // PasswordEnable 1 shows every field and enables confirm; any other value hides
                // all fields and leaves the confirm button's enabled state as inflated.
                if (globalSetting.PasswordEnable == 1) {
                    checkbox.setChecked(true);
                    txt_email.setVisibility(View.VISIBLE);
                    txt_oldPass.setVisibility(View.VISIBLE);
                    txt_newPass.setVisibility(View.VISIBLE);
                    edt_email.setVisibility(View.VISIBLE);
                    edt_newPass.setVisibility(View.VISIBLE);
                    edt_oldPass.setVisibility(View.VISIBLE);
                    txt_retypePass.setVisibility(View.VISIBLE);
                    edt_retypePass.setVisibility(View.VISIBLE);
                    btn_confirm.setEnabled(true);
                } else {
                    checkbox.setChecked(false);
                    txt_email.setVisibility(View.GONE);
                    txt_oldPass.setVisibility(View.GONE);
                    txt_newPass.setVisibility(View.GONE);
                    edt_email.setVisibility(View.GONE);
                    edt_newPass.setVisibility(View.GONE);
                    edt_oldPass.setVisibility(View.GONE);
                    txt_retypePass.setVisibility(View.GONE);
                    edt_retypePass.setVisibility(View.GONE);
                }
                // When the stored password is null or blank after trimming, there is nothing to
                // verify, so the old-password row is hidden even if protection is on.
                if ((globalSetting.Password == null ? "" : globalSetting.Password).trim().equals("")
                        || globalSetting.Password.equals("") || globalSetting.Password == null) {
                    txt_oldPass.setVisibility(View.GONE);
                    edt_oldPass.setVisibility(View.GONE);
                }
                // Prefills the email from shared preferences under the owner-email key, defaulting
                // to empty.
                edt_email.setText(GlobalClass.sharedpreferences.getString(ConstantStrings.getOwnerEmail(), ""));
                // Reapplies visibility whenever the box is toggled, using the same blank-password
                // rule as the initial setup.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (checkbox.isChecked()) {
                            txt_email.setVisibility(View.VISIBLE);
                            txt_oldPass.setVisibility(View.VISIBLE);
                            txt_newPass.setVisibility(View.VISIBLE);
                            edt_email.setVisibility(View.VISIBLE);
                            edt_newPass.setVisibility(View.VISIBLE);
                            edt_oldPass.setVisibility(View.VISIBLE);
                            txt_retypePass.setVisibility(View.VISIBLE);
                            edt_retypePass.setVisibility(View.VISIBLE);
                            btn_confirm.setEnabled(true);
                            if ((globalSetting.Password == null ? "" : globalSetting.Password).trim().equals("") || globalSetting.Password.equals("") ||
                                    globalSetting.Password == null) {
                                txt_oldPass.setVisibility(View.GONE);
                                edt_oldPass.setVisibility(View.GONE);
                            }
                        } else {
                            // Turning protection off hides the new and retype fields; when a
                            // password is stored, confirm stays enabled and the old-password field
                            // is shown again, because switching off still has to pass the
                            // old-password check in confirmAction.
                            btn_confirm.setEnabled(false);
                            txt_email.setVisibility(View.GONE);
                            txt_oldPass.setVisibility(View.GONE);
                            txt_newPass.setVisibility(View.GONE);
                            edt_email.setVisibility(View.GONE);
                            edt_newPass.setVisibility(View.GONE);
                            edt_oldPass.setVisibility(View.GONE);
                            txt_retypePass.setVisibility(View.GONE);
                            edt_retypePass.setVisibility(View.GONE);
                            if ((globalSetting.Password == null ? "" : globalSetting.Password).trim().equals("") || globalSetting.Password.equals("") ||
                                    globalSetting.Password == null) {
                                txt_oldPass.setVisibility(View.GONE);
                                edt_oldPass.setVisibility(View.GONE);
                            } else {
                                btn_confirm.setEnabled(true);
                                txt_oldPass.setVisibility(View.VISIBLE);
                                edt_oldPass.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                // Shared by the confirm button and the retype field's Done or Enter action, so
                // both paths apply the same checks in the same order.
                final Runnable confirmAction = new Runnable() {
                    @Override
                    public void run() {
                        // Only the email is trimmed on read; the password fields are read raw and
                        // trimmed where compared or stored.
                        String emailAddress = edt_email.getText().toString().trim();
                        String oldPass = edt_oldPass.getText().toString();
                        String newPass = edt_newPass.getText().toString();
                        String retypePass = edt_retypePass.getText().toString();
                        // Passes when the typed old password equals the stored one after trimming
                        // both, or when no password is stored. Example: stored abc and typed abc
                        // with surrounding spaces both trim to abc and pass.
                        if ((oldPass.trim().equals((globalSetting.Password == null ? "" : globalSetting.Password).trim()) || globalSetting.Password.equals("") ||
                                globalSetting.Password == null)) {
                            // The new and retype values are compared after trimming; a mismatch
                            // marks the retype box and shows an error toast without saving.
                            if (newPass.trim().equals(retypePass.trim())) {
                                if (checkbox.isChecked()) {
                                    // With protection on, an entirely empty new password is
                                    // rejected and the new-password box is marked; nothing is
                                    // saved.
                                    if (newPass.length() == 0) {
                                        edt_newPass.setBackgroundResource(R.drawable.textbox_error);
                                        Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.EmptyPass)), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The trimmed new password is stored and protection switched
                                    // on.
                                    globalSetting.Password = newPass.trim();
                                    globalSetting.PasswordEnable = 1;
                                } else {
                                    // Turning protection off also clears the stored password, so
                                    // the next visit shows no old-password row.
                                    globalSetting.PasswordEnable = 0;
                                    globalSetting.Password = "";
                                }
                                // The settings object and the owner email are both written before
                                // the dialog closes; commit writes the preference synchronously.
                                Kernel.SetSetting(globalSetting);
                                GlobalClass.sharedpreferences.edit().putString(ConstantStrings.getOwnerEmail(), emailAddress).commit();
                                dialog.dismiss();
                                Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.PasswordSaved)), Toast.LENGTH_LONG).show();
                            } else {
                                edt_retypePass.setBackgroundResource(R.drawable.textbox_error);
                                Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.retype_Pass_error)), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A wrong old password only shows a toast; the dialog stays open so
                            // the user can retry.
                            Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.forgetPass)), Toast.LENGTH_LONG).show();
                        }
                    }
                };
                edt_retypePass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                        // Fires on an Enter key event from hardware or on the keyboard's Done
                        // action; a null event alone is not enough unless the action is Done.
                        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (action == EditorInfo.IME_ACTION_DONE)) {
                            confirmAction.run();
                        }
                        // Returning false leaves the default editor handling of the action in
                        // place.
                        return false;
                    }
                });
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmAction.run();
                    }
                });
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact screen; no result is expected.
                Intent i = new Intent(Setting.this, ContactUs.class);
                CurrentActivity.startActivity(i);
            }
        });
        // Chooses how report sums are grouped: by day, month, year or all, saved as soon as one is
        // picked.
        setFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog settingdialog = new Dialog(CurrentActivity);
                settingdialog.show();
                settingdialog.setContentView(R.layout.reportsetting);
                settingdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                settingdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                settingdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                settingdialog.setCancelable(true);
                settingdialog.setCanceledOnTouchOutside(true);
                Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

                RadioGroup rdReportSettingGroup = (RadioGroup) settingdialog.findViewById(R.id.radioGroup);
                final RadioButton rd_day = (RadioButton) settingdialog.findViewById(R.id.rdDay);
                final RadioButton rd_month = (RadioButton) settingdialog.findViewById(R.id.rdMonth);
                final RadioButton rd_year = (RadioButton) settingdialog.findViewById(R.id.rdYear);
                final RadioButton rd_all = (RadioButton) settingdialog.findViewById(R.id.rdAll);
                final TextView txt_reportsetting = (TextView) settingdialog.findViewById(R.id.txt_reportsetting);

                txt_reportsetting.setTypeface(font);
                txt_reportsetting.setTextSize(16);
                txt_reportsetting.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.reportsettingtxt)));
                // Maps SumFormat to a radio button: 0 month, 1 year, 2 day, 3 all. Any other value
                // leaves all four unchecked.
                switch (globalSetting.SumFormat) {
                    case 0: {
                        rd_month.setChecked(true);
                        break;
                    }
                    case 1: {
                        rd_year.setChecked(true);
                        break;
                    }
                    case 2: {
                        rd_day.setChecked(true);
                        break;
                    }
                    case 3: {
                        rd_all.setChecked(true);
                        break;
                    }
                }
                rd_day.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.rdDay)));
                rd_month.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.rdMonth)));
                rd_year.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.rdYear)));
                rd_all.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.rdAll)));

                rd_day.setTypeface(font);
                rd_month.setTypeface(font);
                rd_year.setTypeface(font);
                rd_all.setTypeface(font);
                rd_day.setTextSize(16);
                rd_month.setTextSize(16);
                rd_year.setTextSize(16);
                rd_all.setTextSize(16);

                // Attached after the initial check so that opening the dialog does not rewrite the
                // setting.
                rdReportSettingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton rb = (RadioButton) group.findViewById(checkedId);
                        if (rb.isChecked()) {
                            // Reverse mapping of the table above; for example choosing the day
                            // button stores 2.
                            switch (checkedId) {
                                case R.id.rdDay: {
                                    globalSetting.SumFormat = 2;
                                    break;
                                }
                                case R.id.rdAll: {
                                    globalSetting.SumFormat = 3;
                                    break;
                                }
                                case R.id.rdMonth: {
                                    globalSetting.SumFormat = 0;
                                    break;
                                }
                                case R.id.rdYear: {
                                    globalSetting.SumFormat = 1;
                                    break;
                                }
                            }
                            // The new format is saved and WidgetUpdate constructed before closing,
                            // so the change takes effect in the same step.
                            Kernel.SetSetting(globalSetting);
                            WidgetUpdate widgetUpdate = new WidgetUpdate();
                            settingdialog.dismiss();
                        }
                    }
                });
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen; no result is expected.
                Intent i = new Intent(Setting.this, HelpActivity.class);
                CurrentActivity.startActivity(i);
            }
        });
        // Toggles keeping the screen on, stored in DisplayStatus where 0 means off and any other
        // value means on.
        displayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(CurrentActivity);
                dialog.show();
                dialog.setContentView(R.layout.update_checker);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                final CheckBox check = (CheckBox) dialog.findViewById(R.id.check_activation);
                final TextView txt = (TextView) dialog.findViewById(R.id.txt_updateChecker);
                check.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.DisplayOn)));
                txt.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.DisplayMessage)));

                txt.setTypeface(font);
                check.setTypeface(font);
                txt.setTextSize(16);
                check.setTextSize(16);
                // Sets the box from the stored value before the listener exists, so opening the
                // dialog changes nothing.
                if (globalSetting.DisplayStatus == 0) {
                    check.setChecked(false);
                } else {
                    check.setChecked(true);
                }
                // Each toggle both updates the setting and applies the flag immediately, then
                // closes the dialog.
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            globalSetting.DisplayStatus = 0;
                            // getWindow() here resolves to the Setting activity's window, not the
                            // dialog's, so the flag takes effect on this screen right away.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            globalSetting.DisplayStatus = 1;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        Kernel.SetSetting(globalSetting);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Chooses the display currency and offers two bulk actions on stored amounts, each behind
        // its own confirmation.
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(CurrentActivity);
                dialog.show();
                dialog.setContentView(R.layout.default_currency);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                RadioGroup rdCurrencyGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
                final RadioButton rd_rial = (RadioButton) dialog.findViewById(R.id.rdRial);
                final RadioButton rd_toman = (RadioButton) dialog.findViewById(R.id.rdToman);
                final Button btn_CurInc = (Button) dialog.findViewById(R.id.btn_CurInc);
                final Button btn_CurDec = (Button) dialog.findViewById(R.id.btn_CurDec);
                btn_CurInc.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.curInc_cap)));
                btn_CurInc.setTypeface(font);
                btn_CurInc.setTextSize(16);
                btn_CurDec.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.curDec_cap)));
                btn_CurDec.setTypeface(font);
                btn_CurDec.setTextSize(16);
                btn_CurInc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The increase button calls changeZeroPrice with 0 and the decrease button
                        // with 1; that number is passed unchanged to every UpdateCurrency call.
                        changeZeroPrice(0);
                    }
                });
                btn_CurDec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeZeroPrice(1);
                    }
                });

                // Maps Currency 0 to the rial button and 1 to the toman button; any other value
                // leaves both unchecked. The mapping is applied before the listener is attached.
                switch (globalSetting.Currency) {
                    case 0: {
                        rd_rial.setChecked(true);
                        break;
                    }
                    case 1: {
                        rd_toman.setChecked(true);
                        break;
                    }
                }
                rd_rial.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
                rd_toman.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency)));

                rd_rial.setTypeface(font);
                rd_toman.setTypeface(font);
                rd_rial.setTextSize(16);
                rd_toman.setTextSize(16);

                rdCurrencyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, final int checkedId) {
                        // The four data services are fetched on every selection, before the
                        // checked test, and captured for the confirmation handlers.
                        boolean checked = ((RadioButton) group.findViewById(checkedId)).isChecked();
                        final IAccountDetailsDataService accountDatailDS = Kernel.Get(IAccountDetailsDataService.class);
                        final ICheckDataService checkDS = Kernel.Get(ICheckDataService.class);
                        final ILoanDataService loanDS = Kernel.Get(ILoanDataService.class);
                        final IPaymentDataService payDS = Kernel.Get(IPaymentDataService.class);
                        // Only a newly checked button opens the confirmation; the HCheckedBox in
                        // it decides whether stored amounts are also converted.
                        if (checked) {
                            final Dialog dialogmsg = new Dialog(CurrentActivity);
                            dialogmsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogmsg.show();
                            dialogmsg.setContentView(R.layout.exit);
                            dialogmsg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            dialogmsg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            dialogmsg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialogmsg.setCancelable(true);
                            dialogmsg.setCanceledOnTouchOutside(true);
                            Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
                            final TextView dialog_MSGtxt = (TextView) dialogmsg.findViewById(R.id.txt_dialog);
                            dialog_MSGtxt.setTypeface(font);
                            dialog_MSGtxt.setTextSize(19);
                            // The button variables cross the layout ids: btn_agree holds the
                            // no-dialog button and is labelled cancel, while btn_not holds the
                            // yes-dialog button, is labelled accept, and performs the change.
                            Button btn_agree = (Button) dialogmsg.findViewById(R.id.btn_nodialog);
                            final Button btn_not = (Button) dialogmsg.findViewById(R.id.btn_yesdialog);
                            // The confirmation checkbox is hidden in the shared layout by default
                            // and made visible only for currency changes.
                            final HCheckedBox dialog_hchConfirm = (HCheckedBox) dialogmsg.findViewById(R.id.hchConfirm);
                            dialog_hchConfirm.setTypeface(font);
                            dialog_hchConfirm.setTextSize(16);
                            dialog_hchConfirm.setVisibility(View.VISIBLE);
                            btn_not.setTypeface(font);
                            btn_agree.setTypeface(font);
                            btn_not.setTextSize(16);
                            btn_agree.setTextSize(16);
                            TextView dialog_txt_title = (TextView) dialogmsg.findViewById(R.id.txt_title);
                            dialog_txt_title.setTypeface(font);
                            dialog_txt_title.setTextSize(19);
                            dialog_txt_title.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog)));
                            btn_agree.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_cancel)));
                            btn_not.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));
                            LinearLayout ll_btns = (LinearLayout) dialogmsg.findViewById(R.id.dialog_layout_btns);
                            ll_btns.setVisibility(View.VISIBLE);
                            // Each branch sets its own message and checkbox caption and wires
                            // accept to store that currency number: rial 0, toman 1.
                            switch (checkedId) {
                                case R.id.rdRial:
                                    dialog_MSGtxt.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.RialCurrencyConfirm)));
                                    dialog_hchConfirm.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.toman_RialCurrencyConfirm)));
                                    btn_not.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The setting is changed in memory before loading
                                            // starts, and only saved at the end of OnStart.
                                            globalSetting.Currency = 0;
                                            CurrentActivity.BeginLoad(new ILoader<Void>() {
                                                @Override
                                                public Void OnStart() {
                                                    // Stored amounts are converted only when the user
                                                    // ticked the confirmation box; otherwise only the
                                                    // currency setting changes.
                                                    if (dialog_hchConfirm.isChecked()) {
                                                        accountDatailDS.UpdateCurrency(0);
                                                        checkDS.UpdateCurrency(0);
                                                        loanDS.UpdateCurrency(0);
                                                        payDS.UpdateCurrency(0);
                                                    }
                                                    // The confirmation is closed from inside OnStart,
                                                    // after any conversion calls have returned.
                                                    dialogmsg.dismiss();
                                                    WidgetUpdate widgetUpdate = new WidgetUpdate();
                                                    // Saving comes last, after WidgetUpdate is
                                                    // constructed.
                                                    Kernel.SetSetting(globalSetting);
                                                    return null;
                                                }
                                            });
                                        }
                                    });
                                    btn_agree.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancelling leaves globalSetting.Currency unchanged;
                                            // the next opening of the currency dialog reselects
                                            // from the stored value.
                                            dialogmsg.dismiss();
                                        }
                                    });
                                    // Shown again after its buttons are wired; the dialog was
                                    // already shown when created.
                                    dialogmsg.show();
                                    break;
                                case R.id.rdToman:
                                    dialog_MSGtxt.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrencyConfirm)));
                                    dialog_hchConfirm.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.Rial_tomanCurrencyConfirm)));
                                    btn_not.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same sequence as the rial branch, with 1 in place of
                                            // 0 for both the setting and every UpdateCurrency
                                            // call.
                                            globalSetting.Currency = 1;
                                            CurrentActivity.BeginLoad(new ILoader<Void>() {
                                                @Override
                                                public Void OnStart() {
                                                    if (dialog_hchConfirm.isChecked()) {
                                                        accountDatailDS.UpdateCurrency(1);
                                                        checkDS.UpdateCurrency(1);
                                                        loanDS.UpdateCurrency(1);
                                                        payDS.UpdateCurrency(1);
                                                    }
                                                    dialogmsg.dismiss();
                                                    WidgetUpdate widgetUpdate = new WidgetUpdate();
                                                    Kernel.SetSetting(globalSetting);
                                                    return null;
                                                }
                                            });
                                        }
                                    });
                                    btn_agree.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogmsg.dismiss();
                                        }
                                    });
                                    dialogmsg.show();
                                    break;
                            }
                            // The currency list dialog closes right after the confirmation is set
                            // up, leaving only the confirmation on screen.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Finishes backup and restore after FileDialog returns; any result other than RESULT_OK,
     * including a cancelled picker, does nothing.
     */
    @Override
    public synchronized void onActivityResult(final int requestCode,
                                              int resultCode, final Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1001:
                    // Backup path: the picked path gets the hdb extension when it lacks one, so a
                    // chosen path /sdcard/mybackup becomes /sdcard/mybackup.hdb, then the current
                    // database file is copied there.
                    String FilePath = data.getStringExtra("RESULT_PATH");
                    File DBFull = Tools.GetDBFile();
                    if (!FilePath.endsWith(".hdb"))
                        FilePath += ".hdb";
                    File backupFile = new File(FilePath);
                    CopyFile(DBFull, backupFile);
                    // The saved toast follows CopyFile unconditionally, since CopyFile reports no
                    // outcome to its caller.
                    Toast.makeText(this, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.DBSaved)),
                            Toast.LENGTH_LONG).show();
                    break;
                case 1002:
                    // Restore path: reuses the variables declared in the backup case, as both
                    // cases share one switch scope.
                    FilePath = data.getStringExtra("RESULT_PATH");
                    DBFull = Tools.GetDBFile();
                    backupFile = new File(FilePath);
                    // A missing source file stops the restore before the current database is
                    // touched.
                    if (!backupFile.exists()) {
                        Toast.makeText(this, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.FileNotExist)),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The existing database is deleted before copying the backup over it, so the
                    // target file is written fresh.
                    if (DBFull.exists())
                        DBFull.delete();
                    CopyFile(backupFile, DBFull);
                    // Reset after a restore exactly as after a delete, since the database file has
                    // been replaced.
                    Tools.CheckForUpdateIsPass = false;
                    Toast.makeText(this, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.DBLoaded)),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Copies a file byte for byte in 1024-byte chunks, creating or truncating the destination.
     * Example: a 2500-byte file is written as 1024, 1024 and 452 bytes; an empty source leaves an
     * empty destination.
     */
    public static void CopyFile(File fromFile, File toFile) {
        try {
            InputStream in = new FileInputStream(fromFile);
            OutputStream out = new FileOutputStream(toFile);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; a read of zero bytes would also
            // end it.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Both streams are closed only after the loop completes normally.
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Ends the visit recorded under the same page name that onStart begins.
        super.onStop();
        VisitPage.EndVisit(this, "Setting");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a visit for this page each time the activity becomes visible, paired with the
        // EndVisit call in onStop.
        VisitPage.StartVisit(this, "Setting");
    }

    @Override
    protected void onResume() {
        // The header is refreshed before the superclass resume runs, each time the screen returns
        // to the foreground.
        header.RefreshHeader();
        super.onResume();
    }

    /**
     * Enables or disables a row together with its first child view; calling it on a row with no
     * children would throw when getChildAt(0) returns null.
     */
    private void setEnabledLayout(RelativeLayout layout, boolean enabled) {
        layout.setEnabled(enabled);
        layout.getChildAt(0).setEnabled(enabled);
    }

    /**
     * Asks for confirmation, then calls UpdateCurrency with the given value on all four data
     * services inside BeginLoad; the currency dialog passes 0 for increase and 1 for decrease.
     */
    private void changeZeroPrice(final int inputval) {
        // The services are resolved before the dialog is built and captured by the confirm
        // handler.
        final IAccountDetailsDataService accountDatailDS = Kernel.Get(IAccountDetailsDataService.class);
        final ICheckDataService checkDS = Kernel.Get(ICheckDataService.class);
        final ILoanDataService loanDS = Kernel.Get(ILoanDataService.class);
        final IPaymentDataService payDS = Kernel.Get(IPaymentDataService.class);
        final Dialog dialog = new Dialog(CurrentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setContentView(R.layout.exit);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_dialog);
        txt_message.setTypeface(font);
        txt_message.setTextSize(19);
        // Here the names follow the layout ids: the no-dialog button cancels and the yes-dialog
        // button performs the update.
        Button btn_No = (Button) dialog.findViewById(R.id.btn_nodialog);
        Button btn_Yes = (Button) dialog.findViewById(R.id.btn_yesdialog);
        btn_No.setTypeface(font);
        btn_Yes.setTypeface(font);
        btn_No.setTextSize(16);
        btn_Yes.setTextSize(16);
        TextView textTitle = (TextView) dialog.findViewById(R.id.txt_title);
        textTitle.setTypeface(font);
        textTitle.setTextSize(19);
        textTitle.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog)));
        btn_No.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_cancel)));
        btn_Yes.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));
        LinearLayout ll_btns = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
        // 0 selects the increase message; any other value selects the decrease message.
        if (inputval == 0)
            txt_message.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.msg_CurInc)));
        else
            txt_message.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.msg_CurDec)));
        // The button row of the shared layout is made visible for this confirmation.
        ll_btns.setVisibility(View.VISIBLE);
        btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentActivity.BeginLoad(new ILoader<Void>() {
                    @Override
                    public Void OnStart() {
                        // All four services receive the same value in the same order as in the
                        // currency-change handlers; the currency setting itself is not changed.
                        accountDatailDS.UpdateCurrency(inputval);
                        checkDS.UpdateCurrency(inputval);
                        loanDS.UpdateCurrency(inputval);
                        payDS.UpdateCurrency(inputval);
                        // Closes the confirmation from inside OnStart, once all four calls have
                        // returned, then constructs WidgetUpdate.
                        dialog.dismiss();
                        WidgetUpdate widgetUpdate = new WidgetUpdate();
                        return null;
                    }
                });
            }
        });
        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A second show after wiring the buttons; the dialog was already shown when it was
        // created.
        dialog.show();
    }
}
