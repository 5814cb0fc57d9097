/*
 * Drives one socket session over the base task's connection. It runs the connect callback, then
 * reads text commands until the end command or an empty read. Each text command goes to the string
 * callback. A "SendFile" command switches into a file transfer that follows an XML list and
 * reports progress. Session results are routed to finish, error or cancel callbacks and to warning
 * or error dialogs on the last shown activity.
 */
package ir.jalderia.tncFramework.socketManager;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import ir.jalderia.tncFramework.DialogOkCancel;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.FileAttrCalss;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.xml.XmlFileAttr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompatibleDriver extends SocketTask {

	public static interface IOnError {
		public abstract void onError();
	}

	public static interface IOnCancel {
		public abstract void onCancel();
	}

	public static interface IOnProcess {
		public abstract void onProcessData(Object s);
	}

	public static interface IOnFinish {
		public abstract void onFinish(Status result);
	}

	public static interface IOnConnect {
		public abstract void onConnect() throws IOException, CancelException;
	}

	private IOnConnect onConn;
	private IOnError onErr;
	private IOnCancel onCancel;
	private IOnProcess onPrStr;
	private IOnProcess onPrData;
	private IOnFinish onFinish;

	static int counter = 0;

	private String endCmd = "";
	private boolean longWait = false;
	private List<String> imageNotRecieved = new ArrayList<String>();

	/**
	 * Handler installed when null is passed to setOnErrorCallback. It stops queued tasks, posts an
	 * error dialog to the UI thread and reports BROKEN to the finish callback. The finish call
	 * runs on the caller's thread, before the dialog is shown.
	 */
	private IOnError getDefaultOnErrorRunnable() {
		return new IOnError() {

			@Override
			public void onError() {
				SocketUtils.cancelFurtherTasks();
				GlobalClass.getLastShowActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						FragmentActivity act = GlobalClass.getLastShowActivity();
						DialogOkCancel dialog = new DialogOkCancel(act, GlobalClass.MessageType.mtError,
								act.getString(R.string.msgSocket_Error));
						dialog.setAcurDialogTitle(act.getString(R.string.title_error_message));
						dialog.setAdialogMode(GlobalClass.dialogMode.mrOk);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
							}
						});
						dialog.show();
					}
				});
				if (onFinish != null)
					onFinish.onFinish(Status.BROKEN);
			}
		};
	}

	public CompatibleDriver(String tag) {
		super(tag);
	}

	@Override
	protected void execute() throws IOException, CancelException {
		// onConn is called without a null check, so setOnConnectCallback must run before
		// startSync.
		onConn.onConnect();

		// After the first read, take() is used, so a long wait requested through send() also
		// applies here. A null read or the end command ends the session normally.
		for (String rx = readData(); null != rx && !rx.equals(endCmd); rx = take()) {
			rx = rx.replace("<<endStr>>", "");
			if (rx.equalsIgnoreCase("SendFile")) {
				// The file list can take a while to arrive, so it is read with the long wait. An
				// end command in its place ends the session.
				String list = readData(true);

				if (list.equals(endCmd))
					return;
				takeFilesRoutine(list);
			}

			// "SendFile" itself also reaches the string callback after its transfer finishes.
			if (rx.length() > 0 && onPrStr != null)
				onPrStr.onProcessData(rx);

		}
	}

	@Override
	protected void onSocketEvents(Status e) {
		switch (e) {
		case COMPLETED: {
			if (onFinish != null)
				onFinish.onFinish(Status.COMPLETED);
			GlobalClass.getLastShowActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FragmentActivity act = GlobalClass.getLastShowActivity();
					// Filled by takeFilesRoutine for list entries that failed isValid(). Any entry
					// there adds a warning on top of a completed session.
					if (imageNotRecieved != null && imageNotRecieved.size() > 0) {
						DialogOkCancel dialog = new DialogOkCancel(act, GlobalClass.MessageType.mtWarning,
								GlobalClass.getStringFromResources(R.string.receiveImageProblem), GlobalClass.dialogMode.mrOk,
								GlobalClass.getStringFromResources(R.string.receiveImageProblemCap));
						dialog.show();
					}
				}
			});
			break;
		}
		// These three states all go to onErr, which stays null until setOnErrorCallback is called.
		case BROKEN:
		case CONNECTION_TO_SERVER_ERROR:
		case CONNECTION_TO_NETWORK_ERROR: {
			if (onErr != null)
				onErr.onError();
			break;
		}
		case CANCELED: {
			if (onCancel != null)
				onCancel.onCancel();
			break;
		}
		}
	}

	public void send(String s, boolean... longWait) throws IOException, CancelException {
		// Once set, the flag is never cleared, so every later take() uses the long wait.
		if (longWait.length > 0 && longWait[0])
			this.longWait = true;

		writeData(s);
	}

	public String take() throws IOException, CancelException {
		if (!longWait)
			return readData();
		else
			return readData(true);
	}

	public void setProgressUIAsDeterministic(int value) {
		enableDeterministicUIProgress(value);
	}

	public void setProgress(int value) {
		updateProgressValue(value);
	}

	public void incProgress(int value) {
		incProgressValue(value);
	}

	public void setProgressTitle(String value) {
		updateProgressTitle(value);
	}

	public void startSync() {
		(new SocketUtils()).startTask(this);
	}

	public void setEndCommand(String value) {
		endCmd = value;
	}

	/**
	 * Example: a list of three entries with the second invalid sets the progress maximum to 3,
	 * requests two files, ends with progress 2 and records one name. "FinishFile" is sent for any
	 * non-empty XML, even when the list parses to nothing.
	 */
	public void takeFilesRoutine(String xml) throws IOException, CancelException {

		if (null != xml && !xml.isEmpty()) {
			XmlFileAttr lXmlFileAttr = new XmlFileAttr();

			List<FileAttrCalss> lst = lXmlFileAttr.parseXML(xml);
			String s[] = new String[3];
			int rx = 0;
			if (lst != null && lst.size() > 0) {
				enableDeterministicUIProgress(lst.size());
				// Signals the peer that the client is ready before any per-file request.
				writeData("WaitSignal<<endStr>>Signal");

				for (int i = 0; i < lst.size(); i++) {
					FileAttrCalss item = lst.get(i);
					if (item.isValid()) {
						writeData("File:" + item.getId());
						s[0] = item.getName();
						s[1] = item.getMiddlePath();

						// the callback fills s[2] with the target file path
						onPrData.onProcessData(s);

						String toFile = s[2];
						// Reads exactly the byte count declared in the list entry, then
						// acknowledges with "ReciveFile" so the peer sends the next file.
						readBinaryData(item.getSize(), toFile);
						rx++;
						updateProgressValue(rx);
						writeData("ReciveFile");
					} else
						imageNotRecieved.add(item.getName());
				}
			}
			writeData("FinishFile");
		}
	}

	public void takeRecordsRoutine(String end) throws IOException, CancelException {
		// Every line before the end marker goes to onPrData. A null read throws here, which the
		// base run() turns into BROKEN.
		for (String rx = readData(); !rx.equals(end); rx = readData())
			onPrData.onProcessData(rx);
	}

	public void setOnConnectCallback(IOnConnect onConn) {
		this.onConn = onConn;
	}

	public void setOnErrorCallback(IOnError onErr) {
		// Passing null installs the default dialog handler rather than clearing the handler.
		this.onErr = onErr == null ? getDefaultOnErrorRunnable() : onErr;
	}

	public void setOnProcessStringCallback(IOnProcess onPrStr) {
		this.onPrStr = onPrStr;
	}

	public void setOnProcessDataCallback(IOnProcess onPrData) {
		this.onPrData = onPrData;
	}

	public void setOnFinishCallback(IOnFinish onFinish) {
		this.onFinish = onFinish;
	}

	public void setOnCancelCallback(IOnCancel onCancel) {
		this.onCancel = onCancel;
	}
}
