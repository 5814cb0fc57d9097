/*
 * A dialog-themed waiting screen whose behaviour comes from the intent's mode extra. Mode 0 waits
 * three seconds, pings the url extra and returns the outcome as isPing. Mode 1 shows a spinner or
 * a counted bar, then polls SocketUtils every half second and closes once it says to stop. Static
 * helpers reach the live instance through a static field and post updates to its UI thread, so
 * other threads can set the bar's maximum, step and text. A static callback runs on finish only
 * after the cancel button, and onDestroy notifies SocketUtils except after a ping.
 */
package ir.jalderia.tncFramework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.SocketUtils;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;

import java.text.NumberFormat;

@Deprecated
public class WaitngDoActionActivity extends SimpleBaseActivity {
	/**
	 * Set by ping so that onDestroy leaves SocketUtils alone.
	 */
	private boolean isPingOperation = false;
	public HTextView lbWaiting;
	public HTextView lbWaitingInfo;
	public HTextView lbPercent;
	public HTextView lbNumber;
	public LinearLayout progressLinarText;
	public ProgressBar waitProgressBar, mainProgressBar;
	/**
	 * Applied in onResume and refreshActivity. Every finish resets it to true, so a caller's false
	 * lasts for one showing.
	 */
	public static boolean finishOnTouchOutside = true;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isShowing = false;
	/**
	 * Static, so text set before the activity exists is picked up in setComponents; finish clears
	 * it.
	 */
	public static String waitingInfo;
	/**
	 * Only the cancel button sets this, so onFinishWaiting fires on user cancel and not on a
	 * normal finish.
	 */
	private boolean runOnFinishWaiting = false;

	/**
	 * Assigned in onCreate; the static helpers do nothing while it is null.
	 */
	public static WaitngDoActionActivity waitngDoActionActivity = null;

	/**
	 * The command is dropped when no instance has been registered.
	 */
	public static void runOnUI(Runnable cmd) {
		if (waitngDoActionActivity != null)
			waitngDoActionActivity.runOnUiThread(cmd);
	}

	/**
	 * Applies only while the counted bar is visible, and skips the call when the maximum is
	 * unchanged.
	 */
	public static void setMaxProgress(final int max) {
		runOnUI(new Runnable() {
			@Override
			public void run() {
				if (waitngDoActionActivity != null)
					if (waitngDoActionActivity.waitProgressBar.getVisibility() == View.VISIBLE) {
						if (waitngDoActionActivity.waitProgressBar.getMax() != max)
							waitngDoActionActivity.waitProgressBar.setMax(max);
					}
			}
		});
	}

	/**
	 * The text refresh is posted again, so it runs after the increment.
	 */
	public static void setIncProgress(final int Duration) {
		runOnUI(new Runnable() {
			@Override
			public void run() {
				if (waitngDoActionActivity != null)
					if (waitngDoActionActivity.waitProgressBar.getVisibility() == View.VISIBLE) {
						waitngDoActionActivity.waitProgressBar.incrementProgressBy(Duration);
						waitngDoActionActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								waitngDoActionActivity.refreshProgressText();
							}
						});
					}
			}
		});
	}

	/**
	 * Stored before posting, so the text survives even when no instance exists yet.
	 */
	public static void setTextProgress(final String text) {
		WaitngDoActionActivity.waitingInfo = text;
		runOnUI(new Runnable() {
			@Override
			public void run() {
				WaitngDoActionActivity.waitingInfo = text;
				if (waitngDoActionActivity != null)
					GlobalClass.setViewProp(waitngDoActionActivity.lbWaitingInfo, waitingInfo, 0, GlobalClass.FontSizeType.fNone);
			}
		});
	}


	@Override
	public void setComponents() {
		// Views are bound and their text reset before the base setup runs.
		lbWaiting = (HTextView) MyCurActivity.findViewById(R.id.lbWaiting);
		GlobalClass.setViewProp(lbWaiting, getString(R.string.msg_wait_cap), 0, GlobalClass.FontSizeType.fNone);
		lbWaitingInfo = (HTextView) MyCurActivity.findViewById(R.id.lbWaitingInfo);
		GlobalClass.setViewProp(lbWaitingInfo, waitingInfo, 0, GlobalClass.FontSizeType.fNone);
		waitProgressBar = (ProgressBar) MyCurActivity.findViewById(R.id.waitProgressBar);
		mainProgressBar = (ProgressBar) MyCurActivity.findViewById(R.id.mainProgressBar);
		lbPercent = (HTextView) MyCurActivity.findViewById(R.id.hPercentProgress);
		lbNumber = (HTextView) MyCurActivity.findViewById(R.id.hNumberProgress);
		progressLinarText = (LinearLayout) MyCurActivity.findViewById(R.id.ProgressLinarText);
		GlobalClass.setViewProp(lbPercent, "", 0, GlobalClass.FontSizeType.fNone);
		GlobalClass.setViewProp(lbNumber, "", 0, GlobalClass.FontSizeType.fNone);

		super.setComponents();
	}
	HImageView btnCancel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitngDoActionActivity = WaitngDoActionActivity.this;
		lockOrientation();
	}

	/**
	 * Runs on the PingTask background thread: four packets, each with a three-second wait. Exit
	 * status 0 means success, and any exception leaves it false. The result always returns as
	 * RESULT_OK with isPing on the launching intent.
	 */
	private void ping() {
		isPingOperation = true;
		String url = getIntent().getStringExtra("url");

		Runtime runtime = Runtime.getRuntime();
		boolean pingSuccess = false;
		try {
			// the host is passed as a single argument
			Process pingProcess = runtime.exec(new String[]{"/system/bin/ping", "-W3", "-c", "4", url});
			int result = pingProcess.waitFor();
			if (result == 0) {
				pingSuccess = true;
			}
		} catch (Exception ex) {

		}
		Intent result = MyCurActivity.getIntent();
		result.putExtra("isPing", pingSuccess);
		MyCurActivity.setResult(RESULT_OK, result);
		MyCurActivity.finish();

	}

	@Override
	protected void onResume() {
		isShowing = true;
		super.onResume();
		setFinishOnTouchOutside(finishOnTouchOutside);


		Intent intent = getIntent();
		// Mode 0 pings and mode 1 shows progress. A missing extra gives -1, and it and any other
		// value show the layout with nothing started.
		if (intent != null && intent.getIntExtra("mode", -1) == 0) {
			PingTask ping = new PingTask();

			mainProgressBar.setVisibility(View.VISIBLE);
			waitProgressBar.setVisibility(View.GONE);
			progressLinarText.setVisibility(View.GONE);
			ping.execute(null, null, null);
		} else if (intent != null && intent.getIntExtra("mode", -1) == 1) {
			// The extra defaults to true, giving the spinner; false shows the counted bar with its
			// number and percent row.
			if (intent.getBooleanExtra("ringprogress", true)) {
				mainProgressBar.setVisibility(View.VISIBLE);
				waitProgressBar.setVisibility(View.GONE);
				progressLinarText.setVisibility(View.GONE);
			} else {
				mainProgressBar.setVisibility(View.GONE);
				waitProgressBar.setVisibility(View.VISIBLE);
				progressLinarText.setVisibility(View.VISIBLE);
			}

			{

				final Activity activity = MyCurActivity;

				(new Thread(new Runnable() {
					@Override
					public void run() {
						// Both flags are checked every 500 ms. Clearing allowFinishWaitinProgress
						// stops the polling without closing the screen, and only
						// continueProgressBar turning false finishes it.
						while (SocketUtils.continueProgressBar() && SocketUtils.allowFinishWaitinProgress) {
							try {
								Thread.sleep(500);
							} catch (Exception e) {
							}
						}
						if (!SocketUtils.continueProgressBar()) activity.finish();
					}
				})).start();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowing = false;
	}


	@Override
	public void initParam() {
		// The dialog theme is applied before the layout is inflated.
		setTheme(android.R.style.Theme_Dialog);
		setContentView(R.layout.activity_waitng_do_myaction);
		super.initParam();
		GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.mainWaitLay), getResources().getDrawable(R.drawable.border_with_all));
		GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.mainWaitLay1), getResources().getDrawable(R.drawable.border_with_all));
		GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.mainWaitLay2), getResources().getDrawable(R.drawable.border_with_all));


		btnCancel = (HImageView) findViewById(R.id.btn_waiting_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				runOnFinishWaiting = true;
				MyCurActivity.finish();
			}
		});

	}

	@Override
	public void finish() {
		finishOnTouchOutside = true;
		try {
			if (runOnFinishWaiting && onFinishWaiting != null) {
				onFinishWaiting.onFinish();
			}
			onFinishWaiting = null;
		} catch (Exception e1) {
		}

		super.finish();

		runOnFinishWaiting = false;
		waitingInfo = "";

	}


	public static IonFinishWaiting onFinishWaiting = null;

	public interface IonFinishWaiting {
		void onFinish();
	}

	/**
	 * Returns early while the text row is hidden. For example, progress 3 of 8 shows "3/8" and
	 * 0.375 formatted with no fraction digits, "38%".
	 */
	public void refreshProgressText() {
		if (progressLinarText.getVisibility() != View.VISIBLE)
			return;

		int currProg = waitProgressBar.getProgress();
		int maxProg = waitProgressBar.getMax();

		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumFractionDigits(0); // Set maximum number of digits
		// after the decimal point
		// to 0
		lbNumber.setText(String.format("%d/%d", currProg, maxProg));
		String percent = format.format(currProg / (double) maxProg);
		SpannableString spanStr = new SpannableString(percent);
		spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		lbPercent.setText(spanStr);
	}

	/**
	 * Re-prepares an open instance: true shows the spinner and false shows the counted bar. Labels
	 * clear and the bar resets to 0 of 0.
	 */
	public void refreshActivity(boolean waitProgress) {
		if (waitProgress) {
			mainProgressBar.setVisibility(View.VISIBLE);
			waitProgressBar.setVisibility(View.GONE);
			progressLinarText.setVisibility(View.GONE);
		} else {
			mainProgressBar.setVisibility(View.GONE);
			waitProgressBar.setVisibility(View.VISIBLE);
			progressLinarText.setVisibility(View.VISIBLE);
		}
		setFinishOnTouchOutside(finishOnTouchOutside);
		GlobalClass.setViewProp(lbWaiting, getString(R.string.msg_wait_cap), 0, GlobalClass.FontSizeType.fNone);
		GlobalClass.setViewProp(lbWaitingInfo, waitingInfo, 0, GlobalClass.FontSizeType.fNone);
		GlobalClass.setViewProp(lbPercent, "", 0, GlobalClass.FontSizeType.fNone);
		GlobalClass.setViewProp(lbNumber, "", 0, GlobalClass.FontSizeType.fNone);

		waitngDoActionActivity.waitProgressBar.setMax(0);
		waitngDoActionActivity.waitProgressBar.setProgress(0);

	}

	/**
	 * Pins the screen to its current orientation. A device whose natural orientation is landscape,
	 * at rotation 0, gets shifted to 1 and locks to LANDSCAPE.
	 */
	private void lockOrientation() {

		Display display = getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();

		Configuration config = getResources().getConfiguration();

		// shift by a quarter turn when the reported orientation does not match the rotation
		boolean defaultWide =
				(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
						(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
						(config.orientation == Configuration.ORIENTATION_PORTRAIT);

		if (defaultWide) {
			rotation = (rotation + 1) % 4;
		}

		switch (rotation) {
			case Surface.ROTATION_0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (!isPingOperation)
			SocketUtils.waitingActivityHasFinished();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing. Other keys return false without reaching super.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	private class PingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The fixed delay before ping gives the screen time to show first.
				Thread.sleep(3000);
			} catch (Exception ex) {

			}
			ping();
			return null;
		}
	}

}
