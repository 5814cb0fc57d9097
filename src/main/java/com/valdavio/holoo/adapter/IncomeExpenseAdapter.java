/*
 * Shows income or expense account entries as list rows and lets the user open, edit or delete
 * them. The constructor picks the side, gets both data services from Kernel and calls RefreshDB.
 * RefreshDB empties CurrentList, then refills it through MyActivity.CurrentActivity.BeginLoad with
 * that side's entries matching getFilterString(), and notifies the view. getView recycles rows
 * through Holder, which fills price, category, converted date and bank icon from one entry. Holder
 * reads its Model field when the row is tapped or long-pressed. A delete from a long press writes
 * through the data services and then calls RefreshDB again, so the list and the activity footer
 * follow the change.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddAccountDetails;
import com.valdavio.holoo.AddCheck;
import com.valdavio.holoo.ExpenseActivity;
import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.IncomeActivity;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ISmsImportDataService;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.SmsImport;
import com.valdavio.holoo.utils.Common;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Keeps the loaded entries in CurrentList, which RefreshDB replaces as a whole rather than editing
 * in place; getCount, getItem and getView all read that field, so they see an empty list until a
 * load finishes.
 */
public class IncomeExpenseAdapter extends SortableAdapter {

    /**
     * True for the income list and false for the expense list; it chooses which entries
     * getAllByType returns, the price color of each row and the DetailType extra (1 or 0) sent to
     * AddAccountDetails.
     */
    private boolean IsIncome;
    private IAccountDetailsDataService AccountDetailsDataService;
    private ICategoryDataService CategoryDataService;
    private ArrayList<AccountDetails_BankIcon> CurrentList;
    /**
     * Static, so all instances share one typeface; each constructor call overwrites it with
     * GlobalClass.aSoftwareTypeFace before any Holder of that adapter reads it.
     */
    private static Typeface mTypeFace;
    /**
     * Run after each load has set CurrentList and the view has been notified, so the owner can
     * update anything that depends on the new list; skipped when null.
     */
    private Runnable onRefresh;
    private Runnable onReload;
    /**
     * Parses an entry's date text; SetModel appends " 1:0" to the stored yyyy-MM-dd string so the
     * text matches the whole pattern, including its h:m time part.
     */
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");

    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    /**
     * incomeList, footerResource and NoRecordMessage go to SortableAdapter; the list starts empty
     * and RefreshDB is called at once, so the first rows appear only after the initial load
     * completes.
     */
    public IncomeExpenseAdapter(boolean IsIncome, ViewGroup incomeList, int footerResource, String NoRecordMessage) {
        super(incomeList, footerResource, NoRecordMessage);
        mTypeFace = GlobalClass.aSoftwareTypeFace;
        this.IsIncome = IsIncome;

        AccountDetailsDataService = Kernel.Get(IAccountDetailsDataService.class);
        CategoryDataService = Kernel.Get(ICategoryDataService.class);

        CurrentList = new ArrayList<AccountDetails_BankIcon>();
        RefreshDB();
    }

    @Override
    public void RefreshDB() {

        // Swapping in an empty list and notifying first clears the rows on screen while the load
        // runs, so no rows from the previous filter stay visible.
        CurrentList = new ArrayList<AccountDetails_BankIcon>();
        notifyDataSetChanged();


        MyActivity.CurrentActivity.BeginLoad(new ILoader<Void>() {
            @Override
            public Void OnStart() {

                // Fetches only entries of the current side that match the base adapter's filter
                // string; the new list replaces the old one in a single assignment.
                CurrentList = AccountDetailsDataService.getAllByType(IsIncome, getFilterString());
                return null;
            }
        }, new IRunnable<Void>() {
            @Override
            public void run(Void data) {
                // Notifying only after OnStart has set CurrentList makes the view read the new
                // size and rows; onRefresh is run after that.
                notifyDataSetChanged();
                if (onRefresh != null)
                    onRefresh.run();

                if (onReload != null) {
                    onReload.run();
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
        // position + 1 > size means position >= size, which can happen when RefreshDB has just
        // replaced CurrentList with a shorter list while the view still asks for old positions;
        // the view is told to re-sync and null is returned, which getView checks. Example: size 3
        // and position 3 give 4 > 3, so null.
        if (position + 1 > CurrentList.size()) {
            notifyDataSetChanged();
            return null;
        }
        return CurrentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a different entry after a reload or a
        // re-sort.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        Holder holder;
        // A row is inflated and given a Holder only when no recycled view is passed in; a recycled
        // view reuses the Holder in its tag, and SetModel below overwrites every value it shows.
        if (view == null) {
            view = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.income_expense_item, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // With an empty list the view comes back without binding any entry.
        if (CurrentList.size() < 1)
            return view;
        Object Item = getItem(position);
        if (Item == null)
            return view;

        holder.SetModel((AccountDetails_BankIcon) Item);

        // Even positions, 0 included, get border_list and odd ones border_list_alt, giving
        // alternating row backgrounds; for example position 3 gets border_list_alt.
        if ((position == 0) || (position % 2 == 0)) {
            view.setBackgroundResource(R.drawable.border_list);
        } else {
            view.setBackgroundResource(R.drawable.border_list_alt);
        }


        return view;
    }


    /**
     * Caches a row's child views and installs its click handlers once per inflated view; the
     * handlers read Model at tap time, so after SetModel rebinds a recycled view they act on the
     * entry now shown, not the one the view was created for.
     */
    private class Holder {
        private TextView TxtPrice, TxtCategory, TxtDate;
        private ImageView img_bank;
        private AccountDetails_BankIcon Model;


        private Holder(View v) {
            TxtPrice = (TextView) v.findViewById(R.id.txt_price);
            TxtCategory = (TextView) v.findViewById(R.id.txt_category);
            TxtDate = (TextView) v.findViewById(R.id.txt_date);
            img_bank = (ImageView) v.findViewById(R.id.img_bank);
            TxtCategory.setTypeface(mTypeFace);
            TxtDate.setTypeface(mTypeFace);
            TxtPrice.setTypeface(mTypeFace);
            TxtCategory.setTextSize(16);
            TxtDate.setTextSize(16);
            TxtPrice.setTextSize(16);

            // Income prices are shown in green and expense prices in red, fixed for the whole
            // adapter by IsIncome.
            if (IsIncome) {
                TxtPrice.setTextColor(Color.argb(255, 0, 160, 80));
            } else {
                TxtPrice.setTextColor(Color.argb(255, 255, 0, 0));
            }


            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries whose TargetType is not 2 open AddAccountDetails for their own ID;
                    // entries with TargetType 2 instead get a dialog asking whether to open the
                    // check with their TargetID in AddCheck.
                    if (Model.TargetType != 2) {
                        Intent intent = new Intent(MyActivity.CurrentActivity, AddAccountDetails.class);
                        // DetailType comes from the adapter's side (1 for income, 0 for expense),
                        // not from the entry.
                        intent.putExtra("DetailType", IsIncome ? 1 : 0);
                        intent.putExtra("ListSelectedItem", Model.ID);
                        MyActivity.CurrentActivity.startActivity(intent);
                    } else {


                        final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                        // The findViewById calls below depend on this layout being set first; the
                        // dialog is shown before it and shown again once the buttons are wired.
                        dialog.setContentView(R.layout.exit);
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // A transparent window background keeps the default dialog background from
                        // being drawn behind the layout.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);

                        final TextView txtDialog = ((TextView) dialog.findViewById(R.id.txt_dialog));
                        txtDialog.setTypeface(mTypeFace);
                        txtDialog.setTextSize(19);
                        Button btnNoDialog = (Button) dialog.findViewById(R.id.btn_nodialog);
                        Button btnYesDialog = (Button) dialog.findViewById(R.id.btn_yesdialog);
                        btnNoDialog.setTypeface(mTypeFace);
                        btnYesDialog.setTypeface(mTypeFace);
                        btnNoDialog.setTextSize(16);
                        btnYesDialog.setTextSize(16);
                        TextView txtTitle = ((TextView) dialog.findViewById(R.id.txt_title));
                        txtTitle.setTypeface(mTypeFace);
                        txtTitle.setTextSize(19);
                        txtTitle.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
                        btnNoDialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                        LinearLayout mLayout = ((LinearLayout) dialog.findViewById(R.id.dialog_layout_btns));
                        btnYesDialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.EditRelatedCheck)));
                        // The message depends on the entry's own DetailType, while the yes button
                        // always offers to edit the related check.
                        if(Model.DetailType)
                            txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.EditIncomeCheck)));
                        else
                            txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.EditExpenseCheck)));
                        mLayout.setVisibility(ViewGroup.VISIBLE);

                        btnYesDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyActivity.CurrentActivity, AddCheck.class);
                                intent.putExtra("ListSelectedItem", Model.TargetID);
                                // CheckType is 1 when the entry's DetailType is true and 0
                                // otherwise, so AddCheck gets the entry's side as a number.
                                intent.putExtra("CheckType",Model.DetailType?1:0);
                                MyActivity.CurrentActivity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        btnNoDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                        dialog.show();

                    }
                }
            });
            // A long press reuses the same exit layout with other texts: ordinary entries get a
            // delete confirmation, and TargetType 2 entries get a button to show the related
            // check.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                    dialog.setContentView(R.layout.exit);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    TextView txtDialog = ((TextView) dialog.findViewById(R.id.txt_dialog));
                    TextView txtTitle = ((TextView) dialog.findViewById(R.id.txt_title));
                    txtDialog.setTypeface(mTypeFace);
                    txtTitle.setTypeface(mTypeFace);
                    txtDialog.setTextSize(19);
                    txtTitle.setTextSize(19);
                    Button btnNoDialog = (Button) dialog.findViewById(R.id.btn_nodialog);
                    Button btnYesDialog = (Button) dialog.findViewById(R.id.btn_yesdialog);
                    btnNoDialog.setTypeface(mTypeFace);
                    btnYesDialog.setTypeface(mTypeFace);
                    btnNoDialog.setTextSize(16);
                    btnYesDialog.setTextSize(16);
                    btnNoDialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                    txtTitle.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));

                    if (Model.TargetType != 2) {
                        txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deleteMessage)));
                        btnYesDialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));
                    } else {
                        btnYesDialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ShowRelatedCheck)));
                        if(Model.DetailType)
                            txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DeleteIncomeCheck)));
                        else
                            txtDialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DeleteExpenseCheck)));
                    }


                    LinearLayout mLayout = ((LinearLayout) dialog.findViewById(R.id.dialog_layout_btns));
                    mLayout.setVisibility(ViewGroup.VISIBLE);

                    btnYesDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The branch is chosen again at tap time from Model, matching the
                            // texts set when the dialog was built.
                            if (Model.TargetType != 2) {
                                // SmsID may be null; only a non-null, non-negative value leads to
                                // the imported SMS record, which is marked TEMPORARY_DELETED
                                // (stored as the enum's ordinal) before the entry itself is
                                // deleted.
                                if (Model.SmsID != null && Model.SmsID >= 0) {
                                    int smsId = Model.SmsID;
                                    ISmsImportDataService smsDataService =
                                            Kernel.Get(ISmsImportDataService.class);

                                    SmsImport si = smsDataService.get(smsId);
                                    si.state = Common.SMSState.TEMPORARY_DELETED.ordinal();
                                    smsDataService.Update(si);
                                }


                                // After the entry is deleted, RefreshDB reloads the list and the
                                // footer of whichever of the two activities is current is
                                // refreshed; no footer is refreshed if any other activity is
                                // current.
                                AccountDetailsDataService.Delete(Model.ID);
                                RefreshDB();
                                if (MyActivity.CurrentActivity instanceof IncomeActivity) {
                                    ((IncomeActivity) MyActivity.CurrentActivity).RefreshFooter();

                                }
                                if (MyActivity.CurrentActivity instanceof ExpenseActivity) {
                                    ((ExpenseActivity) MyActivity.CurrentActivity).RefreshFooter();

                                }
                                Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                            } else {
                                // Opens AddCheck for the check with this entry's TargetID.
                                Intent intent = new Intent(MyActivity.CurrentActivity, AddCheck.class);
                                intent.putExtra("ListSelectedItem", Model.TargetID);
                                MyActivity.CurrentActivity.startActivity(intent);
                            }

                            dialog.dismiss();
                        }
                    });
                    btnNoDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click for the same touch.
                    return true;
                }
            });

        }

        /**
         * Binds one entry to the row's views and stores it in Model for the click handlers.
         */
        private void SetModel(AccountDetails_BankIcon account) {
            Model = account;

            // The shown amount is the absolute difference of Expense and Income, so it is never
            // negative on either side; for example Expense 0 and Income 250 shows 250.
            TxtPrice.setText(PriceFormat.Format(Math.abs(Model.Expense - Model.Income)));
            Category category = CategoryDataService.get(Model.CategoryID);
            String Title = CategoryDataService.getAllParentTitle(category.ID, " - ");
            TxtCategory.setText(PersianReshapeHoloo.reshape(Title));
            TxtCategory.setText(account.fullCatTitle);

            // The date is parsed with Joda's default chronology, then DateCst.MyConvert gets the
            // year, a zero-based month (month 3 is passed as 2) and the day, and its three results
            // are shown as dec[0]/dec[1]/dec[2].
            DateTime d = DateTime.parse(Model.Date + " 1:0", fmt);
            int[] dec = DateCst.MyConvert(d.getYear(), d.getMonthOfYear() - 1, d.getDayOfMonth());
            TxtDate.setText(dec[0] + "/" + dec[1] + "/" + dec[2]);


            // A new DrawableFactory is created on each bind and turns the entry's BankIcon into
            // the drawable shown.
            img_bank.setImageDrawable(new DrawableFactory().getDrawable(Model.BankIcon));
        }
    }
}
