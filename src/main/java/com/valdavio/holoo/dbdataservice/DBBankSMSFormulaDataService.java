/*
 * Reads and writes BankSMSFormula rows in a SQLite table. Each method gets a database from
 * Tools.GetDB(), runs one statement with bound parameters, and closes the database before
 * returning. Every query method turns each cursor row into a model through Read. Rows with a
 * negative rowNo are treated as a separate group: getCondition returns only those rows, and the
 * per-bank getAll leaves them out.
 */
package com.valdavio.holoo.DBDataService;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.DataService.IBankSMSFormulaDataService;
import com.valdavio.holoo.Models.BankSMSFormula;

import java.util.ArrayList;

public class DBBankSMSFormulaDataService implements IBankSMSFormulaDataService {
    @Override
    public BankSMSFormula get(int ID) {
        SQLiteDatabase db = Tools.GetDB();
        final String SELECT_ID = "SELECT * FROM BankSMSFormula WHERE ID = ? ";
        Cursor c = db.rawQuery(SELECT_ID, new String[]{String.valueOf(ID)});
        // If no row has this ID, the caller gets a default-constructed BankSMSFormula rather than
        // null, so a miss can't be detected with a null check.
        BankSMSFormula model = new BankSMSFormula();
        if (c.moveToNext()) {
            model = Read(c);
        }
        c.close();
        db.close();
        return model;
    }

    @Override
    public ArrayList<BankSMSFormula> getAll() {
        SQLiteDatabase db = Tools.GetDB();
        // Sorting by SMSbankId keeps each bank's formulas next to each other in the returned list.
        final String SELECT_ALL = "Select * From  BankSMSFormula Order By SMSbankId";
        Cursor c = db.rawQuery(SELECT_ALL, null);
        ArrayList<BankSMSFormula> list = new ArrayList<>();
        while (c.moveToNext()) {
            BankSMSFormula model = new BankSMSFormula();
            model = Read(c);
            list.add(model);
        }
        c.close();
        db.close();
        return list;
    }

    @Override
    public ArrayList<BankSMSFormula> getAll(int SMSbankId) {
        SQLiteDatabase db = Tools.GetDB();
        // Rows with SMSbankId -1 are included for every bank, and rowNo > -1 drops the condition
        // rows. For example, with SMSbankId 5 this returns rows whose SMSbankId is -1 or 5 and
        // whose rowNo is 0 or more, ordered by rowNo and then secNo.
        final String SELECT_ALL = "Select * From  BankSMSFormula WHERE SMSbankId In(-1,?) and rowNo > -1  Order By rowNo,secNo ";
        Cursor c = db.rawQuery(SELECT_ALL, new String[]{String.valueOf(SMSbankId)});
        ArrayList<BankSMSFormula> list = new ArrayList<>();
        while (c.moveToNext()) {
            BankSMSFormula model = new BankSMSFormula();
            model = Read(c);
            // The requested id replaces the stored one, so rows shared under -1 come back looking
            // as if they belong to this bank. If such a model is passed to Update, the row is
            // saved with this id.
            model.SMSbankId = SMSbankId;
            list.add(model);
        }
        c.close();
        db.close();
        return list;
    }

    public ArrayList<BankSMSFormula> getCondition() {

        SQLiteDatabase db = Tools.GetDB();
        // Condition rows are not filtered by bank, so rows from every SMSbankId are returned
        // together.
        final String SELECT_ALL = "Select * From  BankSMSFormula WHERE rowNo < 0  Order By rowNo,secNo ";
        Cursor c = db.rawQuery(SELECT_ALL, null);
        ArrayList<BankSMSFormula> list = new ArrayList<>();
        while (c.moveToNext()) {
            BankSMSFormula model = new BankSMSFormula();
            model = Read(c);
            list.add(model);
        }
        c.close();
        db.close();
        return list;
    }

    @Override
    public void Update(BankSMSFormula model) {
        SQLiteDatabase db = Tools.GetDB();
        final String Update = "UPDATE BankSMSFormula SET SMSbankId = ? , rowNo = ? , secNo = ? , nextOf = ? ,   prevOf = ?  ,  compareable = ? , compareBy = ? , inOut = ? , isPrice = ? ,  isRemain = ? , isDate = ? , isTime = ? , isUnit = ? ,   isAccountNo = ? , isBankName = ? , isCaption = ?, isPattern= ?, 'Pattern'= ? , isCheckType = ? WHERE ID = ? ";
        // The array order must match the placeholders above, and ID comes last because it fills
        // the WHERE clause.
        db.execSQL(Update, new Object[]{
                model.SMSbankId, model.rowNo, model.secNo, model.nextOf, model.prevOf,
                model.compareable, model.compareBy, model.inOut, model.isPrice,
                model.isRemain, model.isDate, model.isTime, model.isUnit,
                model.isAccountNo, model.isBankName, model.isCaption,
                model.isPattern, model.Pattern, model.isCheckType, model.ID});

        db.close();
    }

    @Override
    public void Delete(int ID) {
        SQLiteDatabase db = Tools.GetDB();
        final String Delete = "DELETE FROM BankSMSFormula WHERE ID= ? ";
        // If no row has this ID, the delete changes nothing and raises no error.
        db.execSQL(Delete, new Object[]{ID});
        db.close();
    }

    @Override
    public void Add(BankSMSFormula model) {
        SQLiteDatabase db = Tools.GetDB();
        // ID is not supplied here, and the 19 values that follow line up one-to-one with the 19
        // placeholders.
        final String Insert = "INSERT INTO BankSMSFormula( SMSbankId , rowNo , secNo , nextOf , prevOf , compareable , compareBy ,  inOut , isPrice , isRemain , isDate , isTime , isUnit ,  isAccountNo , isBankName , isCaption, isPattern, Pattern, isCheckType  ) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

        db.execSQL(Insert, new Object[]{
                model.SMSbankId, model.rowNo, model.secNo, model.nextOf, model.prevOf,
                model.compareable, model.compareBy, model.inOut, model.isPrice,
                model.isRemain, model.isDate, model.isTime, model.isUnit,
                model.isAccountNo, model.isBankName, model.isCaption,
                model.isPattern, model.Pattern, model.isCheckType});
        // The new row's ID is taken to be the largest ID in the table. It is written into the
        // caller's model, so the caller can read it after Add returns.
        final String SelectID = "SELECT MAX(ID) FROM BankSMSFormula";
        Cursor c = db.rawQuery(SelectID, null);
        if (c.moveToNext()) {
            model.ID = c.getInt(0);
        }

        c.close();
        db.close();
    }

    private BankSMSFormula Read(Cursor Reader) {
        BankSMSFormula model = new BankSMSFormula();
        // Columns are looked up by name, so the physical column order in the table doesn't matter.
        // A column that doesn't exist gives index -1 instead.
        model.ID = Reader.getInt(Reader.getColumnIndex("ID"));
        model.SMSbankId = Reader.getInt(Reader.getColumnIndex("SMSbankId"));
        model.rowNo = Reader.getInt(Reader.getColumnIndex("rowNo"));
        model.secNo = Reader.getInt(Reader.getColumnIndex("secNo"));
        model.nextOf = Reader.getInt(Reader.getColumnIndex("nextOf"));
        model.prevOf = Reader.getInt(Reader.getColumnIndex("prevOf"));

        model.compareable = Reader.getInt(Reader.getColumnIndex("compareable"));
        // Only compareBy and Pattern are read as text; every other field, including the is* flags,
        // is read as an integer.
        model.compareBy = Reader.getString(Reader.getColumnIndex("compareBy"));
        model.inOut = Reader.getInt(Reader.getColumnIndex("inOut"));
        model.isPrice = Reader.getInt(Reader.getColumnIndex("isPrice"));
        model.isRemain = Reader.getInt(Reader.getColumnIndex("isRemain"));
        model.isDate = Reader.getInt(Reader.getColumnIndex("isDate"));
        model.isTime = Reader.getInt(Reader.getColumnIndex("isTime"));
        model.isUnit = Reader.getInt(Reader.getColumnIndex("isUnit"));
        model.isAccountNo = Reader.getInt(Reader.getColumnIndex("isAccountNo"));
        model.isBankName = Reader.getInt(Reader.getColumnIndex("isBankName"));
        model.isCaption = Reader.getInt(Reader.getColumnIndex("isCaption"));
        model.isPattern = Reader.getInt(Reader.getColumnIndex("isPattern"));
        model.Pattern = Reader.getString(Reader.getColumnIndex("Pattern"));
        model.isCheckType = Reader.getInt(Reader.getColumnIndex("isCheckType"));

        return model;
    }

}
