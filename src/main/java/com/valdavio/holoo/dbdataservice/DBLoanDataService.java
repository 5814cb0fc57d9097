/*
 * Stores and reads loans in the Loans table and the vw_Loan_BankIcon view of the app's SQLite
 * database, implementing ILoanDataService. Each public method opens its own connection through
 * Tools.GetDB(), runs its SQL and closes the connection before returning, so no state is kept
 * between calls. Rows become models through Read, Read_BankIcon and Read_LoanDetails. Add and
 * Update also store a repayment text that fillDuedatapoint builds from RefundType, DueDate and
 * RefundCount. The static updateDuedatepoint rebuilds that text for all rows on a handle the
 * caller supplies and keeps open.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.models.Loan;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Loan_Details;
import com.valdavio.holoo.utils.PersianDateConverter;

import java.util.ArrayList;
import java.util.List;

public class DBLoanDataService implements ILoanDataService {

    public DBLoanDataService() {
    }


    @Override
    public Loan get(int id) {
        // when no row has this ID the method returns a freshly constructed Loan instead of null,
        // so a miss shows only as default field values
        SQLiteDatabase sd = Tools.GetDB();
        Cursor sc = sd.rawQuery("SELECT * FROM Loans WHERE ID = ? ", new String[]{String.valueOf(id)});
        Loan model = new Loan();
        if (sc.moveToNext())
            model = Read(sc);
        sc.close();
        sd.close();
        return model;
    }

    @Override
    public ArrayList<Loan> getAll() {
        SQLiteDatabase sd = Tools.GetDB();
        Cursor sc = sd.rawQuery("SELECT * FROM Loans ", null);
        ArrayList<Loan> models = new ArrayList<>();
        while (sc.moveToNext()) {
            models.add(Read(sc));
        }
        sc.close();
        sd.close();
        return models;
    }

    @Override
    public ArrayList<Loan> getAll(int size, int page) {
        SQLiteDatabase sd = Tools.GetDB();
        // page counts from 0 and rows come newest ID first: size 20, page 2 gives LIMIT 20 OFFSET
        // 40, the 41st to 60th newest loans
        Cursor sc = sd.rawQuery("SELECT * FROM Loans Order By ID DESC LIMIT ? OFFSET ? ", new String[]{String.valueOf(size), String.valueOf(page * size)});
        ArrayList<Loan> models = new ArrayList<>();
        while (sc.moveToNext()) {
            models.add(Read(sc));
        }
        sc.close();
        sd.close();
        return models;
    }

    @Override
    public void Update(Loan model) {
        SQLiteDatabase sd = Tools.GetDB();
        // IsFinished is not written here, so in this class a loan's finished flag changes only
        // through Add, UpdateFinishStatus or UpdateCountAmount; booleans go in as 1 or 0 and
        // duedatepoint is recomputed from the model on every update
        sd.execSQL("UPDATE Loans " +
                        "SET Amount= ?, PayAmount=?, CategoryID=?, LoanType =?, PersonID=?, BankID=?, DueDate=?, StartDate= ?, AlarmDate=?, " +
                        "IsNotified=? ,IsRepeat=? ,Number=? ,Count=?, RefundType=?, RefundCount=?, Fine=? , DelayCount=?, duedatepoint=? WHERE ID = ? ",
                new Object[]{model.Amount, model.PayAmount, model.CategoryID, model.LoanType ? 1 : 0, model.PersonID, model.BankID,
                        model.DueDate, model.StartDate, model.AlarmDate, model.IsNotified ? 1 : 0, model.IsRepeat ? 1 : 0, model.Number,
                        model.Count, model.RefundType, model.RefundCount, model.Fine, model.DelayCount, fillDuedatapoint(model), model.ID});
        sd.close();
    }

    @Override
    public void UpdateStartDate(String newDate, int id) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("UPDATE Loans " +
                        "SET StartDate= ? WHERE ID = ? ",
                new Object[]{newDate, id});
        sd.close();
    }

    /**
     * builds the text saved in duedatepoint; RefundType 0 gives the Daily string and any type
     * other than 0, 1 or 2 gives an empty string; resources come from MyActivity.CurrentActivity,
     * so that activity must be set before Add, Update or updateDuedatepoint run
     */
    private static String fillDuedatapoint(Loan model) {
        String result = "";

        switch (model.RefundType) {


            case 0:
                result = MyActivity.CurrentActivity
                        .getResources()
                        .getString(R.string.Daily);
                break;
            case 1:
                // weekly: DueDate indexes weekdays_g, so it must be a valid index there, and the
                // EveryWeek string follows the weekday name with its $ removed
                result =
                        PersianDateConverter.weekdays_g[model.DueDate]
                                .toString() + " " + MyActivity.CurrentActivity
                                .getResources()
                                .getString(R.string.EveryWeek)
                                .replace("$", "");
                break;
            case 2:
                // monthly: DueDate 15 with RefundCount 12 gives "15" followed by the EveryMonth
                // string whose $ became " 12"
                result = model.DueDate.toString() + MyActivity.CurrentActivity.getResources().
                        getString(R.string.EveryMonth).
                        replace("$", " " + model.RefundCount);
                break;
        }
        return result;
    }

    @Override
    public void Delete(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("DELETE FROM Loans WHERE ID= ? ", new Object[]{id});
        sd.close();
    }

    @Override
    public void Add(Loan model) {
        SQLiteDatabase sd = Tools.GetDB();
        // the 19 column names, 19 placeholders and 19 values must stay in the same order; unlike
        // Update, IsFinished is taken from the model here
        sd.execSQL("INSERT INTO Loans" +
                        "(Amount,PayAmount,CategoryID,LoanType,PersonID,BankID,DueDate,StartDate,AlarmDate,IsNotified," +
                        "IsRepeat,Number,Count,RefundType,RefundCount,Fine,IsFinished,DelayCount,duedatepoint) VALUES" +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{model.Amount, model.PayAmount, model.CategoryID, model.LoanType ? 1 : 0, model.PersonID, model.BankID,
                        model.DueDate, model.StartDate, model.AlarmDate, model.IsNotified ? 1 : 0, model.IsRepeat ? 1 : 0, model.Number,
                        model.Count, model.RefundType, model.RefundCount, model.Fine, model.IsFinished ? 1 : 0, model.DelayCount, fillDuedatapoint(model)});
        // the largest ID in the table after the insert is taken as the new row's ID and written
        // back into the caller's model
        Cursor sc = sd.rawQuery("SELECT MAX(ID) FROM Loans", null);
        if (sc.moveToNext())
            model.ID = (int) sc.getInt(0);
        sc.close();
        sd.close();
    }

    @Override
    public double sum() {
        SQLiteDatabase sd = Tools.GetDB();
        // only loans still open (IsFinished = 0) count towards the total
        Cursor sc = sd.rawQuery("Select Sum(Amount) As Total From Loans Where IsFinished = 0", null);
        double result = 0;
        if (sc.moveToNext())
            result = sc.getDouble(0);
        sc.close();
        sd.close();
        return result;
    }


    @Override
    public ArrayList<Loan_BankIcon> getAll_BankIcon() {
        SQLiteDatabase sd = Tools.GetDB();
        // earliest DueDate first
        Cursor sc = sd.rawQuery("SELECT * FROM vw_Loan_BankIcon Order By DueDate ASC", null);
        ArrayList<Loan_BankIcon> models = new ArrayList<>();
        while (sc.moveToNext()) {
            models.add(Read_BankIcon(sc));
        }
        sc.close();
        sd.close();
        return models;
    }


    @Override
    public Loan_BankIcon getBankIcon(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        Cursor sc = sd.rawQuery("SELECT * FROM vw_Loan_BankIcon WHERE ID = ? ", new String[]{String.valueOf(id)});
        // like get, a miss returns an empty model rather than null
        Loan_BankIcon model = new Loan_BankIcon();
        if (sc.moveToNext())
            model = Read_BankIcon(sc);
        sc.close();
        sd.close();
        return model;
    }

    @Override
    public void UpdateCountAmount(int id, boolean sign, Double amount) {
        SQLiteDatabase sd = Tools.GetDB();
        // sign true adds one to Count and amount to Amount and reopens the loan by clearing
        // IsFinished; false subtracts both and leaves IsFinished as it was. Example: Count 5,
        // Amount 1000, amount 200, sign true gives Count 6, Amount 1200, IsFinished 0
        sd.execSQL(sign ?
                        "UPDATE Loans SET Count = Count + 1, Amount = Amount + ?, IsFinished = 0 WHERE ID = ? " :
                        "UPDATE Loans SET Count = Count - 1 , Amount = Amount - ? WHERE ID = ? ",
                new String[]{String.valueOf(amount), String.valueOf(id)});
        sd.close();
    }

    /**
     * maps one Loans row by column name, so the cursor must contain every column read here; flag
     * columns are true only when they hold exactly 1
     */
    private static Loan Read(Cursor sc) {
        Loan model = new Loan();
        model.ID = sc.getInt(sc.getColumnIndex("ID"));
        model.Amount = sc.getDouble(sc.getColumnIndex("Amount"));
        model.PayAmount = sc.getDouble(sc.getColumnIndex("PayAmount"));
        model.CategoryID = sc.getInt(sc.getColumnIndex("CategoryID"));
        model.LoanType = sc.getInt(sc.getColumnIndex("LoanType")) == 1;
        model.PersonID = sc.getInt(sc.getColumnIndex("PersonID"));
        model.BankID = sc.getInt(sc.getColumnIndex("BankID"));
        model.DueDate = sc.getInt(sc.getColumnIndex("DueDate"));

        model.StartDate = sc.getString(sc.getColumnIndex("StartDate"));
        model.dueDatePoint = sc.getString(sc.getColumnIndex("duedatepoint"));
        model.AlarmDate = sc.getInt(sc.getColumnIndex("AlarmDate"));
        model.IsNotified = sc.getInt(sc.getColumnIndex("IsNotified")) == 1;
        model.IsRepeat = sc.getInt(sc.getColumnIndex("IsRepeat")) == 1;
        model.Number = sc.getInt(sc.getColumnIndex("Number"));
        model.Count = sc.getInt(sc.getColumnIndex("Count"));
        model.RefundType = sc.getInt(sc.getColumnIndex("RefundType"));
        model.RefundCount = sc.getInt(sc.getColumnIndex("RefundCount"));
        model.Fine = sc.getInt(sc.getColumnIndex("Fine"));
        model.IsFinished = sc.getInt(sc.getColumnIndex("IsFinished")) == 1;
        model.DelayCount = sc.getInt(sc.getColumnIndex("DelayCount"));
        return model;
    }

    /**
     * besides the loan columns this reads PersonName, BankName and BankIcon, which in this class
     * only vw_Loan_BankIcon supplies
     */
    private static Loan_BankIcon Read_BankIcon(Cursor sc) {
        Loan_BankIcon model = new Loan_BankIcon();
        model.ID = sc.getInt(sc.getColumnIndex("ID"));
        model.Amount = sc.getDouble(sc.getColumnIndex("Amount"));
        model.PayAmount = sc.getDouble(sc.getColumnIndex("PayAmount"));
        model.DueDate = sc.getInt(sc.getColumnIndex("DueDate"));


        model.StartDate = sc.getString(sc.getColumnIndex("StartDate"));
        model.AlarmDate = sc.getInt(sc.getColumnIndex("AlarmDate"));
        model.IsNotified = sc.getInt(sc.getColumnIndex("IsNotified")) == 1;
        model.IsRepeat = sc.getInt(sc.getColumnIndex("IsRepeat")) == 1;
        model.Number = sc.getInt(sc.getColumnIndex("Number"));
        model.Count = sc.getInt(sc.getColumnIndex("Count"));
        model.IsFinished = sc.getInt(sc.getColumnIndex("IsFinished")) == 1;
        model.CategoryID = sc.getInt(sc.getColumnIndex("CategoryID"));
        model.PersonName = sc.getString(sc.getColumnIndex("PersonName"));
        model.PersonID = sc.getInt(sc.getColumnIndex("PersonID"));
        model.BankIcon = sc.getString(sc.getColumnIndex("BankIcon"));
        model.BankName = sc.getString(sc.getColumnIndex("BankName"));
        model.dueDatePoint = sc.getString(sc.getColumnIndex("duedatepoint"));
        model.BankID = sc.getInt(sc.getColumnIndex("BankID"));
        model.RefundType = sc.getInt(sc.getColumnIndex("RefundType"));
        model.RefundCount = sc.getInt(sc.getColumnIndex("RefundCount"));
        model.Fine = sc.getInt(sc.getColumnIndex("Fine"));
        model.DelayCount = sc.getInt(sc.getColumnIndex("DelayCount"));
        model.LoanType = sc.getInt(sc.getColumnIndex("LoanType")) == 1;
        return model;
    }

    @Override
    public void UpdateCurrency(int type) {
        SQLiteDatabase sd = Tools.GetDB();
        // applies to every loan at once: type 0 multiplies Amount, PayAmount and Fine by 10, any
        // other type divides them by 10, so 1500 becomes 15000 and a later call with 1 turns it
        // back into 1500
        String query = type == 0 ?
                "UPDATE Loans SET Amount = Amount * 10.0 , PayAmount = PayAmount * 10.0 , Fine = Fine * 10.0" :
                "UPDATE Loans SET Amount = Amount / 10.0 , PayAmount = PayAmount / 10.0 , Fine = Fine / 10.0";
        sd.execSQL(query, new Object[]{});
        sd.close();
    }

    @Override
    public void UpdateFinishStatus(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("UPDATE Loans SET IsFinished= 1 WHERE ID = ? ", new Object[]{id});
        sd.close();
    }

    @Override
    public void UpdateDelayCount(int id, int count) {
        SQLiteDatabase sd = Tools.GetDB();
        // a positive count is added to the stored DelayCount; zero or a negative count replaces
        // it, so DelayCount 4 with count 3 becomes 7 and with count 0 becomes 0
        sd.execSQL(count > 0 ?
                        "UPDATE Loans SET DelayCount = DelayCount + ?  WHERE ID = ? " :
                        "UPDATE Loans SET DelayCount = ?  WHERE ID = ? "
                , new String[]{String.valueOf(count), String.valueOf(id)});
        sd.close();
    }

    @Override
    public Loan_Details GetLoanDetails(int id) {
        SQLiteDatabase sd = Tools.GetDB();

        // id is bound five times, once per placeholder; the paid count and paid sum use
        // LoanPayments rows with IsPayed = 1, the fine days and fine amount use rows with
        // FinePayed = 0, all restricted to rows whose ParentID is this loan
        Cursor sc = sd.rawQuery(
                "SELECT " +
                        "l.ID,l.Amount,l.PayAmount,l.Count,l.Fine," +
                        "(Select Count(ID) From LoanPayments Where ParentID = ? And IsPayed = 1) As CountPayed," +
                        "(Select Sum(FineDays) From LoanPayments Where ParentID = ? And FinePayed = 0) As SumDays," +
                        "(Select Sum(FineAmount) From LoanPayments Where ParentID = ? And FinePayed = 0) As SumFine," +
                        "(Select Sum(Amount) From LoanPayments Where ParentID = ? And IsPayed = 1) As SumAmount " +
                        "From Loans l Where ID = ?",
                new String[]{String.valueOf(id), String.valueOf(id), String.valueOf(id), String.valueOf(id), String.valueOf(id)});
        Loan_Details loanDetails = new Loan_Details();
        if (sc.moveToNext())
            loanDetails = Read_LoanDetails(sc);
        sc.close();
        sd.close();
        return loanDetails;
    }

    @Override
    public ArrayList<Loan_BankIcon> UpdateLoanDelayList(String query) {
        SQLiteDatabase sd = Tools.GetDB();
        // query is SQL text appended after the view name, such as a WHERE or ORDER BY clause; null
        // falls back to ordering by DueDate ascending
        query = "SELECT * FROM vw_Loan_BankIcon " + (query == null ? " Order By DueDate ASC " : query);

        Cursor sc = sd.rawQuery(query, null);
        ArrayList<Loan_BankIcon> models = new ArrayList<>();
        while (sc.moveToNext()) {
            // for each listed loan, DelayCount becomes the sum, over its payments due before today
            // and not paid, of today's day of month minus the due day of month: today the 20th and
            // one overdue payment due on the 5th gives 15. With no such payment the grouped
            // subquery yields no row and DelayCount becomes NULL
            sd.execSQL("Update Loans Set DelayCount = (select sum(strftime('%d', DATE('now') )  - strftime('%d', `DueDate`)) from LoanPayments p Where p.ParentID = Loans.ID And DueDate < DATE('now') And IsPayed != 1 group by ParentID ) Where Loans.ID = ?",
                    new Object[]{Read_BankIcon(sc).ID});
        }

        // the view is queried a second time after the updates so the returned models carry the
        // recomputed DelayCount
        Cursor sc1 = sd.rawQuery(query, null);
        while (sc1.moveToNext()) {
            models.add(Read_BankIcon(sc1));
        }
        sc1.close();
        sd.close();


        return models;
    }

    @Override
    public void UpdateCount(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        // only Count moves; Amount and IsFinished stay as they are, unlike the sign true branch of
        // UpdateCountAmount
        sd.execSQL("UPDATE Loans SET Count = Count + 1 WHERE ID = ? ", new String[]{String.valueOf(id)});
        sd.close();
    }

    /**
     * expects the aliases CountPayed, SumDays, SumFine and SumAmount produced by GetLoanDetails'
     * query
     */
    private static Loan_Details Read_LoanDetails(Cursor sc) {
        Loan_Details model = new Loan_Details();
        model.ID = sc.getInt(sc.getColumnIndex("ID"));
        model.Amount = sc.getDouble(sc.getColumnIndex("Amount"));
        model.PayAmount = sc.getDouble(sc.getColumnIndex("PayAmount"));
        model.Count = sc.getInt(sc.getColumnIndex("Count"));
        model.Fine = sc.getInt(sc.getColumnIndex("Fine"));
        model.CountPayed = sc.getInt(sc.getColumnIndex("CountPayed"));
        model.SumDays = sc.getInt(sc.getColumnIndex("SumDays"));
        model.SumFine = sc.getInt(sc.getColumnIndex("SumFine"));
        model.SumAmount = sc.getDouble(sc.getColumnIndex("SumAmount"));
        return model;
    }

    /**
     * rewrites duedatepoint for every loan on a database handle the caller opened; it closes its
     * cursor but never the database, which the caller keeps
     */
    public static void updateDuedatepoint(SQLiteDatabase sd) {
        List<Loan> loans = new ArrayList<>();

        Cursor cursor = sd.rawQuery("SELECT * FROM Loans", new String[]{});

        // only the four fields fillDuedatapoint reads are loaded into each Loan
        while (cursor.moveToNext()) {
            Loan loan = new Loan();

            loan.ID = cursor.getInt(cursor.getColumnIndex("ID"));
            loan.RefundType = cursor.getInt(cursor.getColumnIndex("RefundType"));
            loan.DueDate = cursor.getInt(cursor.getColumnIndex("DueDate"));
            loan.RefundCount = cursor.getInt(cursor.getColumnIndex("RefundCount"));

            loans.add(loan);
        }

        cursor.close();

        // the updates run after the cursor is closed, one UPDATE per collected loan
        for (Loan loan : loans) {
            loan.dueDatePoint = fillDuedatapoint(loan);

            sd.execSQL("UPDATE Loans SET duedatepoint = ? WHERE ID = ?",
                    new Object[]{loan.dueDatePoint, loan.ID});
        }
    }


}
