/*
 * Shows checks, each paired with a bank icon, as ListView rows coloured by check status. The
 * no-argument constructor loads all checks through MyActivity's BeginLoad and notifies when the
 * loader reports success. The four-argument constructor instead fills CurrentList directly from a
 * date-range report query. Holder binds each row, formatting the amount, payee, converted due
 * date, bank icon and direction arrow, while Check_Passed turns a passed check into an income or
 * expense entry in account details, filed under a category it finds or creates.
 */
package com.valdavio.holoo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.Checks_BankIcon;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReportCheckAdapter extends BaseAdapter {

    private ICategoryDataService categoryDS;
    private ICheckDataService checkDS;

    @Override
    public int getCount() {
        return CurrentList.size();
    }

    @Override
    public Object getItem(int position) {
        return CurrentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Depends on CheckDataService and CurrentList, whose field initializers run before this body
     * even though they are declared further down.
     */
    public ReportCheckAdapter() {
        RefreshDB();
    }

    /**
     * Matches DueDate strings only after SetModel appends a fixed hour and minute, since the
     * pattern needs both.
     */
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");

    /**
     * Fills CurrentList synchronously from the report query; neither notifyDataSetChanged nor
     * onRefresh is called here.
     */
    public ReportCheckAdapter(DateTime From, DateTime To, int bankReportTypeIndex, boolean IsPay) {

        CurrentList = CheckDataService.getReportBank_Month(From, To, bankReportTypeIndex, IsPay);
    }

    private Runnable onRefresh;

    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    private void RefreshDB() {
        // OnStart's Boolean result is passed to the IRunnable, and only true triggers the notify
        // and onRefresh.
        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {

            @Override
            public Boolean OnStart() {

                CurrentList = CheckDataService.getAll_BankIcon(null);
                return true;
            }
        }, new IRunnable<Boolean>() {

            @Override
            public void run(Boolean Data) {

                if (Data) {

                    notifyDataSetChanged();
                    if (onRefresh != null)
                        onRefresh.run();
                }
            }
        });
    }

    /**
     * Public and replaced wholesale by each load; getCount, getItem and getView read it directly.
     */
    public ArrayList<Checks_BankIcon> CurrentList = new ArrayList<Checks_BankIcon>();

    private ICheckDataService CheckDataService = Kernel.Get(ICheckDataService.class);
    private IAccountDetailsDataService accountDataService = Kernel.Get(IAccountDetailsDataService.class);

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        Checks_BankIcon CurrentItem = CurrentList.get(position);
        Holder holder = null;

        if (view == null) {
            LayoutInflater mInflater = MyActivity.CurrentActivity.getLayoutInflater();
            view = mInflater.inflate(R.layout.check_item, viewGroup, false);

            holder = new Holder(view);
            view.setTag(holder);
        } else
            holder = (Holder) view.getTag();

        // set background

        int BgCnahge = R.drawable.border_list;

        // Row 0 and even rows get border_list and odd rows get border_list_alt; for example,
        // positions 0, 1 and 2 give border_list, border_list_alt and border_list. Holder.SetModel
        // may then override this for statuses 1 to 4.
        if (position != 0 && position % 2 != 0)
            BgCnahge = R.drawable.border_list_alt;

        view.setBackgroundResource(BgCnahge);

        holder.SetModel(CurrentItem);
        return view;
    }

    /**
     * When CheckStatus is 1, Check_Passed runs before Update because it writes AccountDetailID
     * onto the check, which the following Update then saves.
     */
    private void UpdateCheckOPeration(Check Item) {

        checkDS = Kernel.Get(ICheckDataService.class);

        if (Item.CheckStatus == 1) {
            Check_Passed(Item);
        }

        checkDS.Update(Item);
    }

    private void Check_Passed(Check Item) {
        categoryDS = Kernel.Get(ICategoryDataService.class);
        AccountDetails entity = new AccountDetails();

        // A CheckType of 0 is filed under parent category 18 and booked as an expense; any other
        // type goes under 5 as income. For a type-0 check of amount 500, the entry gets Expense
        // 500, Income 0 and DetailType false.
        int categoryParentIntID = Item.CheckType == 0 ? 18 : 5;
        int findCategoryID = categoryDS.getCheckCategory(categoryParentIntID,
                MyActivity.CurrentActivity.getResources().getString(R.string.FindCheckCategory));

        // A lookup result of zero or less means no matching category. One is then created with the
        // FindCheckCategory title under the same parent, and its ID is read back from the object
        // after Add.
        if (findCategoryID <= 0) {

            Category newCategory = new Category();

            newCategory.Title = MyActivity.CurrentActivity.getResources().getString(
                    R.string.FindCheckCategory);

            newCategory.ParentID = Item.CheckType == 0 ? 18 : 5;
            newCategory.ItemCount = 0;
            newCategory.Sort = 0;
            newCategory.CategoryTypeID = 0;

            categoryDS.Add(newCategory);
            findCategoryID = newCategory.ID;
        }

        String dateFromService = DateCst.ToPersianSqlite(Item.DueDate);
        entity.AccountID = Item.AccountID;

        String messageText;

        if (Item.CheckType == 0) {
            entity.Expense = Item.Amount.doubleValue();
            entity.Income = 0d;
            entity.DetailType = false;
            messageText = MyActivity.CurrentActivity.getResources().getString(
                    R.string.checkPassed_AddExpense);
        } else {
            entity.Expense = 0d;
            entity.Income = Item.Amount.doubleValue();
            entity.DetailType = true;
            messageText = MyActivity.CurrentActivity.getResources().getString(
                    R.string.checkPassed_AddIncome);
        }

        entity.CategoryID = findCategoryID;
        entity.Date = Item.DueDate;
        entity.Description = (MyActivity.CurrentActivity.getResources().getString(
                R.string.PayedCheckDescriptionForAccount) + " " + dateFromService);
        // TargetType 2, with TargetID set to the check's ID, links the account entry back to this
        // check.
        entity.TargetType = 2;
        entity.TargetID = Item.ID;
        accountDataService.Add(entity);

        Item.AccountDetailID = entity.ID;

        Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(messageText),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Class for hold Check item value
     */
    private class Holder {

        private Typeface mTypeFace = GlobalClass.aSoftwareTypeFace;

        private View CurrentView;
        private Checks_BankIcon Model;

        private TextView TxtAmount, TxtPayee, TxtDueDate;
        private ImageView img_bank, img_sign;

        private Holder(View view) {

            CurrentView = view;

            TxtAmount = (TextView) CurrentView.findViewById(R.id.txt_amount);
            TxtPayee = (TextView) CurrentView.findViewById(R.id.txt_payee);
            TxtDueDate = (TextView) CurrentView.findViewById(R.id.txt_due_date);
            img_bank = (ImageView) CurrentView.findViewById(R.id.img_pay_bank);
            img_sign = (ImageView) CurrentView.findViewById(R.id.img_sign);

            TxtAmount.setTypeface(mTypeFace);
            TxtPayee.setTypeface(mTypeFace);
            TxtDueDate.setTypeface(mTypeFace);

            float Size = 14;
            TxtAmount.setTextSize(Size);
            TxtPayee.setTextSize(Size);
            TxtDueDate.setTextSize(Size);
        }

        private void SetModel(Checks_BankIcon Item) {
            Model = Item;

            TxtAmount.setText(PriceFormat.Format(Item.Amount.doubleValue()));

            // An empty payee shows the noValue resource text instead.
            if (Item.Payee.length() > 0)
                TxtPayee.setText(PersianReshapeHoloo.reshape(Item.Payee));
            else
                TxtPayee.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity
                        .getResources().getString(R.string.noValue)));

            // DueDate is read as yyyy-MM-dd with a fixed " 1:0" time appended to satisfy fmt. It
            // is then passed to DateCst.MyConvert with a zero-based month, and the three returned
            // parts are shown joined by slashes.
            DateTime date = DateTime.parse(Item.DueDate + " 1:0", fmt);
            int[] Time = DateCst
                    .MyConvert(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
            TxtDueDate.setText(Time[0] + "/" + Time[1] + "/" + Time[2]);


            img_bank.setImageDrawable(new DrawableFactory().getDrawable(Model.BankIcon));

            // CheckType 0 shows arrow_bottom, and any other type shows arrow_top.
            img_sign.setImageResource((Model.CheckType == 0) ? R.drawable.arrow_bottom
                    : R.drawable.arrow_top);

            // Only statuses other than 1 and 2 set the blue amount colour and the grey payee and
            // date colours.
            if (Item.CheckStatus != 1
                    && Item.CheckStatus != 2) {

                TxtAmount.setTextColor(Color.parseColor("#0078ff"));
                TxtDueDate.setTextColor(Color.parseColor("#666666"));
                TxtPayee.setTextColor(Color.parseColor("#666666"));
            }

            // Set Background

            switch (Item.CheckStatus) {
                // Status 1 gets a green background, 2 a pink one, 3 the check_returned_background
                // drawable and 4 a light blue one. Any other status keeps the striped background
                // set in getView.
                case 1:
                    CurrentView.setBackgroundColor(Color.argb(255, 163, 223, 165));
                    break;
                case 2:
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 166, 179));
                    break;
                case 3:
                    CurrentView
                            .setBackgroundResource(R.drawable.check_returned_background);
                    break;
                case 4:
                    CurrentView.setBackgroundColor(Color.argb(255, 181, 233, 252));
                    break;
            }
        }

    }
}
