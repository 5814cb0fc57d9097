/*
 * Opens the local database once and wires it into the base class. Unless IsInit is already set, it
 * runs the base initDB, opens a writable database named TNCHoloo through DaoMaster.DevOpenHelper,
 * creates a DaoMaster and one session, registers that session with setaDaoSession and takes the
 * party, settings, company and users DAOs from it.
 */
package com.valdavio.holoo.dbdataservice;

import android.content.Context;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.DaoSession;

public class DB extends BaseDB {

    private static DaoSession daoSession;
    private static DaoMaster daoMaster;
    private static DaoMaster.DevOpenHelper helper;

    public DB(GlobalClass.SubSystems subSys){
        super(subSys, 23);
    }

    @Override
    public void initDB(Context contextInp) {
        if (!IsInit){
            super.initDB(contextInp);
            helper = new DaoMaster.DevOpenHelper(contextInp, "TNCHoloo", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            setaDaoSession(daoSession);
            partyDao = daoSession.getPartyDao();
            tncSettingsDao = daoSession.getTNCSettingsDao();
            companyDao = daoSession.getCompanyDao();
            usersDao = daoSession.getUsersDao();


            // Schema updates run only after all four DAOs are assigned, since updateTable passes
            // each of them to updateShemaTable.
            if(DaoMaster.needUpdateTeble){
                updateTable();
            }
        }
    }

    private static void updateTable(){
        updateShemaTable(partyDao);
        updateShemaTable(tncSettingsDao);
        updateShemaTable(companyDao);
        updateShemaTable(usersDao);
    }
}
