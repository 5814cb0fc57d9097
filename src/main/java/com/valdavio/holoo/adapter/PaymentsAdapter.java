/*
 * Shows the payments that belong to one parent ID in a list, and lets the user pay, edit, delete
 * or revert each one. RefreshDB loads the current payment and the full list from
 * IPaymentDataService, then notifies the list and runs any set callbacks. Each row's Holder
 * converts the amount and dates for display and picks between a pay button and a bank icon. It
 * colours the row by paid or overdue state and writes the computed delay days back through the
 * data service. Every inflation, dialog, toast and activity start goes through
 * MyActivity.CurrentActivity. CurrentList and FirstPayment are shared between the adapter and
 * every Holder.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddPayment;
import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.LoanActivity;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.PaymentAccount;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.models.Payment_BankIcon;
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

public class PaymentsAdapter extends BaseAdapter {
    private Typeface mTypeFace;
    private IPaymentDataService PaymentDS;
    private ILoanDataService LoanDS;
    private ArrayList<Payment_BankIcon> CurrentList;
    private Runnable onRefresh;
    private Runnable onReload;
    private int ParentID;
    /**
     * Fetched in RefreshDB; a Holder reads its PayType when it is built and its ID in SetModel, so
     * it must be non-null before any row is bound.
     */
    private LoanPayment FirstPayment;
    /**
     * Parses the due and paid dates once SetModel appends " 1:0"; any string that does not match
     * this pattern makes DateTime.parse throw IllegalArgumentException.
     */
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");


    /**
     * Takes the services from Kernel and calls RefreshDB at once, so FirstPayment is set before
     * the list can ask for a view.
     */
    public PaymentsAdapter(int parentID) {

        this.mTypeFace = GlobalClass.aSoftwareTypeFace;
        this.PaymentDS = Kernel.Get(IPaymentDataService.class);
        this.LoanDS = Kernel.Get(ILoanDataService.class);
        this.CurrentList = new ArrayList<Payment_BankIcon>();
        this.ParentID = parentID;
        RefreshDB();
    }
    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh= onRefresh;
    }

    /**
     * Loads FirstPayment right away, then lets the loader's OnStart fetch the full list; the
     * IRunnable gets OnStart's result, and true means the list is ready to show.
     */
    public void RefreshDB() {
        // A new empty list, rather than the old one, makes getCount report zero until the reload
        // finishes, so rows from the old list are not bound in the meantime.
        CurrentList = new ArrayList<Payment_BankIcon>();
        FirstPayment = PaymentDS.GetCurrentByParent(ParentID);
        notifyDataSetChanged();
        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                CurrentList = PaymentDS.GetAllByParent(ParentID);
                return true;
            }
        }, new IRunnable<Boolean>() {
            @Override
            public void run(Boolean param) {
                // Redraws first, then runs onRefresh and then onReload, so the callbacks see the
                // new CurrentList.
                if (param) {
                    notifyDataSetChanged();
                    if (onRefresh != null)
                        onRefresh.run();
                    if (onReload != null)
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
        // Guards against a position past the end, for example size 3 and position 3 gives 4 > 3.
        // It asks for a redraw and returns null, and getView checks for that.
        if (position + 1 > CurrentList.size()) {
            this.notifyDataSetChanged();
            return null;
        }
        return CurrentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A Holder is made once per inflated row and kept in the view's tag, so recycled views
        // reuse their listeners and only SetModel runs again.
        if (convertView == null) {
            convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.payment_item, parent, false);

            holder = new PaymentsAdapter.Holder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // When the list is empty or the position is out of range, the recycled view is returned
        // unchanged.
        if (CurrentList.size() < 1)
            return convertView;
        Object item = getItem(position);
        if (item == null)
            return convertView;
        // Odd positions get the alternate border and even positions the plain one; for example, 3
        // gives border_list_alt and 2 gives border_list.
        convertView.setBackgroundResource(position != 0 && position % 2 != 0 ? R.drawable.border_list_alt : R.drawable.border_list);

        holder.SetModel((Payment_BankIcon) item);
        return convertView;
    }

    /**
     * Binds one row view. Its click listeners are set once but read the Model field when clicked,
     * so they always act on the payment most recently passed to SetModel.
     */
    private class Holder {
        private View CurrentView;
        private TextView TxtDueDate;
        private TextView TxtPayDate;
        private TextView TxtPrice;
        private ImageView img_account;
        private TextView TxtAccount;
        private Button btn_pay_Account;
        /**
         * Text size for the row's labels; the pay button uses two less.
         */
        private int FontSize = 15;
        private Payment_BankIcon Model;
        private int delayDays;


        private Holder(View CurrentView) {
            this.CurrentView = CurrentView;

            this.TxtPrice = (TextView) CurrentView.findViewById(R.id.txt_pay_price);
            this.TxtDueDate = (TextView) CurrentView.findViewById(R.id.txt_pay_duedate);
            this.TxtPayDate = (TextView) CurrentView.findViewById(R.id.txt_pay_paydate);
            this.TxtAccount = (TextView) CurrentView.findViewById(R.id.txt_pay_account);
            this.img_account = (ImageView) CurrentView.findViewById(R.id.img_pay_account);
            this.btn_pay_Account = (Button) CurrentView.findViewById(R.id.btn_pay_account);
            TxtDueDate.setTypeface(mTypeFace);
            TxtPrice.setTypeface(mTypeFace);
            TxtPayDate.setTypeface(mTypeFace);
            TxtAccount.setTypeface(mTypeFace);
            btn_pay_Account.setTypeface(mTypeFace);

            TxtDueDate.setTextSize(FontSize);
            TxtPrice.setTextSize(FontSize);
            TxtPayDate.setTextSize(FontSize);
            TxtAccount.setTextSize(FontSize);
            btn_pay_Account.setTextSize(FontSize - 2);
            // The button label depends on FirstPayment.PayType at the time this Holder is built,
            // not on the row's own payment.
            if (FirstPayment.PayType) {

                btn_pay_Account.setText(MyActivity.CurrentActivity.getString(R.string.txt_recievedDate));
            } else {

                btn_pay_Account.setText(MyActivity.CurrentActivity.getString(R.string.PayDateBar));
            }
            // Opens PaymentAccount for this row's payment, passing its ID as "PaymentID".
            btn_pay_Account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(MyActivity.CurrentActivity, PaymentAccount.class);
                    mIntent.putExtra("PaymentID", Model.ID);
                    MyActivity.CurrentActivity.startActivity(mIntent);
                }
            });

            // A row click opens an options dialog built on the shared exit layout; its views can
            // only be looked up after setContentView.
            CurrentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                    dialog.setContentView(R.layout.exit);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    // In this layout the "no" button serves as delete and the "yes" button as edit
                    // or revert.
                    final Button btn_delete = (Button) dialog.findViewById(R.id.btn_nodialog);
                    final Button btn_edit = (Button) dialog.findViewById(R.id.btn_yesdialog);


                    TextView title = (TextView) dialog.findViewById(R.id.txt_title);
                    title.setTypeface(mTypeFace);
                    title.setTextSize(19);
                    title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));


                    final TextView fineTextView = (TextView) dialog.findViewById(R.id.txt_dialog);
                    fineTextView.setTypeface(mTypeFace);
                    fineTextView.setTextSize(19);

                    btn_delete.setTypeface(mTypeFace);
                    btn_edit.setTypeface(mTypeFace);
                    btn_delete.setTextSize(16);
                    btn_edit.setTextSize(16);
                    btn_delete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
                    // A paid payment gets a button that resets its status; an unpaid one gets an
                    // edit button.
                    if (Model.IsPayed) {
                        btn_edit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Primitive_Status)));
                    } else {
                        btn_edit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));
                    }
                    LinearLayout lay = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                    lay.setVisibility(View.VISIBLE);
                    ///delay
                    if (Model.FineAmount > 0 || Model.FineDays > 0) {
                        fineTextView.setVisibility(View.VISIBLE);
                        String DueFotNotPay = "";
                        if (Model.FinePayed)
                            DueFotNotPay = "<br/><br/><font color=#00a05c>"+MyActivity.CurrentActivity.getResources().getString(R.string.FinePayed_Pay)+"</font>";
                        else if (Model.FineAmount > 0)
                            DueFotNotPay = "<br/><br/><font color=#ff0000>"+MyActivity.CurrentActivity.getResources().getString(R.string.FinePayed_NotPay)+"</font>";

                        // FineAmount is cut to an int before formatting, so any fraction is
                        // dropped. The HTML is reshaped and then rendered by Html.fromHtml.
                        fineTextView.setText(Html.fromHtml(PersianReshapeHoloo.reshape("<span> "+MyActivity.CurrentActivity.getResources().getString(R.string.DelayCountDays)+" "  + Model.FineDays + " "+MyActivity.CurrentActivity.getResources().getString(R.string.Day)+"<br/>"+MyActivity.CurrentActivity.getResources().getString(R.string.txt_fine)+" : " + PriceFormat.Format(Model.FineAmount.intValue()) + " "+MyActivity.CurrentActivity.getResources().getString(R.string.txt_rial) + DueFotNotPay + "</span>")));
                    } else {
                        fineTextView.setVisibility(View.GONE);
                    }

                    // Delete asks for confirmation in a second dialog on the same layout, stacked
                    // over the options dialog.
                    btn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog delete_dialog = new Dialog(MyActivity.CurrentActivity);
                            delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            delete_dialog.show();
                            delete_dialog.setContentView(R.layout.exit);
                            delete_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            delete_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            delete_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            delete_dialog.setCancelable(true);
                            delete_dialog.setCanceledOnTouchOutside(true);

                            final TextView txt_message = (TextView) delete_dialog.findViewById(R.id.txt_dialog);
                            txt_message.setTypeface(mTypeFace);
                            txt_message.setTextSize(19);

                            final Button btn_cancel = (Button) delete_dialog.findViewById(R.id.btn_nodialog);
                            final Button btn_accept = (Button) delete_dialog.findViewById(R.id.btn_yesdialog);

                            btn_cancel.setTypeface(mTypeFace);
                            btn_accept.setTypeface(mTypeFace);
                            btn_cancel.setTextSize(16);
                            btn_accept.setTextSize(16);


                            TextView title = (TextView) delete_dialog.findViewById(R.id.txt_title);
                            title.setTypeface(mTypeFace);
                            title.setTextSize(19);
                            title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));

                            btn_cancel.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                            btn_accept.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));

                            final LinearLayout lay = (LinearLayout) delete_dialog.findViewById(R.id.dialog_layout_btns);
                            txt_message.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deleteMessage)));
                            lay.setVisibility(View.VISIBLE);
                            // Accept is disabled for a paid payment, and its handler checks
                            // IsPayed again before it deletes anything.
                            btn_accept.setEnabled(!Model.IsPayed);

                            btn_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Model.IsPayed) {
                                        return;
                                    }
                                    // Deletes the payment and reduces the loan's count and amount
                                    // by this payment's Amount, with false passed as the flag. It
                                    // then deletes the linked account detail and reloads. The
                                    // footer is refreshed only when the current activity is a
                                    // LoanActivity.
                                    PaymentDS.Delete(Model.ID);
                                    LoanDS.UpdateCountAmount(Model.ParentID, false, Model.Amount);
                                    Kernel.Get(IAccountDetailsDataService.class).Delete(Model.AccountDetailID);
                                    RefreshDB();
                                    Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                                    if (MyActivity.CurrentActivity instanceof LoanActivity) {
                                        ((LoanActivity) MyActivity.CurrentActivity).RefreshFooter();
                                    }
                                    delete_dialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            // Cancel also closes the options dialog underneath, so the user goes
                            // straight back to the list.
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delete_dialog.dismiss();
                                    dialog.dismiss();
                                }
                            });
                            delete_dialog.show();

                        }

                    });
                    // For a paid payment this switches its paid state through the data service and
                    // reloads the list; for an unpaid one it opens AddPayment with the ID as
                    // "SelectedPaymentId".
                    btn_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Model.IsPayed) {
                                PaymentDS.ChangeIsPayed(Model.ID, Model.ParentID);
                                RefreshDB();
                                Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.UpdateCompleted), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            } else {
                                Intent intent = new Intent(MyActivity.CurrentActivity, AddPayment.class);
                                intent.putExtra("SelectedPaymentId", Model.ID);
                                MyActivity.CurrentActivity.startActivity(intent);
                                dialog.dismiss();
                            }

                        }
                    });

                    dialog.show();
                }

            });
        }

        /**
         * Rebinds the row to a payment. It formats the amount and dates, picks the account widget
         * and background, and stores the delay for unpaid late payments.
         */
        private void SetModel(Payment_BankIcon Model) {
            this.Model = Model;
            this.TxtPrice.setText(PriceFormat.Format(Model.Amount.doubleValue()));
            // This changes the model's own DueDate string, which stays changed after the row is
            // bound.
            Model.DueDate = Model.DueDate.replace(" ", "T");
            // Appending " 1:0" lets a bare yyyy-MM-dd string match fmt's "yyyy-MM-dd h:m", which
            // gives 01:00 on the due day.
            DateTime dt = DateTime.parse(Model.DueDate + " 1:0", fmt);
            // The month is passed zero-based (Joda's 1 to 12, minus 1). The returned array is
            // shown as [0]/[1]/[2] and compared below as year then month.
            int[] einDateArray = DateCst.MyConvert(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
            this.TxtDueDate.setText(einDateArray[0] + "/" + einDateArray[1] + "/" + einDateArray[2]);

            if (Model.PayedDate != null) {
                // Only the part of PayedDate before the first space is parsed, so any time part is
                // dropped before " 1:0" is appended.
                DateTime payedDt = DateTime.parse(Model.PayedDate.split(" ")[0] + " 1:0", fmt);
                int[] payedDateArray = DateCst.MyConvert(payedDt.getYear(), payedDt.getMonthOfYear() - 1, payedDt.getDayOfMonth());
                this.TxtPayDate.setText(payedDateArray[0] + "/" + payedDateArray[1] + "/" + payedDateArray[2]);
            } else {
                this.TxtPayDate.setText("-");
            }
            // An AccountID of 0 means no account is linked. The pay button shows only on an unpaid
            // row whose ID equals FirstPayment's ID, and every other such row shows "-".
            if (Model.AccountID==0) {
                // FirstPayment.ID is turned into a string and back to an int for the comparison,
                // which throws NumberFormatException if that text is not an integer.
                if (!Model.IsPayed && Model.ID == Integer.parseInt(FirstPayment.ID + "")) {
                    btn_pay_Account.setVisibility(View.VISIBLE);
                    TxtAccount.setVisibility(View.GONE);

                    img_account.setVisibility(View.GONE);
                } else {
                    TxtAccount.setText("-");

                    btn_pay_Account.setVisibility(View.GONE);
                    TxtAccount.setVisibility(View.VISIBLE);
                    img_account.setVisibility(View.GONE);
                }
            } else {
                IAccountDataService service = Kernel.Get(IAccountDataService.class);
                // With an account linked, the row shows only the bank icon built from the model's
                // BankIcon value.
                img_account.setImageDrawable(new DrawableFactory().getDrawable(Model.BankIcon));
                img_account.setVisibility(View.VISIBLE);
                TxtAccount.setVisibility(View.GONE);
                btn_pay_Account.setVisibility(View.GONE);
            }
            // convert date
            int[] shmDate = DateCst.MyConvert(DateTime.now().getYear(), DateTime.now().getMonthOfYear() - 1, DateTime.now().getDayOfMonth());

            // The delay is the day-of-year gap between today and the due date; for example, today
            // at day 40 and a due date at day 30 give 10.
            delayDays = DateTime.now().getDayOfYear() - dt.getDayOfYear();
            // Paid rows are green, whatever their delay.
            if (Model.IsPayed) {
                CurrentView.setBackgroundColor(Color.argb(255, 163, 223, 165));
            } else if (delayDays > 0) {
                // With a positive delay, the row stays white with a green button if today's
                // converted year or month is less than the due date's. Otherwise it turns pink
                // with a red button.
                if (shmDate[0] < einDateArray[0] || shmDate[1] < einDateArray[1]) {
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    btn_pay_Account.setBackgroundResource(R.drawable.btn_pay_green_indicator);
                } else {
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 166, 179));
                    btn_pay_Account.setBackgroundResource(R.drawable.btn_pay_red_indicator);
                }
            } else {
                CurrentView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                btn_pay_Account.setBackgroundResource(R.drawable.btn_pay_green_indicator);
            }
            // Runs every time an unpaid late row is bound, so the stored fine days follow the
            // current delay each time the list redraws.
            if (delayDays > 0) {
                if (!Model.IsPayed) {
                    // update delay day
                    PaymentDS.UpdateFineDays(delayDays, Model.ParentID, Model.ID);
                }
            }

        }

    }




}
