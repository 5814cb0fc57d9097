/*
 * Stores and reports loan installments in SQLite. It provides plain create, read, update and
 * delete on the LoanPayments table, lookups and totals per parent loan, and pay and unpay
 * operations that also write AccountDetails and Loans rows. Each public method opens its own
 * handle with Tools.GetDB, runs its SQL, closes its cursor and the handle, and returns, so no
 * connection is kept between calls. Rows become objects through three private readers: Read for
 * raw LoanPayments rows, Read_BankIcon for rows of the vw_LoanPayments_BankIcon view, and
 * Read_PayReport for the per-loan report that getAllByDate builds. Only ChangeIsPayed and
 * UpdatePayInsertAccount wrap their writes in a transaction.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.PersianDateConverter;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DBPaymentDataService implements IPaymentDataService {

    @Override
    public LoanPayment get(int id) {
        // When no row has this ID, an empty LoanPayment with default field values is returned, so
        // callers never get null from this method.
        LoanPayment val = new LoanPayment();

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM LoanPayments WHERE ID = ? ", new String[]{String.valueOf(id)});

        if (cursor.moveToNext()) {
            val = Read(cursor);
        }
        cursor.close();
        sqLiteDatabase.close();

        return val;
    }

    @Override
    public ArrayList<LoanPayment> getAll() {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // There is no filter and no ORDER BY, so the list comes back in whatever order SQLite
        // yields.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM LoanPayments ", null);

        ArrayList<LoanPayment> vals = new ArrayList<>();
        while (cursor.moveToNext()) {
            vals.add(Read(cursor));
        }

        cursor.close();
        sqLiteDatabase.close();

        return vals;
    }

    @Override
    public ArrayList<LoanPayment> getAll(int rowCount, int page) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // Pages are zero-based and newest first. With rowCount 20 and page 2 the OFFSET is 40, so
        // the call returns the 41st to 60th rows counting down from the highest ID.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM LoanPayments Order By ID DESC LIMIT ? OFFSET ? ",
                new String[]{String.valueOf(rowCount), String.valueOf(rowCount * page)});

        ArrayList<LoanPayment> vals = new ArrayList<>();
        while (cursor.moveToNext()) {
            vals.add(Read(cursor));
        }

        cursor.close();
        sqLiteDatabase.close();

        return vals;
    }

    @Override
    public void UpdateFinishLoan(int val,int parentId,String payDate) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // The loan flag takes val as given: 0 reopens the loan and any positive value closes it.
        sqLiteDatabase.execSQL("UPDATE Loans SET IsFinished= ? WHERE ID = ? ",new Object[]{val,parentId});

        // Closing marks every still-unpaid installment of the loan as paid on payDate. Reopening
        // resets only rows that have a PayedDate and a NULL AccountID, and it writes payDate into
        // PayedDate as given.
        if (val > 0)
            sqLiteDatabase.execSQL("UPDATE LoanPayments SET IsPayed= ? , PayedDate=? WHERE ParentID = ? And IsPayed = 0",
                    new Object[]{val,payDate,parentId});
        else
            sqLiteDatabase.execSQL("UPDATE LoanPayments SET IsPayed= ? , PayedDate=? WHERE ParentID = ? And PayedDate Is Not Null And AccountID Is Null ",
                    new Object[]{val,payDate,parentId});

        sqLiteDatabase.close();
    }

    @Override
    public void Update(LoanPayment entity) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // The placeholders and the argument array must stay in the same order, one for one.
        // IsNotified is turned into 1 or 0 here, while the other boolean fields are bound as they
        // are. An entity ID that matches no row updates nothing.
        sqLiteDatabase.execSQL("UPDATE LoanPayments SET " +
                        "Amount= ?, ParentID=?, CategoryID=?, PayType=?, PersonID=?, BankID=?, " +
                        "AccountID=?, DueDate=?, IsPayed=?, PayedDate=?, AlarmDate=?, IsNotified=?" +
                        " , RefundType=? , AccountDetailID=?, FineAmount = ?, FineDays= ?, FinePayed = ?  WHERE ID = ? ",
                new Object[]{
                        entity.Amount,
                        entity.ParentID,
                        entity.CategoryID,
                        entity.PayType,
                        entity.PersonID,
                        entity.BankID,
                        entity.AccountID,
                        entity.DueDate,
                        entity.IsPayed,
                        entity.PayedDate,
                        entity.AlarmDate,
                        entity.IsNotified ? 1 : 0,
                        entity.RefundType,
                        entity.AccountDetailID,
                        entity.FineAmount,
                        entity.FineDays,
                        entity.FinePayed,
                        entity.ID});

        sqLiteDatabase.close();
    }

    @Override
    public void Delete(int id) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // Only the payment row is removed. AccountDetails rows pointing at it stay, unlike in
        // DeleteAllByParent.
        sqLiteDatabase.execSQL("DELETE FROM LoanPayments WHERE ID= ? ", new Object[]{id});

        sqLiteDatabase.close();
    }

    @Override
    public void Add(LoanPayment entity) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // Every stored column except ID is written, in the same order as Update, and SQLite
        // assigns the ID.
        sqLiteDatabase.execSQL("INSERT INTO LoanPayments(Amount,ParentID,CategoryID,PayType,PersonID,BankID,AccountID,DueDate,IsPayed,PayedDate,AlarmDate,IsNotified,RefundType,AccountDetailID,FineAmount,FineDays,FinePayed) " +
                        "VALUES(" +
                        " ? , " + //Amount
                        " ? , " + //ParentID
                        " ? , " + //CategoryID
                        " ? , " + //PayType
                        " ? , " + //PersonID
                        " ? , " + //BankID
                        " ? , " + //AccountID
                        " ? , " + //DueDate
                        " ? , " + //IsPayed
                        " ? , " + //PayedDate
                        " ? , " + //AlarmDate
                        " ? , " + //IsNotified
                        " ? , " + //RefundType
                        " ? , " + //AccountDetailID
                        " ?, " +  //FineAmount
                        " ?, " +  //FineDays
                        " ?  " +  //FinePayed
                        ") ",
                new Object[]{
                        entity.Amount,
                        entity.ParentID,
                        entity.CategoryID,
                        entity.PayType,
                        entity.PersonID,
                        entity.BankID,
                        entity.AccountID,
                        entity.DueDate,
                        entity.IsPayed,
                        entity.PayedDate,
                        entity.AlarmDate,
                        entity.IsNotified ? 1 : 0,
                        entity.RefundType,
                        entity.AccountDetailID,
                        entity.FineAmount,
                        entity.FineDays,
                        entity.FinePayed
                });

        // The new row's ID is taken as the highest ID in the table. That holds as long as no
        // larger ID is inserted between the two statements.
        Cursor cursor =
                sqLiteDatabase.rawQuery(
                        "SELECT MAX(ID) FROM LoanPayments",
                        null);

        if (cursor.moveToNext()) {
            // The ID is written back into the caller's object, so the caller sees the new ID once
            // Add returns.
            entity.ID = cursor.getInt(0);
        }

        cursor.close();

        sqLiteDatabase.close();
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter, but every
     * named column must be present in the result. An integer flag becomes true only when it is
     * stored as exactly 1.
     */
    private static LoanPayment Read(Cursor cursor) {
        LoanPayment entityTmp = new LoanPayment();

        entityTmp.ID = cursor.getInt(cursor.getColumnIndex("ID"));
        entityTmp.Amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
        entityTmp.ParentID = cursor.getInt(cursor.getColumnIndex("ParentID"));
        entityTmp.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        entityTmp.PayType = cursor.getInt(cursor.getColumnIndex("PayType")) == 1;
        entityTmp.PersonID = cursor.getInt(cursor.getColumnIndex("PersonID"));
        entityTmp.BankID = cursor.getInt(cursor.getColumnIndex("BankID"));
        entityTmp.AccountID = cursor.getInt(cursor.getColumnIndex("AccountID"));
        entityTmp.DueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
        entityTmp.IsPayed = cursor.getInt(cursor.getColumnIndex("IsPayed")) == 1;
        entityTmp.PayedDate = cursor.getString(cursor.getColumnIndex("PayedDate"));
        entityTmp.AlarmDate = cursor.getString(cursor.getColumnIndex("AlarmDate"));
        entityTmp.IsNotified = cursor.getInt(cursor.getColumnIndex("IsNotified")) == 1;
        entityTmp.RefundType = cursor.getInt(cursor.getColumnIndex("RefundType"));

        entityTmp.AccountDetailID = cursor.getInt(cursor.getColumnIndex("AccountDetailID"));

        entityTmp.FineAmount = cursor.getDouble(cursor.getColumnIndex("FineAmount"));
        entityTmp.FineDays = cursor.getInt(cursor.getColumnIndex("FineDays"));
        entityTmp.FinePayed = cursor.getInt(cursor.getColumnIndex("FinePayed")) == 1;

        return entityTmp;
    }

    /**
     * Maps a row of vw_LoanPayments_BankIcon. The payment ID comes from the view's PayID column,
     * and the person name, bank name and bank icon are read along with the payment fields.
     */
    private static Payment_BankIcon Read_BankIcon(Cursor cursor) {
        Payment_BankIcon entityTmp = new Payment_BankIcon();

        entityTmp.ID = cursor.getInt(cursor.getColumnIndex("PayID"));
        entityTmp.Amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
        entityTmp.ParentID = cursor.getInt(cursor.getColumnIndex("ParentID"));
        entityTmp.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        entityTmp.PayType = cursor.getInt(cursor.getColumnIndex("PayType")) == 1;
        entityTmp.AccountID = cursor.getInt(cursor.getColumnIndex("AccountID"));
        entityTmp.DueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
        entityTmp.IsPayed = cursor.getInt(cursor.getColumnIndex("IsPayed")) == 1;
        entityTmp.PayedDate = cursor.getString(cursor.getColumnIndex("PayedDate"));
        entityTmp.AlarmDate = cursor.getString(cursor.getColumnIndex("AlarmDate"));
        entityTmp.IsNotified = cursor.getInt(cursor.getColumnIndex("IsNotified")) == 1;

        entityTmp.AccountDetailID = cursor.getInt(cursor.getColumnIndex("AccountDetailID"));

        entityTmp.PersonID = cursor.getInt(cursor.getColumnIndex("PersonID"));
        entityTmp.PersonName = cursor.getString(cursor.getColumnIndex("PersonName"));

        entityTmp.BankName = cursor.getString(cursor.getColumnIndex("BankName"));
        entityTmp.BankID = cursor.getInt(cursor.getColumnIndex("BankID"));
        entityTmp.BankIcon = cursor.getString(cursor.getColumnIndex("BankIcon"));

        entityTmp.RefundType = cursor.getInt(cursor.getColumnIndex("RefundType"));

        entityTmp.FineAmount = cursor.getDouble(cursor.getColumnIndex("FineAmount"));
        entityTmp.FineDays = cursor.getInt(cursor.getColumnIndex("FineDays"));
        entityTmp.FinePayed = cursor.getInt(cursor.getColumnIndex("FinePayed")) == 1;

        return entityTmp;
    }

    /**
     * Reads only the columns that getAllByDate selects. PayType is filled from the loan's LoanType
     * column, and every field not read here keeps its default value.
     */
    private static Payment_BankIcon Read_PayReport(Cursor cursor) {
        Payment_BankIcon entityTmp = new Payment_BankIcon();

        entityTmp.ID = cursor.getInt(cursor.getColumnIndex("PayID"));
        entityTmp.Amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
        entityTmp.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        entityTmp.RefundType = cursor.getInt(cursor.getColumnIndex("RefundType"));
        entityTmp.DueDate = cursor.getString(cursor.getColumnIndex("DueDate"));

        entityTmp.BankName = cursor.getString(cursor.getColumnIndex("BankName"));
        entityTmp.BankIcon = cursor.getString(cursor.getColumnIndex("BankIcon"));

        entityTmp.categoryTitle = cursor.getString(cursor.getColumnIndex("CategoryTitle"));

        entityTmp.PersonName = cursor.getString(cursor.getColumnIndex("PersonName"));

        entityTmp.PayType = cursor.getInt(cursor.getColumnIndex("LoanType")) == 1;

        return entityTmp;
    }

    @Override
    public LoanPayment GetCurrentByParent(int parentId) {
        // Stays an empty LoanPayment when the loan has no unpaid installment.
        LoanPayment val = new LoanPayment();

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // Picks the unpaid installment with the earliest due date. DueDate is compared as text,
        // which follows date order for the yyyy-MM-dd form that Sum also uses for its bounds.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM LoanPayments WHERE ParentID = ? And IsPayed == 0 " +
                "Order By DueDate ASC LIMIT 0, 1", new String[]{String.valueOf(parentId)});

        if (cursor.moveToNext()) {
            val = Read(cursor);
        }
        cursor.close();
        sqLiteDatabase.close();

        return val;
    }

    @Override
    public LoanPayment getLastByParent(int parentId) {
        LoanPayment val = new LoanPayment();

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // Returns the installment with the latest due date, whether paid or not. The result is an
        // empty LoanPayment when the loan has no installments.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM LoanPayments WHERE ParentID = ? " +
                "Order By DueDate DESC LIMIT 0, 1", new String[]{String.valueOf(parentId)});

        if (cursor.moveToNext()) {
            val = Read(cursor);
        }
        cursor.close();
        sqLiteDatabase.close();

        return val;
    }

    @Override
    public ArrayList<Payment_BankIcon> GetAllByParent(int parentId) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // There is no ORDER BY, unlike GetListByParent, so the list order is left to SQLite.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM vw_LoanPayments_BankIcon WHERE ParentID = ?", new String[]{String.valueOf(parentId)});

        ArrayList<Payment_BankIcon> vals = new ArrayList<>();
        while (cursor.moveToNext()) {
            vals.add(Read_BankIcon(cursor));
        }

        cursor.close();
        sqLiteDatabase.close();

        return vals;
    }

    @Override
    public ArrayList<Payment_BankIcon> GetListByParent(int parentId) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // Same view and filter as GetAllByParent, but sorted by PayID ascending.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM vw_LoanPayments_BankIcon" +
                " WHERE ParentID = ? Order By PayID ASC", new String[]{String.valueOf(parentId)});

        ArrayList<Payment_BankIcon> vals = new ArrayList<>();
        while (cursor.moveToNext()) {
            vals.add(Read_BankIcon(cursor));
        }

        cursor.close();
        sqLiteDatabase.close();

        return vals;
    }

    @Override
    public double sum(int parentId) {
        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // Sums every installment of the loan, paid or unpaid. Fine amounts are not included.
        Cursor cursor =
                sqLiteDatabase.rawQuery(
                        "Select Sum(Amount) As Total From LoanPayments Where ParentID = ?",
                        new String[]{String.valueOf(parentId)});


        double result = 0;

        if (cursor.moveToNext()) {
            result = cursor.getDouble(0);
        }
        cursor.close();
        sqLiteDatabase.close();

        return result;
    }

    @Override
    public Payment_BankIcon getBankIcon(int id) {
        // Stays an empty Payment_BankIcon when the view has no row with this PayID.
        Payment_BankIcon entityTmp = new Payment_BankIcon();

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM vw_LoanPayments_BankIcon WHERE PayID = ? ", new String[]{String.valueOf(id)});

        if (cursor.moveToNext()) {
            entityTmp = Read_BankIcon(cursor);
        }
        cursor.close();
        sqLiteDatabase.close();

        return entityTmp;
    }

    @Override
    public void DeleteAllByParent(int parentId) {
        // The account-detail delete must run first. Its subquery finds the detail rows through
        // this loan's LoanPayments IDs, so once the payments are gone it would match nothing and
        // leave those AccountDetails rows behind.
        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        //Delete the account details linked to the payments
        sqLiteDatabase.execSQL(" Delete From accountdetails where TargetType = 5 " +
                "and TargetId in(Select Id from LoanPayments WHERE ParentID= ? ) ", new Object[]{parentId});

        //Delete All Payments
        sqLiteDatabase.execSQL("DELETE FROM LoanPayments WHERE ParentID= ? ", new Object[]{parentId});

        sqLiteDatabase.close();
    }

    @Override
    public int GetNotPayedCountByParent(int parentId) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // Counts only rows whose IsPayed is exactly 0. The result is 0 both for a loan with every
        // installment paid and for a loan with no installments.
        Cursor cursor =
                sqLiteDatabase.rawQuery(
                        "SELECT count(*) As Total FROM LoanPayments " +
                                "WHERE ParentID = ? And IsPayed = 0",
                        new String[]{String.valueOf(parentId)});


        int val = 0;
        if (cursor.moveToNext()) {
            val = cursor.getInt(0);
        }

        cursor.close();
        sqLiteDatabase.close();

        return val;
    }

    //Type => 0 : current Persian month, 1 : current Persian year, 2 : today, 3 : all
    @Override
    public double Sum(int type) {
        // Builds an inclusive Gregorian date range from today's Persian date and sums the Amount
        // of the installments due inside it, paid or not.
        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        Cursor cursor;
        DateTime dateTime;
        DateTime pDate = DateTime.now();
        DateTime date;

        // The month is passed zero-based (getMonthOfYear() - 1). The result is used below as
        // Persian year, month and day in slots 0, 1 and 2, and the cases overwrite those slots in
        // place.
        int[] dateArray = DateCst.MyConvert(pDate.getYear(), pDate.getMonthOfYear() - 1, pDate.getDayOfMonth());

        switch (type) {
            case 0: {
                // Month range: day 1 up to the month's last day from GetMonthSpace, each converted
                // back to Gregorian. The hour value 1 plays no part, because the bounds are later
                // formatted as yyyy-MM-dd.
                dateArray[2] = 1;
                int[] gregStart = PersianDateConverter.toGregorianDate(dateArray[0], dateArray[1], dateArray[2]);
                date = new DateTime(gregStart[0], gregStart[1], gregStart[2], 1, 0);

                dateArray[2] = DateCst.GetMonthSpace(dateArray[0],dateArray[1]);
                int[] gregEnd = PersianDateConverter.toGregorianDate(dateArray[0], dateArray[1], dateArray[2]);
                dateTime = new DateTime(gregEnd[0], gregEnd[1], gregEnd[2], 1, 0);
                break;
            }
            case 1: {
                // Year range: month 1 day 1 up to the last day of month 12. The month is set to 12
                // before GetMonthSpace is called, so the length of the final month is used.
                dateArray[1] = 1;
                dateArray[2] = 1;
                int[] gregStart = PersianDateConverter.toGregorianDate(dateArray[0], dateArray[1], dateArray[2]);
                date = new DateTime(gregStart[0], gregStart[1], gregStart[2], 1, 0);

                dateArray[1] = 12;
                dateArray[2] = DateCst.GetMonthSpace(dateArray[0],dateArray[1]);
                int[] gregEnd = PersianDateConverter.toGregorianDate(dateArray[0], dateArray[1], dateArray[2]);
                dateTime = new DateTime(gregEnd[0], gregEnd[1], gregEnd[2], 1, 0);
                break;
            }
            case 2: {
                // Start and end are the same converted day, so the range covers today only.
                int[] gregStart = PersianDateConverter.toGregorianDate(dateArray[0], dateArray[1], dateArray[2]);
                date = new DateTime(gregStart[0], gregStart[1], gregStart[2], 1, 0);

                int[] gregEnd = PersianDateConverter.toGregorianDate(dateArray[0], dateArray[1], dateArray[2]);
                dateTime = new DateTime(gregEnd[0], gregEnd[1], gregEnd[2], 1, 0);
                break;
            }
            default:
                // Type 3 never uses these values. Any type outside 0 to 3, negative ones included,
                // ends up querying with today's Gregorian date as both bounds.
                date = pDate;
                dateTime = pDate;
                break;
        }

        // BETWEEN is inclusive and compares the yyyy-MM-dd strings as text, so both end days are
        // counted.
        if (type < 3)
            cursor = sqLiteDatabase.rawQuery("SELECT Sum(Amount) AS Total FROM LoanPayments WHERE DueDate Between ? And ? ",
                    new String[]{date.toString("yyyy-MM-dd"), dateTime.toString("yyyy-MM-dd")});
        else if (type == 3)
            cursor = sqLiteDatabase.rawQuery("SELECT Sum(Amount) AS Total FROM LoanPayments", null);
        else
            cursor = sqLiteDatabase.rawQuery("SELECT Sum(Amount) AS Total FROM LoanPayments WHERE DueDate Between ? And ? ",
                    new String[]{date.toString("yyyy-MM-dd"), dateTime.toString("yyyy-MM-dd")});

        double val = 0;

        // val stays 0 only when the cursor has no row.
        if (cursor.moveToNext()) {
            val = cursor.getDouble(0);
        }

        cursor.close();

        sqLiteDatabase.close();

        return val;
    }

    @Override
    public ArrayList<Payment_BankIcon> getAllByDate(int personId, int type, DateTime dateMin, DateTime dateMax) {
        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // Yields one row per loan. Each correlated subquery takes the first unpaid installment of
        // loan l from the view; with LIMIT and no ORDER BY, which unpaid row that is depends on
        // SQLite's scan order. A loan with no unpaid installment still appears, with NULL in these
        // columns.
        String query =
                "Select l.ID, " +
                        "(SELECT s.PayID FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As PayID," +
                        "(SELECT s.Amount FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As Amount," +
                        "(SELECT s.DueDate FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As DueDate," +
                        "(SELECT s.BankName FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As BankName," +
                        "(SELECT s.BankIcon FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As BankIcon," +
                        "(SELECT s.PersonName FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As PersonName," +
                        "(SELECT s.RefundType FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As RefundType," +
                        "(SELECT s.CategoryTitle FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As CategoryTitle," +
                        "l.CategoryID ,l.LoanType From Loans l ";

        String[] params = null;
        // personId is matched against the loan's CategoryID, and type is offset by one. A type of
        // 0 applies no RefundType filter, and type 2, for example, filters on RefundType 1. When
        // both are 0 the query stays unfiltered and params stays null.
        if (personId == 0 || type == 0) {
            if (personId == 0 && type == 0) {
                query += "";
            } else if (personId != 0)//type = 0
            {
                query += (" Where l.CategoryID = ? ");
                params = new String[]{String.valueOf(personId)};
            } else {//personId=0
                query += ("Where l.RefundType = ? ");
                params = new String[]{String.valueOf(type - 1)};
            }
        } else {
            query += ("Where l.CategoryID = ? And l.RefundType = ? ");
            params = new String[]{String.valueOf(personId), String.valueOf(type - 1)};
        }


        // Sorts on the DueDate alias from the subquery. SQLite puts NULL first in ascending order,
        // so loans without an unpaid installment lead the list.
        query += "Order By DueDate ASC";

        Cursor cursor = sqLiteDatabase.rawQuery(query, params);

        ArrayList<Payment_BankIcon> vals = new ArrayList<>();
        while (cursor.moveToNext()) {
            vals.add(Read_PayReport(cursor));
        }

        cursor.close();
        sqLiteDatabase.close();

        return vals;
    }

    @Override
    public double SumByDate(int personId, int type, DateTime dateMin, DateTime dateMax) {
        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // Uses the same personId and type filter as getAllByDate and totals the amount of each
        // loan's first unpaid installment. Loans without one give NULL, which SUM skips.
        String query = "Select Sum(Amount) From (Select (SELECT s.Amount FROM vw_LoanPayments_BankIcon s WHERE s.IsPayed != 1 and s.ParentID = l.ID LIMIT 0, 1) As Amount From Loans l ";

        String[] params = null;
        // Each branch closes the derived table with ") As A". Any new filter must keep that suffix
        // or the SQL will not parse.
        if (personId == 0 || type == 0) {
            if (personId == 0 && type == 0) {
                query += ") As A";

            } else if (personId != 0) {
                query += (" Where CategoryID = ? ) As A");
                params = new String[]{String.valueOf(personId)};

            } else {
                query += ("Where RefundType = ? ) As A");
                params = new String[]{String.valueOf(type - 1)};

            }
        } else {
            query += ("Where CategoryID = ? And RefundType = ? ) As A");
            params = new String[]{String.valueOf(personId), String.valueOf(type - 1)};

        }

        Cursor cursor = sqLiteDatabase.rawQuery(query, params);
        double val = 0;

        if (cursor.moveToNext()) {
            val = cursor.getDouble(0);
        }

        cursor.close();
        sqLiteDatabase.close();

        return val;
    }

    @Override
    public void ChangeIsPayed(int payId,int loanId) {
        SQLiteDatabase db = Tools.GetDB();
        // Undoing a payment touches three tables, and the transaction commits the reset, the
        // ledger delete and the loan reopening together.
        db.beginTransaction();

        // Returns the installment to its unpaid state: the account and detail links are set to 0,
        // the paid date to NULL and the fine fields to zero.
        db.execSQL("UPDATE LoanPayments SET IsPayed = 0 , AccountID = 0 ,AccountDetailID = 0 ,PayedDate = null, FineAmount = 0, FineDays =0, FinePayed = 0  WHERE ID = ? ",new Object[]{payId});
        // Removes the ledger row that UpdatePayInsertAccount wrote for this payment, found by its
        // TargetID and TargetType 5.
        db.execSQL("DELETE FROM AccountDetails WHERE TargetID= ? And TargetType= 5",new Object[]{payId});

        // This installment is unpaid again, so the loan is always reopened.
        db.execSQL("Update Loans SET IsFinished = 0 Where ID = ? ",new Object[]{loanId});

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    @Override
    public void UpdateCurrency(int type){//Type => 0 : PerToRea , 1 : ReaToPer
        SQLiteDatabase db = Tools.GetDB();

        String sql = "";

        // Every Amount and FineAmount is scaled by ten: multiplied for type 0 and divided for any
        // other value. For example, 1500 becomes 15000 or 150. The 10.0 literal keeps the division
        // from truncating integer values.
        if (type == 0)  //Per=>Rea
            sql = "UPDATE LoanPayments SET Amount = Amount * 10.0 , FineAmount = FineAmount * 10.0";
        else            //Rea=>Per
            sql = "UPDATE LoanPayments SET Amount = Amount / 10.0 , FineAmount = FineAmount / 10.0 ";

        db.execSQL(sql, new Object[0]);

        db.close();
    }

    @Override
    public void UpdatePayInsertAccount(LoanPayment payment) {
        //Create Account Detail
        AccountDetails detail = new AccountDetails();
        detail.TargetType = 5;
        detail.CategoryID = payment.CategoryID;
        String desc = "";

        SQLiteDatabase db = Tools.GetDB();
        // p keeps the installment amount from before any fine is added. The loan balance update at
        // the end uses it.
        double p = payment.Amount;

        // The ledger insert, the payment update and the loan updates below commit as one unit.
        db.beginTransaction();

        // When PayType is true the payment is booked as Income, and when false as Expense. If
        // FinePayed is set, the fine is added to payment.Amount on the caller's own object, so
        // both the ledger row and the caller see the amount plus the fine. The description needs
        // MyActivity.CurrentActivity to be set, and it ends with the due date passed through
        // DateCst.ToPersianSqlite.
        if (payment.PayType)
        {
            if(payment.FinePayed) {//With Fine
                desc = MyActivity.CurrentActivity.getResources().getString(R.string.PaymentDescription_Income_Fine) + " " + DateCst.ToPersianSqlite(payment.DueDate);
                payment.Amount += payment.FineAmount;
            }
            else
                desc = MyActivity.CurrentActivity.getResources().getString(R.string.PaymentDescription_Income) + " " + DateCst.ToPersianSqlite(payment.DueDate);

            // TargetID holds the payment ID and TargetType is 5. ChangeIsPayed and
            // DeleteAllByParent find ledger rows by this same pair.
            db.execSQL("INSERT INTO AccountDetails(CategoryID,AccountID,Expense,Income,Date,Description,DetailType,TargetID,TargetType) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                    new Object[]{payment.CategoryID, payment.AccountID, 0, payment.Amount, payment.PayedDate, desc, true, payment.ID,5});
        }else{
            if(payment.FinePayed) {
                desc = MyActivity.CurrentActivity.getResources().getString(R.string.PaymentDescription_Expense_Fine) + " " + DateCst.ToPersianSqlite(payment.DueDate);
                payment.Amount += payment.FineAmount;
            }
            else
                desc = MyActivity.CurrentActivity.getResources().getString(R.string.PaymentDescription_Expense) + " " + DateCst.ToPersianSqlite(payment.DueDate);

            db.execSQL("INSERT INTO AccountDetails(CategoryID,AccountID,Expense,Income,Date,Description,DetailType,TargetID,TargetType) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                    new Object[]{payment.CategoryID, payment.AccountID, payment.Amount, 0, payment.PayedDate, desc, false, payment.ID,5});
        }

        // The new ledger row is taken to be the one with the highest ID, read on the same handle
        // inside the transaction.
        Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM AccountDetails", null);
        if (cursor.moveToNext()) {
            payment.AccountDetailID = cursor.getInt(0);
        }

        // This update must run before the unpaid count below, so that an installment marked paid
        // is no longer counted. Amount is not written, so the stored installment keeps its amount
        // without the fine.
        db.execSQL("UPDATE LoanPayments SET AccountID=?, IsPayed=?, PayedDate=?, AccountDetailID=?, FineAmount = ?, FineDays = ?, FinePayed = ?   WHERE ID = ? ",
                new Object[]{payment.AccountID, payment.IsPayed, payment.PayedDate, payment.AccountDetailID,payment.FineAmount,payment.FineDays,payment.FinePayed, payment.ID});

        // Each call raises the loan's Number by one.
        db.execSQL("UPDATE Loans SET Number = Number + 1 Where ID = ?", new String[]{String.valueOf(payment.ParentID)});

        Cursor cursor2 = db.rawQuery("Select Count(ID) From LoanPayments Where ParentID = ? And IsPayed = 0",new String[]{String.valueOf(payment.ParentID)});

        // When no unpaid installment is left, the loan is also marked finished. The loan Amount
        // drops by PayAmount minus p: with PayAmount 1000 and p 900 it drops by 100, and when p
        // equals PayAmount it does not change.
        if (cursor2.moveToNext())
            db.execSQL(
                    cursor2.getInt(0) == 0 ?
                            "Update Loans SET Amount = Amount - (Loans.PayAmount - ? ) , IsFinished = 1 Where ID = ? "
                            : "Update Loans SET Amount = Amount - (Loans.PayAmount - ? ) Where ID = ? ",
                    new Object[]{p,payment.ParentID});

        cursor2.close();

        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }

    @Override
    public double SumFineAmount(int parentId) {
        SQLiteDatabase db = Tools.GetDB();

        // Counts fines only on installments whose FinePayed is 0.
        Cursor cursor =
                db.rawQuery("SELECT Sum(FineAmount) FROM LoanPayments WHERE ParentID = ? And FinePayed = 0",new String[]{String.valueOf(parentId)});

        double val = 0;

        if (cursor.moveToNext()) {
            val = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return val;
    }

    @Override
    public void UpdateFineDays(int val,int parentId,int finePayId) {

        SQLiteDatabase sqLiteDatabase = Tools.GetDB();

        // FineDays becomes val and FineAmount becomes val times the loan's Fine value; for
        // example, 3 days at a Fine of 50 gives 150. parentId selects the loan whose Fine is used,
        // and finePayId selects the installment row that is changed.
        sqLiteDatabase.execSQL("UPDATE LoanPayments SET FineDays= ? , FineAmount = ? * (Select Fine From Loans Where ID = ?) WHERE ID = ? ",new Object[]{val,val,parentId,finePayId});

        sqLiteDatabase.close();

    }

    @Override
    public ArrayList<LoanPayment> getByAlarmDate() {

        SQLiteDatabase db = Tools.GetDB();
        // Compares only the date part of AlarmDate with today. SQLite's DATE('now') is in UTC, so
        // near midnight local time it can name a different day. An AlarmDate that strftime cannot
        // parse gives NULL and never matches.
        Cursor cursor = db.rawQuery("Select * From LoanPayments where strftime('%Y%m%d', AlarmDate)  = strftime('%Y%m%d',DATE('now'))",
                new String[]{});

        ArrayList<LoanPayment> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add((Read(cursor)));
        }
        cursor.close();
        db.close();

        return list;
    }

    @Override
    public void UpdatePayDelay(int parentId) {

        SQLiteDatabase db = Tools.GetDB();

        // DelayCount becomes a sum over this loan's installments due before today, paid or not, of
        // today's day of month minus the due day of month; strftime returns text, which the
        // subtraction turns into numbers. If today is the 15th and installments were due on the
        // 10th and the 5th, the result is 5 + 10 = 15. When no installment is past due, the
        // subquery gives NULL.
        db.execSQL("Update Loans " +
                "Set DelayCount = (select sum(strftime('%d', DATE('now') )  - strftime('%d', `DueDate`)) " +
                "from LoanPayments p Where p.ParentID = Loans.ID And DueDate < DATE('now')group by ParentID ) Where Loans.ID = ?",new Object[]{parentId});
        db.close();
    }

    @Override
    public ArrayList<LoanPayment> AddAll(ArrayList<LoanPayment> entities) {
        // Inserts each installment with the same column order as Add and reads its ID back with
        // MAX(ID) right after its insert. The same list is returned with the IDs filled in. An
        // empty list runs no statement and leaves cursor null.
        SQLiteDatabase db = Tools.GetDB();

        Cursor cursor =null;
        for (LoanPayment val:entities) {
            db.execSQL("INSERT INTO LoanPayments(Amount,ParentID,CategoryID,PayType,PersonID,BankID,AccountID,DueDate,IsPayed,PayedDate,AlarmDate,IsNotified,RefundType,AccountDetailID,FineAmount,FineDays,FinePayed) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{val.Amount, val.ParentID, val.CategoryID, val.PayType, val.PersonID, val.BankID, val.AccountID, val.DueDate, val.IsPayed, val.PayedDate, val.AlarmDate, val.IsNotified ? 1 : 0, val.RefundType, val.AccountDetailID, val.FineAmount, val.FineDays, val.FinePayed});

            cursor = db.rawQuery("SELECT MAX(ID) FROM LoanPayments", null);
            if (cursor.moveToNext()) {
                val.ID = cursor.getInt(0);
            }

        }
        if (cursor != null)
            cursor.close();
        db.close();
        return entities;
    }

    @Override
    public void UpdateAll(ArrayList<Payment_BankIcon> payments) {
        SQLiteDatabase sqLiteDatabase = Tools.GetDB();
        // Each item overwrites every column of the row with its ID, in the same order as Update.
        // Only the LoanPayments fields are written; the extra fields that Payment_BankIcon reads
        // from the view are not.
        for (Payment_BankIcon val:payments) {
            sqLiteDatabase.execSQL("UPDATE LoanPayments SET Amount= ?, ParentID=?, CategoryID=?, PayType=?, PersonID=?, BankID=?, AccountID=?, DueDate=?, IsPayed=?, PayedDate=?, AlarmDate=?, IsNotified=? , RefundType=? , AccountDetailID=?, FineAmount = ?, FineDays= ?, FinePayed = ?  WHERE ID = ? ",
                    new Object[]{val.Amount,val.ParentID,val.CategoryID,val.PayType,val.PersonID,val.BankID,val.AccountID,val.DueDate,val.IsPayed,val.PayedDate,val.AlarmDate,val.IsNotified ? 1 : 0,val.RefundType,val.AccountDetailID,val.FineAmount,val.FineDays,val.FinePayed,val.ID});
        }
        sqLiteDatabase.close();
    }
}
