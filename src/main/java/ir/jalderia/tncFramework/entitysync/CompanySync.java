/*
 * Downloads the company list. Each constructor starts the sync at once with the progress UI turned
 * off. onSendData sends the plain login string, empties the company table and then sends the
 * GetCompanyData command. Parsed companies are written back with insertOrReplaceInTx. Server
 * messages are ignored, so success stays true and no error dialog appears.
 */
package ir.jalderia.tncFramework.entitysync;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.MsgServerClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Company;
import ir.jalderia.tncFramework.socketManager.SocketTask;
import ir.jalderia.tncFramework.xml.XmlCompanyHandler;
import ir.jalderia.tncFramework.xml.XmlHandler;

import java.io.IOException;
import java.util.List;

public class CompanySync extends BaseEntitySync<Company> {
    private final String SEND_COMPANY_XML = "CMD:GetCompanyData";

    public CompanySync() {
        super();
        startSync();
    }

    public CompanySync(Runnable endCommand) {
        super();
        this.runEndCommandOnUiTheared = true;
        // The end Runnable is set before startSync, which blocks by default, so it is in place
        // when the sync ends.
        this.endCommandRun = endCommand;
        startSync();
    }

    @Override
    public void getEntity(List<Company> list) {
        BaseDB.companyDao.insertOrReplaceInTx(list);
    }

    @Override
    public String getSendCommand() {
        setWaitingText(getString(R.string.company_sync_cap));
        return getSendCommandWithLogIn(true, SEND_COMPANY_XML);
    }

    @Override
    public XmlHandler<Company> getXmlHandler() {
        return new XmlCompanyHandler();
    }


    @Override
    public void startSync() {
        showWaiting = false;
        super.startSync();
    }

    @Override
    public synchronized void onSendData() throws IOException, SocketTask.CancelException {
        mDriver.send(LOGIN_STR);
        // The table is cleared before the command goes out, so if no records arrive the table
        // stays empty.
        BaseDB.companyDao.deleteAll();
        super.onSendData();
    }

    @Override
    public void reciveMessage(List<MsgServerClass> list) {

    }

    @Override
    public synchronized String getDisconnectMsg() {
        // The login string doubles as the disconnect marker, so its echo is skipped by
        // getEntityXML.
        return LOGIN_STR;
    }
}
