/*
 * Stores and reads rows of the BankSMSPattern table through SQLite, each row pairing a bank phone
 * number with a regex pattern. Each public method gets its own connection from Tools.GetDB, and no
 * field keeps state between calls. Read turns the cursor's current row into a BankSMSPattern and
 * is shared by every query that returns rows. Before inserting, add calls getSpecialRecord so that
 * a phone and pattern pair already stored is refused.
 */
package com.valdavio.holoo.dbdataservice;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.IBankSMSPatternDataService;
import com.valdavio.holoo.models.BankSMSPattern;

import java.util.ArrayList;

public class DBBankSMSPatternDataService implements IBankSMSPatternDataService {

    /**
     * Returns an empty BankSMSPattern rather than null when no row has this ID, so callers must
     * inspect its fields to recognise a miss.
     */
    @Override
    public BankSMSPattern get(int id) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM BankSMSPattern WHERE ID = ? ", new String[]{String.valueOf(id)});
        BankSMSPattern sms = new BankSMSPattern();
        if (rec.moveToNext())
            sms = Read(rec);

        rec.close();
        DB.close();
        return sms;
    }

    /**
     * Gives only the regex strings for one bank phone, in the order the query yields them; an
     * unknown phone gives an empty list.
     */
    @Override
    public ArrayList<String> getRegexList(String bankPhone) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("Select * From BankSMSPattern WHERE bankPhone = ? ", new String[]{bankPhone});
        ArrayList<String> patterns = new ArrayList<String>();
        while (rec.moveToNext())
            patterns.add(Read(rec).getRegexPattern());

        rec.close();
        DB.close();
        return patterns;
    }

    /**
     * Matches the exact phone and pattern pair; add treats a non-null regex pattern on the result
     * as proof that the pair already exists.
     */
    @Override
    public BankSMSPattern getSpecialRecord(String bankPhone, String regexPattern) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM BankSMSPattern WHERE bankPhone = ? AND regexPattern = ? ", new String[]{bankPhone, regexPattern});
        BankSMSPattern sms = new BankSMSPattern();
        if (rec.moveToNext())
            sms = Read(rec);

        rec.close();
        DB.close();
        return sms;
    }

    @Override
    public ArrayList<BankSMSPattern> getAll() {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("Select * From BankSMSPattern", new String[]{});
        ArrayList<BankSMSPattern> smss = new ArrayList<BankSMSPattern>();
        while (rec.moveToNext())
            smss.add(Read(rec));

        rec.close();
        DB.close();
        return smss;
    }

    /**
     * pageIndex is zero-based: with pageSize 20 and pageIndex 2 the OFFSET is 40, so rows 41 to 60
     * come back.
     */
    @Override
    public ArrayList<BankSMSPattern> getAll(int pageSize, int pageIndex) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM BankSMSPattern LIMIT ? OFFSET ? ", new String[]{String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});
        ArrayList<BankSMSPattern> smss = new ArrayList<BankSMSPattern>();

        while (rec.moveToNext())
            smss.add(Read(rec));

        rec.close();
        DB.close();
        return smss;
    }

    /**
     * Maps the current row by column name, so it fits any query selecting ID, bankphone and
     * regexpattern; the caller must already have moved the cursor onto a row.
     */
    private BankSMSPattern Read(Cursor rec) {
        BankSMSPattern sms = new BankSMSPattern();
        sms.setId(rec.getInt(rec.getColumnIndex("ID")));
        sms.setBankphone(rec.getString(rec.getColumnIndex("bankphone")));
        sms.setRegexPattern(rec.getString(rec.getColumnIndex("regexpattern")));
        return sms;
    }

    /**
     * Rewrites phone and pattern of the row whose ID equals the model's ID; an ID that matches no
     * row changes nothing.
     */
    @Override
    public void update(BankSMSPattern dataModel) {
        SQLiteDatabase DB = Tools.GetDB();
        DB.execSQL("UPDATE BankSMSPattern SET bankphone = ? , regexPattern = ? WHERE ID = ? ", new Object[]{dataModel.getBankphone(), dataModel.getRegexPattern(), dataModel.getId()});
        DB.close();

    }

    @Override
    public void delete(int id) {
        SQLiteDatabase DB = Tools.GetDB();
        DB.execSQL("DELETE FROM BankSMSPattern WHERE ID= ? ", new Object[]{id});
        DB.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase DB = Tools.GetDB();
        DB.execSQL("DELETE FROM BankSMSPattern");
        DB.close();
    }

    /**
     * Returns -1 without inserting when the same phone and pattern pair is already stored;
     * otherwise it inserts the pair and returns the table's highest ID, which is taken as the new
     * row's ID.
     */
    @Override
    @SuppressLint("NewApi")
    public int add(BankSMSPattern dataModel) {
        SQLiteDatabase DB = Tools.GetDB();
        String bankPhone = dataModel.getBankphone();
        String regexPattern = dataModel.getRegexPattern();

        int id = 0;
        if (getSpecialRecord(bankPhone, regexPattern).getRegexPattern() != null) {
            id = -1;
            return id;
        }


        // Write-ahead logging is on only around the insert, and any exception from turning it off
        // is ignored so the new ID is still read and returned.
        DB.enableWriteAheadLogging();
        DB.execSQL("INSERT INTO BankSMSPattern(bankPhone, regexPattern) VALUES(?,?) ", new Object[]{bankPhone, regexPattern});
        try {
            DB.disableWriteAheadLogging();
        } catch (Exception ex) {
        }

        Cursor rec = DB.rawQuery("SELECT MAX(ID) FROM BankSMSPattern", new String[]{});
        if (rec.moveToNext())
            id = rec.getInt(0);

        rec.close();
        DB.close();

        return id;
    }

    /**
     * Inserts every element with no duplicate check, unlike add, and returns the highest ID
     * afterwards, which is the last inserted row's ID rather than a count; an empty list inserts
     * nothing and returns the current highest ID.
     */
    @Override
    @SuppressLint("NewApi")
    public int addList(ArrayList<BankSMSPattern> dataModels) {
        int id = 0;

        SQLiteDatabase DB = Tools.GetDB();

        DB.enableWriteAheadLogging();


        for (int i = 0; i < dataModels.size(); i++) {

            DB.execSQL("INSERT INTO BankSMSPattern(bankPhone, regexPattern) VALUES(?,?) ",
                    new Object[]{
                            dataModels.get(i).getBankphone(),
                            dataModels.get(i).getRegexPattern(),
                    });
        }

        try {
            DB.disableWriteAheadLogging();
        } catch (Exception ex) {
        }

        Cursor rec = DB.rawQuery("SELECT MAX(ID) FROM BankSMSPattern", new String[]{});
        if (rec.moveToNext())
            id = rec.getInt(0);

        rec.close();
        DB.close();

        return id;
    }

    /**
     * Filters on a bankId column, while the other lookups filter on the bank phone.
     */
    @Deprecated
    public ArrayList<BankSMSPattern> getPatternsByBankId(int bankId) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM BankSMSPattern WHERE bankId = ?", new String[]{String.valueOf(bankId)});
        ArrayList<BankSMSPattern> patterns = new ArrayList<BankSMSPattern>();
        while (rec.moveToNext())
            patterns.add(Read(rec));

        rec.close();
        DB.close();
        return patterns;

    }

    /**
     * Returns full records for one bank phone, where getRegexList returns only their pattern
     * strings.
     */
    public ArrayList<BankSMSPattern> getPatternsByBankPhone(String bankPhone) {
        SQLiteDatabase DB = Tools.GetDB();
        Cursor rec = DB.rawQuery("SELECT * FROM BankSMSPattern WHERE bankphone = ?", new String[]{bankPhone});
        ArrayList<BankSMSPattern> patterns = new ArrayList<BankSMSPattern>();
        while (rec.moveToNext())
            patterns.add(Read(rec));

        rec.close();
        DB.close();
        return patterns;
    }
}
