/*
 * Network helpers that read state from the last shown activity's ConnectivityManager. isConnected
 * reports whether Wi-Fi or mobile data is available. It retries once after an exception and ends
 * the process on a second exception. NetworkConnectionListener waits for whichever comes first, a
 * connectivity broadcast that finds a network or a timeout. It then puts exactly one Boolean into
 * a QueueBlockingOnRead for a blocked reader.
 */
package ir.jalderia.tncFramework.socketManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class NetworkUtils {

	public enum ConnectionType {
		MOBILE, WIFI, DEFAULT
	}

	/**
	 * On the main looper this only sets the interrupt flag and does not sleep. Other threads pause
	 * 500 ms before the retry.
	 */
	private static void postponeExecution() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Thread.currentThread().interrupt();
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}

	private static FragmentActivity getContext() {
		return GlobalClass.getLastShowActivity();
	}

	/**
	 * The result depends only on Wi-Fi or mobile availability, with Wi-Fi checked first. A pass
	 * without an exception ends the loop, returning false when neither network is available.
	 */
	public static boolean isConnected(int aPervious_network_type_selected) {
		boolean res = false;
		boolean will_try = true;
		int trying_count = 0;
		while (will_try && trying_count < 2) {
			try {
				ConnectivityManager conmgr = (ConnectivityManager) getContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = conmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = conmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (wifi != null && wifi.isAvailable()) {
					res = true;
					break;
				} else if (mobile != null && mobile.isAvailable()) {
					res = true;
					break;
				}
				will_try = false;
			} catch (Exception ex) {
				// retry once after a short pause; a second failure kills the process
				if (trying_count == 0)
					postponeExecution();
				else {
					// The second consecutive failure to query connectivity terminates the whole
					// app process.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				trying_count++;
			}
		}
		return res;
	}

	public static boolean checkAndTryConnectivity() {
		return isConnected(GlobalClass.softwareSettings.getConnecttype());
	}

	public static void setConnectionPreferece(ConnectionType aConType) {
		ConnectivityManager conManager = (ConnectivityManager) GlobalClass.getLastShowActivity()
				.getSystemService(GlobalClass.getLastShowActivity().CONNECTIVITY_SERVICE);

		switch (aConType) {
		case WIFI: {
			conManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
			break;
		}

		case MOBILE: {
			conManager.setNetworkPreference(ConnectivityManager.TYPE_MOBILE);
			break;
		}

		// DEFAULT maps to Wi-Fi, the same as WIFI.
		default:
			conManager.setNetworkPreference(ConnectivityManager.TYPE_WIFI);
			break;
		}
	}


	public static class NetworkConnectionListener extends BroadcastReceiver {
		private QueueBlockingOnRead<Boolean> onNetworkChange;
		private int connectionType;
		private int timeout;
		private Boolean breakUp=false;
		/**
		 * Registration and the timer start together. The first of the two to call setTheResult
		 * delivers the answer.
		 */
		public void listenToConnectionChanges(int ConnectionType,int readTimeout,QueueBlockingOnRead<Boolean> aOnNetworkChange) {
			this.connectionType=ConnectionType;
			this.onNetworkChange=aOnNetworkChange;
			this.timeout=readTimeout;
			IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION); 
			GlobalClass.getLastShowActivity().registerReceiver(this, intentFilter);
			startCountDown();
		}
		
		/**
		 * checkBreakUp returns true only on its first call. This makes sure unregistering and
		 * queueing happen once, even when a broadcast and the timeout race.
		 */
		private synchronized void setTheResult(boolean result){
			if(checkBreakUp()){
				GlobalClass.getLastShowActivity().unregisterReceiver(this);
				onNetworkChange.add(result);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// Broadcasts that find no network are ignored, which leaves the timeout to
					// report false.
					if (NetworkUtils.isConnected(connectionType))
						setTheResult(NetworkUtils.isConnected(connectionType));
				}
			} catch (Exception ex) {
			}
		}
		
		private void startCountDown(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(timeout);
					} catch (InterruptedException e) {
					}
					// Runs after the timeout even if a broadcast already answered; checkBreakUp
					// then turns it into a no-op.
					setTheResult(NetworkUtils.isConnected(connectionType));
				}
			}).start();
		}
		
		private synchronized boolean checkBreakUp(){
			boolean result=!breakUp;
			breakUp=true;
			return result;
		}
	}
}
