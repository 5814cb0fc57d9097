/*
 * Guards entry to the app with a stored password and offers recovery through a one-time code sent
 * by a remote service. If the password is disabled, the screen forwards straight to MainActivity.
 * Otherwise Login compares the typed text with the saved password, and on a mismatch tries it as a
 * one-time code. That check only runs when a recovery request was recorded under the "checkOTP"
 * preference less than a day earlier. A successful code becomes the new password, and gotoOnLogin
 * then opens the screen chosen by the "Goto" extra. A broadcast for the package-scoped reset
 * action clears the password from outside.
 */
package com.valdavio.holoo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.controls.WaitDialog;
import com.valdavio.holoo.dbdataservice.DB;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.models.settings.StaticValues;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.NetSupports;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import java.util.concurrent.TimeUnit;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.wsManager.TNCLoggerClient;

public class LoginActivity extends MyActivity {

	private TextView txt_P1, txt_forgetPass,txt_code, dialog_t;
	private TextBox txt_login;
	private Button btn_login, dialog_btn_OK, dialog_btn_retry;
	/**
	 * Read from the "Goto" extra with a default of 0; gotoOnLogin maps 1 to 4 to specific screens
	 * and any other value to MainActivity.
	 */
	private int Goto;
	private GlobalSetting settings;
	private BroadcastReceiver receiver;
	/**
	 * Both tasks are kept in fields so the wait dialog's cancel callback, created inside the task,
	 * can reach the running instance.
	 */
	private AsyncTask<String, Void, Boolean> otpRequestSender;
	private AsyncTask<String, Void, Boolean> otpChecker;

	/**
	 * Static and package-visible, so it outlives this activity; it is set to true on a successful
	 * login and is not reset here.
	 */
	static Boolean IsLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = Kernel.GetSetting(GlobalSetting.class);
		// Returning before registerReceiver leaves receiver null, which is why onDestroy checks it
		// before unregistering.
		if (settings.PasswordEnable == 0) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}

		IntentFilter intentFilter = new IntentFilter();
		// The action name includes the package name, and onReceive compares against the same
		// string built from the receiving context.
		intentFilter.addAction("RESET_PASSWORD_" + getPackageName());
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (context == null) return;

				if (intent.getAction().equals("RESET_PASSWORD_" + context.getPackageName())) {
					// Disables and clears the password and persists it before leaving, so the next
					// launch skips this screen; the Goto target is ignored on this path.
					settings.PasswordEnable = 0;
					settings.Password = "";
					Kernel.SetSetting(settings);

					Intent currentActivityIntent =
							new Intent(LoginActivity.this, MainActivity.class);
					startActivity(currentActivityIntent);
					finish();
				}
			}
		};
		registerReceiver(receiver, intentFilter);

		final Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(),
				"AdobeArabic-Bold.ttf");

		super.setContentView(R.layout.login);

		txt_login = (TextBox) findViewById(R.id.txt_password);
		txt_P1 = (TextView) findViewById(R.id.txt_p1);
		btn_login = (Button) findViewById(R.id.btn_login);
		txt_forgetPass = (TextView) findViewById(R.id.txt_forgetPass);

		txt_login.setTypeface(tf);
		btn_login.setTypeface(tf);
		txt_P1.setTypeface(tf);
		txt_forgetPass.setTypeface(tf);

		txt_P1.setTextSize(16.0F);
		txt_login.setTextSize(16.0F);
		btn_login.setTextSize(16.0F);
		txt_forgetPass.setTextSize(16.0F);

		txt_P1.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.txtlogin)));
		btn_login.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.enter)));
		txt_forgetPass.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.btn_ForgetPass)));

		// The recovery flow sends and displays the owner email, so the link is hidden when that
		// preference is empty or only whitespace.
		if (GlobalClass.sharedpreferences.getString(ConstantStrings.getOwnerEmail(), "").trim().length() == 0)
			txt_forgetPass.setVisibility(View.GONE);

		Intent intent = getIntent();
		Goto = intent.getIntExtra("Goto", 0);

		txt_login.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// && binds tighter than ||, so either an Enter key event or the IME Done action
				// triggers Login; returning false leaves the event unconsumed.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					Login();
				}
				return false;
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Login();
			}
		});

		txt_forgetPass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked up front so no network task starts while offline.
				if (!NetSupports.isInternetAvailable(CurrentActivity)) {
					Toast.makeText(LoginActivity.this, R.string.msg_noConnection, Toast.LENGTH_LONG).show();
					return;
				}
				sendOTP();
			}
		});
	}

	/**
	 * Builds the confirmation dialog from the exit layout, showing only the OK button at first,
	 * and fills the fields dialog_t, txt_code, dialog_btn_OK and dialog_btn_retry that
	 * syncOperation later updates.
	 */
	private void showCheckEmailDialog() {
		final Dialog dialog = new Dialog(CurrentActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(),
				"AdobeArabic-Bold.ttf");

		dialog_t = (TextView) dialog.findViewById(R.id.txt_dialog);
		dialog_t.setTypeface(tf);
		dialog_t.setTextSize(21.0F);

		Button dialog_btn_no = (Button) dialog.findViewById(R.id.btn_nodialog);
		dialog_btn_OK = (Button) dialog.findViewById(R.id.btn_yesdialog);
		dialog_btn_retry = (Button) dialog.findViewById(R.id.btn_retry);
		dialog_btn_no.setVisibility(View.GONE);
		dialog_btn_retry.setVisibility(View.GONE);
		dialog_btn_OK.setVisibility(View.VISIBLE);

		dialog_btn_OK.setTypeface(tf);
		dialog_btn_OK.setTextSize(16.0F);

		TextView dialog_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_code = (TextView) dialog.findViewById(R.id.txt_code);

		dialog_title.setTypeface(tf);
		txt_code.setTypeface(tf);
		dialog_title.setTextSize(19.0F);
		txt_code.setTextSize(16.0F);

		dialog_title.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.title_dialog)));
		dialog_btn_OK.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_accept)));

		String TemplateSendPass = getResources().getString(R.string.Send_Pass);
		String ownerEmail = GlobalClass.sharedpreferences
				.getString(ConstantStrings.getOwnerEmail(), "");

		// Without an owner email the method returns before show, so no dialog appears.
		if (ownerEmail.trim().length() == 0) {
			return;
		}

		// The "[0]" placeholder in the template is replaced by the email, for example "sent to
		// [0]" becomes "sent to owner@x".
		String Message = TemplateSendPass.replace("[0]", ownerEmail);
		dialog_t.setText(Message);
		// A device ID below 1 keeps the email message with OK; otherwise the ID is shown as a code
		// with the retry message and OK is hidden.
		if (Application.GetDeviceID() < 1) {
			dialog_btn_OK.setVisibility(View.VISIBLE);
		} else {
			txt_code.setText(Application.GetDeviceID() + "");
			txt_code.setVisibility(View.VISIBLE);
			dialog_btn_retry.setVisibility(View.VISIBLE);
			dialog_t.setText(PersianReshapeHoloo.reshape(getResources()
					.getString(R.string.RetryCodeMessage)));
			dialog_btn_OK.setVisibility(View.GONE);
		}

		dialog_btn_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Depends on showCheckEmailDialog having set the dialog fields first. SyncNow's callback is
	 * routed through runOnUiThread before views are touched; when offline, the network dialog is
	 * shown instead.
	 */
	private void syncOperation() {
		boolean isNetworkAvilabe = NetSupports
				.isInternetAvailable(CurrentActivity);
		if (isNetworkAvilabe) {
			Application.SyncNow(new Runnable() {
				@Override
				public void run() {
					CurrentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txt_code.setText(Application.GetDeviceID() + "");
							txt_code.setVisibility(View.VISIBLE);
							dialog_btn_retry.setVisibility(View.VISIBLE);
							dialog_btn_OK.setVisibility(View.GONE);
							dialog_t.setText(PersianReshapeHoloo.reshape(getResources()
									.getString(R.string.RetryCodeMessage)));
						}
					});
				}
			});
		} else {
			NetSupports.netDialog(true);
		}

	}

	/**
	 * The stored password must match exactly, case-sensitively; any other text is treated as a
	 * possible one-time code.
	 */
	private void Login() {

		if (txt_login.Validate() == false)
			return;
		String pass = txt_login.getText().toString();
		if (settings.Password.equals(pass)) {
			gotoOnLogin();
		} else {
			checkOTP(pass);
		}
	}

	private void gotoOnLogin() {
		IsLogin = true;

		Intent intent;
		switch (Goto) {
			case 1:
				intent = new Intent(this, AddAccountDetails.class);
				intent.putExtra("DetailType", 1);
				break;
			case 2:
				intent = new Intent(this, AddAccountDetails.class);
				intent.putExtra("DetailType", 0);
				break;
			case 3:
				intent = new Intent(this, CheckTypeWidget.class);
				break;
			case 4:
				intent = new Intent(this, AddCheck.class);
				StaticValues static_Setting = Kernel.GetSetting(StaticValues.class);

				// For Goto 4, an incoming "CheckID" extra wins, then PayedCheckID, then
				// RecievedCheckID; when both stored IDs are -1 and no extra exists, no selection
				// is passed.
				if (getIntent().hasExtra("CheckID"))
					intent.putExtra("ListSelectedItem", getIntent().getIntExtra("CheckID", -1));
				else if (static_Setting.PayedCheckID > -1)
					intent.putExtra("ListSelectedItem",
							static_Setting.PayedCheckID);
				else if (static_Setting.RecievedCheckID > -1)
					intent.putExtra("ListSelectedItem",
							static_Setting.RecievedCheckID);
				break;
			default:
				intent = new Intent(this, MainActivity.class);
				break;
		}

		startActivity(intent);
		// Finishing removes the login screen, so Back does not return to it.
		finish();

	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "LoginActivity");
	}

	@Override
	public void onStart() {
		super.onStart();
		VisitPage.StartVisit(this, "LoginActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// receiver stays null when onCreate forwarded early.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false suppresses the options menu.
		return false;
	}

	/**
	 * Requests a code for the email, Android ID and app number. Success requires the first
	 * response element to equal "true". It then shows the dialog and stores the current time,
	 * which opens the one-day window checkOTP uses.
	 */
	private void sendOTP() {
		otpRequestSender = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Cancelling the wait dialog cancels the task; AsyncTask then skips onPostExecute,
				// so no message follows.
				WaitDialog.show(LoginActivity.this, null, true, di -> {
					otpRequestSender.cancel(true);
				});
			}

			@Override
			protected Boolean doInBackground(String... p) {
				TNCLoggerClient t = new TNCLoggerClient();
				t.setSVC(TNCLoggerClient.MethodName.generateOTP);
				t.send(getEmailAndroidIdAppNo());
				return t.response != null
						&& t.response.size() > 0
						&& t.response.get(0).equals("true");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				WaitDialog.hideDialog();
				if (result != null && result == true) {
					showCheckEmailDialog();
					updatePasswordRecoveryRequestTime(false);
				} else {
					GlobalClass.showMeaasge(R.string.erGlobalMsg);
				}

				super.onPostExecute(result);
			}
		};
		otpRequestSender.execute();
	}

	private void checkOTP(String pass) {
		long lastRetryTime = getPasswordRecoveryRequestTime();
		long now = System.currentTimeMillis();

		// A stored time of 0 means no pending request, or one already consumed; now must also be
		// later than the stored time. Example: a request at 10:00 and an entry at 10:00 the next
		// day plus one minute is past the 24-hour limit and reports an ended session.
		if (lastRetryTime > 0 && now > lastRetryTime) {
			if (now > lastRetryTime + TimeUnit.DAYS.toMillis(1)) {
				GlobalClass.showMeaasge(R.string.msgOTPSessionFinished);
				return;
			}

			otpChecker = new AsyncTask<String, Void, Boolean>() {
				private String p;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					WaitDialog.show(LoginActivity.this, null, true, di -> {
						otpChecker.cancel(true);
					});
				}

				@Override
				protected Boolean doInBackground(String... params) {
					// execute(pass) always supplies one parameter, so null is returned only for an
					// empty call and is shown as an ended session.
					if (params.length > 0) {
						p = params[0];
						TNCLoggerClient t = new TNCLoggerClient();
						t.setSVC(TNCLoggerClient.MethodName.checkOTP);
						// The payload becomes email#DMT#androidId#DMT#appNo#DMT#code.
						t.send(getEmailAndroidIdAppNo() + "#DMT#" + p);
						return t.response != null
								&& t.response.size() > 0
								&& t.response.get(0).equals("true");
					}
					return null;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					WaitDialog.hideDialog();
					if (result == null) {
						GlobalClass.showMeaasge(R.string.msgOTPSessionFinished);
					} else if (result == true) {
						// Clearing the time means a later mismatch goes straight to
						// wrongPasswordEntered. The accepted code is then saved as the password,
						// so the next login matches locally.
						updatePasswordRecoveryRequestTime(true);
						settings.Password = p;
						Kernel.SetSetting(settings);
						gotoOnLogin();
					} else {
						wrongPasswordEntered();
					}
					super.onPostExecute(result);
				}
			};
			otpChecker.execute(pass);
		} else {
			wrongPasswordEntered();
		}
	}

	private String getEmailAndroidIdAppNo() {
		// Fields are joined with the "#DMT#" separator, and the email is trimmed by getEmail.
		return getEmail() + "#DMT#" + DeviceInfo.getAndroidId() + "#DMT#" + DB.appNo;
	}

	private long getPasswordRecoveryRequestTime() {
		return GlobalClass.sharedpreferences.getLong("checkOTP", 0L);
	}

	private void updatePasswordRecoveryRequestTime(boolean reset) {
		// commit writes synchronously; reset stores 0 and otherwise the current time in
		// milliseconds.
		GlobalClass.sharedpreferences.edit().putLong("checkOTP", reset ?
				0 : System.currentTimeMillis()).commit();
	}

	private String getEmail() {
		return GlobalClass.sharedpreferences.getString(ConstantStrings.getOwnerEmail(), "").trim();
	}

	private void wrongPasswordEntered() {
		GlobalClass.showMeaasge(R.string.forgetPass);
	}
}
