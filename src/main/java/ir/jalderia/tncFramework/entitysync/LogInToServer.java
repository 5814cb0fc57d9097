/*
 * Asks the server whether the current user may log in and records the answer. isLogIn clears the
 * previous result and starts the sync, and onSendData sends LOGIN_STR before the base class sends
 * its command. Replies are parsed by XmlMessageHandler into MsgServerClass items, and only the
 * first item is read: code 1 means accepted, its caption becomes the message and its hint becomes
 * the software serial. An accepted login saves the user's name, password and company id locally,
 * then runs the onLogIn callback on the UI thread. A rejection with a non-empty message shows that
 * message as an error.
 */
package ir.jalderia.tncFramework.entitysync;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.MsgServerClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Users;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.xml.XmlHandler;
import ir.jalderia.tncFramework.xml.XmlMessageHandler;

import java.io.IOException;
import java.util.List;

public class LogInToServer extends BaseEntitySync<MsgServerClass> {

    /**
     * Set from the first server item by getEntity and reciveMessage, and true only when that
     * item's code is 1.
     */
    private boolean LogInAccept;
    /**
     * Passed to getSendCommandWithLogIn together with sendCommand; it stays false unless a caller
     * sets it.
     */
    private boolean allowSendCommand = false;


    public boolean isAllowSendCommand() {
        return allowSendCommand;
    }

    public void setAllowSendCommand(boolean allowSendCommand) {
        this.allowSendCommand = allowSendCommand;
    }

    public boolean isLogInAccept() {
        return LogInAccept;
    }

    public void setLogInAccept(boolean logInAccept) {
        LogInAccept = logInAccept;
    }

    public String getMessageString() {
        return messageString;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    private String messageString;
    private String sendCommand = "";

    public void setSendCommand(String sendCommand) {
        this.sendCommand = sendCommand;
    }


    private boolean response = false;
    /**
     * Runs on the UI thread of the last shown activity, and only after an accepted login; when it
     * is null nothing extra runs.
     */
    private Runnable onLogIn = null;

    public LogInToServer() {
        setCheckLoginMessage(false);
    }

    /**
     * Clears the flag and the message before starting, so a caller that reads them later never
     * sees the answer from an earlier run.
     */
    public synchronized void isLogIn() {
        LogInAccept = false;
        messageString = "";
        startSync();
    }

    @Override
    public void startSync() {
        // Set before super.startSync, so the base class already sees it while starting.
        showWaiting = false;
        super.startSync();
    }

    @Override
    public void finishSync(boolean doCommand, boolean nextCommand) {
        super.finishSync(doCommand, nextCommand);
    }

    @Override
    public synchronized void endCommand() {
        super.endCommand();
    }

    @Override
    public void getEntity(List<MsgServerClass> result) {
        // An empty list counts as a rejection with an empty message. Otherwise only element 0
        // decides: a first item with code 1 gives true, and any other code gives false.
        if (result.size() > 0) {
            LogInAccept = result.get(0).getCode() == 1;
            messageString = result.get(0).getCaption();
        } else {
            LogInAccept = false;
            messageString = "";
        }
    }


    @Override
    public void reciveMessage(List<MsgServerClass> list) {
        super.reciveMessage(list);
        if (list.size() > 0) {
            LogInAccept = list.get(0).getCode() == 1;
            // A rejection clears the software serial, so a serial from an earlier accepted login
            // is not kept.
            if (LogInAccept) {
                GlobalClass.MyUserDef.softwareSerial = list.get(0).getHint();
            } else
                GlobalClass.MyUserDef.softwareSerial = "";
            messageString = list.get(0).getCaption();
        } else {
            LogInAccept = false;
            messageString = "";
        }
        GlobalClass.log("", "LogInAccept : " + String.valueOf(LogInAccept));
        GlobalClass.log("", "LogInAcceptMsg : " + messageString);
        // Called last because onLoginAccept reads messageString, which must already hold this
        // reply's caption.
        onLoginAccept(LogInAccept);
    }


    @Override
    public String getSendCommand() {
        return getSendCommandWithLogIn(allowSendCommand, sendCommand);
    }

    @Override
    public XmlHandler<MsgServerClass> getXmlHandler() {
        return new XmlMessageHandler();
    }

    @Override
    public synchronized void onSendData() throws IOException, SocketTask.CancelException {
        // LOGIN_STR goes out before the base class sends anything.
        mDriver.send(LOGIN_STR);
        super.onSendData();
    }

    @Override
    public synchronized String getDisconnectMsg() {
        return LOGIN_STR;
    }

    public void setOnLogIn(Runnable onLogIn) {
        this.onLogIn = onLogIn;
    }


    private void onLoginAccept(boolean isLogin) {
        if (isLogin) {
            String user, pas;
            long comp;
            user = GlobalClass.MyUserDef.UserName;
            pas = GlobalClass.MyUserDef.PassWord;
            comp = GlobalClass.MyUserDef.companyId;
            // The long companyId is narrowed with intValue, so an id outside the int range would
            // be truncated. insertOrReplace overwrites a stored row that has the same key.
            Users users = new Users(null,null, Integer.valueOf(Long.valueOf(comp).intValue()),user,pas);
            BaseDB.usersDao.insertOrReplace(users);
            if (onLogIn != null) {
                GlobalClass.getLastShowActivity().runOnUiThread(onLogIn);
            }
        }
        else if (!isLogin && messageString != null && messageString.length() > 0) {
            GlobalClass.getLastShowActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // messageString is read when the Runnable runs on the UI thread, not when it
                    // is posted.
                    GlobalClass.showErrorMessage(messageString);
                }
            });

        }
    }
}
