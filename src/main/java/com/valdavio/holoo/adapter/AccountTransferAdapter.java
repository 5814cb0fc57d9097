/*
 * Shows accounts with their bank logo and credit as a picker: a tap returns the account's title
 * and ID to the calling ListManagment screen, and a long press opens its transaction history.
 * RefreshDB empties the list at once, then loads the accounts through MyActivity.BeginLoad. Once
 * the loader reports success, it notifies the list and runs the optional onRefresh hook.
 */
package com.valdavio.holoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.holoo.AccountTransactions;
import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.models.Account_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

public class AccountTransferAdapter extends BaseAdapter {

    private IAccountDataService accountDS;
    private ArrayList<Account_BankIcon> CurrentList;


    /**
     * Optional hook run after each successful reload; when it is null, nothing runs.
     */
    private Runnable onRefresh;


    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    public AccountTransferAdapter() {
        RefreshDB();
    }

    /**
     * The list is cleared and notified before loading starts, so the view shows no rows until the
     * new data arrives.
     */
    public void RefreshDB() {
        CurrentList = new ArrayList<Account_BankIcon>();
        notifyDataSetChanged();
        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                accountDS = Kernel.Get(IAccountDataService.class);
                CurrentList = accountDS.getAllWithBankLogo();
                return true;
            }
        }, new IRunnable<Boolean>() {
            @Override
            public void run(Boolean aBoolean) {
                if (aBoolean) {
                    notifyDataSetChanged();
                    if (onRefresh != null)
                        onRefresh.run();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return CurrentList.size();
    }

    @Override
    public Object getItem(int position) {
        return CurrentList.get(position);
    }

    private View getAccountView(final int position, View convertView, ViewGroup parent) {
        final Account_BankIcon model = CurrentList.get(position);
        ListHolder vh;
        if (convertView == null) {
            convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.account_transfer_item, parent, false);
            vh = new ListHolder(convertView, this);
            convertView.setTag(vh);
        } else {
            vh = (ListHolder) convertView.getTag();
        }
        // Same striping as the account list: position 0 gets the plain border, then even positions
        // get border_list and odd ones border_list_alt.
        convertView.setBackgroundResource(position == 0 ? R.drawable.border : (position % 2 == 0) ? R.drawable.border_list : R.drawable.border_list_alt);

        vh.SetModel(model);

        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getAccountView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private static class ListHolder {
        /**
         * Read when each holder is created, so a currency change applies to rows inflated
         * afterwards but not to recycled ones.
         */
        private GlobalSetting globalSetting = Kernel.GetSetting(GlobalSetting.class);
        private TextView txt_AccountName;
        private Account_BankIcon Model;
        private TextView txt_AccountCredit;
        private ImageView img_bank;
        private TextView txt_rial;


        private ListHolder(View v, final AccountTransferAdapter adapter) {
            Typeface TF = GlobalClass.aSoftwareTypeFace;
            txt_AccountName = (TextView) v.findViewById(R.id.txt_AccountName);
            txt_AccountCredit = (TextView) v.findViewById(R.id.txt_AccountCredit);
            img_bank = (ImageView) v.findViewById(R.id.img_pay_bank);
            txt_rial = (TextView) v.findViewById(R.id.txt_rial);

            txt_AccountName.setTypeface(TF);
            txt_AccountCredit.setTypeface(TF);
            txt_rial.setTypeface(TF);

            txt_AccountName.setTextSize(16);
            txt_AccountCredit.setTextSize(16);
            txt_rial.setTextSize(16);
            // Currency 0 selects the rial label; any other value selects the Toman label.
            if (globalSetting.Currency == 0)
                txt_rial.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_rial)));
            else
                txt_rial.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.TomanCurrency)));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result intent names no target class; it only carries accountTitle and
                    // accountID back to the caller. The current activity must be a ListManagment,
                    // since it is cast without a check. An OnFinish hook, if present, gets the
                    // intent through ResultIntent before RESULT_OK is set and the screen finishes.
                    Intent intent = new Intent();
                    intent.putExtra("accountTitle", Model.Title);
                    intent.putExtra("accountID", Model.ID);

                    ListManagment activity = (ListManagment) MyActivity.CurrentActivity;
                    if (activity.OnFinish != null) {
                        activity.ResultIntent = intent;
                        activity.OnFinish.run();
                    }

                    MyActivity.CurrentActivity.setResult(Activity.RESULT_OK, intent);
                    MyActivity.CurrentActivity.finish();
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the capitalised extras AccountID and AccountTitle, unlike the accountID
                    // and accountTitle keys that a tap returns.
                    Intent intent = new Intent(MyActivity.CurrentActivity, AccountTransactions.class);
                    intent.putExtra("AccountID", Model.ID);
                    intent.putExtra("AccountTitle", Model.Title);
                    MyActivity.CurrentActivity.startActivity(intent);
                    return true;
                }
            });
        }

        private void SetModel(Account_BankIcon model) {
            Model = model;
            txt_AccountName.setText("" + Persian.reshape(Model.Title));
            // A null AccountCredit shows 0; otherwise the value is formatted through PriceFormat.
            txt_AccountCredit.setText("" + (Model.AccountCredit != null ? PriceFormat.Format(Model.AccountCredit.doubleValue()) : 0));
            // The stored BankIcon value is passed to a new DrawableFactory to get the logo image.
            img_bank.setImageDrawable(new DrawableFactory().getDrawable(Model.BankIcon));
        }
    }
}
