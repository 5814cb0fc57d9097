/*
 * Runs one socket exchange with the server for an entity type through CompatibleDriver. startSync
 * wires the driver callbacks and starts the driver. The connect callback sends the subclass's
 * command, usually wrapped in a LOGIN XML document. Each incoming string is then either parsed as
 * server messages or handed to the subclass's XmlHandler and stored through getEntity. For
 * uploads, a DataSender walks a list of selected ids, sending one item per server reply and
 * recording which ones the server accepted. The finish, cancel and notification-dismissal paths,
 * and server errors shown to the user, go through finishSync to endCommand, which runs the
 * optional end Runnable.
 */
package ir.jalderia.tncFramework.entitysync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import ir.jalderia.tncFramework.DialogLogin;
import ir.jalderia.tncFramework.DialogOkCancel;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalInterFace;
import ir.jalderia.tncFramework.baseclass.MsgServerClass;
import ir.jalderia.tncFramework.baseclass.NotificationListener;
import ir.jalderia.tncFramework.basegui.SimpleDownloadNotification;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Users;
import ir.jalderia.tncFramework.dataprovider.UsersDao;
import ir.jalderia.tncFramework.socketManager.CompatibleDriver;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.socketManager.SocketUtils;
import ir.jalderia.tncFramework.xml.XmlHandler;
import ir.jalderia.tncFramework.xml.XmlMessageHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * <pre>
 *     *Template*
 *     public class ~enName~Sync extends BaseEntitySync<~enNameToSend~> {
 *         private final String SEND_~UName_GetData~ = "Cmd:~SendName~~GetData~";
 *
 *         @Override
 *         public void getEntity(List<~enName~> list) {
 *             BaseDB.~enName~Dao.insertOrReplaceInTx(list);
 *         }
 *
 *         @Override
 *         public String getSendCommand() {
 *             setWaitingText(getString(R.string.~enName~_sync_cap));
 *             return getSendCommandWithLogIn(true, SEND_~UName_GetData~);
 *         }
 *
 *         @Override
 *         public XmlHandler<~enName~> getXmlHandler() {
 *             return new Xml~enName~Handler();
 *         }
 *     }
 *
 *     *Replace?*
 *     ~enName~  Model Class Name       ~enNameToSend~  AND ~NameToSend~ Command Shared Name
 *     )
 * </pre>
 * <p/>
 * For Load All Things Like Company
 * <pre>
 *     *Template*
 *     public class ~enName~Sync extends BaseEntitySync<~enName~> {
 *         @Override
 *         public void getEntity(List<~enName~> list) {
 *             BaseDB.~enName~Dao.insertOrReplaceInTx(list);
 *         }
 *
 *         @Override
 *         public String getSendCommand() {
 *             setWaitingText(getString(R.string.~enName~_sync_cap));
 *             return getSendCommandWithLogIn(false, "");
 *         }
 *
 *         @Override
 *         public XmlHandler<~enName~> getXmlHandler() {
 *             return new Xml~enName~Handler();
 *         }
 *     }
 * </pre>
 */
public abstract class BaseEntitySync<TModel> implements GlobalInterFace.ISyncEntity {
    /**
     * MESSAGE_STR is the prefix that marks an incoming string as server messages rather than
     * records. LOGIN_STR is the plain login command sent by CompanySync.
     */
    public static String LOGIN_STR = "CMD:LogIn";
    public static String MESSAGE_STR = "<<Message>>";
    public Activity activity = null;
    public boolean sendFile = false;
    public boolean sendXmlData = false;
    public Runnable endCommandRun = null;
    /**
     * recordCount is the total announced by the parser, or the number of selected ids after an
     * upload. reciveCount is the number of records received, or ids accepted.
     */
    public int recordCount = 0;
    public int reciveCount = 0;
    private final String tag = getClass().getName();
    protected CompatibleDriver mDriver;
    private SimpleDownloadNotification sdn;
    /**
     * When false, an error reply that invalidates the stored user does not open the login dialog.
     * sendXmlData(Long) clears it during uploads and finishSendData sets it back.
     */
    private boolean checkLoginMessage = true;
    public boolean beSilent = false;

    public void setCheckLoginMessage(boolean val) {
        checkLoginMessage = val;
    }

    public void generateNotification() {
        // Falls back to the last shown activity when none was set; activity must be non-null by
        // one of these two routes before the resource strings are read.
        if (activity == null)
            this.activity = GlobalClass.getLastShowActivity();
        sdn = new SimpleDownloadNotification(activity.getApplicationContext(),
                null,
                activity.getResources().getString(R.string.txtTickerSocket),
                null,
                activity.getResources().getString(R.string.msg_wait_refresh),
                activity.getResources().getString(R.string.notiDown_body_general),
                true);
        sdn.generateNotification(new NotificationListener(sdn) {
            @Override
            public void onNotificationEvent(Context context, Intent intent) {
                // Cancelling and dismissing the notification both end the sync as unsuccessful
                // with firstSync true. The intent is expected to carry a reason extra.
                if (intent.getStringExtra("reason").equals("_canceled")) {
                    finishSync(false, true);
                } else if (intent.getStringExtra("reason").equals("_onDelete")) {
                    finishSync(false, true);
                }
            }
        });
    }

    /**
     * Non-null only after sendDataToServer. reciveMessage uses it to drive uploads one item per
     * reply.
     */
    public BaseEntitySync<TModel>.DataSender dataSender = null;

    private void startInnerSync() {
        // Each call builds a new driver and registers every callback before startSync runs, so
        // they are in place when the driver starts.
        mDriver = new CompatibleDriver(tag);
        if (showWaiting)
            mDriver.showProgressUI(true);
        // The disconnect string is given to the driver as its end command, and getEntityXML drops
        // the same string when it arrives.
        mDriver.setEndCommand(getDisconnectMsg());
        mDriver.setOnConnectCallback(new CompatibleDriver.IOnConnect() {
            @Override
            public void onConnect() throws IOException, SocketTask.CancelException {
                mDriver.setOnProcessDataCallback(new CompatibleDriver.IOnProcess() {
                    @Override
                    public void onProcessData(Object data) {
                        // The driver passes a String[] whose entries 0 and 1 are the file name and
                        // folder. The prepared local path is returned by writing it into entry 2
                        // of the same array rather than by a return value.
                        String[] arrData = (String[]) data;
                        arrData[2] = getFilePath(arrData[0], arrData[1]);
                    }
                });
                // Sending starts only from the connect callback, so the command and any first
                // upload item go out after the connection is up.
                sendCommandGetEntity();
            }
        });

        mDriver.setOnCancelCallback(new CompatibleDriver.IOnCancel() {
            @Override
            public void onCancel() {
                // Cancel reports failure without firstSync; finish reports success with firstSync
                // true. The base finishSync ignores both flags and only calls endCommand.
                finishSync(false, false);
            }
        });

        mDriver.setOnFinishCallback(new CompatibleDriver.IOnFinish() {
            @Override
            public void onFinish(SocketTask.Status sucess) {
                finishSync(true, true);
            }
        });

        if (!beSilent) {
            mDriver.setOnErrorCallback(null);
        }
        // With waitToFinish true, startSync blocks the caller until the driver returns. Otherwise
        // the driver runs on a new thread and startSync returns at once.
        if (waitToFinish)
            mDriver.startSync();
        else new Thread(() -> mDriver.startSync()).start();
    }

    /**
     * Defaults are: block the caller, show progress, and run the end Runnable on the UI thread.
     * CompanySync changes the last two before starting.
     */
    public boolean waitToFinish = true;
    public boolean showWaiting = true;
    public boolean runEndCommandOnUiTheared = true;


    public void startSync() {
        startInnerSync();
    }

    public void sendCommandGetEntity() throws IOException, SocketTask.CancelException {
        // Installed before onSendData sends anything, so every string reply to the command reaches
        // getEntityXML.
        mDriver.setOnProcessStringCallback(new CompatibleDriver.IOnProcess() {
            @Override
            public void onProcessData(Object data) {
                getEntityXML((String) data);
            }
        });
        onSendData();
    }

    public void getEntityXML(String data) {
        // The length test lets long payloads skip the case-insensitive comparison. A short echo
        // such as CompanySync's "CMD:LogIn" is ignored.
        if (data.length() < 30 && data.equalsIgnoreCase(getDisconnectMsg())) {
            return;
        }
        // With withMessage false, a string starting with <<Message>> is not treated specially and
        // goes to the record parser instead.
        if (withMessage && data.startsWith(MESSAGE_STR)) {
            String msgs = data.substring(MESSAGE_STR.length());
            reciveMessage(new XmlMessageHandler().parseXML(msgs));
        } else {
            if (data != null && data.length() > 0) {
                XmlHandler<TModel> XH = getXmlHandler();
                if (XH != null) {
                    List<TModel> lst = XH.parseXML(data);
                    // The handler may announce the total record count. When it is positive,
                    // progress becomes determinate with that maximum: for example, a total of 250,
                    // advanced by 50 for each chunk of 50 parsed records.
                    if (XH.recordCount > 0) {
                        recordCount = XH.recordCount;
                        setMaxProgress(recordCount);
                    }
                    // reciveCount accumulates across chunks, so two chunks of 50 give 100.
                    reciveCount += lst.size();
                    setIncProgress(lst.size());
                    getEntity(lst);
                }
            }
        }
    }

    public void onSendData() throws IOException, SocketTask.CancelException {
        // The command is sent first. In upload mode the first DataSender item follows immediately,
        // and each later item is sent in reciveMessage after the previous reply.
        mDriver.send(getSendCommand());
        if (sendXmlData)
            dataSender.sendNextItem();
    }

    protected boolean success = true;

    public void reciveMessage(final List<MsgServerClass> list) {
        if (list != null && list.size() > 0) {
            MsgServerClass msg = list.get(0);
            // Only the first message decides success and whether the stored user is invalid. The
            // other messages are only passed to DataSender.
            success = msg.isSuccess();
            // error codes 2..8 mean the stored user is no longer valid
            final boolean deleteUser = !msg.isSuccess() && msg.getCode() >= 2 && msg.getCode() <= 8;
            if (msg.isShowMessage()) {
                if (deleteUser) {
                    // Removes the locally stored user rows matching the current user name and
                    // company.
                    List<Users> fUser = BaseDB.usersDao.queryBuilder()
                            .where(UsersDao.Properties.Username.eq(GlobalClass.MyUserDef.UserName),
                                    UsersDao.Properties.Companyid.eq(GlobalClass.MyUserDef.companyId)
                            ).build().list();
                    if (fUser != null && fUser.size() > 0) {
                        BaseDB.usersDao.deleteInTx(fUser);
                    }
                }
                // For LogInToServer, neither finishSync nor the dialog runs here. Every other sync
                // ends and shows the message caption as an error.
                if (!getClass().equals(LogInToServer.class)) {
                    finishSync(false, false);
                    // Work is moved to the last shown activity's UI thread, and the Handler
                    // created there posts the dialog to run after the current UI work.
                    GlobalClass.getLastShowActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogOkCancel dlgOkCancel = new DialogOkCancel(GlobalClass.getLastShowActivity(), GlobalClass.MessageType.mtError, msg.getCaption(),
                                            GlobalClass.dialogMode.mrOk, GlobalClass.getStringResource(R.string.title_error_message));
                                    dlgOkCancel.setOnclick_accept(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The login dialog opens only for a user-invalidating
                                            // code while checkLoginMessage is true, with ShowMode
                                            // 1 and request code 2500 so the activity can
                                            // recognise the result.
                                            if (deleteUser && checkLoginMessage) {
                                                Intent i = new Intent(GlobalClass.getLastShowActivity(), DialogLogin.class);
                                                i.putExtra("ShowMode", 1);
                                                GlobalClass.getLastShowActivity().startActivityForResult(i, 2500);
                                            }
                                        }
                                    });
                                    dlgOkCancel.show();
                                }
                            });
                        }
                    });
                }
            }


            // In upload mode each reply answers the item sent last: a success adds that id to the
            // sent list, every message is kept, and the next item goes out. With ids [7, 9], after
            // 7 is sent the pointer is 1; a success reply records selectedIDs.get(0) = 7 and then
            // sends 9.
            if (dataSender != null) {
                if (list.get(0).isSuccess()) {
                    dataSender.recordASentItem();
                }
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        dataSender.setMsg(list.get(i));
                    }
                }
                dataSender.sendNextItem();
            }
        }
    }


    /* Utils */


    public String getSendCommandWithLogIn(boolean sendCommand, String commandName) {
        // Builds one LOGIN element carrying the user key, catalog, credentials, subsystem ordinal
        // and a device identifier. Passing (false, "") gives a bare login without a Command
        // attribute.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "LOGIN");
            serializer.attribute("", "Key", GlobalClass.MyUserDef.UserInterFaceKey);
            serializer.attribute("", "DBName", GlobalClass.MyUserDef.catalogName);
            serializer.attribute("", "UserName", GlobalClass.MyUserDef.UserName);
            serializer.attribute("", "Password", GlobalClass.MyUserDef.PassWord);
            serializer.attribute("", "SubSystemID", String.valueOf(GlobalClass.MyUserDef.mainSubSys.ordinal()));
            // The Wi-Fi id is preferred, then the IMEI. The MacAddress attribute is left out when
            // both are null or empty.
            if (DeviceInfo.getWifiID() != null && !DeviceInfo.getWifiID().isEmpty()) {
                serializer.attribute("", "MacAddress", DeviceInfo.getWifiID());
            } else if (DeviceInfo.getImei() != null && !DeviceInfo.getImei().isEmpty()) {
                serializer.attribute("", "MacAddress", DeviceInfo.getImei());
            }
            if (sendCommand && commandName.length() > 0)
                serializer.attribute("", "Command", commandName);
            List<String> params = getCommandParams();
            if (params != null && params.size() > 0) {
                int i = 0;
                for (String param : params) {
                    // Parameters become Params0, Params1 and so on in list order; a null entry is
                    // written as an empty value, so ["a", null] gives Params0="a" Params1="".
                    serializer.attribute("", "Params" + String.valueOf(i++), (param != null) ? param : "");
                }
            }
            serializer.endTag("", "LOGIN");
            serializer.endDocument();
        } catch (Exception e) {
            // A serializer error is only logged, and whatever the writer holds so far is returned.
            GlobalClass.logException(e);
        }
        return writer.toString();
    }

    public boolean checkSuccessEndCommand = false;

    public void endCommand() {
        // When checkSuccessEndCommand is set and the sync failed, further queued socket tasks are
        // cancelled through SocketUtils and the end Runnable is skipped.
        if (checkSuccessEndCommand && !success) {
            SocketUtils.cancelFurtherTasks();
        }
        if (getEndCommandRun() != null && (!checkSuccessEndCommand || success)) {
            if (runEndCommandOnUiTheared) {
                // Runs on the last shown activity's UI thread, or on the calling thread when
                // runEndCommandOnUiTheared is false.
                GlobalClass.getLastShowActivity().runOnUiThread(getEndCommandRun());
            } else {
                getEndCommandRun().run();
            }
        }
    }

    /**
     * Prepares an empty file for an incoming download. Names resolving outside the folder are
     * rejected, and any existing file is replaced by a new empty one. A failed create is only
     * logged; the path is still returned.
     */
    public String getFilePath(String _fileName, String _folder) {
        File dir = getFielDir(_folder);
        File file = new File(dir, _fileName);
        // A name such as "../x.db" resolves above dir and throws IllegalArgumentException before
        // anything is deleted.
        if (!isInsideDir(dir, file, false))
            throw new IllegalArgumentException("Invalid file name: " + _fileName);
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (Exception e) {
            GlobalClass.logException(e);
        }
        return file.getPath();
    }

    public File getFielDir(String _folder) {
        // Builds <selected path>/<getFolder()>[/<_folder>] and creates it. With folder "img" and
        // the default "Data" the result is .../Data/img, while "../x" resolves outside .../Data
        // and throws. The same root is allowed as a target.
        File result = new File(GlobalClass.softwareSettings.getSelectfiledialogpath());
        if (_folder != null && _folder.length() > 0) {
            File root = new File(result, getFolder());
            result = new File(result, getFolder() + File.separator + _folder);
            if (!isInsideDir(root, result, true))
                throw new IllegalArgumentException("Invalid folder: " + _folder);
        } else
            result = new File(result, getFolder());
        try {
            // The mkdirs result is not checked, so an existing directory and a failed creation
            // look the same here.
            result.mkdirs();
        } catch (Exception e) {
            GlobalClass.logException(e);
        }
        return result;
    }

    /**
     * Compares canonical paths so that ".." and symbolic links are resolved first. A separator is
     * appended to the base so that /a/Data does not match /a/DataX. If resolution fails, the
     * target counts as outside.
     */
    private static boolean isInsideDir(File base, File target, boolean allowSame) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath))
                return allowSame;
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            GlobalClass.logException(e);
            return false;
        }
    }

    public String sendXmlData(Long _netStatId) {
        // The base version sends no payload. It clears checkLoginMessage so upload error replies
        // do not open the login dialog until finishSendData sets it back.
        checkLoginMessage = false;
        return null;
    }

    /**
     * Order matters: the flag and the DataSender must exist before startSync, because onSendData
     * sends the first item right after the command.
     */
    public void startSendData(List<Long> _selectedIDs) {
        sendXmlData = true;
        sendDataToServer(_selectedIDs);
        startSync();
    }

    @Override
    public void finishSync(boolean sucess, boolean firstSync) {
        // Both flags are ignored here; all endings share endCommand.
        endCommand();
    }

    public static void showToastMessage(final String message) {
        GlobalClass.getLastShowActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalClass.showMeaasge(message, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Each sync is marked to cancel further tasks on failure before it starts. With the default
     * waitToFinish, each startSync blocks, so the syncs run one after another.
     */
    public static void syncExecute(List<BaseEntitySync> syncs) {
        for (int i = 0; i < syncs.size(); i++) {
            syncs.get(i).checkSuccessEndCommand = true;
            syncs.get(i).startSync();
        }
    }

    /**
     * For example, 5 selected ids with 2 rejected leave recordCount 5 and reciveCount 3.
     */
    public void finishSendData(List<Long> selectedIDs, List<Long> sentIDs) {
        checkLoginMessage = true;
        recordCount = selectedIDs.size();
        reciveCount = sentIDs.size();
    }

    /**
     * The returned string is both the driver's end command and an incoming string that
     * getEntityXML ignores.
     */
    public abstract String getDisconnectMsg();

    public abstract String getSendCommand();

    /**
     * May return null, in which case incoming record data is dropped.
     */
    public abstract XmlHandler<TModel> getXmlHandler();

    public abstract void getEntity(List<TModel> items);

    public boolean withMessage = true;

    public String getFolder() {
        return "Data";
    }

    public String sendXmlData() {
        return null;
    }

    public Runnable getEndCommandRun() {
        return endCommandRun;
    }

    public void setEndCommandRun(Runnable endCommandRun) {
        this.endCommandRun = endCommandRun;
    }


    /**
     * Walks selectedIDs with a pointer that sits one past the item last sent. When the pointer
     * equals the list size, the finishSendData marker is sent; beyond that, nothing is sent.
     */
    public class DataSender {
        private List<Long> sentIDs;
        private int selectedIDsPointer;
        private List<Long> selectedIDs;
        private List<MsgServerClass> msg;


        public DataSender(List<Long> selectedID) {
            sentIDs = new ArrayList<>();
            msg = new ArrayList<>();
            selectedIDs = selectedID;
            selectedIDsPointer = 0;
        }

        public List<MsgServerClass> getMsg() {
            return msg;
        }

        public void setMsg(MsgServerClass msg) {
            this.msg.add(msg);
        }

        /**
         * The pointer advances even when the send throws IOException. On cancel it jumps past the
         * end, so neither another item nor the end marker is sent.
         */
        public void sendNextItem() {
            try {
                sendCurrentItem();
            } catch (IOException e) {
            } catch (SocketTask.CancelException e) {
                selectedIDsPointer = selectedIDs.size() + 10; //skip remaining items when cancel task
                finishSendData(selectedIDs, sentIDs);
            }
            selectedIDsPointer++;
        }

        private void sendCurrentItem() throws IOException, SocketTask.CancelException {
            if (selectedIDsPointer < selectedIDs.size()) {
                mDriver.send("SendData");
                mDriver.send(sendXmlData(selectedIDs.get(selectedIDsPointer)));
            } else if (selectedIDsPointer == selectedIDs.size()) {
                mDriver.send("finishSendData");
                finishSendData(selectedIDs, sentIDs);
            }
        }

        private void recordASentItem() {
            // Uses pointer - 1 because sendNextItem has already advanced past the item this reply
            // belongs to.
            sentIDs.add(selectedIDs.get(selectedIDsPointer - 1));
        }
    }

    public void sendDataToServer(List<Long> selectedIDs) {
        dataSender = new DataSender(selectedIDs);
    }

    /**
     * The progress helpers act only when showWaiting is true, and they need mDriver, which exists
     * only after startSync.
     */
    public void setWaitingText(String text) {
        if (showWaiting)
            mDriver.setProgressTitle(text);
    }

    public void setIncProgress(int val) {
        if (showWaiting)
            mDriver.incProgress(val);
    }

    public void setIncProgress() {
        setIncProgress(1);
    }

    public void setMaxProgress(int val) {
        if (showWaiting)
            mDriver.enableDeterministicUIProgress(val);
    }

    /**
     * The default has no extra parameters, so no ParamsN attributes are written.
     */
    public List<String> getCommandParams() {
        return null;
    }


    public String getString(int id) {
        return GlobalClass.getStringResource(id);
    }


}
