/*
 * Backs a ListView of transfers: RefreshDB loads every account-detail record with target type 4
 * from the data service resolved through Kernel, and getView builds the rows. A fixed first row
 * opens TransferActivity for a new transfer, so adapter position n shows list index n-1. Each
 * transfer row binds its record through a ListHolder, which looks up both accounts for titles and
 * bank icons and converts the stored date to a solar date. A long press on a row offers delete or
 * edit. The typeface and the account data service are static so the static holder classes can
 * reach them, so an adapter must be constructed before any holder is built.
 */
package com.valdavio.holoo.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.TransferActivity;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.Account_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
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

public class TransferListAdapter extends BaseAdapter
{
	private IAccountDetailsDataService transferDS;
	private ArrayList<AccountDetails_BankIcon> transferList;
	/**
	 * Static so the static ListHolder can look up account titles and icons; it is assigned again
	 * on every RefreshDB call.
	 */
	private static IAccountDataService accountDS;
	private static Typeface mTypeFace;
	public TransferListAdapter()
	{
		mTypeFace = GlobalClass.aSoftwareTypeFace;
		RefreshDB();
		transferList = new ArrayList<AccountDetails_BankIcon>();
	}
	/**
	 * Shared by all adapter instances: a RefreshDB call that starts while another is still running
	 * returns at once without reloading.
	 */
	private static boolean isWorking = false;
	/**
	 * Re-resolves both data services, replaces transferList with a fresh query and posts
	 * notifyDataSetChanged to the UI thread, so a caller need not be on that thread; the delete
	 * button calls it after removing records.
	 */
	public void RefreshDB()
	{
		if (isWorking)
			return;
		isWorking = true;
		transferDS = Kernel.Get(IAccountDetailsDataService.class);
		accountDS = Kernel.Get(IAccountDataService.class);
		transferList = transferDS.getAllByTargetType(4);
		MyActivity.CurrentActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				notifyDataSetChanged();
			}
		});
		isWorking = false;
	}
	@Override
	public int getCount()
	{
		// One extra row for the add row at position 0, so an empty list still yields a count of 1.
		return transferList.size() + 1;
	}
	@Override
	public Object getItem(int position)
	{
		// Maps an adapter position to a list index by subtracting one, so it is meaningful only
		// for positions 1 and up.
		return transferList.get(position - 1);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * Inflates the column header row once and keeps its HeaderHolder in the view's tag, so a
	 * recycled view is returned as it is.
	 */
	private View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderHolder valueHolder = null;
		if (convertView == null)
		{
			convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.transfer_header, parent, false);
			valueHolder = new HeaderHolder(convertView);
			convertView.setTag(valueHolder);
		}
		else
			valueHolder = (HeaderHolder) convertView.getTag();
		valueHolder = (HeaderHolder) convertView.getTag();
		return convertView;
	}
	private View getAddView(int position, View convertView, ViewGroup parent)
	{
		AddHolder valueHolder = null;
		if (convertView == null)
		{
			convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.addaccountitem, parent, false);
			valueHolder = new AddHolder(convertView);
			convertView.setTag(valueHolder);
		}
		else
			valueHolder = (AddHolder) convertView.getTag();
		valueHolder = (AddHolder) convertView.getTag();
		return convertView;
	}
	/**
	 * Receives an index already shifted down to transferList, not an adapter position.
	 */
	private View getAccountView(int position, View convertView, ViewGroup parent)
	{
		final AccountDetails_BankIcon Model = transferList.get(position);
		ListHolder valueHolder = null;
		if (convertView == null)
		{
			convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.transfer_list_item,parent, false);
			valueHolder = new ListHolder(convertView,TransferListAdapter.this);
			convertView.setTag(valueHolder);
		}
		else
			valueHolder = (ListHolder) convertView.getTag();
		// Alternates backgrounds by list index: index 0 gets border, even indexes get border_list
		// and odd ones border_list_alt. For example, index 3 is odd and gets border_list_alt.
		convertView.setBackgroundResource((position == 0) ? R.drawable.border : (position % 2 == 0) ? R.drawable.border_list : R.drawable.border_list_alt);
		// Rebinding runs on every call because a recycled view still shows its previous record.
		valueHolder.SetModel(Model);
		return convertView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Position 0 is always the add row; any other position is shifted down by one before it
		// indexes transferList.
		if (position == 0)
			return getAddView(position, convertView, parent);
		else
			return getAccountView(position - 1, convertView, parent);
	}
	@Override
	public int getItemViewType(int position)
	{
		// Separate view types keep the ListView from handing an add-row view to getAccountView,
		// whose tag cast to ListHolder needs a transfer-row view.
		return (position == 0) ? 0 : 1;
	}
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	private static class HeaderHolder
	{
		private GlobalSetting globalSetting;
		private View CurrentView;
		private TextView h_Amount;
		private TextView h_Account;
		private TextView h_Date;
		private HeaderHolder(View view)
		{
			CurrentView = view;
			globalSetting = Kernel.GetSetting(GlobalSetting.class);
			h_Amount = (TextView) CurrentView.findViewById(R.id.h_amount);
			h_Account = (TextView) CurrentView.findViewById(R.id.h_Account);
			h_Date = (TextView) CurrentView.findViewById(R.id.h_date);
			h_Amount.setTypeface(mTypeFace);
			h_Account.setTypeface(mTypeFace);
			h_Date.setTypeface(mTypeFace);
			h_Amount.setTextSize(16);
			h_Account.setTextSize(16);
			h_Date.setTextSize(16);
			// Currency 0 picks the Rial heading for the amount column, and any other value picks
			// Toman.
			if (globalSetting.Currency == 0)
				h_Amount.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.AmountBar_Rial)));
			else
				h_Amount.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.AmountBar_Toman)));
			h_Account.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.h_Account)));
			h_Date.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_date)));
		}
	}
	private static class AddHolder
	{
		private Button btn_save;
		private TextView txt_account;
		private AddHolder(View view)
		{
			btn_save = (Button) view.findViewById(R.id.btn_save);
			txt_account = (TextView) view.findViewById(R.id.txt_account);
			btn_save.setTypeface(mTypeFace);
			txt_account.setTypeface(mTypeFace);
			btn_save.setTextSize(16);
			txt_account.setTextSize(16);
			txt_account.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.AddNewTransfer)));
			btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_transfer)));
			btn_save.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(MyActivity.CurrentActivity, TransferActivity.class);
					// No extra is attached, so TransferActivity opens without a selected transfer;
					// the edit button, by contrast, passes TransferSelected.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MyActivity.CurrentActivity.startActivity(intent);
				}
			});
		}
	}
	private static class ListHolder
	{
		private View CurrentView;
		private AccountDetails_BankIcon Model;
		private TextView TxtAmount;
		private TextView TxtDate;
		private TextView TxtFrom;
		private TextView TxtTo;
		private TextView TxtFromAccount;
		private TextView TxtToAccount;
		private ImageView img_FromBank;
		private ImageView img_ToBank;
		private ListHolder(View view, final TransferListAdapter Adapter)
		{
			CurrentView = view;
			TxtAmount = (TextView) CurrentView.findViewById(R.id.txt_amount);
			TxtFromAccount = (TextView) CurrentView.findViewById(R.id.txt_FromAccount);
			TxtToAccount = (TextView) CurrentView.findViewById(R.id.txt_ToAccount);
			TxtDate = (TextView) CurrentView.findViewById(R.id.txt_pay_date);
			TxtFrom = (TextView) CurrentView.findViewById(R.id.from);
			TxtTo = (TextView) CurrentView.findViewById(R.id.to);
			img_FromBank = (ImageView) CurrentView.findViewById(R.id.img_FromBank);
			img_ToBank = (ImageView) CurrentView.findViewById(R.id.img_ToBank);
			TxtAmount.setTypeface(mTypeFace);
			TxtFromAccount.setTypeface(mTypeFace);
			TxtToAccount.setTypeface(mTypeFace);
			TxtDate.setTypeface(mTypeFace);
			TxtFrom.setTypeface(mTypeFace);
			TxtTo.setTypeface(mTypeFace);
			TxtAmount.setTextSize(16);
			TxtFromAccount.setTextSize(16);
			TxtToAccount.setTextSize(16);
			TxtDate.setTextSize(16);
			TxtFrom.setTextSize(16);
			TxtTo.setTextSize(16);
			TxtFrom.setText(" " + Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.From)));
			TxtTo.setText(" " + Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.To)));
			// The listener reads the holder's Model field at click time rather than a value
			// captured here, so after SetModel rebinds a recycled row, the dialog acts on the
			// record now shown.
			view.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
					dialog.show();
					dialog.setContentView(R.layout.select_item);
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					final Button btn_delete = (Button) dialog.findViewById(R.id.btn_deletedialog);
					final Button btn_edit = (Button) dialog.findViewById(R.id.btn_editdialog);
					btn_delete.setTypeface(mTypeFace);
					btn_edit.setTypeface(mTypeFace);
					btn_delete.setTextSize(16);
					btn_edit.setTextSize(16);
					btn_delete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
					btn_edit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));
					LinearLayout dialog_layout_btns = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
					dialog_layout_btns.setVisibility(View.VISIBLE);
					btn_delete.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							IAccountDetailsDataService ds = Kernel.Get(IAccountDetailsDataService.class);
							// Deletes the linked record named by RelatedTarget first and then this
							// record, then reloads the list so the pair disappears from it.
							ds.Delete(Model.RelatedTarget);
							ds.Delete(Model.ID);
							Adapter.RefreshDB();
							Toast.makeText(MyActivity.CurrentActivity,MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted), Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					});
					btn_edit.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(MyActivity.CurrentActivity,TransferActivity.class);
							// TransferSelected carries the record ID that TransferActivity
							// receives for editing.
							intent.putExtra("TransferSelected", Model.ID);
							MyActivity.CurrentActivity.startActivity(intent);
							dialog.dismiss();
						}
					});
					dialog.show();
					return true;
				}
			});
		}
		private void SetModel(AccountDetails_BankIcon Model)
		{
			this.Model = Model;
			// TargetID is looked up as the source account and AccountID as the destination; each
			// result supplies a title and a bank icon.
			Account_BankIcon ai_from = accountDS.getWithBankLogo(Model.TargetID);
			Account_BankIcon ai_to = accountDS.getWithBankLogo(Model.AccountID);
			TxtAmount.setText(PriceFormat.Format(Model.Income.doubleValue()));
			TxtFromAccount.setText(PersianReshapeHoloo.reshape("" + ai_from.Title));
			TxtToAccount.setText(PersianReshapeHoloo.reshape(ai_to.Title));
			// The stored date holds only the day in yyyy-MM-dd form, so a fixed time is appended,
			// because the pattern in fmt also requires an hour and a minute.
			DateTime miladyDate = DateTime.parse(Model.Date + " 1:0", fmt);
			// Joda months run from 1 to 12, so subtracting one hands DateCst.MyConvert a
			// zero-based month; the returned array is shown joined with slashes in its own order.
			int[] solarDate = DateCst.MyConvert(miladyDate.getYear(),miladyDate.getMonthOfYear() - 1, miladyDate.getDayOfMonth());
			TxtDate.setText(solarDate[0] + "/" + solarDate[1] + "/"+ solarDate[2]);
			img_FromBank.setImageDrawable(new DrawableFactory().getDrawable(ai_from.BankIcon));
			img_ToBank.setImageDrawable(new DrawableFactory().getDrawable(ai_to.BankIcon));
		}
	}
	/**
	 * Static and shared by all holders; it is set up when the class loads, before any SetModel
	 * call can use it.
	 */
	private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
}
