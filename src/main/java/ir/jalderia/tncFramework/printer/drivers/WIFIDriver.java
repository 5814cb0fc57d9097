/*
 * Connects to a network printer over a plain TCP socket and gives the printing layer that socket's
 * streams as data streams. connect takes a host and a port. If the Wi-Fi network is not connected,
 * it posts a UI message instead of opening a socket; otherwise it opens the socket at once. The
 * stream getters then need that live socket. disconnect releases the listener and the socket, and
 * isConnected looks at the socket alone.
 */
package ir.jalderia.tncFramework.printer.drivers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class WIFIDriver implements IDriver {
	private LinkedBlockingQueue<Boolean> pipe = null;
	private Context context;
	private String ip = null;
	private int port = -1;

	private DeviceStateChangeListener broadCastReceiver = null;
	private Socket mSocket = null;

	public WIFIDriver(Context ctx) {
		this.context = ctx;
	}
	
	@Override
	public boolean isConnected() {
		return mSocket != null && mSocket.isConnected();
	}

	@Override
	public boolean connect(Object... params) {
		this.ip = (String) params[0];
		this.port = (Integer) params[1];
		if (!isDeviceEnabled())
			GlobalClass.sendMessageOverUIThread(100,
					R.string.msgWIFIDisabled, 0, null);
		else
			try {
				createSocket();
				return true;
			} catch (IOException e) {
				return false;
			}
		// Reached only when Wi-Fi is off; a failed host lookup or socket open returns false from
		// the catch instead.
		return false;
	}

	@Override
	public DataOutputStream getOutputStream() throws IOException {
		if (mSocket == null || !mSocket.isConnected())
			throw new IOException("connection dismissed");
		// Each call wraps the socket stream in a new DataOutputStream, so callers fetch it once
		// and keep it.
		return new DataOutputStream(mSocket.getOutputStream());
	}

	@Override
	public DataInputStream getInputStream() throws IOException {
		if (mSocket == null || !mSocket.isConnected())
			throw new IOException("connection dismissed");
		return new DataInputStream(mSocket.getInputStream());
	}

	@Override
	public void disconnect() {
		if (broadCastReceiver != null) {
			broadCastReceiver.stopListening();
			broadCastReceiver = null;
		}
		pipe = null;
		if (mSocket != null) {
			try {
				// Close errors are ignored so the reference is still cleared and a later connect
				// starts over.
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
	}

	@Override
	public boolean isEquippedWithTheHardware() {
		return this.context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_WIFI);
	}

	private void createSocket() throws IOException {
		this.mSocket = new Socket(InetAddress.getByName(this.ip), this.port);
	}

	private boolean isDeviceEnabled() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network type is checked, so a mobile or wired connection counts as
		// disabled.
		return connManager == null ? false : connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnected();
	}

}
