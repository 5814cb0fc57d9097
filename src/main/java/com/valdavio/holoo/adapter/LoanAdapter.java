/*
 * Adapts loan records for a list view, turning each into a row with amount, category path, refund
 * schedule, bank icon or person name, and a status tint. RefreshDB swaps in a fresh list loaded
 * through the data services, then redraws and fires the optional callbacks. getView recycles row
 * views through the inner Holder, and SetModel binds one loan to it. Each row has buttons that
 * open the payment list, open the current payment, or open a details dialog. From that dialog the
 * user can delete, edit, or toggle the finished state, and each change reloads the list and the
 * activity footer.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddLoan;
import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.LoanActivity;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.PaymentAccount;
import com.valdavio.holoo.PaymentActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Loan_Details;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * The key "mainLoan" passed to the base class is a fixed identifier, and the filter text used for
 * loading comes from the base class through getFilterString.
 */
public class LoanAdapter extends SortableAdapter {
    /**
     * Static, so every adapter instance and every Holder shares one typeface, and each new adapter
     * overwrites it with the global software typeface.
     */
    private static Typeface mTypeFace;
    /**
     * The three data services are resolved once from Kernel in the constructor, then used by
     * RefreshDB, the Holder click handlers and SetModel.
     */
    private ILoanDataService LoansDS;
    private IPaymentDataService PaymentDS;
    private ICategoryDataService CategoryDS;
    /**
     * Always replaced with a new list, never changed in place, so getCount and getItem see either
     * the empty list or the full loaded result.
     */
    private ArrayList<Loan_BankIcon> CurrentList;
    /**
     * Static, so it holds the action panel of the last tapped row across all rows and adapter
     * instances, and only one panel stays open at a time.
     */
    private static LinearLayout status_layout_last;
    /**
     * Its Currency value decides whether amounts in the details dialog get the rial suffix (0) or
     * the toman suffix (anything else).
     */
    private GlobalSetting globalSetting;
    public static Integer selectedLoanId;
    /**
     * Optional callback run after a successful reload, once the list has been told its data
     * changed; it stays null until setOnRefresh is called.
     */
    private Runnable onRefresh;

    /**
     * Optional second callback, run right after onRefresh on each successful reload.
     */
    private Runnable onReload;

    public void setOnRefresh(Runnable value) {
        onRefresh = value;
    }

    /**
     * The services and the setting must be resolved before RefreshDB runs at the end, because the
     * loader and later the row binding read them.
     */
    public LoanAdapter(ViewGroup listView, int headerViewId) {
        super(listView, headerViewId, "mainLoan");
        mTypeFace = GlobalClass.aSoftwareTypeFace;

        LoansDS = Kernel.Get(ILoanDataService.class);
        PaymentDS = Kernel.Get(IPaymentDataService.class);
        CategoryDS = Kernel.Get(ICategoryDataService.class);
        CurrentList = new ArrayList<>();
        globalSetting = Kernel.GetSetting(GlobalSetting.class);
        RefreshDB();
    }

    /**
     * Reloads in two phases: it first empties the list and notifies, so the view shows no rows
     * while loading, then hands the query to the current activity's BeginLoad.
     */
    @Override
    public void RefreshDB() {

        CurrentList = new ArrayList<>();
        this.notifyDataSetChanged();

        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                // The loader replaces the whole list with the loans matching the current filter;
                // OnStart always reports true, so the completion branch always runs.
                CurrentList = LoansDS.UpdateLoanDelayList(getFilterString());
                return true;
            }
        }, new IRunnable<Boolean>() {
            @Override
            public void run(Boolean loaded) {
                // Notifying first means any onRefresh or onReload handler that reads getCount
                // already sees the new rows.
                if (loaded) {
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

    /**
     * Valid only for 0 <= pos < size, since pos + 1 <= size is the same test; for example, with 3
     * loans, pos 2 returns the third loan and pos 3 returns null.
     */
    @Override
    public Object getItem(int pos) {
        if (pos + 1 <= CurrentList.size()) {
            return CurrentList.get(pos);
        } else {
            // An out-of-range request means the view holds a stale count, so it asks the list to
            // re-query the data before returning null.
            notifyDataSetChanged();
            return null;
        }

    }

    /**
     * The id is just the position, so ids are not stable across a refresh and do not identify a
     * loan; use the Loan_BankIcon's ID for that.
     */
    @Override
    public long getItemId(int pos) {
        return (long) pos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Uses the standard view-holder pattern: a new row is inflated only when no recycled view
        // is offered, and its Holder travels with the view as its tag.
        Holder holder;

        if (view == null) {
            view = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.loan_item, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // These two guards return the bare row when the list was just emptied by RefreshDB or the
        // position has gone out of range, so SetModel never gets a null model.
        if (CurrentList.size() < 1)
            return view;

        Object obj = getItem(position);
        if (obj == null)
            return view;

        // The position == 0 test is already covered by the even check, so rows 0, 2, 4 get
        // border_list and rows 1, 3, 5 get border_list_alt.
        if (position == 0 || position % 2 == 0)
            view.setBackgroundResource(R.drawable.border_list);
        else
            view.setBackgroundResource(R.drawable.border_list_alt);

        ((Holder) holder).SetModel((Loan_BankIcon) obj);
        return view;
    }

    /**
     * Holds one row's views and the loan last bound to it; its click listeners are attached once,
     * so they read Model at click time and act on whichever loan SetModel bound most recently.
     */
    private class Holder {
        private TextView TxtPrice;
        private TextView TxtCategory;
        private TextView TxtDate;
        private TextView TxtPerson;
        private ImageView img_bank;
        private ImageView img_type;
        private View CurrentView;
        private Button btn_payments;
        private Button btn_first_payment;
        private Button btn_details;
        private LinearLayout statusLayout;

        private Loan_BankIcon Model;
        /**
         * Passed to setTextSize without a unit, so Android reads it as scaled pixels (sp).
         */
        private int FontSize = 16;

        private Holder(View view) {
            CurrentView = view;

            // findViewById
            TxtPrice = (TextView) view.findViewById(R.id.txt_price);
            TxtCategory = (TextView) view.findViewById(R.id.txt_category);
            TxtDate = (TextView) view.findViewById(R.id.txt_date);
            TxtPerson = (TextView) view.findViewById(R.id.txt_person);
            img_bank = (ImageView) view.findViewById(R.id.img_bank);
            img_type = (ImageView) view.findViewById(R.id.img_type);
            btn_payments = (Button) view.findViewById(R.id.btn_payments);
            // This field is bound to the view id btn_last_payment, and btn_details below is bound
            // to btn_finish; the field names and the ids differ.
            btn_first_payment = (Button) view.findViewById(R.id.btn_last_payment);
            btn_details = (Button) view.findViewById(R.id.btn_finish);
            statusLayout = (LinearLayout) view.findViewById(R.id.statusLayout);

            TxtCategory.setTypeface(mTypeFace);
            TxtDate.setTypeface(mTypeFace);
            TxtPrice.setTypeface(mTypeFace);
            TxtPerson.setTypeface(mTypeFace);
            btn_payments.setTypeface(mTypeFace);
            btn_first_payment.setTypeface(mTypeFace);
            btn_details.setTypeface(mTypeFace);

            TxtCategory.setTextSize(FontSize);
            TxtDate.setTextSize(FontSize);
            TxtPrice.setTextSize(FontSize);
            TxtPerson.setTextSize(FontSize);
            btn_payments.setTextSize(FontSize);
            btn_first_payment.setTextSize(FontSize);
            btn_details.setTextSize(FontSize);
            // Button captions pass through PersianReshapeHoloo.reshape so their characters display
            // correctly in the row.
            btn_payments.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getString(R.string.btn_payments)));
            btn_first_payment.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getString(R.string.btn_last_payment)));
            btn_details.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getString(R.string.Details)));

            btn_payments.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the payment list for this loan; LoanCategoryTitle carries the category
                    // text as currently shown in the row, which has already been reshaped.
                    Intent i = new Intent(MyActivity.CurrentActivity, PaymentActivity.class);
                    i.putExtra("ClassName", "PaymentList");
                    i.putExtra("SelectedLoanId", Model.ID);
                    i.putExtra("LoanCategoryTitle", TxtCategory.getText());
                    MyActivity.CurrentActivity.startActivity(i);
                }
            });

            btn_first_payment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyActivity.CurrentActivity, PaymentAccount.class);
                    // Opens the payment screen only when the service returns a payment with a
                    // positive ID; with a null or non-positive ID the tap does nothing.
                    LoanPayment payment = PaymentDS.GetCurrentByParent(Model.ID);
                    if (payment.ID != null && payment.ID > 0) {
                        i.putExtra("PaymentID", payment.ID);
                        MyActivity.CurrentActivity.startActivity(i);
                    }
                }
            });

            btn_details.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The details dialog reuses the exit layout: its "no" button becomes delete,
                    // "yes" becomes edit, and the extra retry button becomes the finish or
                    // unfinish toggle.
                    final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The dialog is shown before setContentView, and every findViewById below must
                    // come after setContentView, or the lookups would not find the layout's views.
                    dialog.show();
                    dialog.setContentView(R.layout.exit);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                    TextView txt_dialog = (TextView) dialog.findViewById(R.id.txt_dialog);
                    Button btn_nodialog = (Button) dialog.findViewById(R.id.btn_nodialog);
                    Button btn_yesdialog = (Button) dialog.findViewById(R.id.btn_yesdialog);
                    Button btn_retry = (Button) dialog.findViewById(R.id.btn_retry);
                    txt_title.setTypeface(mTypeFace);
                    txt_dialog.setTypeface(mTypeFace);
                    btn_nodialog.setTypeface(mTypeFace);
                    btn_yesdialog.setTypeface(mTypeFace);
                    btn_retry.setTypeface(mTypeFace);
                    txt_title.setTextSize(19);
                    txt_dialog.setTextSize(19);
                    btn_nodialog.setTextSize(16);
                    btn_yesdialog.setTextSize(16);
                    btn_retry.setTextSize(16);
                    // The retry button is made visible only in this dialog; the delete and finish
                    // confirmation dialogs built from the same layout only use the two standard
                    // buttons.
                    btn_retry.setVisibility(View.VISIBLE);

                    txt_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                            R.string.title_dialog)));
                    btn_nodialog
                            .setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.deletedialog)));
                    btn_yesdialog
                            .setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.editdialog)));

                    // The toggle label depends on the loan's current state: finished loans are
                    // offered a return to the primitive status, and open loans are offered
                    // finishing.
                    if (Model.IsFinished)
                        btn_retry.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                R.string.Primitive_Status)));
                    else
                        btn_retry.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                R.string.btn_finished)));
                    String trans = "";
                    // The details are fetched fresh each time the dialog opens, so the shown
                    // totals reflect stored payments rather than the row's cached model.
                    Loan_Details details = LoansDS.GetLoanDetails(Model.ID);
                    if (globalSetting.Currency == 0)
                        trans = Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_rial));
                    else
                        trans = Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                R.string.TomanCurrency));

                    String remainCaption = MyActivity.CurrentActivity.getResources().getString(R.string.RemainLoanAmount) + " : ";
                    String paymentAmountCaption = MyActivity.CurrentActivity.getResources().getString(R.string.txt_pay_amount) + " : ";
                    String paymentCount = MyActivity.CurrentActivity.getResources().getString(R.string.txt_pay_count) + " : ";
                    String payedCountCaption = MyActivity.CurrentActivity.getResources().getString(R.string.PayedNumber) + " : ";

                    // Remaining amount is Amount minus SumAmount as ints; for example, 1,000,000
                    // borrowed with 250,000 paid shows 750,000 followed by the currency suffix,
                    // and Html.fromHtml turns the br tags into line breaks.
                    txt_dialog.setText(Html.fromHtml(PersianReshapeHoloo.reshape("<span> "
                            + remainCaption
                            + PriceFormat.Format(details.Amount.intValue() - details.SumAmount.intValue())
                            + trans
                            + "<br/>"
                            + paymentAmountCaption
                            + PriceFormat.Format(details.PayAmount.intValue()) + trans
                            + "<br/>"
                            + paymentCount + details.Count + "<br/>" + payedCountCaption
                            + details.CountPayed + "</span>")));

                    btn_nodialog.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The details dialog is closed first, so only the confirmation dialog
                            // stays on screen.
                            dialog.dismiss();

                            final Dialog delete_dialog = new Dialog(MyActivity.CurrentActivity);
                            delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            delete_dialog.show();
                            delete_dialog.setContentView(R.layout.exit);
                            delete_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            delete_dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                            delete_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            delete_dialog.setCancelable(true);
                            delete_dialog.setCanceledOnTouchOutside(true);
                            TextView txt_dialog = (TextView) delete_dialog.findViewById(R.id.txt_dialog);
                            txt_dialog.setTypeface(mTypeFace);
                            txt_dialog.setTextSize(19);

                            Button btn_nodialog = (Button) delete_dialog.findViewById(R.id.btn_nodialog);
                            Button btn_yesdialog = (Button) delete_dialog.findViewById(R.id.btn_yesdialog);
                            btn_nodialog.setTypeface(mTypeFace);
                            btn_yesdialog.setTypeface(mTypeFace);
                            btn_nodialog.setTextSize(16);
                            btn_yesdialog.setTextSize(16);

                            TextView txt_title = (TextView) delete_dialog.findViewById(R.id.txt_title);
                            txt_title.setTypeface(mTypeFace);
                            txt_title.setTextSize(19);
                            txt_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.title_dialog)));

                            btn_nodialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.btn_cancel)));
                            btn_yesdialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.btn_accept)));

                            LinearLayout dialog_layout_btns = (LinearLayout) delete_dialog
                                    .findViewById(R.id.dialog_layout_btns);
                            txt_dialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.deleteMessage)));
                            dialog_layout_btns.setVisibility(View.VISIBLE);
                            btn_yesdialog.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The loan is deleted before its payments, then the list is
                                    // reloaded; the footer of LoanActivity is refreshed only when
                                    // that activity is current.
                                    LoansDS.Delete(Model.ID);
                                    PaymentDS.DeleteAllByParent(Model.ID);
                                    RefreshDB();
                                    Toast.makeText(
                                            MyActivity.CurrentActivity,
                                            MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted),
                                            Toast.LENGTH_LONG).show();

                                    if (MyActivity.CurrentActivity instanceof LoanActivity)
                                        ((LoanActivity) MyActivity.CurrentActivity).RefreshFooter();

                                    delete_dialog.dismiss();

                                }
                            });
                            btn_nodialog.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    delete_dialog.dismiss();
                                }
                            });
                            delete_dialog.show();

                        }
                    });

                    btn_yesdialog.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Edit reuses the AddLoan screen, and SelectedLoanId tells it which
                            // loan to load.
                            Intent i = new Intent(MyActivity.CurrentActivity, AddLoan.class);
                            i.putExtra("SelectedLoanId", Model.ID);
                            MyActivity.CurrentActivity.startActivity(i);
                            dialog.dismiss();

                        }
                    });

                    btn_retry.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like delete, the toggle asks for confirmation in a separate dialog
                            // after closing the details one.
                            dialog.dismiss();

                            final Dialog dialog_finish = new Dialog(MyActivity.CurrentActivity);
                            dialog_finish.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_finish.show();
                            dialog_finish.setContentView(R.layout.exit);
                            dialog_finish.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            dialog_finish.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog_finish.getWindow()
                                    .setBackgroundDrawableResource(android.R.color.transparent);
                            dialog_finish.setCancelable(true);
                            dialog_finish.setCanceledOnTouchOutside(true);
                            TextView txt_dialog = (TextView) dialog_finish.findViewById(R.id.txt_dialog);
                            txt_dialog.setTypeface(mTypeFace);
                            txt_dialog.setTextSize(19);

                            Button btn_nodialog = (Button) dialog_finish.findViewById(R.id.btn_nodialog);
                            Button btn_yesdialog = (Button) dialog_finish.findViewById(R.id.btn_yesdialog);
                            btn_nodialog.setTypeface(mTypeFace);
                            btn_yesdialog.setTypeface(mTypeFace);
                            btn_nodialog.setTextSize(16);
                            btn_yesdialog.setTextSize(16);

                            TextView txt_title = (TextView) dialog_finish.findViewById(R.id.txt_title);
                            txt_title.setTypeface(mTypeFace);
                            txt_title.setTextSize(19);
                            txt_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.title_dialog)));

                            btn_nodialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.btn_cancel)));
                            btn_yesdialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                    R.string.btn_accept)));

                            LinearLayout dialog_layout_btns;
                            dialog_layout_btns = (LinearLayout) dialog_finish
                                    .findViewById(R.id.dialog_layout_btns);
                            dialog_layout_btns.setVisibility(View.VISIBLE);

                            // The message matches the direction of the toggle: LoanStatusMessage
                            // when reverting a finished loan, FinishLoanMessage when finishing an
                            // open one.
                            if (Model.IsFinished)
                                txt_dialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                        R.string.LoanStatusMessage)));
                            else
                                txt_dialog.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(
                                        R.string.FinishLoanMessage)));
                            btn_yesdialog.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reverting passes status 0 with a null date, and finishing
                                    // passes status 1 with the current local time formatted as
                                    // yyyy-MM-dd HH:mm:ss by Joda-Time.
                                    if (Model.IsFinished)
                                        PaymentDS.UpdateFinishLoan(0, Model.ID, null);
                                    else
                                        PaymentDS.UpdateFinishLoan(1, Model.ID, new DateTime()
                                                .toString("yyyy-MM-dd HH:mm:ss"));

                                    // The list is reloaded so the row picks up its new finished
                                    // state, tint and button state from fresh data.
                                    RefreshDB();
                                    Toast.makeText(
                                            MyActivity.CurrentActivity,
                                            MyActivity.CurrentActivity.getResources().getString(
                                                    R.string.UpdateCompleted), Toast.LENGTH_LONG).show();
                                    if (MyActivity.CurrentActivity instanceof LoanActivity)
                                        ((LoanActivity) MyActivity.CurrentActivity).RefreshFooter();
                                    dialog_finish.dismiss();
                                }
                            });
                            btn_nodialog.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog_finish.dismiss();
                                }
                            });
                            dialog_finish.show();

                        }
                    });

                    dialog.show();

                }
            });

            // Tapping anywhere on the row reveals its action buttons.
            CurrentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keep the action buttons open on only one item at a time
                    if (status_layout_last != null)
                        status_layout_last.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    status_layout_last = statusLayout;
                }
            });

        }

        /**
         * Binds one loan to the recycled row, and its result depends only on the model and the
         * data services, not on what the row showed before, except for TxtDate when RefundType is
         * outside 0 to 2.
         */
        private void SetModel(Loan_BankIcon model) {
            Model = model;
            // Resolves the category by id, then builds its full ancestor path joined with " - " to
            // show where the loan sits in the category tree.
            Category category = CategoryDS.get(model.CategoryID);
            TxtPrice.setText(PriceFormat.Format(model.Amount.doubleValue()));
            String parentTitle = CategoryDS.getAllParentTitle(category.ID, " - ");
            TxtCategory.setText(PersianReshapeHoloo.reshape(parentTitle));

            // LoanType true picks the upward arrow and false the downward one, marking the loan's
            // direction.
            if (model.LoanType)
                img_type.setImageResource(R.drawable.arrow_top);
            else
                img_type.setImageResource(R.drawable.arrow_bottom);

            // RefundType selects how the schedule text is built: 0 daily, 1 weekly, 2 monthly; any
            // other value leaves TxtDate untouched.
            switch (model.RefundType) {
                case 0:
                    TxtDate.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Daily)));
                    break;
                case 1:
                    // Weekly: DueDate indexes weekdays_g for the day name, and "$" in the
                    // EveryWeek text becomes nothing when RefundCount is 1, or " 2" when it is 2,
                    // giving every week or every 2 weeks.
                    TxtDate.setText(
                            PersianReshapeHoloo.reshape(
                                    PersianDateConverter.weekdays_g[Model.DueDate].toString() + " "
                                            + Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.EveryWeek).replace("$", model.RefundCount == 1 ? "" : " " + model.RefundCount))));

                    break;
                case 2:
                    // Monthly: DueDate is shown as the day number, followed by EveryMonth with the
                    // same "$" rule for RefundCount.
                    TxtDate.setText(
                            Persian.reshape(
                                    Model.DueDate.toString()
                                            + MyActivity.CurrentActivity.getResources().getString(R.string.EveryMonth).replace("$", model.RefundCount == 1 ? "" : " " + model.RefundCount)));
                    break;
            }

            // A row shows either a bank logo or a person's name, never both; a null or empty
            // BankIcon falls back to the name.
            if (Model.BankIcon == null || Model.BankIcon.isEmpty()) {
                TxtPerson.setText(PersianReshapeHoloo.reshape(Model.PersonName));
                TxtPerson.setVisibility(View.VISIBLE);
                img_bank.setVisibility(View.GONE);
            } else {
                DrawableFactory factory = new DrawableFactory();
                img_bank.setImageDrawable(factory.getDrawable(Model.BankIcon));
                img_bank.setVisibility(View.VISIBLE);
                TxtPerson.setVisibility(View.GONE);
            }

            // Finished loans get their own tint and a disabled current-payment button; open loans
            // keep the button enabled.
            if (Model.IsFinished) {
                CurrentView.setBackgroundColor(Color.argb(255, 163, 223, 165));
                btn_first_payment.setEnabled(false);
            } else {
                // Open loans with at least one delay get a separate tint and the cancel-indicator
                // background on the payment button, while loans with no delays are shown opaque
                // white.
                if (Model.DelayCount > 0) {
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 166, 179));
                    btn_first_payment.setBackgroundResource(R.drawable.btn_cancel_indicator);
                } else
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 255, 255));

                btn_first_payment.setEnabled(true);
            }

        }
    }

}
