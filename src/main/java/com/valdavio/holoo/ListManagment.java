/*
 * Serves several list screens from one activity, chosen by the "ClassName" extra. onCreate gives
 * each kind its own adapter, and onResume reloads the kinds that support it. When opened as the
 * main intent, some kinds first hand this activity to their selector's Current. onActivityResult
 * refreshes the message list, passes a picked item back to the caller, or stores a picked contact
 * as a Person. Transfer and message lists record visits between onStart and onStop, and the
 * category list can show a one-time tour overlay.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.adapter.AccountAdapter;
import com.valdavio.holoo.adapter.AccountTransferAdapter;
import com.valdavio.holoo.adapter.BankAdapter;
import com.valdavio.holoo.adapter.CategoryAdapter;
import com.valdavio.holoo.adapter.MessageAdapter;
import com.valdavio.holoo.adapter.PersonAdapter;
import com.valdavio.holoo.adapter.TransferListAdapter;
import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.BankSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.PersonSelector;
import com.valdavio.holoo.dataservice.IPersonDataService;
import com.valdavio.holoo.models.Person;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class ListManagment extends MyActivity {
	/**
	 * The adapter type depends on className, and the casts in onResume and onActivityResult rely
	 * on that match.
	 */
	public ListView List;
	public String className;
	/**
	 * Set from the request-1 result just before OnFinish runs, so OnFinish can read it.
	 */
	public Intent ResultIntent;


	private Button btn_tour;
	public Runnable OnFinish;
	private RelativeLayout top_layout;
	private RelativeLayout tour_layout;

	private Footer footer;
	/**
	 * Stays null except for TransferList and MessageList, which makes onStart and onStop record
	 * visits only for those two.
	 */
	private String SendNameToPanel = null;
	/**
	 * Read from the "MainIntent" extra, default true; it gates the Recall calls and the OnFinish
	 * callback.
	 */
	private boolean IsMainIntent;
	private boolean clickableView;

	public void setOnFinish(Runnable onFinish) {
		OnFinish = onFinish;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs for request 2000 whatever the result code, and assumes the list holds a
		// MessageAdapter.
		if(requestCode == 2000 ) {
			((MessageAdapter) List.getAdapter()).RefreshDB();
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The result is forwarded and finish is requested. Code after finish still runs,
				// so OnFinish fires for a main intent that has one set.
				setResult(resultCode, data);
				finish();

					if (IsMainIntent) {
						if (OnFinish != null) {
							ResultIntent = data;
							OnFinish.run();
						}
					}

				break;
			case 1001:
				// a contact was picked: store it as a person unless it already exists
				Cursor cursor = null;
				// If there is no data, no URI or no row, name stays null and personid stays 0, and
				// these values still reach getByTokenID and possibly Add.
				String name = null;
				int personid = 0;
				if (data != null) {

					Uri uri = data.getData();


					if (uri != null) {
						try {
							// Reads display_name and contact_id from the first row only; the
							// finally block closes the cursor even if reading fails.
							cursor = getContentResolver().query(uri, new String[]{ "display_name" ,"contact_id" }, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								name = cursor.getString(0);
								personid = cursor.getInt(1);
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
				final IPersonDataService PDS =Kernel.Get(IPersonDataService.class);
				// A person with the same token id only triggers a toast; otherwise a new Person
				// with the contact's name and id is added.
				Person ContactPerson = PDS.getByTokenID(personid);

				if (ContactPerson != null ) {
					 	Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.PersonExistBefore)), Toast.LENGTH_LONG).show();
				}else {
					ContactPerson = new Person();
					ContactPerson.Name = name;
					ContactPerson.TokenID = personid;
					PDS.Add(ContactPerson);
				}
				break;
			}


		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each kind reloads its adapter on return. The account and person lists then call
		// setSelection with the count plus one, aiming past the last row. The bank list is not
		// reloaded here.
		if(className.equals("AddAccount")){
			((AccountAdapter)List.getAdapter()).RefreshDB(new Runnable() {
				@Override public void run() {
					List.setSelection(((AccountAdapter)List.getAdapter()).getCount()+1);
				}
			});
		}

		if(className.equals("TransferList")){
			((TransferListAdapter)List.getAdapter()).RefreshDB();
		}

		if (className.equals("AddPerson")) {
			((PersonAdapter) List.getAdapter()).RefreshDB(new Runnable() {
				@Override public void run() {
					((PersonAdapter) List.getAdapter()).notifyDataSetChanged();
					List.setSelection(((PersonAdapter) List.getAdapter()).getCount()+1);
				}
			});
		}

		if (className.equals("AddCategory")) {
			((CategoryAdapter) List.getAdapter()).RefreshDB();
		}
		if(className.equals("TransferAccount")){
			((AccountTransferAdapter)List.getAdapter()).RefreshDB();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemlist);
		final Intent intent = getIntent();
		final GlobalSetting gs;
		// ClassName must be present, since className.equals is called on it without a null check.
		className = intent.getStringExtra("ClassName");
		clickableView=intent.getBooleanExtra("ClickableView", true);
		final boolean CantSelectParent = intent.getBooleanExtra("CantSelectParent", false);
		// DetailType and CantSelectParent are used only by the category adapter.
		final Integer DetailType = intent.getIntExtra("DetailType", 0);
		IsMainIntent= intent.getBooleanExtra("MainIntent", true);
		List = (ListView) findViewById(R.id.item_List);
		top_layout=(RelativeLayout)this.findViewById(R.id.topLayout);
		// Any ClassName not matched below falls through to the bank list.
		if(className.equals("AddPerson")) {
			// The selector's Current receives this activity only when opened as the main intent
			// and a Current exists.
			if (IsMainIntent && PersonSelector.Current != null)
				PersonSelector.Current.Recall(ListManagment.this);
			top_layout.setVisibility(View.VISIBLE);
			PersonAdapter PA = new PersonAdapter();
			List.setAdapter(PA);
		}else
		if(className.equals("TransferList")){
			TransferListAdapter AA = new TransferListAdapter();
			List.setAdapter(AA);
			SendNameToPanel = "TransferAccount";
		}else
		if(className.equals("TransferAccount")){
			if(IsMainIntent && AccountSelector.Current != null)
				AccountSelector.Current.Recall(ListManagment.this);
			AccountTransferAdapter AA = new AccountTransferAdapter();
			List.setAdapter(AA);
		}else
		if(className.equals("AddCategory")){
			if(IsMainIntent && CategorySelector.Current != null)
				CategorySelector.Current.Recall(ListManagment.this);

			top_layout.setVisibility(View.VISIBLE);
			CategoryAdapter CA = new CategoryAdapter(DetailType,CantSelectParent);
			List.setAdapter(CA);
		}else
		if(className.equals("AddAccount")){
			if(IsMainIntent && AccountSelector.Current != null)
				AccountSelector.Current.Recall(ListManagment.this);
			AccountAdapter AA = new AccountAdapter(clickableView);
			List.setAdapter(AA);
		}else
		if (className.equals("MessageList")) {
			MessageAdapter MA = new MessageAdapter();
			List.setAdapter(MA);

			SendNameToPanel = "MessageList";
		}
		else{
			if(IsMainIntent && BankSelector.Current != null)
				BankSelector.Current.Recall(ListManagment.this);
			top_layout.setVisibility(View.VISIBLE);
			BankAdapter BA = new BankAdapter();
			List.setAdapter(BA);
		}
		// The footer is created here and then hidden, along with its text, at the end of onCreate.
		footer = new Footer(CurrentActivity,true);
		final Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		gs = Kernel.GetSetting(GlobalSetting.class);

		tour_layout=(RelativeLayout)this.findViewById(R.id.tour_layout);
		btn_tour=(Button)this.findViewById(R.id.btn_tour);

		// Consumes touches while the tour overlay is visible, so the list underneath cannot be
		// tapped.
		tour_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (v.getVisibility() == View.VISIBLE);
			}
		});
		Typeface typeface= null;
		typeface = Typeface.createFromAsset(ListManagment.this.getAssets(), "DastNevis.ttf");
		// The tour shows only when tours are enabled (TourEnable 0), the category tour has not
		// been seen (TourCategoryList 0) and this is the category list.
		if(gs.TourEnable==0 && gs.TourCategoryList==0 && className.equals("AddCategory")) {
			btn_tour.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.Tour_Continue)));
			btn_tour.setTypeface(typeface);
			btn_tour.setTextSize(20);
			final TextView txt_tour = (TextView) this.findViewById(R.id.txt_tour);
			txt_tour.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.Tour_CategoryList)));
			txt_tour.setTypeface(typeface);
			txt_tour.setTextSize(23);
			btn_tour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							tour_layout.setVisibility(View.GONE);
							btn_tour.setVisibility(View.GONE);
							// The setting is read fresh and TourCategoryList is saved as 1, so the
							// category tour is not shown again.
							final GlobalSetting gs=Kernel.GetSetting(GlobalSetting.class);
							gs.TourCategoryList=1;
							Kernel.SetSetting(gs);

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					tour_layout.startAnimation(fadeOut);
				}
			});
		}else{
			tour_layout.setVisibility(View.GONE);
		}

		footer.GoneFooter();
		footer.SetTextVisibility(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Pairs with StartVisit in onStart for the same page name.
		if (SendNameToPanel != null)
			VisitPage.EndVisit(this, SendNameToPanel);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (SendNameToPanel != null)
			VisitPage.StartVisit(this, SendNameToPanel);
	}

}
