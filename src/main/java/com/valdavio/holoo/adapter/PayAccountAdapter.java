/*
 * Lists payment accounts with their bank logos and starts a payment when a row is tapped.
 * RefreshDB clears the list, then hands MyActivity.CurrentActivity.BeginLoad a loader that fetches
 * the accounts through IAccountDataService and a callback that redraws the rows and runs the
 * optional onRefresh hook. ListHolder binds one Account_BankIcon to a reused row view. On a tap it
 * reads the amount and fine fields of the current activity, which must be a PaymentAccount. It
 * then calls Pay directly, or first asks in a dialog whether to include the fine.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.PaymentAccount;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.models.Account_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

public class PayAccountAdapter extends BaseAdapter {
    /**
     * Replaced with a new list on each reload. It is empty from the start of RefreshDB until the
     * loader has run.
     */
    private ArrayList<Account_BankIcon> CurrentList;
    /**
     * Optional hook, run after each successful reload. The callback reads the field when it runs,
     * so a hook set after construction is still used, as long as it is set before that callback
     * runs.
     */
    private Runnable onRefresh;
    private IAccountDataService accountDS;

    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    public PayAccountAdapter() {
        super();
        RefreshDB();
    }

    private void RefreshDB() {
        // Clearing the list and notifying first makes the ListView show no rows while the accounts
        // load, so it never draws stale entries.
        CurrentList = new ArrayList<>();
        notifyDataSetChanged();

        ILoader<Boolean> loadComp = new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                // The data service is resolved through Kernel inside the loader each time, and
                // kept in accountDS.
                accountDS = Kernel.Get(IAccountDataService.class);
                CurrentList = accountDS.getAllWithBankLogo();
                return true;
            }
        };
        IRunnable<Boolean> runnable = new IRunnable<Boolean>() {
            @Override
            public void run(Boolean result) {
                // A false result leaves the list empty and skips both the redraw and the onRefresh
                // hook.
                if (result) {
                    notifyDataSetChanged();
                    if (onRefresh != null) {
                        onRefresh.run();
                    }
                }
            }
        };
        MyActivity.CurrentActivity.BeginLoad(loadComp, runnable);
    }

    @Override
    public int getCount() {
        return this.CurrentList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.CurrentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id points to a different account once a reload
        // changes the order.
        return position;
    }

    private View getAccountView(int position, View itemView, ViewGroup parent) {
        Account_BankIcon item = CurrentList.get(position);

        ListHolder holder;
        if (itemView == null) {
            // Inflating with the parent but without attaching it sizes the row from the parent's
            // layout params, while the ListView keeps control of adding the row.
            itemView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.account_transfer_item, parent, false);

            holder = new ListHolder(itemView, this);
            itemView.setTag(holder);
        } else {
            holder = (ListHolder) itemView.getTag();
        }
        // Row 0 gets a plain border. Rows 2, 4 and so on get border_list, and rows 1, 3 and so on
        // get border_list_alt.
        itemView.setBackgroundResource(position == 0 ? R.drawable.border : position % 2 == 0 ? R.drawable.border_list : R.drawable.border_list_alt);

        holder.SetModel(item);
        return itemView;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        return getAccountView(position, itemView, parent);
    }

    private static class ListHolder {
        private TextView txt_AccountName;
        private TextView txt_AccountCredit;
        private ImageView img_bank;
        private TextView txt_rial;
        private Account_BankIcon Model;
        private GlobalSetting globalSetting;
        private Typeface mTypeFace;

        private ListHolder(View itemView, PayAccountAdapter adapter) {
            // Each holder reads GlobalSetting once. The currency label chosen below then stays
            // fixed for that row view until a new one is inflated.
            globalSetting = Kernel.GetSetting(GlobalSetting.class);
            mTypeFace = GlobalClass.aSoftwareTypeFace;
            int FontSize = 16;

            this.txt_AccountName = (TextView) itemView.findViewById(R.id.txt_AccountName);
            this.txt_AccountCredit = (TextView) itemView.findViewById(R.id.txt_AccountCredit);
            this.img_bank = (ImageView) itemView.findViewById(R.id.img_pay_bank);
            this.txt_rial = (TextView) itemView.findViewById(R.id.txt_rial);

            this.txt_AccountName.setTypeface(mTypeFace);
            this.txt_AccountCredit.setTypeface(mTypeFace);
            this.txt_rial.setTypeface(mTypeFace);

            this.txt_AccountName.setTextSize(FontSize);
            this.txt_AccountCredit.setTextSize(FontSize);
            this.txt_rial.setTextSize(FontSize);

            // A Currency of 0 labels amounts in rials. Any other value labels them in tomans.
            if (globalSetting.Currency == 0)
                this.txt_rial.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_rial)));
            else
                this.txt_rial.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.TomanCurrency)));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the current activity to be a PaymentAccount when a row is
                    // tapped. Any other activity throws ClassCastException here.
                    final PaymentAccount accountTransfer = (PaymentAccount) MyActivity.CurrentActivity;
                    // If the amount field does not validate, the tap ends with no payment and no
                    // dialog.
                    if (!accountTransfer.edt_amount.Validate())
                        return;

                    // Without a fine, or when the fine text is exactly "0", the account pays with
                    // both flags false. The check compares text, so a fine of "00" or "0.0" still
                    // opens the dialog.
                    if (!accountTransfer.HasFine || accountTransfer.edt_fine.getText().toString().equals("0")) {
                        accountTransfer.Pay(Model.ID, false, false);
                        return;
                    }

                    // The fine dialog reuses the exit layout, setting its title, message and
                    // yes/no button labels and making the button row visible.
                    final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                    dialog.setContentView(R.layout.exit);
                    dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );

                    dialog.getWindow().setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT
                    );

                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    TextView txt_dialog = (TextView) dialog.findViewById(R.id.txt_dialog);
                    txt_dialog.setTypeface(mTypeFace);
                    txt_dialog.setTextSize(19);
                    Button btn_no = (Button) dialog.findViewById(R.id.btn_nodialog);
                    final Button btn_yes = (Button) dialog.findViewById(R.id.btn_yesdialog);
                    btn_no.setTypeface(mTypeFace);
                    btn_yes.setTypeface(mTypeFace);
                    btn_no.setTextSize(FontSize);
                    btn_yes.setTextSize(FontSize);
                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    txt_title.setTypeface(mTypeFace);
                    txt_title.setTextSize(19);
                    txt_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
                    btn_no.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.no)));
                    LinearLayout dialog_layout_btns = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                    btn_yes.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.yes)));
                    txt_dialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.PayAccount_PayFine)));
                    dialog_layout_btns.setVisibility(View.VISIBLE);
                    // Yes pays with both flags true. No pays with both flags false, the same as
                    // the case with no fine. Each button closes the dialog after calling Pay.
                    // Cancelling by touching outside closes the dialog without paying.
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accountTransfer.Pay(Model.ID, true, true);
                            dialog.dismiss();
                        }
                    });
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accountTransfer.Pay(Model.ID, false, false);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        private void SetModel(Account_BankIcon newVal) {
            Model = newVal;

            this.txt_AccountName.setText("" + Persian.reshape(Model.Title));
            // A null AccountCredit shows "0". Any other value is passed as a double to
            // PriceFormat.Format. Concatenating with "" turns either branch into the string set on
            // the view.
            String amount = "" + (Model.AccountCredit != null ? (Object) PriceFormat.Format(Model.AccountCredit.doubleValue()) : (Object) Integer.valueOf(0));
            this.txt_AccountCredit.setText(amount);
            // Builds the logo from the account's BankIcon through a new DrawableFactory on every
            // bind.
            Drawable drawable = new DrawableFactory().getDrawable(Model.BankIcon);
            this.img_bank.setImageDrawable(drawable);
        }
    }
}
