/*
 * Reads and writes bank accounts in the Accounts table with raw SQL, turning rows into Account or
 * Account_BankIcon through the two private readers at the end. Each public method gets its own
 * database handle from Tools.GetDB and closes it before returning, so no connection is held
 * between calls. Deleting an account also removes its AccountDetails rows. The logo queries join
 * Banks and sum AccountDetails to add an icon and a balance to each account.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.Account_BankIcon;

import java.util.ArrayList;

public class DBAccountDataService implements IAccountDataService
{
    @Override
    public Account get(int id) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cursor = db.rawQuery("SELECT * FROM Accounts WHERE ID = ? ",new String[] {String.valueOf(id)} );
        // When no row has this ID, the caller gets a new, empty Account rather than null.
        Account model = new Account();
        if(cursor.moveToNext()){
            model = Read(cursor);
        }
        cursor.close();
        db.close();
        return model;
    }

    @Override
    public ArrayList<Account> getAll() {
        SQLiteDatabase db = Tools.GetDB();
        // Each Replace puts another letter in front of one letter, so under SQLite's default
        // ordering that letter sorts right after its prefix letter. For example, a title starting
        // with 'پ' is compared as 'بپ…' and lands among titles starting with 'ب'. The stored
        // titles are not changed.
        Cursor cursor = db.rawQuery("Select * From  Accounts Order By Replace(Replace(Replace(Replace(Replace(Title, 'ک', 'قک'), 'گ', 'قگ'), 'پ', 'بپ'), 'ژ', 'زژ'), 'چ', 'جچ')" ,null);
        ArrayList<Account> list = new ArrayList<>();
        while(cursor.moveToNext()){
            list.add(Read(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public ArrayList<Account> getAll(int top, int page) {
        SQLiteDatabase db = Tools.GetDB();
        // page is zero-based and counts pages of size top: top 10 and page 2 give OFFSET 20, so at
        // most ten rows are returned after the first 20.
        Cursor cursor = db.rawQuery("SELECT * FROM Accounts LIMIT ? OFFSET ? "
                ,new String[] {String.valueOf(top), String.valueOf(page * top)} );
        ArrayList<Account> list = new ArrayList<>();
        while(cursor.moveToNext()){
            list.add(Read(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public void Update(Account model) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("UPDATE Accounts SET Title= ?, AccountNumber= ?, BankID=?, Description=?  WHERE ID = ? "
                ,new Object[]{model.Title,model.AccountNumber,model.BankID,model.Description,model.ID});
        db.close();
    }

    @Override
    public void Delete(int id) {
        SQLiteDatabase db = Tools.GetDB();

        // Detail rows are deleted first so that no AccountDetails row is left pointing at the
        // removed account ID.
        db.execSQL("Delete From AccountDetails Where AccountID = " + id);
        db.execSQL("DELETE FROM Accounts WHERE ID= ? ",new Object[]{id});
        db.close();
    }

    @Override
    public void Add(Account account) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("INSERT INTO Accounts(Title,AccountNumber,BankID,Description) VALUES(?, ?, ?, ?) "
                , new Object[]{account.Title, account.AccountNumber, account.BankID, account.Description});

        // The new ID is taken as the largest ID in the table, which assumes the row just inserted
        // holds it. That value is written back into the account that was passed in.
        Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM Accounts", null);
        if (cursor.moveToNext()) {
            account.ID = cursor.getInt(0);
        }
        cursor.close();
        db.close();
    }

    @Override
    public ArrayList<Account_BankIcon> getAllWithBankLogo() {
        SQLiteDatabase db = Tools.GetDB();
        ArrayList<Account_BankIcon> list = new ArrayList<>();

        // The left join keeps accounts whose BankID has no Banks row; their BankIcon is then NULL.
        // AccountCredit is total income minus total expense for the account: incomes of 500 and
        // 200 with one expense of 100 give 600. An account with no detail rows gets NULL from the
        // sums.
        Cursor cursor = db.rawQuery("Select a.* " +
                                        ",b.Icon as BankIcon" +
                                        ", (Select Sum(Income) - Sum(Expense) From AccountDetails ad " +
                                            "Where ad.AccountID= a.ID) as AccountCredit " +
                                    "From Accounts a " +
                                        "Left JOIN Banks b ON a.BankID = b.ID "

                ,null );
        while(cursor.moveToNext()){
            list.add(Read_BankIcon(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public Account_BankIcon getWithBankLogo(int id) {
        SQLiteDatabase db = Tools.GetDB();

        Cursor cursor = db.rawQuery("Select a.* " +
                        ",b.Icon as BankIcon" +
                        ", (Select Sum(Income) - Sum(Expense) From AccountDetails ad " +
                        "Where ad.AccountID= a.ID) as AccountCredit " +
                        "From Accounts a " +
                        "Left JOIN Banks b ON a.BankID = b.ID " +
                        "Where a.ID = ?"
                ,new String[] {String.valueOf(id)});

        // Falls back to an empty Account_BankIcon when the ID is not found.
        Account_BankIcon model = new Account_BankIcon();
        if(cursor.moveToNext()){
            model = Read_BankIcon(cursor);
        }
        cursor.close();
        db.close();
        return model;
    }

    @Override
    public ArrayList<Account> getAllContainsBank(){
        SQLiteDatabase db = Tools.GetDB();
        // Lists every account except the one with ID 1. These are ordered by plain Title, not by
        // the letter-adjusted order used in getAll.
        Cursor cursor = db.rawQuery("SELECT * FROM Accounts Where ID <> 1 Order By Title",null );
        ArrayList<Account> list = new ArrayList<>();
        while(cursor.moveToNext()){
            list.add(Read(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    @Override
    public int getItemsWithBankID(int bankID) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cursor = db.rawQuery("SELECT Count(*) FROM Accounts " +
                                        "WHERE BankID = ? "
                                    ,new String[] {String.valueOf(bankID)} );
        int count = 0;
        // COUNT(*) yields a single row, so the loop reads it once; count stays 0 only if the
        // cursor is empty.
        while(cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    @Override
    public Account get(String AccountNumber) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cursor = db.rawQuery("SELECT * FROM Accounts " +
                                    "WHERE AccountNumber = '200050' "
                ,null );
        Account model = new Account();
        if(cursor.moveToNext()){
            model = Read(cursor);
        }
        cursor.close();
        db.close();
        return model;
    }


    // region private functions
    private Account Read(Cursor cursor)
    {
        // Expects a cursor from a SELECT * on Accounts; every column looked up here must be
        // present in it.
        Account model = new Account();
        model.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        model.Title = cursor.getString(cursor.getColumnIndex("Title"));
        model.AccountNumber = cursor.getString(cursor.getColumnIndex("AccountNumber"));
        model.BankID = cursor.getInt(cursor.getColumnIndex("BankID"));
        model.Description = cursor.getString(cursor.getColumnIndex("Description"));
        return model;
    }

    private Account_BankIcon Read_BankIcon(Cursor cursor)
    {
        // Only fits the two logo queries, which add the BankIcon and AccountCredit aliases on top
        // of the Accounts columns.
        Account_BankIcon model = new Account_BankIcon();
        model.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        model.Title = cursor.getString(cursor.getColumnIndex("Title"));
        model.AccountNumber = cursor.getString(cursor.getColumnIndex("AccountNumber"));
        model.BankID = cursor.getInt(cursor.getColumnIndex("BankID"));
        model.Description = cursor.getString(cursor.getColumnIndex("Description"));
        model.BankIcon = cursor.getString(cursor.getColumnIndex("BankIcon"));
        model.AccountCredit = cursor.getDouble(cursor.getColumnIndex("AccountCredit"));
        return model;
    }
    //endregion



}
