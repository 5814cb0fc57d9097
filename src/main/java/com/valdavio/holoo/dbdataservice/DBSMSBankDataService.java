/*
 * Reads SMS bank records from the vw_SMSBanks view of a SQLite database, turning each cursor row
 * into an SMSBank through the shared Read helper. Lookups by ID, by sender number or bank title,
 * and full or paged listings each run a parameterized rawQuery, collect rows in cursor order, then
 * close the cursor. All except GetByTitle open their own database with Tools.GetDB and close it
 * afterward. GetByTitle queries the database the caller passes in and leaves it open.
 */
package com.valdavio.holoo.DBDataService;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.DataService.ISMSBankDataService;
import com.valdavio.holoo.Models.SMSBank;

import java.util.ArrayList;

public class DBSMSBankDataService implements ISMSBankDataService {

    @Override
    public void Update(SMSBank model) {
    }

    @Override
    public void Delete(int ID) {
    }

    @Override
    public SMSBank get(int ID) {
        SQLiteDatabase db = Tools.GetDB();
        String SELECT_ID = "SELECT * FROM vw_SMSBanks WHERE ID = ? ";
        Cursor c = db.rawQuery(SELECT_ID, new String[]{String.valueOf(ID)});
        // When no row matches, this empty SMSBank is returned rather than null.
        SMSBank smsBank = new SMSBank();
        if (c.moveToNext()) {
            smsBank = Read(c);
        }
        c.close();
        db.close();
        return smsBank;
    }

    @Override
    public void Add(SMSBank model) {
    }

    @Override
    public ArrayList<SMSBank> getAll() {
        SQLiteDatabase db = Tools.GetDB();
        // Each of the five replaced letters becomes a two-letter sequence starting with another
        // letter, so it sorts just after that letter at the same position. For example, 'ک' sorts
        // as 'قک', placing it right after titles with 'ق'.
        String SELECT_ALL = "Select * From  vw_SMSBanks Order By Replace(Replace(Replace(Replace(Replace(Title, 'ک', 'قک'), 'گ', 'قگ'), 'پ', 'بپ'), 'ژ', 'زژ'), 'چ', 'جچ')";
        Cursor c = db.rawQuery(SELECT_ALL, null);
        ArrayList<SMSBank> list = new ArrayList<SMSBank>();
        while (c.moveToNext()) {
            SMSBank smsBank = new SMSBank();
            smsBank = Read(c);
            list.add(smsBank);
        }
        c.close();
        db.close();
        return list;
    }

    @Override
    public ArrayList<SMSBank> getAll(int PageSize, int PageIndex) {
        SQLiteDatabase db = Tools.GetDB();
        String SELECT_ALL = "SELECT * FROM vw_SMSBanks LIMIT ? OFFSET ? ";
        // The offset is PageIndex * PageSize, so PageIndex counts from zero. With a page size of
        // 20 and an index of 2, the query skips 40 rows and returns rows 41 to 60.
        Cursor c = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(PageSize), String.valueOf(PageIndex * PageSize)});
        ArrayList<SMSBank> list = new ArrayList<SMSBank>();
        while (c.moveToNext()) {
            SMSBank smsBank = new SMSBank();
            smsBank = Read(c);
            list.add(smsBank);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * The caller must already have moved the cursor onto a row. Columns are looked up by name, so
     * column order in the view does not matter.
     */
    private SMSBank Read(Cursor Reader) {
        SMSBank smsBank = new SMSBank();

        smsBank.ID = Reader.getInt(Reader.getColumnIndex("ID"));
            smsBank.bankTitle = Reader.getString(Reader.getColumnIndex("bankTitle"));
            smsBank.bankId = Reader.getInt(Reader.getColumnIndex("bankId"));
            smsBank.Title = Reader.getString(Reader.getColumnIndex("Title"));
            smsBank.Icon = Reader.getString(Reader.getColumnIndex("Icon"));
            smsBank.Sms1 = Reader.getString(Reader.getColumnIndex("SMS1"));
            smsBank.Sms2 = Reader.getString(Reader.getColumnIndex("SMS2"));
            smsBank.Sms3 = Reader.getString(Reader.getColumnIndex("SMS3"));
            smsBank.Sms4 = Reader.getString(Reader.getColumnIndex("SMS4"));
        smsBank.Sms5 = Reader.getString(Reader.getColumnIndex("SMS5"));
        return smsBank;
    }

    public SMSBank GetByTitle(SQLiteDatabase db, String title) {

        String SELECT_ID = "SELECT * FROM vw_SMSBanks WHERE bankTitle like ? ";
        // The title is wrapped in % so any bankTitle containing it matches. Only the first
        // matching row is used, and null is returned when nothing matches.
        Cursor c = db.rawQuery(SELECT_ID, new String[]{"%" + title + "%"});
        SMSBank smsBank = null;
        if (c.moveToNext()) {
            smsBank = new SMSBank();
            smsBank = Read(c);
        }
        c.close();
        return smsBank;

    }

    public SMSBank getBySMS(String Address,String smsTitleLike)
    {


        // Drops the +98 prefix, so "+989121234567" becomes "9121234567" and can match numbers
        // stored without it.
        String number =   Address.startsWith("+98")
                ?Address.replace("+98", "")
                : Address;


        SQLiteDatabase db = Tools.GetDB();
        String like= " like ? ";
        String SELECT_ID = "SELECT * FROM vw_SMSBanks WHERE SMS1 " + like +
                " Or SMS2 "+ like +
                " Or SMS3 "+ like +
                " Or SMS4 "+ like +
                " Or SMS5 "+ like +
                " ";
        // one suffix pattern for each of the five SMS columns
        ArrayList<String> args = new ArrayList<String>();
        // A leading % makes each SMS column match when its value ends with the number.
        for (int i = 0; i < 5; i++)
            args.add("%" + number);
        if(smsTitleLike!=null && smsTitleLike.trim().length()>0){
            // Here bankTitle acts as the LIKE pattern, so the given text matches when it equals a
            // bank title or fits any wildcards stored in it.
            SELECT_ID += " or ? like bankTitle";
            args.add(smsTitleLike);
        }
        System.out.println(SELECT_ID);
        Cursor c =  db.rawQuery(SELECT_ID, args.toArray(new String[0]));
        SMSBank smsBank = new SMSBank();
        // Only the first matching row is read; with no match an empty SMSBank is returned.
        if (c.moveToNext()) {
            smsBank = Read(c);
        }
        c.close();
        db.close();
        return smsBank;
    }


}
