/*
 * Base for one socket job run as a Runnable. run() checks the network, shows an optional progress
 * view, asks the SocketUtils gate for a connection, and calls the subclass's execute(). It maps
 * the outcome to a Status, closes the socket and passes the final Status to onSocketEvents. Every
 * read and write helper checks the cancel flag first. cancel() also closes the socket, so a
 * blocked read fails at once.
 */
package ir.jalderia.tncFramework.socketManager;

import java.io.IOException;

public abstract class SocketTask implements Runnable {

	public class CancelException extends Exception {

	}

	public static enum Status {
		CANCELED, COMPLETED, NOT_STARTED, RUNNING, BROKEN, CONNECTION_TO_SERVER_ERROR, CONNECTION_TO_NETWORK_ERROR
	}

	public static final String CMD_LOGIN = "CMD:LogIn";
	private String tag;
	private SocketUtils myGate;
	private ActivityProgressBarModelFactory.ActivityProgressBarModel driver = null;
	private boolean cancelSignalReached = false;
	private boolean isCancelable = false;
	private Status socketTaskState = Status.NOT_STARTED;

	private void setMyState(Status value) {
		synchronized (socketTaskState) {
			socketTaskState = value;
		}
	}

	private synchronized void setCancelFlag(boolean cancelFlag) {
		this.cancelSignalReached = cancelFlag;
	}

	/**
	 * Clears the flag so it fires only once, marks the thread interrupted and unwinds execute()
	 * through CancelException.
	 */
	private void doCancelOperation() throws CancelException {
		setCancelFlag(false);
		Thread.currentThread().interrupt();
		throw new CancelException();
	}

	public void setGate(SocketUtils myGate) {
		this.myGate = myGate;
	}

	@Override
	public void run() {
		// setGate must be called before run, because myGate is used without a null check.
		if (NetworkUtils.checkAndTryConnectivity()) {
			if (driver != null)
				driver.showView(!isCancelable ? null : new ActivityProgressBarModelFactory.ICancelEvent() {
					@Override
					public void onCancel() {
						SocketTask.this.cancel();
					}
				});

			if (myGate.requestSocketConnection()) {
				try {
					setMyState(Status.RUNNING);

					execute();
					setMyState(Status.COMPLETED);
				} catch (CancelException e) {
					setMyState(Status.CANCELED);
				} catch (IOException e) {
					setMyState(SocketTask.Status.BROKEN);
				} catch (Exception e) {
					setMyState(SocketTask.Status.BROKEN);
				} finally {
					myGate.closeSocket();
				}
			} else {
				setMyState(Status.CONNECTION_TO_SERVER_ERROR);
			}

			if (driver != null)
				driver.dismissView();
		} else {
			setMyState(Status.CONNECTION_TO_NETWORK_ERROR);
		}

		// Covers a cancel that closed the socket during a blocked read. Example: the read throws
		// IOException, so the state becomes BROKEN. The flag is still true because
		// doCancelOperation never ran, so the state is set to CANCELED here.
		if (cancelSignalReached)
			setMyState(Status.CANCELED);

		onSocketEvents(getTaskState());
	}

	protected abstract void execute() throws IOException, CancelException;

	protected void onSocketEvents(Status e) {
	}

	public SocketTask(String tag) {
		this.tag = tag;
	}

	public final void showProgressUI(boolean isCancelable) {
		this.isCancelable = isCancelable;
		// driver is set only here, so every progress method below needs showProgressUI to be
		// called first.
		driver = ActivityProgressBarModelFactory.generateNewDriver();
	}

	public final void enableDeterministicUIProgress(int aMax) {
		driver.setProgressAsDeterministic(aMax);
	}

	public final void updateProgressValue(int value) {
		driver.updateProgress(value);
	}

	public final void updateProgressTitle(String value) {
		driver.updateTitle(value);
	}

	public final void incProgressValue(int value) {
		driver.incrementProgress(value);
	}

	protected final String readData(boolean... isLongWait) throws IOException, CancelException {
		if (cancelSignalReached)
			doCancelOperation();
		// Any argument, even false, selects the long-wait receive. Only the number of arguments is
		// checked.
		return isLongWait.length == 0 ? myGate.receiveString() : myGate.receiveStringLongWait();
	}

	protected final void writeData(String output) throws IOException, CancelException {
		if (cancelSignalReached)
			doCancelOperation();
		myGate.sendString(output);
	}

	protected final boolean readBinaryData(int length, String toFile) throws IOException, CancelException {
		if (cancelSignalReached)
			doCancelOperation();
		return myGate.receiveByteAndStore(length, toFile);
	}

	protected final Byte[] readBinaryData(int length) throws IOException, CancelException {
		if (cancelSignalReached)
			doCancelOperation();
		return myGate.receiveByte(length);
	}

	protected final void writeBinaryData(byte[] output) throws IOException, CancelException {
		if (cancelSignalReached)
			doCancelOperation();
		myGate.sendByte(output);
	}

	protected final boolean hasNext() {
		return myGate.hasNext();
	}

	public void cancel() {
		setCancelFlag(true);
		// Closing the socket makes a read blocked on another thread fail instead of waiting for
		// data.
		myGate.closeSocket();
	}

	public Status getTaskState() {
		synchronized (socketTaskState) {
			return this.socketTaskState;
		}
	}

	public String getTag() {
		return this.tag;
	}
}
