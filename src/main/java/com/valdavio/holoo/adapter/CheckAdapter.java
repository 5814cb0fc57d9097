/*
 * Shows a list of checks, one row each, and lets the user change a check's status, edit it or
 * delete it from its row. RefreshDB loads the checks through the check data service, sorts them by
 * payee when that column is selected, swaps them into CurrentList, then notifies the list and runs
 * the refresh callbacks; getCount and getItem read that list. Each row keeps a Holder whose
 * buttons change the shown check's status and pass it to UpdateCheckOPeration. That method stores
 * the check and, through Check_Passed, adds or removes a linked account entry. PrevCheckStatus is
 * shared adapter state that each button sets just before that call.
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

import com.valdavio.holoo.AddCheck;
import com.valdavio.holoo.CheckActivity;
import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.WidgetUpdate;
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
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CheckAdapter extends SortableAdapter {
    /**
     * Static, so constructing any instance replaces the typeface that every Holder applies.
     */
    private static Typeface mTypeFace;
    /**
     * Static across all adapters: the status panel of the row clicked last, hidden when another
     * row is clicked so only one panel opened by a click is visible at a time.
     */
    private static LinearLayout status_layout_last = null;
    /**
     * Replaced as a whole by RefreshDB, never edited in place; it starts as an empty list, so
     * getCount works before the first load sets it.
     */
    private ArrayList<Checks_BankIcon> CurrentList = new ArrayList();
    /**
     * Parses due dates only after SetModel has forced the time part to " 1:0", since this pattern
     * requires an h:m time.
     */
    private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
    private ICheckDataService CheckDataService;
    private IAccountDetailsDataService accountDataService;
    private ICategoryDataService categoryDS;

    /**
     * Text size for the row texts and status buttons; the details button uses 12 instead.
     */
    private int fontsize = 14; //default
    private ICheckDataService checkDS;
    /**
     * Status the check had before the latest button click; each status button writes it right
     * before UpdateCheckOPeration, which reads it to decide whether to remove the passed-check
     * account entry.
     */
    private int PrevCheckStatus;
    /**
     * Both run after a refresh that reports success, onRefresh first.
     */
    private Runnable onRefresh, onReload;

    /**
     * The services must be set before RefreshDB runs, because its loader reads CheckDataService.
     */
    public CheckAdapter(ViewGroup parent, int LayoutRes) {
        super(parent, LayoutRes, "mainCheck");
        mTypeFace = GlobalClass.aSoftwareTypeFace;
        CheckDataService = Kernel.Get(ICheckDataService.class);
        accountDataService = Kernel.Get(IAccountDetailsDataService.class);
        RefreshDB();
    }

    public void setOnRefresh(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    /**
     * Reloads and re-sorts all checks and redraws the list; also called after a delete so the
     * removed row disappears.
     */
    public void RefreshDB() {

        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {

                ArrayList<Checks_BankIcon> result = CheckDataService.getAll_BankIcon(getFilterString());
                // The selected column may name several table columns separated by commas; each
                // name is tested in turn.
                String[] ms = cols.get(selectedCol).getTableColName().split(",");
                for (int i = 0; i < ms.length; i++) {
                    // True when the column name, ignoring case, is part of "payee", such as
                    // "Payee". Only then is the list sorted here, with a Persian (fa-IR) collator,
                    // ascending when sortState is 0 and descending otherwise. Other columns keep
                    // the order getAll_BankIcon returns.
                    if ("Payee".toLowerCase().contains(ms[i].toLowerCase())) {
                        if (sortState == 0)
                            Collections.sort(result, (item1, item2) -> Collator.getInstance(new Locale("fa", "IR")).compare(item1.Payee, item2.Payee));
                        else
                            Collections.sort(result, (item1, item2) -> Collator.getInstance(new Locale("fa", "IR")).compare(item2.Payee, item1.Payee));
                    }
                }
                // Swapped in whole before the callback runs, so notifyDataSetChanged sees the new
                // list.
                CurrentList = result;

                // OnStart always reports success, so the callback below always notifies the list
                // and runs the callbacks.
                return true;
            }
        }, new IRunnable<Boolean>() {
            @Override
            public void run(Boolean item) {
                if (item) {
                    // Notifies first so the callbacks see the new row count.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Standard view recycling: a new row gets a Holder stored as its tag, and a reused row
        // keeps its Holder, which SetModel rebinds.
        if (convertView == null) {
            convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.check_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Even positions get border_list and odd ones border_list_alt; position 3 gives 3 % 2 = 1,
        // so alt. SetModel sets its own background for statuses 0 to 4, so this one stays only for
        // other status values.
        convertView.setBackgroundResource((position == 0 || position % 2 == 0) ? R.drawable.border_list : R.drawable.border_list_alt);

        // The cast holds because CurrentList only contains Checks_BankIcon items.
        holder.SetModel((Checks_BankIcon) getItem(position));

        return convertView;
    }

    /**
     * Holds one row's views and the check it shows. All listeners are wired once here and read
     * Model, so after recycling they act on the check last bound by SetModel.
     */
    private class Holder {
        private View CurrentView;
        /**
         * Panel of status buttons. It is hidden on every bind and shown on click or focus.
         */
        private LinearLayout status_layout;

        private TextView TxtAmount, TxtPayee, TxtDueDate;
        private ImageView img_sign, img_bank;
        private Button btn_details, btn_pass, btn_notpass, btn_returned, btn_toAccount;

        private Checks_BankIcon Model;

        private Holder(View view) {
            CurrentView = view;

            TxtAmount = CurrentView.findViewById(R.id.txt_amount);
            TxtPayee = CurrentView.findViewById(R.id.txt_payee);
            TxtDueDate = CurrentView.findViewById(R.id.txt_due_date);
            img_sign = CurrentView.findViewById(R.id.img_sign);
            img_bank = CurrentView.findViewById(R.id.img_pay_bank);

            status_layout = CurrentView.findViewById(R.id.statusLayout);

            btn_details = CurrentView.findViewById(R.id.btn_finish);
            btn_pass = CurrentView.findViewById(R.id.btn_current);
            btn_notpass = CurrentView.findViewById(R.id.btn_notpass);
            btn_returned = CurrentView.findViewById(R.id.btn_payments);
            btn_toAccount = CurrentView.findViewById(R.id.btn_toAccount);

            TxtAmount.setTypeface(mTypeFace);
            TxtDueDate.setTypeface(mTypeFace);
            TxtPayee.setTypeface(mTypeFace);
            btn_details.setTypeface(mTypeFace);
            btn_pass.setTypeface(mTypeFace);
            btn_notpass.setTypeface(mTypeFace);
            btn_returned.setTypeface(mTypeFace);
            btn_toAccount.setTypeface(mTypeFace);

            // The int casts change nothing; setTextSize treats these values as scaled pixels.
            TxtAmount.setTextSize((int) (fontsize));
            TxtDueDate.setTextSize((int) (fontsize));
            TxtPayee.setTextSize((int) (fontsize));
            btn_details.setTextSize((int) (12));
            btn_pass.setTextSize((int) (fontsize));
            btn_notpass.setTextSize((int) (fontsize));
            btn_returned.setTextSize((int) (fontsize));
            btn_toAccount.setTextSize((int) (fontsize));


            // Labels are reshaped with PersianReshapeHoloo before display, as are the other shown
            // strings.
            btn_details.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Primitive_Status)));

            btn_pass.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.IsPass)));
            btn_notpass.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.NotPass)));
            btn_returned.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ReturnedCheck)));
            btn_toAccount.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ToAccount_Check)));

            // Gaining focus shows this row's status panel and losing it hides the panel,
            // independent of status_layout_last.
            CurrentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus)
                        status_layout.setVisibility(View.GONE);
                    else
                        status_layout.setVisibility(View.VISIBLE);
                }
            });

            // Resets the check to status 0. If it is already 0, nothing is written and only a
            // notice is shown.
            btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PrevCheckStatus must be set before UpdateCheckOPeration, so that a check
                    // leaving status 1 loses its account entry.
                    PrevCheckStatus = Model.CheckStatus;
                    if (PrevCheckStatus != 0) {
                        Model.CheckStatus = 0;
                        UpdateCheckOPeration(Model);
                        SetModel(Model);
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.UpdateCompleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.NoStatus_Check), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Sets status 1. The guard stops a second pass from adding a second account entry.
            // There is no completion toast here because Check_Passed shows its own message.
            btn_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PrevCheckStatus = Model.CheckStatus;

                    if (PrevCheckStatus != 1) {
                        Model.CheckStatus = 1;
                        UpdateCheckOPeration(Model);
                        SetModel(Model);
                    } else {
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.PreviousPassed), Toast.LENGTH_LONG).show();

                    }
                }
            });
            // Sets status 2, with the same guard-then-update pattern as the buttons above.
            btn_notpass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrevCheckStatus = Model.CheckStatus;
                    if (PrevCheckStatus != 2) {
                        Model.CheckStatus = 2;
                        UpdateCheckOPeration(Model);
                        SetModel(Model);
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.UpdateCompleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.PreviousNotPassed), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Sets status 3, with the same guard-then-update pattern.
            btn_returned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrevCheckStatus = Model.CheckStatus;
                    if (PrevCheckStatus != 3) {

                        Model.CheckStatus = 3;
                        UpdateCheckOPeration(Model);
                        SetModel(Model);
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.UpdateCompleted), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.PreviousReturned), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Toggles between 4 and 0 with no guard, so every click writes the check. Any status
            // other than 4 goes to 4, so moving from 1 to 4 also removes the passed-check entry.
            btn_toAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    PrevCheckStatus = Model.CheckStatus;
                    if (Model.CheckStatus == 4)
                        Model.CheckStatus = 0;
                    else
                        Model.CheckStatus = 4;

                    UpdateCheckOPeration(Model);
                    SetModel(Model);
                    Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.UpdateCompleted), Toast.LENGTH_LONG).show();
                }
            });

            // Hides whichever panel was opened last, in any adapter, then opens this row's panel
            // and records it.
            CurrentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status_layout_last != null)
                        status_layout_last.setVisibility(View.GONE);

                    status_layout.setVisibility(View.VISIBLE);
                    status_layout_last = status_layout;
                }
            });

            // Opens an edit/delete menu. Returning true consumes the long press, so the plain
            // click listener does not also fire.
            CurrentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
                    dialog.show();
                    dialog.setContentView(R.layout.select_item);


                    // The window is made full width with a transparent background, so only the
                    // layout's own content is visible.
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    Button btn_delete = (Button) dialog.findViewById(R.id.btn_deletedialog);
                    Button btn_edit = (Button) dialog.findViewById(R.id.btn_editdialog);

                    btn_delete.setTypeface(mTypeFace);
                    btn_edit.setTypeface(mTypeFace);

                    btn_delete.setTextSize(16);
                    btn_edit.setTextSize(16);

                    btn_delete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
                    btn_edit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));

                    LinearLayout dialog_layout_btns = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
                    dialog_layout_btns.setVisibility(View.VISIBLE);

                    // Asks for confirmation in a second dialog built from R.layout.exit; either
                    // answer closes both dialogs.
                    btn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog delete_dialog = new Dialog(MyActivity.CurrentActivity);
                            // A window feature must be requested before the content is set, which
                            // happens after show() below.
                            delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            delete_dialog.show();
                            delete_dialog.setContentView(R.layout.exit);

                            delete_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            delete_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            delete_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            delete_dialog.setCancelable(true);
                            delete_dialog.setCanceledOnTouchOutside(true);

                            TextView txt_dialog = (TextView) delete_dialog.findViewById(R.id.txt_dialog);
                            txt_dialog.setTypeface(mTypeFace);
                            txt_dialog.setTextSize(19);

                            Button btn_cancel = (Button) delete_dialog.findViewById(R.id.btn_nodialog);
                            Button btn_yes = (Button) delete_dialog.findViewById(R.id.btn_yesdialog);

                            btn_cancel.setTypeface(mTypeFace);
                            btn_yes.setTypeface(mTypeFace);

                            btn_cancel.setTextSize(16);
                            btn_yes.setTextSize(16);

                            TextView txt_title = (TextView) delete_dialog.findViewById(R.id.txt_title);
                            txt_title.setTypeface(mTypeFace);
                            txt_title.setTextSize(19);


                            txt_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
                            btn_cancel.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
                            btn_yes.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));


                            LinearLayout dialog_layout_btns = (LinearLayout) delete_dialog.findViewById(R.id.dialog_layout_btns);

                            txt_dialog.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deleteMessage)));
                            dialog_layout_btns.setVisibility(View.VISIBLE);

                            // Removes both the check and its linked account entry by the IDs held
                            // in Model, then reloads the list. The footer refresh applies only
                            // when the current screen is a CheckActivity.
                            btn_yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckDataService.Delete(Model.ID);
                                    accountDataService.Delete(Model.AccountDetailID);
                                    RefreshDB();
                                    Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
                                    if (MyActivity.CurrentActivity instanceof CheckActivity)
                                        ((CheckActivity) MyActivity.CurrentActivity).RefreshFooter();
                                    delete_dialog.dismiss();
                                    dialog.dismiss();
                                    new WidgetUpdate();
                                }
                            });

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

                    // Opens AddCheck for this check, passing its ID as "ListSelectedItem" and its
                    // CheckType; the list is not reloaded here.
                    btn_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent CheckIntent = new Intent(MyActivity.CurrentActivity, AddCheck.class);
                            CheckIntent.putExtra("ListSelectedItem", Model.ID);
                            CheckIntent.putExtra("CheckType", Model.CheckType);
                            MyActivity.CurrentActivity.startActivity(CheckIntent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    return true;
                }
            });


        }

        /**
         * Binds a check to the row. It stores the check for the listeners, hides the status panel
         * and sets texts, icons and colors from the check's status and type.
         */
        private void SetModel(Checks_BankIcon model) {
            Model = model;

            status_layout.setVisibility(View.GONE);

            TxtAmount.setText(PriceFormat.Format(model.Amount.doubleValue()));

            // An empty payee shows the noValue string instead.
            if (model.Payee.length() > 0)
                TxtPayee.setText(PersianReshapeHoloo.reshape(model.Payee));
            else
                TxtPayee.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.noValue)));


            // Keeps only the date before the first space and adds a fixed time so fmt can parse
            // it; a DueDate of "Y-M-D hh:mm" becomes "Y-M-D 1:0".
            DateTime BirthDate = DateTime.parse(model.DueDate.split(" ")[0] + " 1:0", fmt);

            // MyConvert is given a zero-based month, so Joda's 1 to 12 month is lowered by one;
            // the three results are shown joined by slashes.
            int[] arr = DateCst.MyConvert(BirthDate.getYear(), BirthDate.getMonthOfYear() - 1, BirthDate.getDayOfMonth());
            TxtDueDate.setText(arr[0] + "/" + arr[1] + "/" + arr[2]);

            // CheckType 0 gets the down arrow. Any other type gets the up arrow and shows the
            // to-account button.
            if (model.CheckType == 0) {
                img_sign.setImageResource(R.drawable.arrow_bottom);
            } else {
                img_sign.setImageResource(R.drawable.arrow_top);
                btn_toAccount.setVisibility(View.VISIBLE);
            }
            // The bank icon drawable comes from DrawableFactory using the row's BankIcon value.
            img_bank.setImageDrawable(new DrawableFactory().getDrawable(Model.BankIcon));
            // Statuses 1 and 2 leave the text colors as they are; every other status sets the
            // amount to blue and the other texts to gray.
            if (model.CheckStatus == 1 || model.CheckStatus == 2) {

            } else {

                TxtAmount.setTextColor(Color.parseColor("#0078ff"));
                TxtDueDate.setTextColor(Color.parseColor("#666666"));
                TxtPayee.setTextColor(Color.parseColor("#666666"));
            }
            // Each status from 0 to 4 sets its own row background, replacing the alternating one
            // from getView. Statuses 1 to 3 hide the to-account button, while 0 and 4 give it
            // different labels.
            switch (model.CheckStatus) {
                case 0:
                    btn_toAccount.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_ToAccount)));
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    break;
                case 1:
                    CurrentView.setBackgroundColor(Color.argb(255, 163, 223, 165));
                    btn_toAccount.setVisibility(View.GONE);


                    break;
                case 2:
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 166, 179));
                    btn_toAccount.setVisibility(View.GONE);

                    break;
                case 3:
                    CurrentView.setBackgroundResource(R.drawable.check_returned_background);
                    btn_toAccount.setVisibility(View.GONE);

                    break;
                case 4:
                    CurrentView.setBackgroundColor(Color.argb(255, 181, 233, 252));
                    btn_toAccount.setTextSize(14);
                    btn_toAccount.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ToAccount_Check)));

                    break;
                default:
                    break;
            }


        }

    }

    /**
     * Persists a status change. A new status of 1 first adds an account entry through
     * Check_Passed, which also sets AccountDetailID, so Update must come after it to store that
     * ID. If the previous status was 1, entries of type 2 for this check are deleted, matching the
     * TargetType 2 that Check_Passed writes. Going from 0 to 1 adds one entry and deletes none;
     * going from 1 to 4 adds none and deletes the entry.
     */
    private void UpdateCheckOPeration(Check CurrentCheck) {
        {
            checkDS = Kernel.Get(ICheckDataService.class);
            {
                if (CurrentCheck.CheckStatus == 1) {
                    Check_Passed(CurrentCheck);
                }
                checkDS.Update(CurrentCheck);
                if (PrevCheckStatus == 1) {//prevState was passed , now remove it from account
                    accountDataService.DeleteByTypeID(CurrentCheck.ID, 2);

                }
            }


        }
    }

    /**
     * Books a passed check into the account. It finds or creates the category titled
     * FindCheckCategory under the parent chosen by CheckType, then adds an AccountDetails row tied
     * to the check through TargetType 2 and TargetID.
     */
    private void Check_Passed(Check currentCheck) {
        categoryDS = Kernel.Get(ICategoryDataService.class);
        {
            AccountDetails accountDetails = new AccountDetails();
            // parent category: 18 for paid checks, 5 for received checks
            int parentId = currentCheck.CheckType == 0 ? 18 : 5;
            int category = categoryDS.getCheckCategory(parentId, MyActivity.CurrentActivity.getResources().getString(R.string.FindCheckCategory));
            // A result of zero or less means no such category exists, so a new one is added and
            // CD.ID is read after Add as its id.
            if (category <= 0) {
                Category CD = new Category();
                CD.Title = MyActivity.CurrentActivity.getResources().getString(R.string.FindCheckCategory);
                CD.ParentID = currentCheck.CheckType == 0 ? 18 : 5;
                CD.ItemCount = 0;
                CD.Sort = 0;
                CD.CategoryTypeID = 0;

                categoryDS.Add(CD);
                category = CD.ID;
            }

            accountDetails.AccountID = currentCheck.AccountID;


            String message;


            // CheckType 0 books the amount as an expense with DetailType false; any other type
            // books it as income with DetailType true.
            if (currentCheck.CheckType == 0) {
                accountDetails.Expense = currentCheck.Amount.doubleValue();
                accountDetails.Income = 0d;
                accountDetails.DetailType = false;
                message = MyActivity.CurrentActivity.getResources().getString(R.string.checkPassed_AddExpense);
            } else {
                accountDetails.Expense = 0d;
                accountDetails.Income = currentCheck.Amount.doubleValue();
                accountDetails.DetailType = true;
                message = MyActivity.CurrentActivity.getResources().getString(R.string.checkPassed_AddIncome);
            }
            accountDetails.CategoryID = category;
            // The entry is dated on the due date, and its description appends that date as
            // returned by DateCst.ToPersianSqlite.
            accountDetails.Date = currentCheck.DueDate;
            accountDetails.Description = MyActivity.CurrentActivity.getResources().getString(R.string.PayedCheckDescriptionForAccount) + " " + DateCst.ToPersianSqlite(currentCheck.DueDate);
            accountDetails.TargetType = 2;
            accountDetails.TargetID = currentCheck.ID;
            accountDataService.Add(accountDetails);
            // Saved on the check so a later delete from the row can remove this entry;
            // UpdateCheckOPeration persists it right after this method returns.
            currentCheck.AccountDetailID = accountDetails.ID;

            Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(message), Toast.LENGTH_LONG).show();
        }
    }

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
        // Positions double as IDs, so IDs shift on every reload and are not check IDs.
        return position;
    }


}
