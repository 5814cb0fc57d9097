/*
 * Downloads party levels with "CMD:GetPartyLevel" and stores them with insertOrReplaceInTx. On the
 * first getSendCommand of each run, the current company's PARTYLEVEL rows are marked ISRECIVED =
 * 0. startSync clears the guard flag, so every run resets again. finishSync only shows a toast
 * with the counts and deletes nothing. The constructors optionally set an activity and a Runnable
 * to run at the end.
 */
package ir.jalderia.tncFramework.entitysync;

import android.app.Activity;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Partylevel;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.xml.XmlHandler;
import ir.jalderia.tncFramework.xml.XmlPartyLevelHandler;

import java.io.IOException;
import java.util.List;

public class PartyLevelSync extends BaseEntitySync<Partylevel> {

    private final String SEND_PARTYLEVEL_XML = "CMD:GetPartyLevel";
    private boolean isUpdateReciveField = false;

    public PartyLevelSync() {
        // Every constructor sets this flag to false.
        runEndCommandOnUiTheared = false;
    }

    public PartyLevelSync(Activity activity, Runnable finishRun) {
        // Both constructors that take a finish Runnable set waitToFinish to false; the no-argument
        // one leaves it unchanged.
        waitToFinish = false;
        runEndCommandOnUiTheared = false;
        this.activity = activity;
        this.endCommandRun = finishRun;
    }

    public PartyLevelSync(Runnable finishRun) {
        waitToFinish = false;
        runEndCommandOnUiTheared = false;
        this.endCommandRun = finishRun;
    }


    @Override
    public String getSendCommand() {
        if (!isUpdateReciveField) {
            isUpdateReciveField = true;
            // The company id is concatenated into the SQL, so only the current company's rows are
            // reset.
            BaseDB.db.execSQL("update PARTYLEVEL set ISRECIVED = 0  where COMPANYID =" + Long.toString(GlobalClass.MyUserDef.companyId));

        }
        setWaitingText(getString(R.string.btnPartyLevelData_cap));
        return getSendCommandWithLogIn(true, SEND_PARTYLEVEL_XML);
    }

    @Override
    public void startSync() {
        // Cleared before super.startSync, so the reset in getSendCommand runs again on each new
        // run.
        isUpdateReciveField = false;
        super.startSync();
    }

    @Override
    public XmlHandler<Partylevel> getXmlHandler() {
        return new XmlPartyLevelHandler();
    }

    @Override
    public void getEntity(List<Partylevel> result) {
        BaseDB.partylevelDao.insertOrReplaceInTx(result);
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
        // The caller's nextCommand is ignored: the base class receives !doCommand instead.
        super.finishSync(doCommand, !doCommand);
        if (doCommand) {
            showToastMessage(String.format(GlobalClass.getStringResource(R.string.reciveDataMsg), String.valueOf(reciveCount), GlobalClass.getStringResource(R.string.lbPartyLevel_cap), String.valueOf(recordCount)));
        }
    }

}
