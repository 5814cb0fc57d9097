/*
 * The base main screen for the framework's apps. On creation it sets up shared global state: the
 * context, the system database on first launch, and a preferences store chosen by subsystem. It
 * then may redirect to login, starts a once-a-day update check and records install, run and update
 * log entries. Subclasses supply the database, images and data-loading hook through setters and
 * overrides. The refresh button either opens login or calls refreshData, and the back key asks
 * before killing the process.
 */
package ir.jalderia.tncFramework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.wsManager.CheckUpdate;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.Calendar;

public class SimpleMainActivity extends SimpleBaseActivity {

	// views
	protected ImageView imgLogo,imgContact,imgSetting,imgInfo,ImgRefresh;

	/**
	 * Created in onCreate only when no instance has been assigned yet.
	 */
	public DeviceInfo deviceInfo;
	/**
	 * Static, so one listener is shared by every instance; setOnclick_Setting overwrites it for
	 * all of them.
	 */
	public static View.OnClickListener onclick_Setting;
	public Context context=this;
	public boolean allowClose=true;
	private BaseDB sysDB;
	/**
	 * Static, so showNotice runs only on the first onResume in the process, even when the activity
	 * is recreated.
	 */
	private static boolean firstShow = true;

	/**
	 * Handed to DialogLogin just before the login redirect in onCreate.
	 */
	private Class<?> MainClasses = null;

	/**
	 * When true, onCreate skips the login redirect.
	 */
	private boolean isDemoApp = false;

	public boolean isDemoApp() {
		return isDemoApp;
	}

	public void setDemoApp(boolean isDemoApp) {
		this.isDemoApp = isDemoApp;
	}

	/**
	 * Acceptance only sets closeApp; the kill waits for dismissal, so the dialog closes first. Any
	 * other way of dismissing leaves closeApp false and the app running.
	 */
	class DialogExit extends DialogOkCancel {
		private boolean closeApp = false;

		public DialogExit(Context context, GlobalClass.MessageType type, String msg) {
			super(context, type, msg);
			this.setAcurDialogTitle(getString(R.string.exitConfirm_title));
			setOnclick_accept(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeApp = true;
				}
			});
			setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (closeApp) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
			});
		}

	}

	public View.OnClickListener getOnclick_Setting() {
		return onclick_Setting;
	}

	public void setOnclick_Setting(View.OnClickListener onclick_Setting) {
		SimpleMainActivity.onclick_Setting = onclick_Setting;
	}

	public void setMainClasses(Class<?> cls) {
		MainClasses = cls;
	}

	public void setImgContact(ImageView imgContact) {
		this.imgContact = imgContact;
	}

	public void setImgLogo(ImageView imgLogo) {
		this.imgLogo = imgLogo;
	}

	public void setImgRefresh(ImageView imgRefresh) {
		ImgRefresh = imgRefresh;
	}

	public void setImgSetting(ImageView imgSetting) {
		this.imgSetting = imgSetting;
	}

	public void setImgInfo(ImageView imgInfo) {
		this.imgInfo = imgInfo;
	}

	public void setSysDB(BaseDB sysDB) {
		this.sysDB = sysDB;
	}

	public BaseDB getSysDB() {
		return sysDB;
	}

	/**
	 * Hook for subclasses; this version only logs. refreshData catches any exception an override
	 * throws and shows it in a dialog.
	 */
	public void loadDataSync() {
		GlobalClass.log("", "LoadDataSync");
	}


	@Override
	public void setComponents() {
		super.setComponents();
		if (ImgRefresh != null) {
			ImgRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty user name together with company 0 counts as not logged in. Login
					// then opens with ShowMode 1 and request code 2500, and onActivityResult
					// refreshes once it returns OK.
					if (("".equals(GlobalClass.MyUserDef.UserName)) && (GlobalClass.MyUserDef.companyId == 0)) {
						Intent intent = new Intent(SimpleMainActivity.this, DialogLogin.class);
						intent.putExtra("ShowMode", 1);
						startActivityForResult(intent, 2500);
					} else (SimpleMainActivity.this).refreshData();
				}
			});
		}

		if (imgSetting != null) {
			imgSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The static listener is read at click time, so it may be set after
					// setComponents has run.
					if (onclick_Setting != null)
						onclick_Setting.onClick(v);
				}
			});
		}
	}

	@Override
	public void initParam() {
		setAcurActivityTitle(getResources().getString(R.string.app_name));
		setAcurActivityMode(GlobalClass.ActivityShowMode.aMainMode);
		super.initParam();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else; checkUpdate falls back to this context when no activity was
		// shown last.
		GlobalClass.setContext(this);
		boolean _IsFirtRun=false;
		// TNCCData is null only before the first creation in the process. Then the subclass's
		// sysDB, which must be set beforehand, becomes the global database and is initialized.
		// This also marks the run for the RUN log entry.
		if (GlobalClass.TNCCData==null)
		{
			GlobalClass.TNCCData=sysDB;
			GlobalClass.TNCCData.initDB(this);
			_IsFirtRun=true;
		}
		GlobalClass.GetSoftwareSettings();
		// Chosen once per process from mainSubSys, giving each subsystem its own preferences file.
		// Some cases also enable updates and choose a theme.
		if (GlobalClass.sharedpreferences == null)
			switch (GlobalClass.MyUserDef.mainSubSys) {
				case sysHolooDashBord:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCHolooData", Context.MODE_PRIVATE);
					break;
				case sysSpadPortable:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCSpadPortableData", Context.MODE_PRIVATE);
					GlobalClass.sharedpreferences = getSharedPreferences("TNCHolooPortableData", Context.MODE_PRIVATE);
					break;
				case sysHolooPortable:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCHolooPortableData", Context.MODE_PRIVATE);
					break;
				case sysSpadDashBord:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCSpadDashData", Context.MODE_PRIVATE);
					break;
				case sysHolooPack:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCHolooPack", Context.MODE_PRIVATE);
					GlobalClass.softwareSettings.updateAble = true;
					GlobalClass.softwareSettings.setThemeselectorid(GlobalClass.SoftwareStyle.stReminder.ordinal());
					break;
				case sysHolooPishKhan:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCHolooPishKhanData", Context.MODE_PRIVATE);
					break;
				case sysReminder:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCReminderData", Context.MODE_PRIVATE);
					GlobalClass.softwareSettings.updateAble = true;
					GlobalClass.softwareSettings.setThemeselectorid(GlobalClass.SoftwareStyle.stReminder.ordinal());
					break;
				case sysTorfehYar:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCTorfehYarData", Context.MODE_PRIVATE);
					break;
				case sysHelia:
					GlobalClass.sharedpreferences = getSharedPreferences("TNCHeliaData", Context.MODE_PRIVATE);
					GlobalClass.softwareSettings.updateAble = true;
					GlobalClass.softwareSettings.setThemeselectorid(4);
					break;
				default:
					break;
			}
		// The theme has to be set before super.onCreate builds any views.
		setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		// A user record with no company selected sends non-demo apps to login with ShowMode 0 and
		// closes this screen. finish() does not return early, so the rest of onCreate still runs
		// in this call.
		if (!isDemoApp && BaseDB.IsUserExist() && (GlobalClass.MyUserDef.companyId == 0)) {
			Intent intent = new Intent(MyCurActivity, DialogLogin.class);
			DialogLogin.MainClasses = MainClasses;
			intent.putExtra("ShowMode", 0);
			startActivity(intent);
			finish();
		}

		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(this);
		}
		// Compares the stored day-of-year with today's; for example, stored 45 and today 46 starts
		// a check. The parameter string is appNo and the version name joined by a semicolon.
		if (GlobalClass.sharedpreferences.getInt("LastCheckUpdate", 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
			CheckUpdate checkUpdate = new CheckUpdate(getApplicationContext());
			String params = "" + BaseDB.appNo + ";" + DeviceInfo.getApkVrNameId();

			try {

				checkUpdate.execute(new String[]{params});

			} catch (Exception e1) {
				GlobalClass.logException(e1);
			}

		}

		LogSender logSender = new LogSender(SimpleMainActivity.this);

		// The flag is committed before the log is inserted, so the install action is logged once
		// per preferences file.
		boolean install_LogSend = GlobalClass.sharedpreferences.getBoolean("Install_LogSend", false);
		if (!install_LogSend) {
			SharedPreferences.Editor editor = GlobalClass.sharedpreferences.edit();
			editor.putBoolean("Install_LogSend", true);
			editor.commit();
			logSender.insertLog(logSender.INSTALL_ACTION_NO);
		}
		// Only a launch that initialized the database counts as a run.
		if (_IsFirtRun) logSender.insertLog(logSender.RUN_ACTION_NO);

		checkUpdate();
	}
	
	/**
	 * Shows a cancelable indeterminate dialog, which a background thread dismisses about four
	 * seconds later.
	 */
	public void launchRingDialog(View view) {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(SimpleMainActivity.this, getResources().getString(R.string.msg_wait_cap), getResources().getString(R.string.msg_wait_refresh), true);
		ringProgressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (Exception e) {
				}
				ringProgressDialog.dismiss();
			}
		}).start();


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2500 is the request code sent by the refresh button's login path.
		if (requestCode == 2500)
			if (resultCode == RESULT_OK) {
				GlobalClass.log("","Main.onActivityResult");
				(SimpleMainActivity.this).refreshData();

			}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With allowKill() true, back opens the exit confirmation instead of reaching the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK &&allowKill())
		{
			new DialogExit(MyCurActivity, GlobalClass.MessageType.mtConfirm, getString(R.string.msg_exit_main)).show();
			return false;
		}
		else
			return super.onKeyUp(keyCode, event);
	}

	/**
	 * Runs loadDataSync on the caller's thread. A failure is shown as an error dialog posted to
	 * the last shown activity's UI thread.
	 */
	public void refreshData() {
		try {
			loadDataSync();
		} catch (Exception ex) {
			final String msg = ex.getMessage();
			GlobalClass.getLastShowActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogOkCancel dialog = new DialogOkCancel(GlobalClass.getLastShowActivity(), GlobalClass.MessageType.mtError, msg);
					dialog.show();
					dialog.setOnclick_accept(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

				}
			});
		}
	}


	public void afterLoadDataOperation(boolean operationResualt) {
	}

	public void onClick(View v) {


	}

	public void showNotice() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstShow) {
			showNotice();
		}
		firstShow = false;
	}

	/**
	 * Tracks the version code in the default preferences. -1 means nothing stored yet, so the
	 * current code is saved without logging. Stored 12 against current 13 logs an update and then
	 * stores 13, and equal codes do nothing. Without any context it returns before storing, so the
	 * next launch tries again.
	 */
	private void checkUpdate() {
		int versionCode = DeviceInfo.getApkVrId();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		int savedVersionCode = prefs.getInt("storedVerID", -1);
		if (savedVersionCode < 0)
			prefs.edit().putInt("storedVerID", versionCode).commit();
		else if (savedVersionCode < versionCode) {
			Context context = GlobalClass.getLastShowActivity();
			if (context == null)
				context = GlobalClass.getContext();
			if (context == null)
				return;
			LogSender logSender = new LogSender(context);
			logSender.insertLog(logSender.UPDATE_ACTION_NO);
			prefs.edit().putInt("storedVerID", versionCode).commit();
		}


	}
}
