/*
 * Declares SmsImport storage and SMS intake. Messages can come from an address and body, from an
 * Activity, or from a Bank with an Android Cursor, and are later listed by Common.SMSState and
 * TransactionOperation.
 */
package com.valdavio.holoo.dataservice;

import android.app.Activity;
import android.database.Cursor;

import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.models.SmsImport;
import com.valdavio.holoo.utils.Common;

import java.util.ArrayList;

public interface ISmsImportDataService {


    ArrayList<SmsImport> getAll();

    ArrayList<SmsImport> getAll(int pageIndex, int pageSize);

    void Add(SmsImport setting);

    SmsImport get(int settingId);

    /**
     * AddTrue returns an int, unlike the void Add.
     */
    int AddTrue(SmsImport smsImport);

    void Update(SmsImport setting);

    void Delete(int id);

    void Delete();

    void ImportSMS(String address, String body);

    /**
     * getAddressWhere and getTimeWhere both return Strings: one is built from a Bank, the other
     * from a start and end time given as longs.
     */
    String getAddressWhere(Bank bank);

    void ImportSMS(Activity activity);

    ArrayList<String[]> getDesiredBanksTitleID(String bankNumber);

    /**
     * The four getSMSList overloads all filter on a Common.SMSState. Beyond the operation, the
     * others add a list of ids, an int limit, or an int length.
     */
    ArrayList<SmsImport> getSMSList(Common.SMSState newValue, Common.TransactionOperation area);

    SmsImport getSpecialSmsWithTextAndBankNumber(String address, String token);

    String ImportSMS(Bank bank, Cursor cursor);

    String getTimeWhere(long startTime, long endTime);

    ArrayList<SmsImport> getSMSList(Common.SMSState newValue, ArrayList<Integer> ids, Common.TransactionOperation operation);

    ArrayList<SmsImport> getSMSList(Common.SMSState newValue, Common.TransactionOperation operation, int limit);

    ArrayList<SmsImport> getSMSList(Common.SMSState newValue, int length, Common.TransactionOperation area);

}
