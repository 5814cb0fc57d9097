/*
 * Downloads middleman records with "CMD:GetMiddleMan" and prunes local rows that the server no
 * longer returns. The first getSendCommand marks every MIDDLEMAN row ISRECIVED = 0, and getEntity
 * writes incoming records with insertOrReplaceInTx. After a successful sync, finishSync deletes
 * the current company's rows that are still unreceived and exported, then shows a toast with the
 * counts. finishSendData marks the rows whose ids failed as exported.
 */
package ir.jalderia.tncFramework.entitysync;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Middleman;
import ir.jalderia.tncFramework.dataprovider.MiddlemanDao;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.xml.XmlHandler;
import ir.jalderia.tncFramework.xml.XmlMiddleManHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MiddleManSync extends BaseEntitySync<Middleman> {

    private final String SEND_MIDDLEMAN_XML = "CMD:GetMiddleMan";

    /**
     * Makes the table reset run once per instance. Nothing in this class sets it back to false.
     */
    private boolean isUpdateReciveField = false;


    @Override
    public void getEntity(List<Middleman> result) {
        BaseDB.middlemanDao.insertOrReplaceInTx(result);
    }

    @Override
    public String getSendCommand() {
        if (!isUpdateReciveField) {
            isUpdateReciveField = true;
            // The reset covers every row, whatever its company.
            BaseDB.db.execSQL("update MIDDLEMAN set ISRECIVED = 0");
        }
        setWaitingText(getString(R.string.btnMiddleManData_cap));
        return getSendCommandWithLogIn(true, SEND_MIDDLEMAN_XML);
    }

    @Override
    public XmlHandler<Middleman> getXmlHandler() {
        return new XmlMiddleManHandler();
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
    public void finishSendData(List<Long> doneArray, List<Long> failArray) {
        super.finishSendData(doneArray, failArray);
        List<Middleman> list = new ArrayList<>();
        list.clear();
        // Loads the rows whose ids are in failArray and marks them exported, which makes them
        // eligible for the deletion in finishSync.
        list.addAll(BaseDB.middlemanDao.queryBuilder().where(MiddlemanDao.Properties.Id.in(failArray)).build().list());
        for (Middleman part : list)
            part.setIsexported(true);
        BaseDB.middlemanDao.updateInTx(list);
    }

    @Override
    public void finishSync(boolean doCommand, boolean nextCommand) {
        // The caller's nextCommand is ignored: the base class receives !doCommand instead.
        super.finishSync(doCommand, !doCommand);
        if (doCommand) {
            // Deletes only rows of the current company that have ISRECIVED 0 and ISEXPORTED 1.
            BaseDB.middlemanDao.queryBuilder().where(  MiddlemanDao.Properties.Isrecived.eq(0),
                    MiddlemanDao.Properties.Isexported.eq(1),
                    MiddlemanDao.Properties.Companyid.eq(GlobalClass.MyUserDef.companyId)
            ).buildDelete().executeDeleteWithoutDetachingEntities();
            showToastMessage(String.format(GlobalClass.getStringResource(R.string.reciveDataMsg), String.valueOf(reciveCount), GlobalClass.getStringResource(R.string.lbMiddleMan_cap), String.valueOf(recordCount)));
        }
    }
}
