/*
 * Manages the Banks table with raw SQL: the title, the icon name, up to five SMS columns,
 * smsTitleLike and an icondata blob. Most methods open their own handle through Tools.GetDB and
 * close it. GetByTitle, UpdateNewBank and AddNewBank instead use a database the caller passes in
 * and leave it open. insertOrUpdate merges an incoming bank list into the stored rows by matching
 * titles normalised with cleanBankTitle. Delete removes a bank together with its accounts and
 * their details.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.IBankDataService;
import com.valdavio.holoo.models.Bank;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBBankDataService implements IBankDataService
{
    @Override
    public Bank get(int id) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cursor = db.rawQuery("SELECT * FROM Banks WHERE ID = ? ",new String[] {String.valueOf(id)} );
        // A missing ID yields an empty Bank, not null.
        Bank model = new Bank();
        if(cursor.moveToNext()){
            model = Read(cursor);
        }
        cursor.close();
        db.close();
        return model;
    }

    @Override
    public ArrayList<Bank> getAll() {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cursor = db.rawQuery("Select * From Banks Order By Replace(Replace(Replace(Replace(Replace(Title, 'ک', 'قک'), 'گ', 'قگ'), 'پ', 'بپ'), 'ژ', 'زژ'), 'چ', 'جچ')" ,null);
        ArrayList<Bank> list = new ArrayList<>();
        while(cursor.moveToNext()){
            list.add(Read(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public ArrayList<Bank> getAll(int top, int page) {
        SQLiteDatabase db = Tools.GetDB();
        // Paging is zero-based: OFFSET is page * top, so top 5 and page 3 skip the first 15 rows.
        Cursor cursor = db.rawQuery("SELECT * FROM Banks LIMIT ? OFFSET ? "
                ,new String[] {String.valueOf(top), String.valueOf(page * top)} );
        ArrayList<Bank> list = new ArrayList<>();
        while(cursor.moveToNext()){
            list.add(Read(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public ArrayList<String> getListBankNumber() {
        SQLiteDatabase db = Tools.GetDB();
        ArrayList<String> list = new ArrayList<>();
        // Collects every non-empty SMS1 value, then every SMS2 value, and so on through SMS5. The
        // list is therefore grouped by column, not by bank, and may hold duplicates. NULL values
        // also fail the != comparison and are left out.
        Cursor cursor1 = db.rawQuery("SELECT SMS1 FROM Banks WHERE SMS1 != ?" ,new String[] {""});
        while(cursor1.moveToNext())
            list.add(cursor1.getString(cursor1.getColumnIndex("SMS1")));

        cursor1 = db.rawQuery("SELECT SMS2 FROM Banks WHERE SMS2 != ?" ,new String[] {""});
        while(cursor1.moveToNext())
            list.add(cursor1.getString(cursor1.getColumnIndex("SMS2")));

        cursor1 = db.rawQuery("SELECT SMS3 FROM Banks WHERE SMS3 != ?" ,new String[] {""});
        while(cursor1.moveToNext())
            list.add(cursor1.getString(cursor1.getColumnIndex("SMS3")));

        cursor1 = db.rawQuery("SELECT SMS4 FROM Banks WHERE SMS4 != ?" ,new String[] {""});
        while(cursor1.moveToNext())
            list.add(cursor1.getString(cursor1.getColumnIndex("SMS4")));

        cursor1 = db.rawQuery("SELECT SMS5 FROM Banks WHERE SMS5 != ?" ,new String[] {""});
        while(cursor1.moveToNext())
            list.add(cursor1.getString(cursor1.getColumnIndex("SMS5")));
        cursor1.close();
        db.close();
        return list;
    }

    @Override
    public void Update(Bank bank) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("UPDATE Banks SET Title= ? , Icon= ? , SMS1=? , SMS2=? , SMS3=? , SMS4=? , SMS5=? , smsTitleLike=? " +
                        "WHERE ID = ? "
                ,new Object[]{bank.Title, bank.Icon,  bank.Sms1,bank.Sms2,bank.Sms3,bank.Sms4,bank.Sms5, bank.smsTitleLike,bank.ID} );
        db.close();

    }

    @Override
    public void insertOrUpdate(List<Bank> banks)
    {
        // The lookup map is keyed by the normalised title. Banks with null or blank titles are
        // skipped. When two stored banks normalise to the same key, the first one in getAll's
        // order is kept.
        ArrayList<Bank> allBanks = getAll();
        HashMap<String, Bank> mapBanks = new HashMap<>();
        for (int i=0; i<allBanks.size(); i++)
        {
            if (allBanks.get(i).Title==null)
                continue;
            if (allBanks.get(i).Title.trim().length()==0)
                continue;
            String cleanBankTitle = cleanBankTitle(allBanks.get(i).Title.trim());
            if (!mapBanks.containsKey(cleanBankTitle))
                mapBanks.put(cleanBankTitle, allBanks.get(i));
        }

        // Each pair holds a short and a full form of a name. When only the short form is stored,
        // the full form is added as a second key for the same row, so an incoming bank written
        // either way matches it.
        String[][] bankNames = {
                {"رفاه","رفاه کارگران"},
                {"توسعه","توسعه تعاون"},
                {"مهر","مهر اقتصاد"}
        };
        for (int i=0; i<bankNames.length; i++)
        {
            if (mapBanks.get(bankNames[i][0]) != null && mapBanks.get(bankNames[i][1]) == null)
                mapBanks.put(bankNames[i][1], mapBanks.get(bankNames[i][0]));
        }

        SQLiteDatabase db = Tools.GetDB();
        String cleanTitle = null;
        for (Bank bank : banks) {
            cleanTitle = cleanBankTitle(bank.Title);
            // A match overwrites the stored row's fields, including icondata, while keeping its
            // ID. Removing the key means a later incoming bank with the same normalised title is
            // inserted as a new row. The other key of an alias pair is not removed and still
            // points at the same row.
            if (mapBanks.get(cleanTitle) != null)
            {
                db.execSQL("UPDATE Banks SET Title = ?, Icon = ?, SMS1 = ?, SMS2 = ?, SMS3 = ?, SMS4 = ?, SMS5 = ?, smsTitleLike = ?, icondata = ? WHERE ID = ? "
                        , new Object[]{com.valdavio.holoo.utils.Tools.cleanText(bank.Title), bank.Icon, bank.Sms1, bank.Sms2, bank.Sms3, bank.Sms4, bank.Sms5, bank.smsTitleLike,bank.icondata,
                                mapBanks.get(cleanTitle).ID});
                mapBanks.remove(cleanTitle);
            }
            else
            {
                // Unmatched banks become new rows. As in the update branch, the stored Title is
                // cleanText of the incoming title, not the stripped matching key.
                db.execSQL("INSERT INTO Banks(Title, Icon, SMS1, SMS2, SMS3, SMS4, SMS5, smsTitleLike, icondata) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) "
                        , new Object[]{com.valdavio.holoo.utils.Tools.cleanText(bank.Title), bank.Icon, bank.Sms1, bank.Sms2, bank.Sms3, bank.Sms4, bank.Sms5, bank.smsTitleLike,bank.icondata});
            }
        }
        db.close();
    }

    /**
     * Builds the matching key. After cleanText, it turns a standalone 'و' between spaces into one
     * space and deletes a fixed list of generic words wherever they occur, even inside other
     * words. It then collapses runs of whitespace and trims, so titles that differ only by those
     * words give the same key.
     */
    private String cleanBankTitle(String txt)
    {
        return com.valdavio.holoo.utils.Tools.cleanText(txt)
                .replaceAll("\\sو\\s", " ")
                .replace("بانک", "")
                .replace("موسسه", "")
                .replace("قرض", "")
                .replace("الحسنه", "")
                .replace("لحسنه", "")
                .replace("اعتباری", "")
                .replace("مالی", "")
                .replaceAll("\\s{2,}"," ")
                .trim();
    }

    @Override
    public void Delete(int id) {
        SQLiteDatabase db = Tools.GetDB();

        // Deletion runs from the leaves up: first the details of the bank's accounts, then those
        // accounts, then the bank row itself.
        db.execSQL("DELETE FROM AccountDetails Where AccountID In (Select ID From Accounts Where BankID = ?)",new Object[]{id});
        db.execSQL("DELETE FROM Accounts Where BankID = ?",new Object[]{id});
        db.execSQL("DELETE FROM Banks WHERE ID= ? ",new Object[]{id});
        db.close();
    }

    @Override
    public void Add(Bank model) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("INSERT INTO Banks(Title,Icon,SMS1,SMS2,SMS3,SMS4,SMS5,smsTitleLike) VALUES(?, ?, ?, ?, ?, ?, ?,? ) "
                , new Object[]{model.Title,model.Icon,model.Sms1,model.Sms2,model.Sms3,model.Sms4,model.Sms5, model.smsTitleLike});


        // As with the account insert, the new ID is read back as MAX(ID), which assumes the
        // inserted row has the highest ID.
        Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM Banks", null);
        if (cursor.moveToNext()) {
            model.ID = cursor.getInt(0);
        }
        cursor.close();
        db.close();
    }

    // region private functions
    private Bank Read(Cursor cursor)
    {
        Bank model = new Bank();
        model.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        model.Title = cursor.getString(cursor.getColumnIndex("Title"));
        model.Icon = cursor.getString(cursor.getColumnIndex("Icon"));
        model.Sms1 = cursor.getString(cursor.getColumnIndex("SMS1"));
        model.Sms2 = cursor.getString(cursor.getColumnIndex("SMS2"));
        model.Sms3 = cursor.getString(cursor.getColumnIndex("SMS3"));
        model.Sms4 = cursor.getString(cursor.getColumnIndex("SMS4"));
        model.Sms5 = cursor.getString(cursor.getColumnIndex("SMS5"));
        model.smsTitleLike = cursor.getString(cursor.getColumnIndex("smsTitleLike"));
        model.icondata = cursor.getBlob(cursor.getColumnIndex("icondata"));
        return model;
    }
    //endregion

    public Bank GetByTitle(SQLiteDatabase db, String Title ){
        // Matches any title containing the argument, so a % or _ in it also acts as a wildcard.
        // Returns the first matching row or null, and leaves the caller's database open.
        Cursor cursor = db.rawQuery("SELECT * FROM Banks WHERE Title like ?", new String[]{"%" + Title + "%"});
        Bank model = null;
        if (cursor.moveToNext()) {
            model = Read(cursor);
        }
        cursor.close();
        return model;
    }

    public void UpdateNewBank(SQLiteDatabase db,Bank bank) {

        // Updates the text columns only; icondata is left as it is.
        db.execSQL("UPDATE Banks SET Title= ? , Icon= ? , SMS1=? , SMS2=? , SMS3=? , SMS4=? , SMS5=? , smsTitleLike=?  WHERE ID = ? "
                ,new Object[]{bank.Title, bank.Icon,  bank.Sms1,bank.Sms2,bank.Sms3,bank.Sms4,bank.Sms5, bank.smsTitleLike,bank.ID} );

    }

    public void AddNewBank(SQLiteDatabase db,Bank model) {
        // Only Title and Icon are written; the SMS columns and smsTitleLike are not set here.
        db.execSQL("INSERT INTO Banks(Title,Icon) VALUES(?, ? ) "
                , new Object[]{model.Title,model.Icon});
        Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM Banks", null);
        if (cursor.moveToNext()) {
            model.ID = cursor.getInt(0);
        }
        cursor.close();
    }


    @Override
    public void deleteAll() {
        SQLiteDatabase db = Tools.GetDB();
        // Clears Banks only; unlike Delete, it leaves Accounts and AccountDetails rows in place.
        db.execSQL("DELETE FROM Banks");
        db.close();
    }

    public byte[] getIconData(String icon)
    {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cursor = db.rawQuery("SELECT icondata FROM Banks WHERE Icon = ? ",new String[] {icon} );
        // Returns an empty array when no bank has this Icon, and the first match's blob if several
        // do.
        byte[] model = new byte[0];
        if(cursor.moveToNext()){
            model = cursor.getBlob(cursor.getColumnIndex("icondata"));
        }
        cursor.close();
        db.close();
        return model;
    }
}
