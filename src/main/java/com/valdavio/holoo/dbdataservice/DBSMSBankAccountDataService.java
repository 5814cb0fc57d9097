/*
 * Links bank account numbers to account IDs in the SMSBankAccount table, each method opening and
 * closing its own connection through Tools.GetDB(). get returns null when the number is unknown,
 * and update matches rows by bankAccountNo and changes only accountId. add inserts without
 * checking for an existing row.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.ISMSBankAccountDataService;
import com.valdavio.holoo.models.SMSBankAccount;

public class DBSMSBankAccountDataService implements ISMSBankAccountDataService {
    public DBSMSBankAccountDataService() {
    }

    @Override
    public SMSBankAccount get(String bankAccountNo) {

        SQLiteDatabase sd = Tools.GetDB();
        // the account number must match the stored text exactly
        Cursor sc = sd.rawQuery("SELECT * FROM SMSBankAccount WHERE bankAccountNo = ? ", new String[]{bankAccountNo});
        SMSBankAccount smsBankAccount = null;
        if (sc.moveToNext())
            smsBankAccount = read(sc);
        sc.close();
        sd.close();
        return smsBankAccount;
    }

    @Override
    public void add(SMSBankAccount smsBankAccount) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("INSERT INTO SMSBankAccount (bankAccountNo ,accountId) VALUES(? ,?) ",
                new Object[]{smsBankAccount.bankAccountNo, smsBankAccount.accountId});
        sd.close();
    }

    @Override
    public void update(SMSBankAccount smsBankAccount) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("UPDATE SMSBankAccount SET accountId = ? WHERE bankAccountNo = ? ",
                new Object[]{smsBankAccount.accountId, smsBankAccount.bankAccountNo});
        sd.close();
    }

    /**
     * the row's own ID goes into id, separate from the linked accountId
     */
    private SMSBankAccount read(Cursor sc) {
        SMSBankAccount model = new SMSBankAccount();
        model.id = sc.getInt(sc.getColumnIndex("ID"));
        model.accountId = sc.getInt(sc.getColumnIndex("accountId"));
        model.bankAccountNo = sc.getString(sc.getColumnIndex("bankAccountNo"));
        return model;
    }
}
