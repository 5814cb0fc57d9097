/*
 * Reads, writes and aggregates rows of the AccountDetails table and its two views through SQLite,
 * behind the IAccountDetailsDataService interface. Each public method opens its own database
 * handle from Tools.GetDB, runs one or more queries, maps the rows with the two private readers,
 * and closes the cursors and the handle before returning. Most totals and reports keep only rows
 * of target types 1, 2, 5 and 6 and split them by the DetailType flag, stored as 1 or 0. Month
 * reports step through Persian calendar months and turn each month back into a Gregorian date
 * range for the query. Category filters come either from sub-category IDs supplied by
 * ICategoryDataService or from LineAge prefix matches on the Categories table.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ISmsImportDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.CategoryGroupAccountDetail;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.models.SmsImport;
import com.valdavio.holoo.utils.Common;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianDateConverter;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Holds no fields, so every call starts from a fresh handle and shares nothing with other calls
 * except the database itself.
 */
public class DBAccountDeatilsDataService implements IAccountDetailsDataService {
    @Override
    public AccountDetails get(int ID) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor crs = db.rawQuery("SELECT * FROM AccountDetails WHERE ID = ? ", new String[]{String.valueOf(ID)});
        AccountDetails accountdetails = new AccountDetails();
        if (crs.moveToNext())
            accountdetails = Read(crs);
        crs.close();
        db.close();
        return accountdetails;
    }

    @Override
    public ArrayList<AccountDetails> getAll() {
        SQLiteDatabase db = Tools.GetDB();
        // Reads from the vw_AccountDatails view, so Read also fills the optional title columns
        // when the view supplies them.
        Cursor crs = db.rawQuery("SELECT * FROM vw_AccountDatails ", null);
        ArrayList<AccountDetails> accountdetailss = new ArrayList<>();
        while (crs.moveToNext()) {
            accountdetailss.add(Read(crs));
        }
        crs.close();
        db.close();
        return accountdetailss;
    }

    @Override
    public ArrayList<AccountDetails> getAll(int takeCount, int pageNo) {
        SQLiteDatabase db = Tools.GetDB();
        // Paging is zero-based: with takeCount 20 and pageNo 2, the bound values are LIMIT 20
        // OFFSET 40, which returns rows 41 to 60 in the view's own order.
        Cursor crs = db.rawQuery("SELECT * FROM vw_AccountDatails LIMIT ? OFFSET ? ", new String[]{String.valueOf(takeCount), String.valueOf(pageNo * takeCount)});
        ArrayList<AccountDetails> accountdetailss = new ArrayList<>();
        while (crs.moveToNext()) {
            accountdetailss.add(Read(crs));
        }
        crs.close();
        db.close();
        return accountdetailss;
    }

    @Override
    public ArrayList<AccountDetails_BankIcon> getAllByType(boolean detailType, String sqlPart) {
        SQLiteDatabase db = Tools.GetDB();

        String userAccessHead = "SELECT * FROM vw_AccountDatails_bankIcon Where DetailType = ? And TargetType In(1,2,5,6) ";
        // The boolean is bound as the text "1" or "0" to match how DetailType is stored and read
        // back in Read_BankIcon.
        String[] destAccessArgs = new String[]{detailType ? "1" : "0"};

        // A non-blank sqlPart wraps the base query as a sub-select and appends sqlPart after it,
        // so the tail can refer to the view's columns. The tail then decides the ordering, and the
        // default Date DESC order is used only when no tail is given.
        if (sqlPart != null && sqlPart.trim().length() > 0)
            userAccessHead = "SELECT * FROM (" + userAccessHead + ") " + sqlPart;
        else
            userAccessHead = userAccessHead + " Order By [Date] DESC ";

        Cursor crs = db.rawQuery(userAccessHead, destAccessArgs);

        ArrayList<AccountDetails_BankIcon> accountdetailss = new ArrayList<>();
        while (crs.moveToNext()) {
            accountdetailss.add(Read_BankIcon(crs));
        }
        crs.close();
        db.close();
        return accountdetailss;
    }

    @Override
    public ArrayList<AccountDetails_BankIcon> getAllByType(boolean detailType, int takeCount, int pageNo, String orderByList) {
        SQLiteDatabase db = Tools.GetDB();
        // The orderByList text goes between the WHERE clause and LIMIT, so it must be a complete
        // clause such as " Order By Date DESC ". A null value falls back to newest ID first. With
        // takeCount 10 and pageNo 0, the OFFSET is 0.
        Cursor cursor = db.rawQuery("SELECT * FROM vw_AccountDatails_bankIcon Where DetailType = ? And TargetType In(1,2,5,6) " + (orderByList == null ? " Order By ID DESC " : orderByList) + " LIMIT ? OFFSET ?", new String[]{detailType ? "1" : "0", String.valueOf(takeCount), String.valueOf(pageNo * takeCount)});
        ArrayList<AccountDetails_BankIcon> tmp = new ArrayList<>();
        while (cursor.moveToNext()) {
            tmp.add(Read_BankIcon(cursor));
        }
        cursor.close();
        db.close();
        return tmp;
    }

    @Override
    public ArrayList<GroupAccountDetail> getReport_Day(DateTime from, DateTime to, int CategoryID, boolean detailType) {
        String catpart = "";
        // A CategoryID of zero or less leaves catpart empty, so no category filter applies. For
        // example, CategoryID 4 with sub-categories 7 and 9 yields " And CategoryID In (4,7,9) ".
        if (CategoryID > 0) {
            String catIDs;
            catIDs = "" + CategoryID;
            for (int id : Kernel.Get(ICategoryDataService.class).getAllSubCategoryID(CategoryID)) {
                catIDs += "," + id;
            }
            catpart = " And CategoryID In (" + catIDs + ") ";
        }
        SQLiteDatabase db = Tools.GetDB();
        // The range test wraps both sides in SQLite's Date(), so only the day part is compared and
        // any time stored in [Date] does not push a row out of the range. The grouping uses the
        // raw [Date] text, though, so rows are grouped by exact stored value.
        String q = "SELECT [Date],Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where DetailType = ? AND TargetType In (1,2,5,6) " + catpart + " AND Date([Date]) Between Date(?) And Date(?) group by [Date]";


        // Both bounds are formatted as yyyy-MM-dd, the form SQLite's Date() function parses.
        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        Cursor crs = db.rawQuery(q, new String[]{String.valueOf(detailType ? 1 : 0), strFrom, strTo});
        ArrayList<GroupAccountDetail> grps = new ArrayList<>();
        while (crs.moveToNext()) {
            GroupAccountDetail grp = new GroupAccountDetail();
            grp.Date = crs.getString(crs.getColumnIndex("Date"));
            grp.Income = crs.getDouble(crs.getColumnIndex("Income"));
            grp.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
            grps.add(grp);
        }
        crs.close();
        db.close();
        return grps;
    }

    @Override
    public ArrayList<GroupAccountDetail> getReport_Month(DateTime from, DateTime to, int CategoryID, boolean detailType) {
        String catpart = "";
        if (CategoryID > 0) {
            String catIDs;
            catIDs = "" + CategoryID;
            for (int id : Kernel.Get(ICategoryDataService.class).getAllSubCategoryID(CategoryID)) {
                catIDs += "," + id;
            }
            catpart = " And CategoryID In (" + catIDs + ") ";
        }
        SQLiteDatabase db = Tools.GetDB();
        ArrayList<GroupAccountDetail> grps = new ArrayList<>();
        String q = "SELECT Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where DetailType = ? AND TargetType In (1,2,5,6)" + catpart + " AND Date([Date]) Between Date(?) And Date(?)";

        // MyConvert takes a zero-based month here, which is why one is subtracted from Joda's
        // one-based month. The result is read as year, month and day at indices 0, 1 and 2.
        int[] mFrom = DateCst.MyConvert(from.getYear(), from.getMonthOfYear() - 1, from.getDayOfMonth());
        int[] mTo = DateCst.MyConvert(to.getYear(), to.getMonthOfYear() - 1, to.getDayOfMonth());
        int minM = mFrom[1];
        int maxM = mTo[1];
        // Only index 1, the month, is rewritten on each pass. The year in each array and the start
        // day in mFrom[2] stay as converted from the inputs.
        for (int m = minM; m <= maxM; m++) {
            mFrom[1] = m;
            mTo[1] = m;
            // last day of the Persian month
            if (mTo[1] <= 6)
                mTo[2] = 31;
            else if (mTo[1] == 12) {
                // Month 12 has 30 days when jLeap reports 1 for the year and 29 otherwise. Months
                // 1 to 6 get 31 days and months 7 to 11 get 30.
                if (PersianDateConverter.jLeap(mTo[0]) == 1)
                    mTo[2] = 30;
                else
                    mTo[2] = 29;
            } else
                mTo[2] = 30;
            int[] gFrom = PersianDateConverter.toGregorianDate(mFrom[0], mFrom[1], mFrom[2]);
            int[] gTo = PersianDateConverter.toGregorianDate(mTo[0], mTo[1], mTo[2]);
            // The Persian bounds are turned back into Gregorian DateTimes at 01:00 and formatted
            // as days, because the stored dates are compared in Gregorian form.
            DateTime fromD = new DateTime(gFrom[0], gFrom[1], gFrom[2], 1, 0);
            DateTime toD = new DateTime(gTo[0], gTo[1], gTo[2], 1, 0);
            String strFrom = fromD.toString("yyyy-MM-dd");
            String strTo = toD.toString("yyyy-MM-dd");
            Cursor crs = db.rawQuery(q, new String[]{String.valueOf(detailType ? 1 : 0), strFrom, strTo});
            while (crs.moveToNext()) {
                GroupAccountDetail grp = new GroupAccountDetail();
                // Each row is labelled with the Gregorian start date of its month, not with a
                // stored row date, because this aggregate has no Date column.
                grp.Date = strFrom;
                grp.Income = crs.getDouble(crs.getColumnIndex("Income"));
                grp.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
                // An empty month yields zero or null sums, which read back as zero, so the
                // positive-sum check drops months with no activity.
                if (grp.Expense + grp.Income > 0)
                    grps.add(grp);
            }
            // Each month's cursor is closed inside the loop, while the single handle stays open
            // until all months are queried.
            crs.close();
        }
        db.close();
        return grps;
    }

    @Override
    public ArrayList<CategoryGroupAccountDetail> getReport_Category(DateTime from, DateTime to, boolean detailType) {
        SQLiteDatabase db = Tools.GetDB();
        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        Cursor crs = db.rawQuery("SELECT CategoryID, (Select Title From Categories WHERE ID = CategoryID) As CategoryTitle, Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where DetailType = ? And TargetType In (1,2,5,6) And Date([Date]) Between Date(?) And Date(?) group by CategoryID", new String[]{String.valueOf(detailType ? 1 : 0), strFrom, strTo});
        ArrayList<CategoryGroupAccountDetail> grps = new ArrayList<>();
        while (crs.moveToNext()) {
            CategoryGroupAccountDetail grp = new CategoryGroupAccountDetail();
            // CategoryID is read as a string because the grouping model stores it that way.
            grp.CategoryID = crs.getString(crs.getColumnIndex("CategoryID"));
            grp.CategoryTitle = crs.getString(crs.getColumnIndex("CategoryTitle"));
            grp.Income = crs.getDouble(crs.getColumnIndex("Income"));
            grp.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
            grps.add(grp);
        }
        crs.close();
        db.close();
        return grps;
    }

    @Override
    public ArrayList<GroupAccountDetail> getReport_All(DateTime from, DateTime to) {
        SQLiteDatabase db = Tools.GetDB();
        int[] mFrom = DateCst.MyConvert(from.getYear(), from.getMonthOfYear() - 1, from.getDayOfMonth());
        int[] mTo = DateCst.MyConvert(to.getYear(), to.getMonthOfYear() - 1, to.getDayOfMonth());
        int minM = mFrom[1];
        int maxM = mTo[1];
        ArrayList<GroupAccountDetail> grps = new ArrayList<>();
        for (int m = minM; m <= maxM; m++) {
            mFrom[1] = m;
            mTo[1] = m;
            // last day of the Persian month
            if (mTo[1] <= 6)
                mTo[2] = 31;
            else if (mTo[1] == 12) {
                if (PersianDateConverter.jLeap(mTo[0]) == 1)
                    mTo[2] = 30;
                else
                    mTo[2] = 29;
            } else
                mTo[2] = 30;
            int[] gFrom = PersianDateConverter.toGregorianDate(mFrom[0], mFrom[1], mFrom[2]);
            int[] gTo = PersianDateConverter.toGregorianDate(mTo[0], mTo[1], mTo[2]);
            DateTime fromD = new DateTime(gFrom[0], gFrom[1], gFrom[2], 1, 0);
            DateTime toD = new DateTime(gTo[0], gTo[1], gTo[2], 1, 0);
            String strFrom = fromD.toString("yyyy-MM-dd");
            Cursor crs = db.rawQuery("SELECT Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where TargetType In (1,2,5,6) And Date([Date]) Between Date(?) And Date(?)", new String[]{strFrom, toD.toString("yyyy-MM-dd")});
            while (crs.moveToNext()) {
                GroupAccountDetail grp = new GroupAccountDetail();
                grp.Date = strFrom;
                grp.Income = crs.getDouble(crs.getColumnIndex("Income"));
                grp.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
                if (grp.Income + grp.Expense > 0)
                    grps.add(grp);
            }
            crs.close();
        }
        db.close();
        return grps;
    }

    @Override
    public void Update(AccountDetails aCCOUNTDETAILs) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("UPDATE AccountDetails SET CategoryID= ?, AccountID= ?, Expense=?, Income=?, Date=?, Description=?, Person=?, DetailType= ?, TargetID= ?, TargetType= ?, RelatedTarget = ?, SmsID = ?  WHERE ID = ? ",
                new Object[]{aCCOUNTDETAILs.CategoryID, aCCOUNTDETAILs.AccountID, aCCOUNTDETAILs.Expense, aCCOUNTDETAILs.Income, aCCOUNTDETAILs.Date, aCCOUNTDETAILs.Description, aCCOUNTDETAILs.Person, aCCOUNTDETAILs.DetailType, aCCOUNTDETAILs.TargetID, aCCOUNTDETAILs.TargetType, aCCOUNTDETAILs.RelatedTarget, aCCOUNTDETAILs.SmsID, aCCOUNTDETAILs.ID});
        db.close();
    }

    @Override
    public void Delete(int ID) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("DELETE FROM AccountDetails WHERE ID= ? ", new Object[]{ID});
        db.close();
    }

    @Override
    public void Add(AccountDetails aCCOUNTDETAILs) {
        SQLiteDatabase db = Tools.GetDB();
        // Inserts a new row and leaves ID to the database. The bound array must stay in the same
        // order as the column list.
        db.execSQL("INSERT INTO AccountDetails(CategoryID,AccountID,Expense,Income,Date,Description,Person,DetailType,TargetID,TargetType,RelatedTarget,SmsID) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                new Object[]{aCCOUNTDETAILs.CategoryID, aCCOUNTDETAILs.AccountID, aCCOUNTDETAILs.Expense, aCCOUNTDETAILs.Income, aCCOUNTDETAILs.Date, aCCOUNTDETAILs.Description, aCCOUNTDETAILs.Person, aCCOUNTDETAILs.DetailType, aCCOUNTDETAILs.TargetID, aCCOUNTDETAILs.TargetType, aCCOUNTDETAILs.RelatedTarget, aCCOUNTDETAILs.SmsID});
        // execSQL returns no generated key, so the new ID is read back as the largest ID and
        // written into the passed object. Callers can use that ID once Add returns.
        Cursor crs = db.rawQuery("SELECT MAX(ID) FROM AccountDetails", null);
        if (crs.moveToNext())
            aCCOUNTDETAILs.ID = crs.getInt(0);
        crs.close();
        db.close();
    }

    @Override
    public int getItems(int categoryParentId) {
        SQLiteDatabase db = Tools.GetDB();
        String role = "Select LineAge From Categories Where ID = ?";
        // The LineAge value is placed inside a LIKE pattern ending in %, so a lineage such as
        // "1/4/" matches "1/4/", "1/4/7/" and so on.
        Cursor curs = db.rawQuery("SELECT Count(*) FROM AccountDetails WHERE CategoryID In (Select c.ID From Categories c Where c.LineAge Like '" + Tools.ScaleReader_String(db, role, new String[]{String.valueOf(categoryParentId)}) + "%') ", new String[]{});
        int count = 0;
        while (curs.moveToNext()) {
            count = curs.getInt(0);
        }
        curs.close();
        db.close();
        return count;
    }

    /**
     * Maps the current cursor row to an AccountDetails. The core columns must exist, while
     * CatTitle, AccTitle and BankTitle are filled only when present, so the same reader serves
     * both table and view queries.
     */
    private static AccountDetails Read(Cursor crs) {
        AccountDetails acc = new AccountDetails();

        acc.ID = crs.getInt(crs.getColumnIndex("ID"));
        acc.CategoryID = crs.getInt(crs.getColumnIndex("CategoryID"));
        acc.AccountID = crs.getInt(crs.getColumnIndex("AccountID"));
        acc.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
        acc.Income = crs.getDouble(crs.getColumnIndex("Income"));
        acc.Person = crs.getInt(crs.getColumnIndex("Person"));
        acc.Date = crs.getString(crs.getColumnIndex("Date"));
        acc.Description = crs.getString(crs.getColumnIndex("Description"));
        // DetailType is stored as an integer, and only 1 becomes true. Any other value, including
        // 0, reads as false.
        acc.DetailType = crs.getInt(crs.getColumnIndex("DetailType")) == 1;
        acc.TargetID = crs.getInt(crs.getColumnIndex("TargetID"));
        acc.TargetType = crs.getInt(crs.getColumnIndex("TargetType"));
        acc.RelatedTarget = crs.getInt(crs.getColumnIndex("RelatedTarget"));
        acc.SmsID = crs.getInt(crs.getColumnIndex("SmsID"));
        // getColumnIndex returns -1 for a missing column, and reading that index would fail, hence
        // the guard.
        if (crs.getColumnIndex("CatTitle") > -1)
            acc.CatTitle = crs.getString(crs.getColumnIndex("CatTitle"));
        if (crs.getColumnIndex("AccTitle") > -1)
            acc.AccTitle = crs.getString(crs.getColumnIndex("AccTitle"));
        if (crs.getColumnIndex("BankTitle") > -1)
            acc.BankTitle = crs.getString(crs.getColumnIndex("BankTitle"));
        return acc;
    }

    /**
     * Like Read, but also reads fullcattitle and BankIcon without a guard, so it must be given
     * rows from a source that has both columns, such as vw_AccountDatails_bankIcon.
     */
    private static AccountDetails_BankIcon Read_BankIcon(Cursor crs) {
        AccountDetails_BankIcon acc = new AccountDetails_BankIcon();

        acc.ID = crs.getInt(crs.getColumnIndex("ID"));
        acc.CategoryID = crs.getInt(crs.getColumnIndex("CategoryID"));
        acc.AccountID = crs.getInt(crs.getColumnIndex("AccountID"));
        acc.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
        acc.Income = crs.getDouble(crs.getColumnIndex("Income"));
        acc.Person = crs.getInt(crs.getColumnIndex("Person"));
        acc.Date = crs.getString(crs.getColumnIndex("Date"));
        acc.Description = crs.getString(crs.getColumnIndex("Description"));
        acc.fullCatTitle = crs.getString(crs.getColumnIndex("fullcattitle"));
        acc.DetailType = crs.getInt(crs.getColumnIndex("DetailType")) == 1;
        acc.BankIcon = crs.getString(crs.getColumnIndex("BankIcon"));
        acc.TargetID = crs.getInt(crs.getColumnIndex("TargetID"));
        acc.TargetType = crs.getInt(crs.getColumnIndex("TargetType"));
        acc.RelatedTarget = crs.getInt(crs.getColumnIndex("RelatedTarget"));
        acc.SmsID = crs.getInt(crs.getColumnIndex("SmsID"));
        if (crs.getColumnIndex("CatTitle") > -1)
            acc.CatTitle = crs.getString(crs.getColumnIndex("CatTitle"));
        if (crs.getColumnIndex("AccTitle") > -1)
            acc.AccTitle = crs.getString(crs.getColumnIndex("AccTitle"));
        if (crs.getColumnIndex("BankTitle") > -1)
            acc.BankTitle = crs.getString(crs.getColumnIndex("BankTitle"));
        return acc;
    }

    /**
     * Returns the day count of a Persian month with the same rules as the inline month-end blocks.
     * For example, month 12 in a year where jLeap is not 1 gives 29.
     */
    private int GetMonthSpace(int year, int month) {
        if (month == 12) {
            if (PersianDateConverter.jLeap(year) == 1)
                return 30;
            else
                return 29;
        } else {
            if (month <= 6)
                return 31;
            else
                return 30;
        }
    }

    @Override
    public double sum(int detailType, int date) {
        SQLiteDatabase db = Tools.GetDB();
        DateTime dt = DateTime.now();
        // The current day is converted to Persian once, and each case then edits that array in
        // place to build its bounds.
        int[] p = DateCst.MyConvert(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
        int[] g;
        DateTime from;
        switch (date) {
            case 0:
                // Case 0 uses day 1 through the month's last day. For the twelfth month of a
                // non-leap year, GetMonthSpace makes that 1 through 29.
                p[2] = 1;
                g = PersianDateConverter.toGregorianDate(p[0], p[1], p[2]);
                from = new DateTime(g[0], g[1], g[2], 1, 0);

                p[2] = GetMonthSpace(p[0], p[1]);

                g = PersianDateConverter.toGregorianDate(p[0], p[1], p[2]);
                dt = new DateTime(g[0], g[1], g[2], 1, 0);
                break;
            case 1:
                // Case 1 goes from the first day of month 1 to the last day of month 12 of the
                // current Persian year. This order matters, because p[1] must be 12 before
                // GetMonthSpace is asked for the final day.
                p[1] = 1;
                p[2] = 1;
                g = PersianDateConverter.toGregorianDate(p[0], p[1], p[2]);
                from = new DateTime(g[0], g[1], g[2], 1, 0);
                p[1] = 12;
                p[2] = GetMonthSpace(p[0], p[1]);
                g = PersianDateConverter.toGregorianDate(p[0], p[1], p[2]);
                dt = new DateTime(g[0], g[1], g[2], 1, 0);
                break;
            case 2:
                // Case 2 converts the same Persian day twice, so from and to are both today at
                // 01:00 and the range covers a single day.
                g = PersianDateConverter.toGregorianDate(p[0], p[1], p[2]);
                from = new DateTime(g[0], g[1], g[2], 1, 0);
                g = PersianDateConverter.toGregorianDate(p[0], p[1], p[2]);
                dt = new DateTime(g[0], g[1], g[2], 1, 0);
                break;
            case 3:
            default:
                // For code 3 and any other value, the start equals the current moment. The query
                // branch below then decides whether dates are used at all.
                from = dt;
        }
        Cursor crs;
        // Codes below 3, including negative ones, use the computed range. Negative codes reach the
        // default case, so their range is today only.
        if (date < 3) {
            // Unlike the report queries, [Date] is compared as stored text without Date(), so the
            // bounds are matched against whatever format the column holds.
            crs = db.rawQuery("SELECT Sum(Income) + Sum(Expense) AS Total FROM AccountDetails WHERE DetailType = ? And TargetType In(1,2,5,6)  And [Date] Between ? And ? ", new String[]{String.valueOf(detailType), from.toString("yyyy-MM-dd"), dt.toString("yyyy-MM-dd")});
        } else if (date == 3) {
            // Code 3 drops the date filter and sums every row of that detail type.
            crs = db.rawQuery("SELECT Sum(Income) + Sum(Expense) AS Total FROM AccountDetails WHERE DetailType = ? And TargetType In(1,2,5,6)", new String[]{String.valueOf(detailType)});
        } else {
            // Codes above 3 also hit the default case, so from and dt both hold now and the range
            // is today's date on both ends.
            crs = db.rawQuery("SELECT Sum(Income) + Sum(Expense) AS Total FROM AccountDetails WHERE DetailType = ? And TargetType In(1,2,5,6) And  [Date] Between ? And ? ", new String[]{String.valueOf(detailType), from.toString("yyyy-MM-dd"), dt.toString("yyyy-MM-dd")});
        }
        double ret = 0;
        if (crs.moveToNext())
            ret = crs.getDouble(0);
        crs.close();
        db.close();
        return ret;
    }

    @Override
    public ArrayList<GroupAccountDetail> getReport_Day_Detail(DateTime from, DateTime to, int CategoryID, boolean detailType) {
        ArrayList<GroupAccountDetail> tmp = getReport_Day(from, to, CategoryID, detailType);
        ArrayList<GroupAccountDetail> result = new ArrayList<>();
        DBCategoryDataService cService = new DBCategoryDataService();
        ArrayList<Category> cats = cService.getByParentID(CategoryID);
        // An empty child list is replaced by the category itself, so cats always holds at least
        // one entry for the branch below.
        if (cats.size() < 1) cats.add(cService.get(CategoryID));
        SQLiteDatabase db = Tools.GetDB();
        for (GroupAccountDetail accDet : tmp) {
            // With two or more categories, each date gets one summed line per category and its
            // descendants, and zero totals are skipped. With exactly one category, whether a
            // single child or the category itself, each individual row of that date is listed
            // instead.
            if (cats.size() > 1) {
                for (Category c : cats) {
                    // Matches on the exact stored [Date] text from the day report, so these rows
                    // line up with that report's grouping.
                    String q = "Select Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where DetailType = ? AND [Date] = ? And CategoryID IN (Select c.ID From Categories c Where LineAge Like '" + c.LineAge + "%')";
                    Cursor crs = db.rawQuery(q, new String[]{String.valueOf(detailType ? 1 : 0), accDet.Date});
                    if (crs.moveToNext()) {
                        GroupAccountDetail n = new GroupAccountDetail();
                        n.CategoryID = c.ID;
                        n.Date = accDet.Date;
                        n.Income = crs.getDouble(crs.getColumnIndex("Income"));
                        n.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
                        n.Title = c.Title;
                        if (n.Expense + n.Income != 0)
                            result.add(n);
                    }
                }
            } else {
                Category c = cats.get(0);
                // Selects raw Income and Expense with no aggregate, so this branch returns one
                // result entry per stored row rather than a total.
                String q = "Select Income, Expense FROM AccountDetails Where DetailType = ? AND [Date] = ? And CategoryID IN (Select c.ID From Categories c Where LineAge Like '" + c.LineAge + "%')";
                Cursor crs = db.rawQuery(q, new String[]{String.valueOf(detailType ? 1 : 0), accDet.Date});
                while (crs.moveToNext()) {
                    GroupAccountDetail n = new GroupAccountDetail();
                    n.CategoryID = c.ID;
                    n.Date = accDet.Date;
                    n.Income = crs.getDouble(crs.getColumnIndex("Income"));
                    n.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
                    n.Title = c.Title;
                    result.add(n);
                }
            }
        }
        return result;
    }

    @Override
    public ArrayList<GroupAccountDetail> getReport_Month_Detail(DateTime from, DateTime to, int CategoryID, boolean detailType) {
        ArrayList<GroupAccountDetail> result = new ArrayList<>();
        DBCategoryDataService cService = new DBCategoryDataService();
        ArrayList<Category> cats = cService.getByParentID(CategoryID);
        if (cats.size() < 1) cats.add(cService.get(CategoryID));

        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        SQLiteDatabase db = Tools.GetDB();
        if (cats.size() > 1) {
            for (Category c : cats) {
                // Grouping uses strftime('%Y-%m'), so months follow the Gregorian calendar here,
                // not Persian months. The [Date] read back is a bare column in an aggregate, so
                // SQLite takes it from one row of that month.
                String q = "Select [Date], Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where DetailType = ? AND Date([Date]) Between Date(?) And Date(?) And CategoryID IN (Select c.ID From Categories c Where LineAge Like '" + c.LineAge + "%') group by strftime('%Y-%m', [Date])";
                Cursor crs = db.rawQuery(q, new String[]{String.valueOf(detailType ? 1 : 0), strFrom, strTo});
                while (crs.moveToNext()) {
                    GroupAccountDetail n = new GroupAccountDetail();
                    n.CategoryID = c.ID;
                    n.Date = crs.getString(crs.getColumnIndex("Date"));
                    n.Income = crs.getDouble(crs.getColumnIndex("Income"));
                    n.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
                    n.Title = c.Title;
                    result.add(n);
                }
            }
        } else {
            Category c = cats.get(0);
            String q = "Select [Date], Sum(Income) As Income, Sum(Expense) As Expense FROM AccountDetails Where DetailType = ? AND Date([Date]) Between Date(?) And Date(?) And CategoryID IN (Select c.ID From Categories c Where LineAge Like '" + c.LineAge + "%') group by strftime('%Y-%m', [Date])";
            Cursor crs = db.rawQuery(q, new String[]{String.valueOf(detailType ? 1 : 0), strFrom, strTo});
            while (crs.moveToNext()) {
                GroupAccountDetail n = new GroupAccountDetail();
                n.CategoryID = c.ID;
                n.Date = crs.getString(crs.getColumnIndex("Date"));
                n.Income = crs.getDouble(crs.getColumnIndex("Income"));
                n.Expense = crs.getDouble(crs.getColumnIndex("Expense"));
                n.Title = c.Title;
                result.add(n);
            }
        }
        return result;
    }

    @Override
    public double sum(int detailType, DateTime from, DateTime to) {
        SQLiteDatabase db = Tools.GetDB();
        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        return Tools.ScaleReader_Double(db, "SELECT Sum(Income) + Sum(Expense) AS Total FROM AccountDetails WHERE DetailType = ? And TargetType In (1,2,5,6) And Date([Date]) Between Date(?) And Date(?) ", new String[]{String.valueOf(detailType), strFrom, strTo});
    }

    @Override
    public ArrayList<AccountDetails_BankIcon> getAllByTargetType(int targetType) {
        SQLiteDatabase db = Tools.GetDB();
        // Only rows with a nonzero RelatedTarget are returned, newest date first.
        String q = "SELECT * FROM vw_AccountDatails_bankIcon WHERE TargetType = ? And RelatedTarget <> 0  Order By Date Desc";
        Cursor crs = db.rawQuery(q, new String[]{String.valueOf(targetType)});
        ArrayList<AccountDetails_BankIcon> tmp = new ArrayList<>();
        while (crs.moveToNext()) {
            tmp.add(Read_BankIcon(crs));
        }
        crs.close();
        db.close();
        return tmp;
    }

    @Override
    public AccountDetails getByTarget(int TargetID, int TargetType) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor crs = db.rawQuery("SELECT * FROM AccountDetails WHERE TargetID = ? And TargetType = ? ", new String[]{String.valueOf(TargetID), String.valueOf(TargetType)});
        AccountDetails accountdetails = new AccountDetails();
        if (crs.moveToNext())
            accountdetails = Read(crs);
        crs.close();
        db.close();
        return accountdetails;
    }

    @Override
    public ArrayList<AccountDetails> getByAccountDate(int AccountID, DateTime from, DateTime to) {
        SQLiteDatabase db = Tools.GetDB();
        ArrayList<AccountDetails> accountdetailss = new ArrayList<>();
        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        // All rows of one account in a day range, newest ID first. This query reads the table, so
        // the optional title fields stay unset unless the table itself has those columns.
        Cursor crs = db.rawQuery("SELECT * FROM AccountDetails a Where AccountID = ? And Date([Date]) Between Date(?) And Date(?) Order By ID Desc ", new String[]{String.valueOf(AccountID), strFrom, strTo});
        while (crs.moveToNext()) {
            accountdetailss.add(Read(crs));
        }
        crs.close();
        db.close();
        return accountdetailss;
    }

    @Override
    public String GetTransactionType(AccountDetails ad) {
        String tranType = "-";
        switch (ad.TargetType) {
            case 1:
                // Needs MyActivity.CurrentActivity to be set, because every labelled case reads
                // string resources through it.
                ICategoryDataService cService = Kernel.Get(ICategoryDataService.class);
                String fullSubCatName = cService.getAllParentTitle(cService.get(ad.CategoryID).ID, " - ");

                // Only a strictly positive Income picks the income label, so a row with zero
                // income gets the expense label.
                if (ad.Income > 0)
                    tranType = MyActivity.CurrentActivity.getResources().getString(R.string.Income_Transaction) + " " + fullSubCatName;
                else
                    tranType = MyActivity.CurrentActivity.getResources().getString(R.string.Expense_Transaction) + " " + fullSubCatName;
                break;
            case 2:
                if (ad.Income > 0)
                    tranType = MyActivity.CurrentActivity.getResources().getString(R.string.RecievedCheck_Transaction);
                else
                    tranType = MyActivity.CurrentActivity.getResources().getString(R.string.PayCheck_Transaction);
                break;
            case 3:
                tranType = MyActivity.CurrentActivity.getResources().getString(R.string.txt_accountCredit);
                break;
            case 4:
                IAccountDataService aService = Kernel.Get(IAccountDataService.class);
                // For type 4 the account is found through TargetID, not AccountID, and its title
                // follows the transfer label.
                Account acc = aService.get(ad.TargetID);
                if (ad.Income > 0)
                    tranType = MyActivity.CurrentActivity.getResources().getString(R.string.DestinationTransfer_Transaction) + " " + acc.Title;
                else
                    tranType = MyActivity.CurrentActivity.getResources().getString(R.string.SourceTransfer_Transaction) + " " + acc.Title;
                break;
            case 5:
                ICategoryDataService cService2 = Kernel.Get(ICategoryDataService.class);
                String fullSubCatName2 = cService2.getAllParentTitle(cService2.get(ad.CategoryID).ID, " - ");
                tranType = MyActivity.CurrentActivity.getResources().getString(R.string.Payments_Transaction) + " " + fullSubCatName2;
                break;

        }
        return tranType;
    }

    @Override
    public double SumByTarget(int targetType) {
        SQLiteDatabase db = Tools.GetDB();
        // Net balance, income minus expense, over every row of one target type, with no DetailType
        // filter.
        Cursor crs = db.rawQuery("SELECT Sum(Income) - Sum(Expense)  FROM AccountDetails Where TargetType = ?", new String[]{String.valueOf(targetType)});
        double ret = 0;
        if (crs.moveToNext())
            ret = crs.getDouble(0);
        crs.close();
        db.close();
        return ret;
    }

    @Override
    public void DeleteByTypeID(int TargetID, int TargetType) {
        SQLiteDatabase db = Tools.GetDB();
        // Removes every row linked to the given target ID and type, which may be more than one
        // row.
        db.execSQL("DELETE FROM AccountDetails WHERE TargetID= ? And TargetType= ?", new Object[]{TargetID, TargetType});
        db.close();
    }

    @Override
    public AccountDetails GetByCheckID(int CheckID) {
        SQLiteDatabase db = Tools.GetDB();
        // Target type 2 is fixed in the query, so this finds the row linked to a check by its ID.
        Cursor crs = db.rawQuery("SELECT * FROM AccountDetails WHERE TargetID= ? And TargetType= 2", new String[]{String.valueOf(CheckID)});
        AccountDetails accountdetails = new AccountDetails();
        if (crs.moveToNext())
            accountdetails = Read(crs);
        crs.close();
        db.close();
        return accountdetails;
    }

    @Override
    public ArrayList<AccountDetails> getByAccountID(int postAccountID) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor crs = db.rawQuery("SELECT * FROM AccountDetails a Where AccountID = ? Order By ID Desc ", new String[]{String.valueOf(postAccountID)});
        ArrayList<AccountDetails> accountdetailss = new ArrayList<>();
        while (crs.moveToNext()) {
            accountdetailss.add(Read(crs));
        }
        crs.close();
        db.close();
        return accountdetailss;
    }

    @Override
    public double sum(int postAccountID) {
        SQLiteDatabase db = Tools.GetDB();
        // Net balance of one account over all its rows, target types included. The loop keeps the
        // last value, and an aggregate query yields exactly one row.
        Cursor crs = db.rawQuery("Select Sum(Income) - Sum(Expense) From AccountDetails Where AccountID = ? ", new String[]{String.valueOf(postAccountID)});
        double ret = 0;
        while (crs.moveToNext())
            ret = crs.getDouble(0);
        return ret;
    }

    @Override
    public long getCount(boolean detailType) {
        SQLiteDatabase db = Tools.GetDB();
        // Counts the same row set the type-filtered listings page through, which helps callers
        // compute how many pages exist.
        long ret = Tools.ScaleReader_Long(db, "Select Count(*) From AccountDetails Where DetailType = ? And TargetType In(1,2,5,6)", new String[]{(detailType ? "1" : "0")});
        db.close();
        return ret;
    }

    @Override
    public void DeleteByAccountID(int TargetID) {
        SQLiteDatabase db = Tools.GetDB();
        // Matches TargetID rather than AccountID, and only rows of target type 3, so it removes
        // the rows linked to that account through their target.
        db.execSQL("DELETE FROM AccountDetails WHERE TargetID= ? And TargetType = 3", new Object[]{TargetID});
        db.close();
    }

    @Override
    public int getItemsByAccount(int accountId) {
        SQLiteDatabase db = Tools.GetDB();
        // Rows of target type 3 are left out of the count. All other rows with this AccountID are
        // counted.
        String q = "SELECT Count(*) FROM AccountDetails WHERE AccountID = ? And TargetType <> 3 ";
        Cursor curs = db.rawQuery(q, new String[]{String.valueOf(accountId)});
        int count = 0;
        while (curs.moveToNext()) {
            count = curs.getInt(0);
        }
        curs.close();
        db.close();
        return count;
    }

    @Override
    public double SumByAccountDate(int AccountID, DateTime from, DateTime to) {
        SQLiteDatabase db = Tools.GetDB();
        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        // Net balance of one account over a day range. The Order By has no effect on a single
        // aggregate row.
        Cursor crs = db.rawQuery("SELECT Sum(Income) - Sum(Expense) As Total FROM AccountDetails a Where AccountID = ? And Date([Date]) Between Date(?) And Date(?) Order By ID Desc ", new String[]{String.valueOf(AccountID), strFrom, strTo});
        double ret = 0;
        if (crs.moveToNext())
            ret = crs.getDouble(0);
        crs.close();
        db.close();
        return ret;
    }

    @Override
    public void UpdateCurrency(int unit) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL((unit == 0 ?
                        "UPDATE AccountDetails SET Income = Income * 10.0 " +
                                ", Expense = Expense * 10.0"
                        :
                        "UPDATE AccountDetails SET Income = Income / 10.0 " +
                                ", Expense = Expense / 10.0"
                )
                , new Object[]{}
        );
        db.close();
    }

    @Override
    public double sum(int detailType, int CategoryID, DateTime from, DateTime to) {
        String catpart = "";
        if (CategoryID > 0) {
            String catIDs;
            catIDs = "" + CategoryID;
            for (int id : Kernel.Get(ICategoryDataService.class).getAllSubCategoryID(CategoryID)) {
                catIDs += "," + id;
            }
            catpart = " And CategoryID In (" + catIDs + ") ";
        }
        SQLiteDatabase db = Tools.GetDB();
        String q = "SELECT Sum(Income) + Sum(Expense) AS Total FROM AccountDetails Where DetailType = ? AND TargetType In (1,2,5,6) " + catpart + " AND Date([Date]) Between Date(?) And Date(?)";
        String strFrom = from.toString("yyyy-MM-dd");
        String strTo = to.toString("yyyy-MM-dd");
        return Tools.ScaleReader_Double(db, q, new String[]{String.valueOf(detailType), strFrom, strTo});
    }

    @Override
    public ArrayList<AccountDetails> getAccountDetailsByTarget(int SmsID) {
        SQLiteDatabase db = Tools.GetDB();
        ArrayList<AccountDetails> results = new ArrayList<>();
        String q = "SELECT * FROM AccountDetails Where SmsID = ?";
        Cursor crs = db.rawQuery(q, new String[]{String.valueOf(SmsID)});
        while (crs.moveToNext()) {
            results.add(Read(crs));
        }
        crs.close();
        db.close();
        return results;
    }

    /**
     * Loads the SMS import row and sets its state to the ordinal of SMSState.UNREGISTERED, then
     * saves it. The stored value therefore depends on the enum's declaration order.
     */
    private void unregisterSMS(int smsRowID) {
        ISmsImportDataService service = Kernel.Get(ISmsImportDataService.class);
        SmsImport smsImport = service.get(smsRowID);
        smsImport.state = Common.SMSState.UNREGISTERED.ordinal();
        service.Update(smsImport);
    }

    /**
     * Returns TargetID when the row's TargetType equals the SMS target ordinal, and -1 otherwise.
     * Because get returns an empty object for an unknown ID, a missing row gives -1 unless the
     * default TargetType equals that ordinal.
     */
    private int getSMSRowIDOfAccountDetail(int accountDetailID) {
        AccountDetails ad = this.get(accountDetailID);
        if(ad.TargetType == Common.TargetType.SMS.ordinal())
            return ad.TargetID;
        return -1;
    }
}
