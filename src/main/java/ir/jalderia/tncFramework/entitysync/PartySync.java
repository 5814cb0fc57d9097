/*
 * Synchronises party records in three modes, which getSendCommand chooses among. When isImageGet
 * is set it requests party images. When sendXmlData is set it uploads, and sendXmlData(id)
 * serializes the one party with that id. Otherwise it downloads parties and marks the table
 * unreceived first. Incoming parties are stored with insertOrReplaceInTx, and ids that fail to
 * send are marked exported. After a successful sync, finishSync deletes the current company's
 * unreceived, exported rows, except in image mode, and shows a toast. For images, getCommandParams
 * sends the key fields of aDataSync, and getFilePath names each file IMG_<name>.png in the "Party"
 * folder.
 */
package ir.jalderia.tncFramework.entitysync;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.MsgServerClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Party;
import ir.jalderia.tncFramework.dataprovider.PartyDao;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.xml.XmlHandler;
import ir.jalderia.tncFramework.xml.XmlPartyHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PartySync extends BaseEntitySync<Party> {
    private final String SEND_PARTY_XML = "CMD:GetParty";
    private final String GET_PARTY_XML = "CMD:SendParty";
    private final String SEND_PARTY_IMG_XML = "CMD:GetPartyImage";

    private boolean isUpdateReciveField = false;
    /**
     * When set, its key, name, last name and national code become the command parameters, and the
     * table-wide ISRECIVED reset is skipped.
     */
    private Party aDataSync = null;
    private boolean isImageGet = false;


    public void setaDataSync(Party aDataSync) {
        this.aDataSync = aDataSync;
    }

    public boolean isImageGet() {
        return isImageGet;
    }

    public void setImageGet(boolean imageGet) {
        isImageGet = imageGet;
    }

    @Override
    public void getEntity(List<Party> result) {
        BaseDB.partyDao.insertOrReplaceInTx(result);
    }

    @Override
    public String getSendCommand() {
        // Image mode is checked first, so it wins even when sendXmlData is also set.
        if (isImageGet) {
            setWaitingText(getString(R.string.partyImagSync_cap));
            return getSendCommandWithLogIn(true, SEND_PARTY_IMG_XML);
        } else if (sendXmlData)
            return getSendCommandWithLogIn(true, GET_PARTY_XML);
        else {
            // Targeting one party sets the flag, so the update below never runs for that request.
            if (aDataSync!=null)
                isUpdateReciveField = true;
            if (!isUpdateReciveField) {
                isUpdateReciveField = true;
                BaseDB.db.execSQL("update PARTY set ISRECIVED = 0");
            }
            setWaitingText(getString(R.string.party_sync_cap));
            return getSendCommandWithLogIn(true, SEND_PARTY_XML);
        }
    }

    @Override
    public XmlHandler<Party> getXmlHandler() {
        return new XmlPartyHandler();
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
    public synchronized String sendXmlData(Long id) {
        // Passes false to setCheckLoginMessage before it serializes.
        setCheckLoginMessage(false);
        List<Party> list = new ArrayList<>();
        list.clear();
        // An id that matches no row gives an empty list, and that empty list is what gets
        // serialized.
        list.addAll(BaseDB.partyDao.queryBuilder().where(PartyDao.Properties.Id.eq(id)).build().list());
        return new XmlPartyHandler().xmlSerializer(list).toString();
    }

    @Override
    public void finishSendData(List<Long> doneArray, List<Long> failArray) {
        super.finishSendData(doneArray, failArray);
        List<Party> list = new ArrayList<>();
        list.clear();
        // Rows whose ids are in failArray are marked exported and updated in one transaction.
        list.addAll(BaseDB.partyDao.queryBuilder().where(PartyDao.Properties.Id.in(failArray)).build().list());
        for (Party part : list)
            part.setIsexported(true);
        BaseDB.partyDao.updateInTx(list);
    }

    @Override
    public void finishSync(boolean doCommand, boolean nextCommand) {
        super.finishSync(doCommand, !doCommand);
        if (doCommand) {
            if (sendXmlData) {
                if (!isImageGet) {
                    // If the first server message has code 12 and a non-blank hint, that hint is
                    // shown as a toast before the summary.
                    if (dataSender != null && dataSender.getMsg() != null && dataSender.getMsg().size() > 0 && ((MsgServerClass) dataSender.getMsg().get(0)).getCode() == 12 && ((MsgServerClass) dataSender.getMsg().get(0)).getHint().trim().length() > 0)
                        showToastMessage(((MsgServerClass) dataSender.getMsg().get(0)).getHint());
                    BaseDB.partyDao.queryBuilder().where(PartyDao.Properties.Isrecived.eq(0),
                            PartyDao.Properties.Isexported.eq(1),
                            PartyDao.Properties.Companyid.eq(GlobalClass.MyUserDef.companyId)
                    ).buildDelete().executeDeleteWithoutDetachingEntities();
                    // The upload summary passes recordCount before reciveCount, which is the
                    // reverse of the download summary below.
                    showToastMessage(String.format(GlobalClass.getStringResource(R.string.sendDataMsg), String.valueOf(recordCount), GlobalClass.getStringResource(R.string.lbInvParty_cap), String.valueOf(reciveCount)));
                }
            } else {
                BaseDB.partyDao.queryBuilder().where(PartyDao.Properties.Isrecived.eq(0),
                        PartyDao.Properties.Isexported.eq(1),
                        PartyDao.Properties.Companyid.eq(GlobalClass.MyUserDef.companyId)
                ).buildDelete().executeDeleteWithoutDetachingEntities();
                showToastMessage(String.format(GlobalClass.getStringResource(R.string.reciveDataMsg), String.valueOf(reciveCount), GlobalClass.getStringResource(R.string.lbInvParty_cap), String.valueOf(recordCount)));
            }
        }
    }

    //region *** File ***

    @Override
    public String getFilePath(String filePath, String folder) {
        // Shares isUpdateReciveField with getSendCommand, so this branch runs only if neither
        // method has set the flag yet on this instance. It asks for the folder to be deleted when
        // the JVM exits.
        if (!isUpdateReciveField) {
            isUpdateReciveField = true;
            File imgFolder = new File(folder);
            imgFolder.deleteOnExit();
        }
        // For example, filePath "123" becomes "IMG_123.png" before the base class resolves it
        // against the folder.
        return super.getFilePath("IMG_" + filePath + ".png", folder);
    }

    @Override
    public List<String> getCommandParams() {
        List<String> param = new ArrayList<>();
        if (aDataSync != null) {
            // sysSpadPortable identifies the party by its guid, and every other subsystem uses its
            // code.
            switch (GlobalClass.MyUserDef.mainSubSys) {
                case sysSpadPortable:
                    param.add(aDataSync.getGuid());
                    break;
                case sysHolooPortable:
                    param.add(aDataSync.getCode());
                    break;
                default:
                    param.add(aDataSync.getCode());
                    break;
            }
            param.add(aDataSync.getName());
            param.add(aDataSync.getLastname());
            param.add(aDataSync.getNationalcode());
        } else {
            // With no party the command still carries four parameters, all of them empty.
            param.add("");
            param.add("");
            param.add("");
            param.add("");
        }
        return param;
    }

    @Override
    public String getFolder() {
        return "Party";
    }

    //endregion
}
