/*
 * Shows a waiting screen bound to a progress model that ActivityProgressBarModelFactory looks up
 * by the ID in the "mediaPointer" intent extra. The model calls the public setters from any
 * thread, and each setter posts a Message to a Handler created in onCreate, so view changes run on
 * the main thread. On start the screen copies the model's title, total, current value and cancel
 * callback, then registers itself so later updates reach it. A background thread polls the model
 * every 500 ms and finishes the screen once the model is dismissed or missing, and dismiss also
 * removes the model from the factory.
 */
package ir.jalderia.tncFramework.socketManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass.FontSizeType;
import ir.jalderia.tncFramework.socketManager.ActivityProgressBarModelFactory.ActivityProgressBarModel;
import ir.jalderia.tncFramework.socketManager.ActivityProgressBarModelFactory.ICancelEvent;

import static ir.jalderia.tncFramework.baseclass.GlobalClass.setBackGround;
import static ir.jalderia.tncFramework.baseclass.GlobalClass.setViewProp;

public class ActivityProgressBar extends Activity{
	private String myDriverID;
	private ICancelEvent mCancelEvent;
	private ImageView btnCancel;
	private ProgressBar pbIndeterministic;
	private TextView lbTitle, lbWait;
	private LinearLayout layDeterministicContainer;
	private ProgressBar pbDeterministic;
	private TextView tvPercent, tvNumber;
	private Handler mHandler = null;
	private ActivityProgressBarModel driver;
	private Thread dismissScanner;
	
	/**
	 * Total count for the determinate bar; stays -1 while the indeterminate spinner is shown.
	 */
	private int maxVal = -1; 
	
	/**
	 * Message codes routed by the Handler. arg1 carries the progress value or the total, and the
	 * title travels in the message Bundle under "title".
	 */
	private static final int MSG_UPDATE_PROGRESS = 100;
	private static final int MSG_UPDATE_TITLE = 110;
	private static final int MSG_ENABLE_DITERMINISTIC = 120;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_waiting);
		initUIElements();
		// The Handler must exist before initDriver registers this screen with the model, because
		// from then on the model routes every update through it.
		initHandler();
		myDriverID = getIntent().getExtras().getString("mediaPointer");
		initDriver();
		findViewById(R.id.progressMainLay).setMinimumWidth(DeviceInfo.getDispWidthInPix()/2);
		setBackGround(findViewById(R.id.progressMainLay), getResources().getDrawable(R.drawable.border_with_all));
		setBackGround(findViewById(R.id.progressContainLay), getResources().getDrawable(R.drawable.border_with_all));
	}
	
	@Override
    protected void onPause() {
    	// Detaches from the model but keeps it in the factory, so updates made while paused are
    	// only stored in the model.
    	driver.unregisterUIPointer(false);
    	super.onPause();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Signals the polling thread to stop once the screen is gone.
		dismissScanner.interrupt();
	}
	
	/**
	 * Consumes the back key, so the screen closes only through the cancel button or model
	 * dismissal.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void initUIElements(){
		btnCancel = (ImageView)findViewById(R.id.btn_waiting_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {cancelOperation();}
		});
		
		pbIndeterministic = (ProgressBar)findViewById(R.id.pbIndeterminate);
		lbTitle = (TextView)findViewById(R.id.lbTitle);
		lbWait = (TextView)findViewById(R.id.lbWait);
		layDeterministicContainer = (LinearLayout)findViewById(R.id.layDeterminateProgress);
		setFinishOnTouchOutside(false);
		setViewProp(lbTitle, lbTitle.getText().toString(), Typeface.NORMAL, FontSizeType.fNone);
		setViewProp(lbWait, lbWait.getText().toString(), Typeface.NORMAL, FontSizeType.fNone);
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_UPDATE_PROGRESS:
					setProgressValueOnUI(msg.arg1);
					break;
				case MSG_UPDATE_TITLE:
					setTitleOnUI(msg.getData().getString("title"));
					break;
				case MSG_ENABLE_DITERMINISTIC:
					enableDeterministicProgressBarOnUI(msg.arg1);
					break;
				}
			}
		};
	}
	
	private void initDriver(){
		driver = ActivityProgressBarModelFactory.getMyDriver(myDriverID);
		runDismissScanner();
		// A positive total means the model was already switched to determinate mode, so the bar
		// and the last value are restored; e.g. total 120 and current 30 show 25%.
		if(driver.getTotalValue() > 0){
			enableDeterministicProgressBarOnUI(driver.getTotalValue());
			setProgressValueOnUI(driver.getCurrentValue());
		}
		setTitleOnUI(driver.getTitle());
		setOnCancelListener(driver.getOnCancelHandler());
		// Without a cancel callback, the whole container holding the cancel button is hidden.
		if(mCancelEvent == null)
			((View)btnCancel.getParent()).setVisibility(View.GONE);
		// Registered last, after the state copy above, so every update from now on arrives through
		// the Handler.
		driver.registerUIPointer(this);
	}
	
	private void cancelOperation(){
		// Hides the button first so it cannot be tapped again, runs the callback, then closes the
		// screen and drops the model; with no callback nothing happens.
		if(mCancelEvent != null){
			btnCancel.setVisibility(View.GONE);
			mCancelEvent.onCancel();
			dismiss();
		}
	}
	
	private void enableDeterministicProgressBarOnUI(int total){
		maxVal = total;
		pbIndeterministic.setVisibility(View.GONE);
		layDeterministicContainer.setVisibility(View.VISIBLE);
		pbDeterministic = (ProgressBar)layDeterministicContainer.findViewById(R.id.pbDeterminate);
		tvPercent = (TextView)layDeterministicContainer.findViewById(R.id.hPercentProgress);
		tvNumber = (TextView)layDeterministicContainer.findViewById(R.id.hNumberProgress);
		setViewProp(tvPercent, tvPercent.getText().toString(), Typeface.NORMAL, FontSizeType.fNone);
		setViewProp(tvNumber, tvNumber.getText().toString(), Typeface.NORMAL, FontSizeType.fNone);
		// The bar works in percent, so its maximum is 100 whatever the total is; the real count
		// goes to the number label.
		pbDeterministic.setMax(100);
	}
	private void setTitleOnUI(String text){
		lbTitle.setText(text);
	}
	private void setProgressValueOnUI(int newValue){
		// Float division keeps the fraction, e.g. 30 of 120 gives 0.25 and 25%, where integer
		// division would give 0. The number label shows the raw 30/120.
		int percent = (int) (((float)newValue/maxVal) *100);
		pbDeterministic.setProgress(percent);
		tvPercent.setText(percent+"%");
		tvNumber.setText(newValue+"/"+maxVal);
	}
	
	private void setOnCancelListener(ICancelEvent onCancelEvent){
		mCancelEvent = onCancelEvent;
	}
	
	public void setDriverID(String driverID){
		myDriverID = driverID;
	}
	
	/**
	 * Can be called off the main thread: the change is queued to the Handler instead of touching
	 * views here.
	 */
	public void enableDeterministicProgressBar(int total){
		Message msg = new Message();
		msg.what = MSG_ENABLE_DITERMINISTIC;
		msg.arg1 = total;
		mHandler.sendMessage(msg);
	}
	public void setTitle(String text){
		Message msg = new Message();
		msg.what = MSG_UPDATE_TITLE;
		Bundle data = new Bundle();
		data.putString("title", text);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	public void setProgressValue(int newValue){
		Message msg = new Message();
		msg.what = MSG_UPDATE_PROGRESS;
		msg.arg1 = newValue;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Runs on the polling thread. A missing or dismissed model finishes the screen and returns
	 * true, which ends the loop.
	 */
	private boolean checkDismiss(){
		if(driver == null || driver.getIsDismissed()){
			dismiss();
			return true;
		}
		return false;
	}
	
	private void runDismissScanner(){
		dismissScanner = new Thread(new Runnable() {
			@Override
			public void run() {
				while(!Thread.interrupted() && !checkDismiss()){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
				}
			}
		});
		dismissScanner.start();
	}
	
	/**
	 * Removes the model from the factory registry and finishes; with no model nothing happens.
	 */
	public void dismiss(){
		if(driver != null){
			driver.unregisterUIPointer(true);
			finish();
		}
		
	}
	
}
