/*
 * Lists the bank records from the bank data service and also drives the host activity's add/edit
 * form for banks. The constructor stores the shared font and data service in static fields,
 * attaches an AddHolder to the current activity's form in add mode and loads all banks. Each row's
 * ListHolder returns the tapped bank to the caller through a result intent. A long press on a row
 * opens a delete/edit dialog. Deletes reload the list from the data service. Adds append the new
 * bank to the in-memory list, and edits change the bound model in place.
 */
package com.valdavio.holoo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.AddBankAccount;
import com.valdavio.holoo.ListManagment;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IBankDataService;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

public class BankAdapter extends BaseAdapter {


	/**
	 * Filled by RefreshDB; AddHolder also appends to it directly, so it can hold banks added since
	 * the last reload.
	 */
	private ArrayList<Bank> bankList;
	/**
	 * Static so the static nested holders can use them; each new adapter overwrites both values.
	 */
	private static Typeface mTypeFace;
	private static IBankDataService bankDS;

	public BankAdapter() {
		mTypeFace = GlobalClass.aSoftwareTypeFace;
		bankDS = Kernel.Get(IBankDataService.class);
		// The current activity must contain the edt_category and btn_save views, since AddHolder
		// looks them up there straight away.
		new AddHolder(MyActivity.CurrentActivity, BankAdapter.this, null);
		RefreshDB();
	}

	/**
	 * Replaces the whole list with a fresh read of every bank; callers must still call
	 * notifyDataSetChanged.
	 */
	private void RefreshDB() {

		bankList = bankDS.getAll();

	}

	@Override
	public int getCount() {

		return bankList.size();
	}

	@Override
	public Object getItem(int i) {
		return bankList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int i) {
		return i;
	}

	private View getBankView(int position, View view, ViewGroup viewGroup) {
		Bank item = bankList.get(position);

		ListHolder holder;
		if (view == null) {

			view = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.bankitem, viewGroup, false);

			holder = new ListHolder(view, BankAdapter.this);

			view.setTag(holder);

		} else {
			holder = (ListHolder) view.getTag();

		}

		// Position 0 uses the plain border; after that even positions use border_list and odd ones
		// border_list_alt, so positions 1, 2 and 3 get alt, list and alt.
		view.setBackgroundResource(position == 0 ? R.drawable.border : (position % 2) == 0 ? R.drawable.border_list : R.drawable.border_list_alt);
		holder.SetModel(item);

		return view;
	}

	private View getAddView(int position, View view, ViewGroup viewGroup) {

		return view;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		return getBankView(position, view, viewGroup);
	}

	static class ListHolder {
		TextView txt_BankName;
		Bank Model;
		ImageView img_bank;

		/**
		 * Click and long-press handlers are attached once per inflated row and read Model when
		 * fired, so they act on the bank bound most recently by SetModel.
		 */
		ListHolder(View view, final BankAdapter Adapter) {

			txt_BankName = (TextView) view.findViewById(R.id.edt_item);
			img_bank = (ImageView) view.findViewById(R.id.img_pay_bank);
			txt_BankName.setTypeface(mTypeFace);
			txt_BankName.setTextSize(16);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returns the tapped bank's title and ID in an intent aimed at AddBankAccount.
					// The current activity must be a ListManagment for the cast below.
					Intent intent = new Intent(MyActivity.CurrentActivity,
							AddBankAccount.class);
					intent.putExtra("bankTitle", Model.Title);
					intent.putExtra("bankID", Model.ID);
					ListManagment maParent = (ListManagment) MyActivity.CurrentActivity;
					// When the parent has an OnFinish callback, the intent is stored as
					// ResultIntent before the callback runs; the activity then sets RESULT_OK and
					// finishes in either case.
					if (maParent.OnFinish != null) {
						maParent.ResultIntent = intent;
						maParent.OnFinish.run();
					}
					MyActivity.CurrentActivity.setResult(Activity.RESULT_OK, intent);
					MyActivity.CurrentActivity.finish();
				}

			});

			// Edit and Delete Item
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final Dialog dialog = new Dialog(MyActivity.CurrentActivity);
					dialog.show();
					dialog.setContentView(R.layout.select_item);
					Window window = dialog.getWindow();
					window.setFlags(1024, 1024);
					window.setLayout(-1, -2);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					Button delete = (Button) dialog.findViewById(R.id.btn_deletedialog);
					Button edit = (Button) dialog.findViewById(R.id.btn_editdialog);
					delete.setTypeface(mTypeFace);
					edit.setTypeface(mTypeFace);
					delete.setTextSize(16);
					edit.setTextSize(16);
					delete.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.deletedialog)));
					edit.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));

					LinearLayout btn_layout = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
					btn_layout.setVisibility(View.VISIBLE);

					// Delete Item Dialog
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final IAccountDataService account = Kernel.Get(IAccountDataService.class);
							final IBankDataService objDS = Kernel.Get(IBankDataService.class);

							// A bank still referenced by one or more accounts needs a second
							// confirmation with the BankUsed message; a bank with none is deleted
							// right away.
							if (account.getItemsWithBankID(Model.ID) > 0) {
								dialog.dismiss();
								final Dialog deleteDialog = new Dialog(MyActivity.CurrentActivity);
								deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								deleteDialog.show();
								deleteDialog.setContentView(R.layout.exit);
								Window window = deleteDialog.getWindow();
								window.setFlags(1024, 1024);
								window.setLayout(-1, -2);
								deleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								deleteDialog.setCancelable(true);
								deleteDialog.setCanceledOnTouchOutside(true);
								TextView dialog_text = (TextView) deleteDialog
										.findViewById(R.id.txt_dialog);
								TextView title_text = (TextView) deleteDialog
										.findViewById(R.id.txt_title);
								dialog_text.setTypeface(mTypeFace);
								title_text.setTypeface(mTypeFace);
								dialog_text.setTextSize(19);
								title_text.setTextSize(19);
								dialog_text.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.BankUsed)));

								Button btn_cancel = (Button) deleteDialog
										.findViewById(R.id.btn_nodialog);
								Button btn_yes = (Button) deleteDialog
										.findViewById(R.id.btn_yesdialog);
								btn_cancel.setTypeface(mTypeFace);
								btn_yes.setTypeface(mTypeFace);
								btn_cancel.setTextSize(16);
								btn_yes.setTextSize(16);
								btn_cancel.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));
								title_text.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog)));
								btn_yes.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.yes)));

								LinearLayout btn_layout = (LinearLayout) deleteDialog.findViewById(R.id.dialog_layout_btns);
								btn_layout.setVisibility(View.VISIBLE);

								// Delete Bank
								btn_yes.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Deleting is followed by a full reload from the data
										// service, so the list drops the bank without any index
										// bookkeeping.
										objDS.Delete(Model.ID); // delete bank

										Adapter.RefreshDB();
										Adapter.notifyDataSetChanged();

										Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted),
												Toast.LENGTH_LONG).show();
										deleteDialog.dismiss();

									}
								});
								btn_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteDialog.dismiss();
									}
								});
								deleteDialog.show();

							} else {
								objDS.Delete(Model.ID);

								Adapter.RefreshDB();
								Adapter.notifyDataSetChanged();

								Toast.makeText(MyActivity.CurrentActivity, MyActivity.CurrentActivity.getResources().getString(R.string.itemDeleted),
										Toast.LENGTH_LONG).show();
								dialog.dismiss();
							}
						}
					});

					// Edit Item Dialog
					edit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reattaching the form with this Model switches it to edit mode: the
							// title is prefilled and the save button's click listener is replaced
							// by one that updates this bank.
							new AddHolder((ListManagment) MyActivity.CurrentActivity,
									Adapter, Model);
							dialog.dismiss();
						}
					});

					dialog.show();

					return true;

				}

			});

		}

		/**
		 * Runs on every bind. Concatenating with "" turns a null title into the text "null"
		 * instead of failing.
		 */
		void SetModel(final Bank obj) {
			Model = obj;
			txt_BankName.setText(Persian.reshape(obj.Title + ""));
			img_bank.setImageDrawable(new DrawableFactory().getDrawable(obj.Icon));

		}

	}

	/**
	 * Wires the activity's text box and save button either to add a new bank (null model) or to
	 * rename an existing one.
	 */
	static class AddHolder {

		TextBox edt_bank;
		Button btn_save;

		AddHolder(final Activity saveActivity,
				  final BankAdapter adapter, final Bank bankModel) {
			edt_bank = (TextBox) saveActivity.findViewById(R.id.edt_category);
			btn_save = (Button) saveActivity.findViewById(R.id.btn_save);
			edt_bank.setTypeface(mTypeFace);
			btn_save.setTypeface(mTypeFace);
			edt_bank.setTextSize(16);
			btn_save.setTextSize(16);
			edt_bank.requestFocus();

			if (bankModel != null) {

				edt_bank.setText(PersianReshapeHoloo.reshape(bankModel.Title));
				btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.editdialog)));

			} else {

				edt_bank.setHint(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_newBank)));
				btn_save.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_Save)));

			}

			btn_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// The text box's own Validate decides whether the input is accepted; rejected
					// input shows the bankEmptyValue toast and saves nothing.
					if (edt_bank.Validate()) {
						int messageId;
						if (bankModel != null) {
							// update Item
							bankModel.Title = String.valueOf(edt_bank.getText());
							messageId = R.string.UpdateCompleted;
							bankDS.Update(bankModel);
						} else {
							// Add Item
							Bank obj = new Bank();
							// New banks always get the default icon name "bk_bank" and are
							// appended to the end of the adapter's list as well as saved.
							obj.Title = String.valueOf(edt_bank.getText());
							obj.Icon = "bk_bank";
							bankDS.Add(obj);

							adapter.bankList.add(obj);

							messageId = R.string.bankSaved;

						}

						Toast.makeText(MyActivity.CurrentActivity,
								Persian.reshape(MyActivity.CurrentActivity.getResources().getString(messageId)),
								Toast.LENGTH_LONG).show();

						// After the list is notified, the selection is set one past the last index
						// to bring the end of the list into view; with 5 banks that is
						// setSelection(6).
						edt_bank.setText("");

						adapter.notifyDataSetChanged();
						((ListManagment) MyActivity.CurrentActivity).List
								.setSelection(adapter.getCount()
										+ 1);

					} else {
						Toast.makeText(MyActivity.CurrentActivity,
								Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.bankEmptyValue))
								, Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

}
