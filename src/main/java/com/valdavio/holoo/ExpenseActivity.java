/*
 * Shows expense records in an IncomeExpense list, with column headers tied to table columns, and
 * drives the shared footer owned by MainActivity.Current. onCreate only builds three actions: new
 * expense, export and SMS. RefreshFooter runs on every resume; it installs those actions on the
 * footer and writes the period total in rial or toman. The list is set up on the first resume and
 * reloaded on later ones, with an empty-list message shown in its place when it has no rows.
 * Export picks a .xls or .pdf path through FileDialog and writes the file in onActivityResult
 * inside a BeginLoad task.
 */
package com.valdavio.holoo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.ColumnTitleView;
import com.valdavio.holoo.controls.IncomeExpense;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.ExportExcel;
import com.valdavio.holoo.utils.ExportPDF;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.ArrayList;

public class ExpenseActivity extends MyActivity {
    private Integer FontSize = 16;
    private TextView txt_emptyList;
    private IncomeExpense ie;
    private ColumnTitleView txt_bankBar;
    private ColumnTitleView txt_dateBar;
    private ColumnTitleView txt_categoryBar;
    private ColumnTitleView txt_priceBar;
    private Runnable insertRunnable;
    private Runnable excelRunnable;
    private Runnable smsRunnable;
    /**
     * False until the first onResume has set up the IncomeExpense list. Later resumes only reload
     * its data.
     */
    private boolean isFirstTime = false;
    private IAccountDetailsDataService ADS;
    private ArrayList<AccountDetails_BankIcon> AccountList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.income_main);


        // Records the expense action through LogSender for the last shown activity each time this
        // screen is created.
        LogSender ls = new LogSender(GlobalClass.getLastShowActivity());
        ls.insertLog(LogSender.OUTGO_ACTION_NO);

        android.graphics.Typeface myfont = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        txt_dateBar = (ColumnTitleView) findViewById(R.id.txt_dateBar);
        txt_categoryBar = (ColumnTitleView) findViewById(R.id.txt_categoryBar);
        txt_priceBar = (ColumnTitleView) findViewById(R.id.txt_priceBar);
        txt_bankBar = (ColumnTitleView) findViewById(R.id.txt_bankBar);
        txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);

        // Each header is given a table column name: Date, fullcattitle, Expense and BankIcon.
        txt_dateBar.setTableColName("Date");
        txt_categoryBar.setTableColName("fullcattitle");
        txt_priceBar.setTableColName("Expense");
        txt_bankBar.setTableColName("BankIcon");

        txt_dateBar.setTypeface(myfont);
        txt_categoryBar.setTypeface(myfont);
        txt_priceBar.setTypeface(myfont);
        txt_bankBar.setTypeface(myfont);
        txt_emptyList.setTypeface(myfont);

        txt_dateBar.setTextSize(FontSize);
        txt_categoryBar.setTextSize(FontSize);
        txt_priceBar.setTextSize(FontSize);
        txt_bankBar.setTextSize(FontSize);
        txt_emptyList.setTextSize(FontSize);

        txt_dateBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_date)));
        txt_categoryBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_category)));
        txt_bankBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_account)));
        // The price header is left blank here. RefreshFooter fills it once the currency setting is
        // known.
        txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.EmptyList_Expense)));

        insertRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ExpenseActivity.this, AddAccountDetails.class);
                // DetailType 0 is the same value this screen sets as the footer's detailType and
                // passes as the type to sum.
                intent.putExtra("DetailType", 0);
                CurrentActivity.startActivity(intent);
            }
        };

        excelRunnable = new Runnable() {
            @Override
            public void run() {

                // There is nothing to export when the list is empty, so the user gets a toast and
                // the file picker is not opened.
                if (ie.getCount() < 1) {
                    Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.EmptyExcelList)), Toast.LENGTH_LONG).show();
                    return;
                }


                Intent intent = new Intent(getBaseContext(), FileDialog.class);
                intent.putExtra("START_PATH", "/sdcard");
                intent.putExtra("CAN_SELECT_DIR", false);
                // Only xls and pdf files may be chosen, and directories cannot. Request code 1002
                // is what onActivityResult waits for.
                intent.putExtra("FORMAT_FILTER", new String[]{"xls", "pdf"});
                startActivityForResult(intent, 1002);
            }
        };

        smsRunnable = new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {

                // Below Android 6.0 with the SMS module disabled, an explanation dialog is shown
                // instead of the SMS screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DevTool.getInstance().smsModuleEnabled) {
                    showDialog();
                } else {
                    final Intent intent = new Intent(ExpenseActivity.this, ActivitySms.class);
                    intent.putExtra("dataType", "out");
                    // The SMS screen opens here only if the READ_SMS permission check returns
                    // true. The intent, title text and reason list are handed to that check as
                    // well.
                    if (Utils.checkPermissionGranted(ExpenseActivity.this, Manifest.permission.READ_SMS
                            , getResources().getString(R.string.txtReadSMSPermissionTitle),
                            getResources().getStringArray(R.array.whyWeNeedReadSMSPermission), intent, -1)) {
                        CurrentActivity.startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    protected void onResume() {
        RefreshFooter();
        // The list is found and set up only once, using the titleBar group and 0. rf is registered
        // through setOnRefresh and shows the list when it has rows and the empty message when it
        // has none.
        if (!isFirstTime) {
            isFirstTime = true;
            ie = (IncomeExpense) findViewById(R.id.ie_main);
            Runnable rf = new Runnable() {
                @Override
                public void run() {
                    if (ie.getCount() < 1) {
                        ie.setVisibility(View.GONE);
                        txt_emptyList.setVisibility(View.VISIBLE);
                    } else {
                        txt_emptyList.setVisibility(View.GONE);
                        ie.setVisibility(View.VISIBLE);
                    }

                }
            };
            ie.Init(false, (ViewGroup) findViewById(R.id.titleBar), 0);
            ie.setOnRefresh(rf);
        } else {
            ((IncomeExpense) findViewById(R.id.ie_main)).RefreshDB();
        }

        super.onResume();
    }

    /**
     * Rewrites the shared footer for this screen: insert label, detailType 0, visibility, total
     * text and the three click actions. The footer belongs to MainActivity.Current, so all of this
     * is reapplied on each resume.
     */
    public void RefreshFooter() {
        MainActivity.Current.Footer.btn_insert.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.NewExpense)));
        MainActivity.Current.Footer.detailType = 0;
        MainActivity.Current.Footer.VisibleFooter();


        IAccountDetailsDataService ii = Kernel.Get(IAccountDetailsDataService.class);
        GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);

        // Sums type 0 records over the period chosen by SumFormat, the same setting that picks the
        // period label below.
        double val = ii.sum(0, gs.SumFormat);
        String sumexpense = CurrentActivity.getResources().getString(R.string.SumExpense_Footer);
        String rdall = CurrentActivity.getResources().getString(R.string.rdAll);
        String rdday = CurrentActivity.getResources().getString(R.string.rdDay);
        String rdmonth = CurrentActivity.getResources().getString(R.string.rdMonth);
        String rdyear = CurrentActivity.getResources().getString(R.string.rdYear);

        String txt_rial = "";
        // The "$" in the footer text is replaced by the period name: 0 is month, 1 is year, 2 is
        // day and 3 is all. Any other value leaves the "$" in place.
        switch (gs.SumFormat) {
            case 0:
                sumexpense = sumexpense.replace("$", rdmonth);
                break;
            case 1:
                sumexpense = sumexpense.replace("$", rdyear);
                break;
            case 2:
                sumexpense = sumexpense.replace("$", rdday);
                break;
            case 3:
                sumexpense = sumexpense.replace("$", rdall);
                break;
        }
        // Currency 0 shows rial and any other value shows toman, both for the footer unit and for
        // the price column header.
        if (gs.Currency == 0) {
            txt_rial = Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial));
            txt_priceBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Rial)));
        } else {
            txt_rial = Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency));
            txt_priceBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Toman)));
        }

        // The footer text is the period label, two spaces, the sum formatted by PriceFormat, a
        // space and the currency unit.
        MainActivity.Current.Footer.SetFooterText(Persian.reshape(sumexpense) + "  " + PriceFormat.Format(val) + " " + Persian.reshape(txt_rial));
        MainActivity.Current.Footer.SetTextVisibility(true);


        // Switches the footer to its add layout and hides the check layout.
        MainActivity.Current.Footer.checkLayout.setVisibility(View.GONE);
        MainActivity.Current.Footer.addLayout.setVisibility(View.VISIBLE);

        MainActivity.Current.Footer.SetOnInsertButtonClick(insertRunnable);
        MainActivity.Current.Footer.SetOnExcelButtonClick(excelRunnable);

        MainActivity.Current.Footer.setOnShowSmsClick(smsRunnable);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //export the list to the chosen PDF or Excel file
        if (resultCode == -1 && requestCode == 1002) {

            CurrentActivity.BeginLoad(new ILoader<Void>() {


                @Override
                public Void OnStart() {

                    ADS = Kernel.Get(IAccountDetailsDataService.class);
                    // The export reloads the records from the data service through getAllByType
                    // rather than reading the rows shown in ie.
                    AccountList = ADS.getAllByType(false, null);

                    String resultPath = data.getStringExtra("RESULT_PATH");

                    // The format follows the chosen file's extension. A path ending in neither
                    // .xls nor .pdf produces no file.
                    if (resultPath.endsWith(".xls")) {
                        ExportExcel.ExportAccountDetails(AccountList, resultPath);
                    } else if (resultPath.endsWith(".pdf")) {
                        // The PDF also gets the ExpenseTab string, passed alongside the list and
                        // the path.
                        ExportPDF.ExportAccountDetails(AccountList, resultPath, CurrentActivity.getResources().getString(R.string.ExpenseTab));
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Explains the missing SMS permission in a full-width, untitled, cancelable dialog built from
     * the exit layout. Any exception while building it is shown as an error toast instead.
     */
    private void showDialog() {
        try {
            final Dialog dialog = new Dialog(this);


            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.exit);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            android.graphics.Typeface myfont = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

            TextView yes = (TextView) dialog.findViewById(R.id.txt_dialog);
            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);

            LinearLayout close = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
            LinearLayout dialog_layout_btnssa = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btnssa);

            yes.setTypeface(myfont);
            txt_title.setTypeface(myfont);

            yes.setTextSize(21);
            txt_title.setTextSize(19);


            txt_title.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog_permission)));
            yes.setText(Tools.getTextAsHtml(this, R.string.txt_no_permission));

            yes.setGravity(Gravity.RIGHT);

            // Shows the dialog_layout_btns row and hides dialog_layout_btnssa. INVISIBLE keeps
            // that row's space in the layout.
            close.setVisibility(View.VISIBLE);
            dialog_layout_btnssa.setVisibility(View.INVISIBLE);


            dialog.show();


        } catch (Exception e) {
            Toast.makeText(this, "ERROR: customDialog", Toast.LENGTH_LONG).show();
        }
    }
}
