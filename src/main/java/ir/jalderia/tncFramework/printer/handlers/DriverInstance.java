/*
 * Wraps an IDriver and sends print jobs and handler changes through one single-thread worker, so
 * they run one at a time in the order they were submitted. connect opens the driver and keeps its
 * output and input streams. print writes a byte array on the worker and then reports success to
 * the finish handler. Any failure goes to handleError, which tells the error handler, reports the
 * job as failed and disconnects. The worker and listener executors are static, so every instance
 * shares them.
 */
package ir.jalderia.tncFramework.printer.handlers;

import ir.jalderia.tncFramework.printer.drivers.IDriver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DriverInstance {
	private static ExecutorService worker = Executors.newSingleThreadExecutor();
	private static ExecutorService listener = Executors
			.newSingleThreadExecutor();
	private IDriver driver;
	private DataOutputStream dos;
	private DataInputStream dis;
	private IPrintErrorHandler peh = null;
	private IPrinterJobFinished pjf = null;

	public IPrinterJobFinished getONFinishHandler() {
		return pjf;
	}

	public IPrintErrorHandler getOnErrorHandler() {
		return peh;
	}

	public DriverInstance(IDriver driver) {
		this.driver = driver;
	}

	public boolean connect(Object... params) {
		// The driver's own return value is ignored; isConnected alone decides whether the streams
		// are fetched.
		this.driver.connect(params);
		if (driver.isConnected())
			try {
				dos = this.driver.getOutputStream();
				dis = this.driver.getInputStream();
				return true;
			} catch (Exception e) {
				this.handleError(e);
			}
		return false;
	}

	public void disconnect() {
		if (!worker.isTerminated())
			try {
				// Waits up to one minute for the worker before forcing both executors down and
				// dropping the streams.
				worker.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
			}
		worker.shutdownNow();
		listener.shutdownNow();
		dis = null;
		dos = null;
		this.driver.disconnect();
	}

	private void startListenerThread() {
		listener.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					byte[] buffer = new byte[1024];
					try {
						dis.read(buffer);
					} catch (IOException e) {
						break;
					}
				}
			}
		});

	}

	private void handleOnFinishJob(boolean status) {
		if (pjf != null)
			pjf.onPrintJobFinished(status);
	}

	/**
	 * Order matters: handlers are notified while the streams still exist, then disconnect clears
	 * them and closes the driver.
	 */
	protected void handleError(Exception exception) {
		if (peh != null)
			peh.onHandleError(exception);
		this.handleOnFinishJob(false);
		this.disconnect();

	}

	public void setOnErrorHandler(final IPrintErrorHandler peh) {
		// Queued on the worker, so the handler applies only to jobs submitted after this call.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				DriverInstance.this.peh = peh;
			}
		});
	}

	public void setOnFinishHandler(final IPrinterJobFinished pjf) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				DriverInstance.this.pjf = pjf;
			}
		});
	}

	public void print(final byte[] data) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// A job runs only while the stream exists and the driver reports connected;
				// otherwise it fails through handleError.
				if (dos != null && driver.isConnected())
					try {
						dos.write(data);
						dos.flush();
						handleOnFinishJob(true);
					} catch (UnsupportedEncodingException e) {
						handleError(e);
					} catch (IOException e) {
						handleError(e);
					} catch (Exception e) {
						handleError(e);
					}
				else
					handleError(new IOException("no connection established"));
			}
		});
	}
}
