/*
 * Builds the account list rows: position 0 is a fixed "add account" row, and each later position
 * shows one account, shifted down by one. RefreshDB pulls accounts from the IAccountDataService
 * obtained through Kernel, choosing the bank-only query when the launching intent carries
 * ContainsBank, then notifies the list on the UI thread. Each account row's ListHolder reads its
 * bound Account when a click fires, so a recycled view acts on whatever SetModel last stored. The
 * static clickableview flag set by the constructor picks the behaviour. When set, a tap returns
 * the account to the calling ListManagment screen and a long press offers edit and delete. When
 * clear, a tap opens the account for editing and a long press asks to confirm deletion.
 */
package com.valdavio.holoo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddAccountDetails;
import com.valdavio.holoo.AddBankAccount;
import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.WidgetUpdate;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {

    /**
     * Static so the nested static holder classes can read it; each constructor call overwrites it
     * for every instance.
     */
    private static Typeface mTypeFace;
    /**
     * Re-entry guard for RefreshDB, shared by all instances because it is static.
     */
    private static boolean isWorking;
    /**
     * Static so ListHolder listeners can read it at click time; the most recently constructed
     * adapter's value applies to every row, including rows built by an earlier adapter.
     */
    private static boolean clickableview;
    private IAccountDataService accountDS;
    private ArrayList<Account> accountList;
    /**
     * Read once in the constructor from the current activity's intent; false when the extra is
     * absent.
     */
    private boolean ContainsBank;

    /**
     * clickable chooses picker behaviour (tap returns the account, long press offers edit or
     * delete) over management behaviour (tap opens the account for editing, long press asks to
     * delete).
     */
    public AccountAdapter(boolean clickable) {
        mTypeFace = GlobalClass.aSoftwareTypeFace;
        clickableview = clickable;
        // Must be assigned before RefreshDB runs, because RefreshDB reads it to choose between the
        // bank-only query and the full query.
        ContainsBank = MyActivity.CurrentActivity.getIntent().getBooleanExtra("ContainsBank", false);

        RefreshDB(null);
        accountList = new ArrayList<Account>();
    }

    /**
     * Loads the list synchronously on the calling thread, then posts notifyDataSetChanged and
     * afterFinish to the UI thread so the adapter change and the callback run where the ListView
     * expects them. A call made while isWorking is set returns at once, without loading and
     * without running afterFinish.
     */
    public void RefreshDB(final Runnable afterFinish) {
        if (isWorking)
            return;
        isWorking = true;

        accountDS = Kernel.Get(IAccountDataService.class);
        if (ContainsBank)
            accountList = accountDS.getAllContainsBank();
        else
            accountList = accountDS.getAll();
        MyActivity.CurrentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyDataSetChanged();
                if (afterFinish != null)
                    afterFinish.run();
            }
        });

        // The flag is cleared as soon as the UI task is posted, before notifyDataSetChanged has
        // actually run.
        isWorking = false;
    }

    @Override
    public int getCount() {
        // One extra slot for the add row at position 0, so an empty account list still yields a
        // count of 1.
        return accountList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions are shifted by the add row: position 3 maps to account index 2. Position 0 has
        // no account, so callers must pass 1 or more.
        return accountList.get(position - 1);
    }

    /**
     * Handles only position 0. The holder created on first inflation sets the text and the save
     * listener, and a recycled view already has both, so nothing is rebound here.
     */
    private View getAddView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.addaccountitem, parent, false);
            AddHolder vh = new AddHolder(convertView);
            convertView.setTag(vh);
        } else {
            AddHolder vh = (AddHolder) convertView.getTag();
        }

        AddHolder holder = (AddHolder) convertView.getTag();


        return convertView;
    }

    /**
     * position here is already an index into accountList, because getView subtracts one for the
     * add row; the recycled view's holder is rebound to the account at that index.
     */
    private View getAccountView(final int position, View convertView, ViewGroup parent) {
        final Account model = accountList.get(position);
        ListHolder vh;
        if (convertView == null) {
            convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(com.valdavio.holoo.R.layout.item, parent, false);
            vh = new ListHolder(convertView, this);
            convertView.setTag(vh);
        } else {
            vh = (ListHolder) convertView.getTag();
        }
        // Index 0 (the first account) gets the plain border, then even indices get border_list and
        // odd ones border_list_alt: indices 0, 1, 2, 3 give border, alt, list, alt.
        convertView.setBackgroundResource(position == 0 ? R.drawable.border : (position % 2 == 0) ? R.drawable.border_list : R.drawable.border_list_alt);

        vh.SetModel(model);

        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Dispatches on position; account rows receive position minus one, so list row 1 shows
        // accountList index 0.
        if (position == 0) {
            return getAddView(position, convertView, parent);
        } else {
            return getAccountView(position - 1, convertView, parent);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep recycling separate. A convertView handed to getAddView therefore
        // carries an AddHolder tag, and one handed to getAccountView carries a ListHolder tag,
        // which lets both cast the tag.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Holds the add row's views; everything is set once in the constructor because this row has no
     * per-position data.
     */
    private static class AddHolder {


        private AddHolder(View v) {
            btn_save = (Button) v.findViewById(R.id.btn_save);
            txt_account = (TextView) v.findViewById(R.id.txt_account);

            btn_save.setTypeface(mTypeFace);
            txt_account.setTypeface(mTypeFace);

            btn_save.setTextSize(16);
            txt_account.setTextSize(16);

            txt_account.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.AddNewAccount)));
            btn_save.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.btn_Save)));


            // Opens AddBankAccount to create an account; with CLEAR_TOP, if that activity is
            // already in the task, the activities above it are closed rather than a new copy
            // stacking on top.
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyActivity.CurrentActivity, AddBankAccount.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MyActivity.CurrentActivity.startActivity(intent);
                }
            });
        }

        private TextView txt_account;
        private Button btn_save;
    }

    /**
     * Binds one account row and owns its tap and long-press handlers, which are attached once per
     * inflated view and read Model only when they fire.
     */
    private static class ListHolder {
        /**
         * Used only by the management-mode long press, to count detail rows that reference the
         * account.
         */
        IAccountDetailsDataService accountDetailDS;
        private TextView txt_AccountName;
        private Account Model;


        private ListHolder(View v, final AccountAdapter Adapter) {
            txt_AccountName = (TextView) v.findViewById(R.id.edt_item);
            Typeface TF = (mTypeFace);
            txt_AccountName.setTypeface(TF);
            txt_AccountName.setTextSize(16);

            accountDetailDS = Kernel.Get(IAccountDetailsDataService.class);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Picker mode sends the chosen account's title and ID back to the caller. The
                    // current activity must be a ListManagment, since it is cast without a check.
                    // Its OnFinish hook, if set, gets the same intent through ResultIntent before
                    // the activity finishes with RESULT_OK.
                    if (clickableview) {
                        Intent intent = new Intent(MyActivity.CurrentActivity, AddAccountDetails.class);
                        intent.putExtra("accountTitle", Model.Title);
                        intent.putExtra("accountID", Model.ID);

                        ListManagment activity = (ListManagment) MyActivity.CurrentActivity;
                        if (activity.OnFinish != null) {
                            activity.ResultIntent = intent;
                            activity.OnFinish.run();
                        }
                        MyActivity.CurrentActivity.setResult(Activity.RESULT_OK, intent);
                        MyActivity.CurrentActivity.finish();

                    } else {

                        // Management mode opens AddBankAccount with the account ID under
                        // ListSelectedItem, so that screen edits the existing account.
                        Intent intent = new Intent(MyActivity.CurrentActivity, AddBankAccount.class);
                        intent.putExtra("ListSelectedItem", Model.ID);
                        MyActivity.CurrentActivity.startActivity(intent);

                    }
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Picker-mode long press shows the select_item dialog offering edit and
                    // delete.
                    if (clickableview) {
                        final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                        dialog.show();
                        dialog.setContentView(R.layout.select_item);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        Button btn_deletedialog = (Button) dialog.findViewById(R.id.btn_deletedialog);
                        Button btn_editdialog = (Button) dialog.findViewById(R.id.btn_editdialog);

                        btn_deletedialog.setTypeface(mTypeFace);
                        btn_editdialog.setTypeface(mTypeFace);

                        btn_deletedialog.setTextSize(16);
                        btn_editdialog.setTextSize(16);

                        btn_deletedialog.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
                        btn_editdialog.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));

                        LinearLayout line = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                        // 0 is View.VISIBLE, so the button row is shown.
                        line.setVisibility(0);

                        // Deletes by ID, then RefreshDB on the adapter passed into the holder
                        // constructor reloads the list so the deleted row disappears.
                        btn_deletedialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //delete
                                Kernel.Get(IAccountDataService.class).Delete(Model.ID);
                                Adapter.RefreshDB(null);
                                Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                WidgetUpdate wgtup = new WidgetUpdate();
                            }
                        });


                        btn_editdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Edit
                                Intent intent = new Intent(MyActivity.CurrentActivity, AddBankAccount.class);
                                intent.putExtra("ListSelectedItem", Model.ID);
                                MyActivity.CurrentActivity.startActivity(intent);

                                dialog.dismiss();
                            }
                        });


                        dialog.show();
                        return true;
                    } else {

                        // Management mode: the count of detail rows tied to this account only
                        // chooses the warning text (AccountUsed when above zero, deleteMessage
                        // otherwise); the yes button deletes in either case.
                        final int UseRows = accountDetailDS.getItemsByAccount(Model.ID);

                        final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                        dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);//must be done before setContentView

                        dialog.show();
                        dialog.setContentView(R.layout.exit);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        TextView txt_dialog = (TextView) dialog.findViewById(R.id.txt_dialog);
                        TextView temporder = (TextView) dialog.findViewById(R.id.txt_title);
                        txt_dialog.setTypeface(mTypeFace);
                        temporder.setTypeface(mTypeFace);
                        txt_dialog.setTextSize(19);
                        temporder.setTextSize(19);
                        if (UseRows > 0)
                            txt_dialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.AccountUsed)));
                        else
                            txt_dialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deleteMessage)));

                        Button btn_nodialog = (Button) dialog.findViewById(R.id.btn_nodialog);
                        Button btn_yesdialog = (Button) dialog.findViewById(R.id.btn_yesdialog);

                        btn_nodialog.setTypeface(mTypeFace);
                        btn_yesdialog.setTypeface(mTypeFace);

                        btn_nodialog.setTextSize(16);
                        btn_yesdialog.setTextSize(16);


                        btn_nodialog.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                        temporder.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
                        btn_yesdialog.setText(Persian.reshape((String) MyActivity.CurrentActivity.getResources().getString(R.string.yes)));

                        LinearLayout line = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                        line.setVisibility(0);

                        // Same delete path as the picker dialog: delete by ID, reload through the
                        // owning adapter, show a toast, construct WidgetUpdate, then close.
                        btn_yesdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //delete
                                Kernel.Get(IAccountDataService.class).Delete(Model.ID);
                                Adapter.RefreshDB(null);
                                Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                                new WidgetUpdate();
                                dialog.dismiss();
                            }
                        });
                        btn_nodialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //NO
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                        return true;
                    }
                }
            });


        }

        private void SetModel(Account model) {
            Model = model;
            // Concatenating with an empty string means reshape always receives a non-null String;
            // a null Title shows as the text null.
            txt_AccountName.setText(Persian.reshape("" + Model.Title));

        }

    }
}
