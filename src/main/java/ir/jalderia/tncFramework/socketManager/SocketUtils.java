package ir.jalderia.tncFramework.socketManager;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Socket transport of the sync server: text frames ending with "&lt;&lt;endStr&gt;&gt;" and raw file bytes.
 * Tasks run one after another on a single background thread.
 */
public class SocketUtils {

	private static final String END_STR = "<<endStr>>";
	private static final byte[] END_BYTES = END_STR.getBytes();
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int LONG_READ_TIMEOUT = 180000;

	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SocketTask");
			t.setDaemon(true);
			return t;
		}
	});
	private static volatile int generation = 0;

	private Socket socket;
	private InputStream in;
	private OutputStream out;

	public SocketUtils() {
	}

	/** tasks queued before this call and not yet started are dropped */
	public static synchronized void cancelFurtherTasks() {
		generation++;
	}

	public void startTask(final SocketTask task) {
		task.setGate(this);
		final int myGeneration = generation;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (myGeneration == generation)
					task.run();
			}
		});
	}

	public boolean requestSocketConnection() {
		Settings settings = GlobalClass.softwareSettings;
		boolean internet = settings.getConnecttype() != null && settings.getConnecttype() == 1;
		String host = internet ? settings.getInternetServerip() : settings.getServerip();
		Integer port = internet ? settings.getInternetPortno() : settings.getPortno();
		if (host == null || host.trim().length() == 0 || port == null)
			return false;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host.trim(), port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			in = new BufferedInputStream(socket.getInputStream(), 8 * 1024);
			out = socket.getOutputStream();
			return true;
		} catch (Exception e) {
			GlobalClass.logException(e);
			closeSocket();
			return false;
		}
	}

	public synchronized void closeSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			GlobalClass.logException(e);
		}
	}

	public String receiveString() throws IOException {
		socket.setSoTimeout(READ_TIMEOUT);
		return readFrame();
	}

	public String receiveStringLongWait() throws IOException {
		socket.setSoTimeout(LONG_READ_TIMEOUT);
		return readFrame();
	}

	/** one text frame without its end mark; null when the server closed the connection */
	private String readFrame() throws IOException {
		byte[] buf = new byte[1024];
		int n = 0;
		int b;
		while ((b = in.read()) != -1) {
			if (n == buf.length)
				buf = Arrays.copyOf(buf, n * 2);
			buf[n++] = (byte) b;
			if (b == '>' && endsWithEndStr(buf, n))
				return new String(buf, 0, n - END_BYTES.length, "UTF-8");
		}
		return n == 0 ? null : new String(buf, 0, n, "UTF-8");
	}

	private static boolean endsWithEndStr(byte[] buf, int n) {
		if (n < END_BYTES.length)
			return false;
		for (int i = 0; i < END_BYTES.length; i++)
			if (buf[n - END_BYTES.length + i] != END_BYTES[i])
				return false;
		return true;
	}

	public void sendString(String s) throws IOException {
		sendByte((s + END_STR).getBytes("UTF-8"));
	}

	public void sendByte(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	/** reads exactly length bytes into the file; false when the stream ended first */
	public boolean receiveByteAndStore(int length, String toFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(toFile);
		try {
			byte[] buffer = new byte[8 * 1024];
			int left = length;
			while (left > 0) {
				int len = in.read(buffer, 0, Math.min(buffer.length, left));
				if (len == -1)
					return false;
				fos.write(buffer, 0, len);
				left -= len;
			}
			return true;
		} finally {
			fos.close();
		}
	}

	public Byte[] receiveByte(int length) throws IOException {
		Byte[] result = new Byte[length];
		for (int i = 0; i < length; i++) {
			int b = in.read();
			if (b == -1)
				throw new IOException("connection closed");
			result[i] = (byte) b;
		}
		return result;
	}

	public boolean hasNext() {
		try {
			return in != null && in.available() > 0;
		} catch (IOException e) {
			return false;
		}
	}
}
