/*
 * Shows imported bank SMS transactions as list rows and turns row buttons into callbacks to
 * outside listeners. refreshList loads the list for one SMS state through the data service
 * obtained from Kernel. It records that state as the current one, updates the size counter for it
 * and then calls notifyDataSetChanged. getView builds or reuses a ViewHolder per row and shows the
 * button group that matches the current state. The holder's click handlers pass the row's
 * SmsImport to whichever IOnClickButton field is set. The body area opens a dialog showing the raw
 * SMS text.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.ISmsImportDataService;
import com.valdavio.holoo.models.SmsImport;
import com.valdavio.holoo.utils.Common;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterSMS extends BaseAdapter {

    /**
     * Replaced as a whole by each refreshList call; getView and the click handlers read items from
     * whichever list is current.
     */
    private ArrayList<SmsImport> arr;

    /**
     * Matches the first run of digits, hyphens, word characters or dots; getView uses it to trim
     * account numbers.
     */
    private Pattern mPattern;

    private Matcher mMatcher;


    /**
     * Each counter holds the size of the last list loaded for its state and stays 0 until that
     * state is loaded once.
     */
    private int registeredSize = 0;
    public int getRegisteredSize() {
		return registeredSize;
	}

	public int getUnrigisteredSize() {
		return unrigisteredSize;
	}

	private int unrigisteredSize = 0;

    private int temporaryDeleteSize = 0;

    public int getTemporaryDeleteSize() {
        return temporaryDeleteSize;
    }

    /**
     * Set only by refreshList; getView compares it with each holder's state to decide which
     * buttons to show.
     */
    private Common.SMSState currentSelectedState;

    private int greenColor, redColor;

    private Typeface mTypeface;

    public interface IOnClickButton {
        void onClickButton(SmsImport smsObj);
    }
    public interface IOnOperationEvent {
        void onOperationStateChanged(boolean inProgress);
    }

    private IOnOperationEvent onOperationEvent;

    /**
     * Each click handler checks its field for null before calling it, so any of these may be left
     * unset.
     */
    public IOnClickButton onClickAddToDB, onClickRestore, onClickRemove, onClickSendToRecycleBin;

    /**
     * Needs MyActivity.CurrentActivity to be set already, since colours, the font asset and later
     * inflation all come from it.
     */
    public AdapterSMS() {
        arr = new ArrayList<SmsImport>();
        mPattern = Pattern.compile("[\\d\\-\\w\\.]+");
        greenColor = MyActivity.CurrentActivity.getResources().getColor(R.color.Green);
        redColor = MyActivity.CurrentActivity.getResources().getColor(R.color.Red);
        mTypeface = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int i) {
        return arr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View oldView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (oldView == null) {
            oldView = LayoutInflater.from(MyActivity.CurrentActivity).inflate(R.layout.lay_sms, null);
            holder = new ViewHolder();

            holder.tvBankName = (TextView) oldView.findViewById(R.id.tvBankName);
            holder.tvDate = (TextView) oldView.findViewById(R.id.tvDate);
            holder.tvValue = (TextView) oldView.findViewById(R.id.tvValue);
            holder.bankLogo = (ImageView) oldView.findViewById(R.id.imgBankLogo);
            holder.btnAddToDB = (TextView) oldView.findViewById(R.id.btnAddSMSToLocalDB);
            holder.btnSendToRecycleBin = (TextView) oldView.findViewById(R.id.btnDeleteSMSFromList);
            holder.btnRestore = (TextView) oldView.findViewById(R.id.btnRestoreSMS);
            holder.btnRemove = (TextView) oldView.findViewById(R.id.btnRemoveSMS);

            holder.verticalBar = oldView.findViewById(R.id.bar);
            holder.layAddDelete = (LinearLayout) oldView.findViewById(R.id.layAddDelete);
            holder.layRestoreRemove = (LinearLayout) oldView.findViewById(R.id.layRestoreRemove);
            holder.layBody = (LinearLayout) oldView.findViewById(R.id.layBody);

            loadThemeForTextViews(holder.tvBankName);
            loadThemeForTextViews(holder.tvDate);
            loadThemeForTextViews(holder.tvValue, 18);
            loadThemeForTextViews(holder.btnAddToDB);
            loadThemeForTextViews(holder.btnSendToRecycleBin);
            loadThemeForTextViews(holder.btnRestore);
            loadThemeForTextViews(holder.btnRemove);

            // Listeners are attached once per inflated view and read holder.mSMS when clicked, so
            // a reused row reports the item it currently shows.
            setOperations(holder);

            oldView.setTag(holder);
        } else {
            holder = (ViewHolder) oldView.getTag();
        }

        if (arr != null && arr.size() > 0) {
            holder.mSMS = arr.get(i);
        }

        // Visibility is reapplied only when the holder was last set up for a different state,
        // which spares redundant work for reused rows of the same list.
        if (holder.currentHolderState != currentSelectedState) {
            // Deleted items show only restore and remove; registered items hide the add button and
            // its separator; unregistered items show both add and delete.
            if (currentSelectedState == Common.SMSState.TEMPORARY_DELETED) {

                holder.layRestoreRemove.setVisibility(View.VISIBLE);
                holder.layAddDelete.setVisibility(View.GONE);
            } else {
                holder.layRestoreRemove.setVisibility(View.GONE);
                holder.layAddDelete.setVisibility(View.VISIBLE);
                if (currentSelectedState == Common.SMSState.REGISTERED) {
                    holder.btnAddToDB.setVisibility(View.GONE);
                    holder.verticalBar.setVisibility(View.GONE);

                } else {
                    holder.btnAddToDB.setVisibility(View.VISIBLE);
                    holder.verticalBar.setVisibility(View.VISIBLE);
                }
            }
            holder.currentHolderState = currentSelectedState;
        }

        // Only unregistered items get the add label, chosen by direction; other states label the
        // delete button by whether the item is an expense or an income.
        if (currentSelectedState == Common.SMSState.UNREGISTERED) {
            holder.btnSendToRecycleBin.setText(R.string.lblRemoveFromList);
            holder.btnAddToDB.setText(holder.mSMS.type == Common.TransactionOperation.OUTCOME.ordinal() ? R.string.lblAddToExpense : R.string.lblAddToIncome);
        } else {
            holder.btnSendToRecycleBin.setText(holder.mSMS.type == Common.TransactionOperation.OUTCOME.ordinal() ? R.string.lblRemoveFromExpense : R.string.lblRemoveFromIncome);
        }

        // Keeps the first matched run of the account number, so " 0123-45.6 " becomes "0123-45.6";
        // the trimmed value is written back into the model, so later binds see it already
        // shortened.
        mMatcher = mPattern.matcher(holder.mSMS.accountNo);
        if (mMatcher.find()) {
            int temp = mMatcher.start();
            int temp2 = mMatcher.end();
            if (temp - temp2 + 1 < holder.mSMS.accountNo.length())
                holder.mSMS.accountNo = holder.mSMS.accountNo.substring(temp, temp2);
        }
        holder.tvBankName.setText(holder.mSMS.bankTitle);
        holder.tvDate.setText(holder.mSMS.transactionDate);
        // The type is stored as an int and compared with enum ordinals: OUTCOME gets the outcome
        // label, any other value the income label.
        holder.tvValue.setText(holder.mSMS.price + " " + (MyActivity.CurrentActivity.getResources().getString(holder.mSMS.type == Common.TransactionOperation.OUTCOME.ordinal() ? R.string.txtOutCome : R.string.txtIncome)));
        // Only INCOME is green; every other type, OUTCOME included, is shown red.
        holder.tvValue.setTextColor(holder.mSMS.type == Common.TransactionOperation.INCOME.ordinal() ? greenColor : redColor);
        // Rows without an icon name keep whatever image the reused view last had.
        if (holder.mSMS.bankIcon != null) {
            holder.bankLogo.setImageDrawable(new DrawableFactory().getDrawable(holder.mSMS.bankIcon));
        }

        return oldView;
    }

    /**
     * The one-argument form applies the shared font at the default size 16; the other lets value
     * text use a larger size.
     */
    private void loadThemeForTextViews(TextView tv) {
        tv.setTypeface(mTypeface);
        tv.setTextSize(16);
    }
    private void loadThemeForTextViews(TextView tv, int textSize) {
        tv.setTypeface(mTypeface);
        tv.setTextSize(textSize);
    }

    private void setOperations(final ViewHolder holder) {
        holder.btnAddToDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickAddToDB != null) {
                    onClickAddToDB.onClickButton(holder.mSMS);
                }
            }
        });

        holder.btnSendToRecycleBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyActivity.CurrentActivity, R.string.msgSendToRecyclebin, Toast.LENGTH_LONG).show();
                if (onClickSendToRecycleBin != null) {
                    onClickSendToRecycleBin.onClickButton(holder.mSMS);
                }
            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyActivity.CurrentActivity, R.string.itemDeleted, Toast.LENGTH_LONG).show();
                if (onClickRemove != null) {
                    onClickRemove.onClickButton(holder.mSMS);
                }
            }
        });

        holder.btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MyActivity.CurrentActivity, R.string.msgReturnToUnregistered, Toast.LENGTH_LONG).show();
                if (onClickRestore != null) {
                    onClickRestore.onClickButton(holder.mSMS);
                }
            }
        });

        // Tapping the body shows the full SMS in a dialog when text exists; a null model, null
        // body or empty body gives a short toast instead.
        holder.layBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsBody;
                if (holder.mSMS != null && holder.mSMS.smsBody != null && holder.mSMS.smsBody.length() > 0) {
                    smsBody = holder.mSMS.smsBody;
                    TextView tvSmsBody = new TextView(MyActivity.CurrentActivity);
                    tvSmsBody.setTextColor(Color.BLACK);
                    tvSmsBody.setTypeface(mTypeface);
                    tvSmsBody.setTextSize(16);
                    tvSmsBody.setText(smsBody);
                    tvSmsBody.setPadding(10, 10, 10, 10);
                    tvSmsBody.setBackgroundColor(Color.WHITE);
                    Dialog mDialog = new Dialog(MyActivity.CurrentActivity);
                    mDialog.setTitle(MyActivity.CurrentActivity.getResources().getString(R.string.lblSMSContent));
                    mDialog.setContentView(tvSmsBody);
                    mDialog.show();
                } else {
                    Toast.makeText(MyActivity.CurrentActivity, R.string.msgSMSContentNotFound, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Loads the list for one state with the given bank and operation filters; notifyDataSetChanged
     * runs in the completion callback passed to BeginLoad.
     */
    public void refreshList(final Common.SMSState currentState, final int filterBankId, final Common.TransactionOperation filterOperation) {
        MyActivity.CurrentActivity.BeginLoad(new ILoader<Void>() {
            @Override
            public Void OnStart() {
                // The lock is taken on the list object held at entry, and that object is replaced
                // inside the block.
                synchronized (arr) {
                    // notify the listener that loading has started
                    if (onOperationEvent != null)
                        onOperationEvent.onOperationStateChanged(true);

                    try {
                        ISmsImportDataService mDS = Kernel.Get(ISmsImportDataService.class);

                        // If the data service throws, the exception is caught and ignored: arr,
                        // the current state and the counters keep their previous values.
                        arr = mDS.getSMSList(currentState, filterBankId, filterOperation);
                        currentSelectedState = currentState;

                        // Only the counter for the state just loaded changes. Example: loading
                        // REGISTERED with 7 items sets registeredSize to 7 and leaves the other
                        // two counters as they were.
                        if(currentSelectedState == Common.SMSState.TEMPORARY_DELETED)
                        	temporaryDeleteSize = arr.size();
                        if(currentSelectedState == Common.SMSState.REGISTERED)
                        	registeredSize = arr.size();
                        if(currentSelectedState == Common.SMSState.UNREGISTERED)
                        	unrigisteredSize = arr.size();
                    } catch (Exception ex) {
                    }
                    // notify the listener that loading has finished
                    if (onOperationEvent != null)
                        onOperationEvent.onOperationStateChanged(false);


                    return null;

                }
            }
        }, new IRunnable<Void>() {
            @Override
            public void run(Void aVoid) {
                AdapterSMS.this.notifyDataSetChanged();
                if (arr != null)
                    arr.size();
            }
        });
    }

    public void setOnOperationEvent(IOnOperationEvent onOperationEvent) {
        this.onOperationEvent = onOperationEvent;
    }

    /**
     * Caches the row's views, the bound item and the state the row was last set up for.
     */
    private class ViewHolder {
        private SmsImport mSMS;

        private TextView tvBankName, tvDate, tvValue, btnAddToDB, btnSendToRecycleBin, btnRestore, btnRemove;
        private ImageView bankLogo;
        private LinearLayout layRestoreRemove, layAddDelete;
        private LinearLayout layBody;
        private View verticalBar;

        /**
         * Starts null, so the first bind after a state has been loaded always applies the
         * visibility rules.
         */
        private Common.SMSState currentHolderState = null;

    }

    public AdapterSMS getAdapterSMS() {
        return this;
    }
}
