/*
 * Fetches server settings with "CMD:GetServerSetting" and stores them with insertOrReplaceInTx.
 * Nothing is reset, pruned or toasted here. onSendData sends LOGIN_STR before the base class
 * sends. The constructors optionally set an activity and a finish Runnable.
 */
package ir.jalderia.tncFramework.entitysync;

import android.app.Activity;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.TNCSettings;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.xml.XmlHandler;
import ir.jalderia.tncFramework.xml.XmlSettingHandler;

import java.io.IOException;
import java.util.List;

public class SettingSync extends BaseEntitySync<TNCSettings> {

    private final String sEND_COMMAND_XML = "CMD:GetServerSetting";



    public SettingSync() {
        // Every constructor sets this flag to false.
        runEndCommandOnUiTheared = false;
    }

    public SettingSync(Activity activity, Runnable finishRun) {
        // Unlike PartyLevelSync, these constructors leave waitToFinish unchanged.
        runEndCommandOnUiTheared = false;
        this.activity = activity;
        this.endCommandRun = finishRun;
    }

    public SettingSync(Runnable finishRun) {
        runEndCommandOnUiTheared = false;
        this.endCommandRun = finishRun;
    }

    @Override
    public String getSendCommand() {
        setWaitingText(getString(R.string.Setting_sync_cap));
        return getSendCommandWithLogIn(true, sEND_COMMAND_XML);
    }

    @Override
    public XmlHandler<TNCSettings> getXmlHandler() {
        return new XmlSettingHandler();
    }

    @Override
    public void getEntity(List<TNCSettings> result) {
        BaseDB.tncSettingsDao.insertOrReplaceInTx(result);
    }

    @Override
    public synchronized String getDisconnectMsg() {
        return LOGIN_STR;
    }

    @Override
    public synchronized void onSendData() throws IOException, SocketTask.CancelException {
        mDriver.send(LOGIN_STR);
        super.onSendData();
    }

    @Override
    public void finishSync(boolean doCommand, boolean nextCommand) {
        // The caller's nextCommand is ignored: the base class receives !doCommand instead, so
        // nextCommand is true only when the command was not done.
        super.finishSync(doCommand, !doCommand);
    }
}
