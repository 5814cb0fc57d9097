/*
 * Reads and writes check records in SQLite, using the Checks table for plain rows and the
 * vw_Checks_BankIcon view for rows that also carry a bank icon. Most methods open a database with
 * Tools.GetDB, run one query or statement, map rows through Read or Read_BankIcon, then close the
 * cursor and database. The two monthly report methods convert a Gregorian range to Persian dates
 * with DateCst.MyConvert, walk it month by month, turn each month's bounds back into Gregorian
 * yyyy-MM-dd strings and query once per month. getAllPassCheck instead works on a database handed
 * in by its caller.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.Checks_BankIcon;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.PersianDateConverter;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Holds no fields, so no state is kept between calls apart from what is in the database itself.
 */
public class DBCheckDataService implements ICheckDataService {

  @Override
  public Check get(int id) {
    SQLiteDatabase db = Tools.GetDB();
    Cursor c = db.rawQuery("SELECT * FROM Checks WHERE ID = ? ", new String[] { String.valueOf(id) });

    // When no row has this ID the caller gets a default-constructed Check rather than null.
    Check entity = new Check();
    if (c.moveToNext()) {
      entity = Read(c);
    }
    c.close();
    db.close();
    return entity;
  }

  @Override
  public ArrayList<Check> getAll() {
    SQLiteDatabase db = Tools.GetDB();
    Cursor c = db.rawQuery("SELECT * FROM Checks ", null);
    ArrayList<Check> list = new ArrayList<>();

    while (c.moveToNext()) {
      list.add(Read(c));
    }
    c.close();
    db.close();
    return list;
  }

  @Override
  public ArrayList<Check> getAll(int pageSize, int pageNo) {
    SQLiteDatabase db = Tools.GetDB();
    // pageNo is zero-based: with pageSize 20 and pageNo 2 the offset is 40, so rows 41 to 60 come
    // back, highest ID first.
    Cursor c = db.rawQuery("SELECT * FROM Checks Order By ID DESC LIMIT ? OFFSET ? ",
        new String[] { String.valueOf(pageSize), String.valueOf(pageNo * pageSize) });
    ArrayList<Check> list = new ArrayList<>();

    while (c.moveToNext()) {
      list.add(Read(c));
    }
    c.close();
    db.close();
    return list;
  }

  @Override
  public ArrayList<Checks_BankIcon> getAll_BankIcon(int pageSize, int pageNo, String query) {
    SQLiteDatabase db = Tools.GetDB();
    // The query text is placed verbatim between the view name and LIMIT, so it must be a valid
    // WHERE and/or ORDER BY clause; null falls back to highest-ID-first ordering.
    Cursor c = db.rawQuery("SELECT * FROM vw_Checks_BankIcon " + (query == null ? " Order By ID DESC " : query) + " LIMIT ? OFFSET ? ",
        new String[] { String.valueOf(pageSize), String.valueOf(pageNo * pageSize) });
    ArrayList<Checks_BankIcon> list = new ArrayList<>();

    while (c.moveToNext()) {
      list.add(Read_BankIcon(c));
    }
    c.close();
    db.close();
    return list;
  }

  @Override
  public void Update(Check entity) {
    SQLiteDatabase db = Tools.GetDB();
    // Booleans are stored as 1 or 0, matching Read, which treats only 1 as true.
    db.execSQL(
        "UPDATE Checks SET AccountID= ?, IssueDate=?, DueDate=?, Amount=?, Payee=?, AlarmDate=?, IsPass=?, IsNotified=?, AccountDetailID=?, CheckType=? ,CheckStatus=? ,PersonID=?, Serial=?  WHERE ID = ? ",
        new Object[] { entity.AccountID, entity.IssueDate, entity.DueDate, entity.Amount, entity.Payee, entity.AlarmDate, (entity.IsPass) ? 1 : 0,
            (entity.IsNotified) ? 1 : 0, entity.AccountDetailID, entity.CheckType, entity.CheckStatus, entity.PersonID, entity.Serial, entity.ID });
    db.close();
  }

  @Override
  public void Delete(int id) {
    SQLiteDatabase db = Tools.GetDB();
    db.execSQL("DELETE FROM Checks WHERE ID= ? ", new Object[] { id });
    db.close();
  }

  @Override
  public void Add(Check entity) {
    SQLiteDatabase db = Tools.GetDB();
    // ID is left out of the column list so SQLite assigns it.
    db.execSQL("INSERT INTO Checks(AccountID,IssueDate,DueDate,Amount,Payee,AlarmDate,IsPass,IsNotified,AccountDetailID,CheckType,CheckStatus,PersonID,Serial) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
        new Object[] { entity.AccountID, entity.IssueDate, entity.DueDate, entity.Amount, entity.Payee, entity.AlarmDate, (entity.IsPass) ? 1 : 0,
            (entity.IsNotified) ? 1 : 0, entity.AccountDetailID, entity.CheckType, entity.CheckStatus, entity.PersonID, entity.Serial });
    // GET ID:
    Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM Checks", null);
    // The largest ID in the table is taken as the new row's ID and written back into the passed
    // entity, so callers can use entity.ID once Add returns.
    if (cursor.moveToNext()) {
      entity.ID = cursor.getInt(0);
    }
    cursor.close();
    db.close();
  }

  @Override
  public Check getLastByDueDate(int type) {
    SQLiteDatabase db = Tools.GetDB();
    // Today's date comes from the device clock in the default time zone, in the same yyyy-MM-dd
    // form the DueDate comparison below uses.
    String Today_Date = DateTime.now().toString("yyyy-MM-dd");
    Cursor c = db.rawQuery(
        "SELECT * FROM Checks WHERE CheckStatus = 0 AND CheckType = ? " +
            "AND DueDate >= ? Order By DueDate ASC ",
        new String[] { String.valueOf(type), Today_Date });

    Check entity = new Check();
    // Ascending DueDate puts the nearest upcoming unpassed check of this type first; if none is
    // due today or later, an empty Check is returned.
    if (c.moveToNext()) {
      entity = Read(c);
    }
    c.close();
    db.close();

    return entity;
  }

  @Override
  public double sum() {
    SQLiteDatabase db = Tools.GetDB();
    // Totals every check regardless of type or status.
    Cursor c = db.rawQuery("Select Sum(Amount) As Total From Checks", null);
    double result = 0;
    if (c.moveToNext()) {
      result = c.getDouble(0);
    }
    c.close();
    db.close();
    return result;
  }

  // Checks linked to an account detail (passed checks):
  public static ArrayList<Check> getAllPassCheck(SQLiteDatabase db) {
    // Only the cursor is closed here; the caller keeps ownership of db and must close it.
    Cursor c = db.rawQuery("SELECT * FROM Checks Where AccountDetailID Is Not Null And AccountDetailID <> 0", null);
    ArrayList<Check> list = new ArrayList<>();
    while (c.moveToNext()) {
      list.add(Read(c));
    }
    c.close();

    return list;
  }

  @Override
  public ArrayList<GroupAccountDetail> getReport_Month(DateTime fromDate, DateTime toDate, int checkStatus, boolean CheckType) {
    SQLiteDatabase db = Tools.GetDB();

    ArrayList<GroupAccountDetail> list = new ArrayList<>();
    Cursor c = null;
    // A checkStatus of 0 means any status, so the status condition and its placeholder are
    // dropped.
    String query = (checkStatus > 0) ? ("SELECT SUM(Amount) as Amount FROM Checks Where CheckType = ? AND CheckStatus = ? AND Date([DueDate]) Between Date(?) And Date(?) Order By [DueDate]") :
         ("SELECT SUM(Amount) as Amount FROM Checks Where CheckType = ? AND Date([DueDate]) Between Date(?) And Date(?) Order By [DueDate]");

    // Fill Persian start and end dates:
    int[] j_StartDate = DateCst.MyConvert(fromDate.getYear(),fromDate.getMonthOfYear()-1 ,fromDate.getDayOfMonth());
    // The -1 turns Joda's 1 to 12 month into the zero-based month passed to MyConvert; each result
    // holds year, month and day at indexes 0, 1 and 2.
    int[] j_EndDate = DateCst.MyConvert(toDate.getYear(),toDate.getMonthOfYear()-1 ,toDate.getDayOfMonth());
    // The end month and day are saved because j_EndDate is overwritten inside the loop.
    int endMonth = j_EndDate[1], endDay = j_EndDate[2];

    // Calculate Datas Per Month for Check's:
    for (int i = j_StartDate[1]; i <= j_EndDate[1]; i++) { // Loop Start at StartMonth to EndMonth To create Report:
      // Only the month changes; the start day stays whatever fromDate converted to.
      j_StartDate[1] = i;
      j_EndDate[1] = i;

      // Persian months 1 to 6 have 31 days, 7 to 11 have 30, and month 12 has 30 when jLeap
      // returns 1 for the year, otherwise 29.
      if (j_EndDate[1] <= 6)
        j_EndDate[2] = 31; // Persian Date:
      else if (j_EndDate[1] == 12)
        j_EndDate[2] = (PersianDateConverter.jLeap(j_EndDate[0])==1)?30:29; // Persian Date:
      else
        j_EndDate[2] = 30; // Persian Date:
      // For a range ending on month 5, day 14, the last window ends on day 14 rather than day 31.
      if (i == endMonth) j_EndDate[2] = endDay; // the last month ends on the chosen day

      // Convert to Date to Gregorian Date:
      int [] iFirstDate = PersianDateConverter.toGregorianDate(j_StartDate[0], j_StartDate[1], j_StartDate[2]);
      int [] iLastDate = PersianDateConverter.toGregorianDate(j_EndDate[0], j_EndDate[1], j_EndDate[2]);

      // The hour is irrelevant because only the date part is formatted below.
      DateTime sDate_Time = new DateTime(iFirstDate[0], iFirstDate[1], iFirstDate[2], 1, 0);
      DateTime eDate_Time = new DateTime(iLastDate[0], iLastDate[1], iLastDate[2], 1, 0);

      String sDate = sDate_Time.toString("yyyy-MM-dd");
      String eDate = eDate_Time.toString("yyyy-MM-dd");

      // The argument arrays match the placeholders: three without the status filter, four with it.
      if (checkStatus == 0)
        c = db.rawQuery(query, new String[]{String.valueOf((CheckType ? 1 : 0)), sDate, eDate});
        else
        c = db.rawQuery(query, new String[]{String.valueOf((CheckType ? 1 : 0)), String.valueOf(checkStatus), sDate, eDate});


      // SUM yields one row per month; months whose total is not positive are skipped, so the list
      // can be shorter than the month count, and each entry is labelled with its window's start
      // date.
      while (c.moveToNext()) {
        GroupAccountDetail data = new GroupAccountDetail();
        data.Income = c.getDouble(0);
        data.Date = sDate;
        if (data.Income > 0)
          list.add(data);
      }
      // A new cursor is made every month, so each is closed before the next query.
      c.close();
    }
    db.close();
    return list;
  }

  @Override
  public ArrayList<Checks_BankIcon> getReportBank_Month(DateTime fromDate, DateTime toDate, int checkStatus, boolean CheckType) {

    SQLiteDatabase db = Tools.GetDB();

    ArrayList<Checks_BankIcon> list = new ArrayList<>();
    Cursor c = null;

    // Same month walk as getReport_Month, but whole view rows are returned instead of sums.
    String query = (checkStatus == 0) ? ("SELECT * FROM vw_Checks_BankIcon Where CheckType = ? AND Date([DueDate]) Between Date(?) And Date(?) Order By DueDate ASC") :
        ("SELECT * FROM vw_Checks_BankIcon Where CheckType = ? AND CheckStatus = ? AND Date([DueDate]) Between Date(?) And Date(?) Order By DueDate ASC");

    // Fill Persian start and end dates:
    int[] j_StartDate = DateCst.MyConvert(fromDate.getYear(),fromDate.getMonthOfYear()-1 ,fromDate.getDayOfMonth());
    int[] j_EndDate = DateCst.MyConvert(toDate.getYear(),toDate.getMonthOfYear()-1 ,toDate.getDayOfMonth());
    int endMonth = j_EndDate[1], endDay = j_EndDate[2];

    // Calculate Datas Per Month for Check's:
    for (int i = j_StartDate[1]; i <= j_EndDate[1]; i++) { // Loop Start at StartMonth to EndMonth To create Report:
      j_StartDate[1] = i;
      j_EndDate[1] = i;

      if (j_EndDate[1] <= 6)
        j_EndDate[2] = 31; // Persian Date:
      else if (j_EndDate[1] == 12)
        j_EndDate[2] = (PersianDateConverter.jLeap(j_EndDate[0])==1)?30:29; // Persian Date:
      else
        j_EndDate[2] = 30; // Persian Date:
      // The final month is cut off at the chosen end day.
      if (i == endMonth) j_EndDate[2] = endDay; // the last month ends on the chosen day

      // Convert to Date to Gregorian Date:
      int [] iFirstDate = PersianDateConverter.toGregorianDate(j_StartDate[0], j_StartDate[1], j_StartDate[2]);
      int [] iLastDate = PersianDateConverter.toGregorianDate(j_EndDate[0], j_EndDate[1], j_EndDate[2]);

      DateTime sDate_Time = new DateTime(iFirstDate[0], iFirstDate[1], iFirstDate[2], 1, 0);
      DateTime eDate_Time = new DateTime(iLastDate[0], iLastDate[1], iLastDate[2], 1, 0);

      String sDate = sDate_Time.toString("yyyy-MM-dd");
      String eDate = eDate_Time.toString("yyyy-MM-dd");

      // Status 0 matches the shorter query, which has no CheckStatus placeholder.
      if (checkStatus == 0)
        c = db.rawQuery(query, new String[]{String.valueOf((CheckType ? 1 : 0)), sDate, eDate});
      else
        c = db.rawQuery(query, new String[]{String.valueOf((CheckType ? 1 : 0)), String.valueOf(checkStatus), sDate, eDate});


      // Rows are appended month by month, and by ascending DueDate within each month.
      while (c.moveToNext()) {
        list.add(Read_BankIcon(c));
      }
      c.close();
    }
    db.close();
    return list;
  }

  @Override
  public ArrayList<Checks_BankIcon> getAll_BankIcon(String query) {
    SQLiteDatabase db = Tools.GetDB();
    // The clause is appended verbatim with no paging; null sorts by ascending DueDate.
    Cursor c = db.rawQuery("SELECT * FROM vw_Checks_BankIcon "+ (query == null ? " Order By DueDate ASC " : query), null);
    ArrayList<Checks_BankIcon> list = new ArrayList<>();

    while (c.moveToNext()) {
      list.add(Read_BankIcon(c));
    }
    c.close();
    db.close();
    return list;
  }

  /**
   * Columns are looked up by name, so column order in SELECT * does not matter.
   */
  private static Check Read(Cursor cursor) {
    Check entity = new Check();
    entity.ID = cursor.getInt(cursor.getColumnIndex("ID"));
    entity.AccountID = cursor.getInt(cursor.getColumnIndex("AccountID"));
    entity.IssueDate = cursor.getString(cursor.getColumnIndex("IssueDate"));
    entity.DueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
    entity.Amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
    entity.Payee = cursor.getString(cursor.getColumnIndex("Payee"));
    entity.AlarmDate = cursor.getString(cursor.getColumnIndex("AlarmDate"));
    // Any stored value other than 1 reads as false.
    entity.IsPass = (cursor.getInt(cursor.getColumnIndex("IsPass")) == 1);
    entity.IsNotified = (cursor.getInt(cursor.getColumnIndex("IsNotified")) == 1);
    entity.AccountDetailID = cursor.getInt(cursor.getColumnIndex("AccountDetailID"));
    entity.CheckType = cursor.getInt(cursor.getColumnIndex("CheckType"));
    entity.CheckStatus = cursor.getInt(cursor.getColumnIndex("CheckStatus"));
    entity.PersonID = cursor.getInt(cursor.getColumnIndex("PersonID"));
    entity.Serial = cursor.getString(cursor.getColumnIndex("Serial"));
    return entity;
  }

  /**
   * AlarmDate, IsPass, IsNotified and Serial are not read here and keep their defaults in the
   * returned object.
   */
  private static Checks_BankIcon Read_BankIcon(Cursor cursor) {
    Checks_BankIcon entity = new Checks_BankIcon();
    entity.ID = cursor.getInt(cursor.getColumnIndex("ID"));
    entity.AccountID = cursor.getInt(cursor.getColumnIndex("AccountID"));
    entity.IssueDate = cursor.getString(cursor.getColumnIndex("IssueDate"));
    entity.DueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
    entity.Amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
    entity.Payee = cursor.getString(cursor.getColumnIndex("Payee"));
    entity.AccountDetailID = cursor.getInt(cursor.getColumnIndex("AccountDetailID"));
    entity.BankIcon = cursor.getString(cursor.getColumnIndex("BankIcon"));
    entity.CheckType = cursor.getInt(cursor.getColumnIndex("CheckType"));
    entity.CheckStatus = cursor.getInt(cursor.getColumnIndex("CheckStatus"));
    entity.PersonID = cursor.getInt(cursor.getColumnIndex("PersonID"));
    return entity;
  }

  @Override
  public long getCount() {
    SQLiteDatabase db = Tools.GetDB();
    // A single scalar helper call returns the row count.
    long result = Tools.ScaleReader_Long(db, "Select Count(*) From Checks", null);
    db.close();
    return result;
  }

  // Full Update Database For Currency:
  // 0 = multiply all amounts by 10; any other value = divide all amounts by 10.
  @Override
  public void UpdateCurrency(int state) {
    SQLiteDatabase db = Tools.GetDB();

    // One statement rescales every row. The 10.0 literal makes SQLite divide in floating point, so
    // an integer Amount of 15 becomes 1.5, not 1.
    if(state == 0) // Multiply:
      db.execSQL("UPDATE Checks SET Amount = Amount * 10.0", new Object[]{});
    else // Divide:
      db.execSQL("UPDATE Checks SET Amount = Amount / 10.0", new Object[]{});

    db.close();
  }

  @Override
  public Checks_BankIcon getCheck_BankIcon(int ID) {
    SQLiteDatabase db = Tools.GetDB();
    Cursor c = db.rawQuery("SELECT * FROM vw_Checks_BankIcon Where ID = ?", new String[]{String.valueOf(ID)});
    Checks_BankIcon item = new Checks_BankIcon();
    // Keeps the last matching row; with no match the default object is returned.
    while (c.moveToNext()) {
      item = Read_BankIcon(c);
    }
    c.close();
    db.close();
    return item;
  }

  @Override
  public ArrayList<Check> getByAlarmDate() {
    SQLiteDatabase db = Tools.GetDB();
    // Both sides are reduced to YYYYMMDD, so the time of day is ignored; SQLite's 'now' is UTC,
    // and an AlarmDate that strftime cannot parse yields NULL and never matches.
    Cursor cursor = db.rawQuery("Select * From Checks Where strftime('%Y%m%d', AlarmDate) = strftime('%Y%m%d', Date('now'))", new String[]{});

    ArrayList<Check> list = new ArrayList<>();

    while (cursor.moveToNext()) {
      list.add(Read(cursor));
    }
    cursor.close();
    db.close();
    return list;
  }

  @Override
  public double sum(DateTime fromDate, DateTime toDate, int checkStatus, int typeFlag) {
    SQLiteDatabase db = Tools.GetDB();
    // Unlike the monthly reports, the range is used directly as Gregorian dates with no Persian
    // month split, and typeFlag is bound as given.
    String sDate = fromDate.toString("yyyy-MM-dd");
    String eDate = toDate.toString("yyyy-MM-dd");
    // A positive checkStatus adds the status filter; otherwise every status within the type and
    // date range is totalled.
    return (checkStatus > 0)
        ? Tools.ScaleReader_Double(db, "SELECT SUM(Amount) as Amount FROM Checks Where CheckType = ? AND CheckStatus = ? AND Date([DueDate]) Between Date(?) And Date(?) Order By [DueDate]", new String[]{String.valueOf(typeFlag), String.valueOf(checkStatus), sDate, eDate})
        : Tools.ScaleReader_Double(db, "SELECT SUM(Amount) as Amount FROM Checks Where CheckType = ? AND Date([DueDate]) Between Date(?) And Date(?) Order By [DueDate]", new String[]{String.valueOf(typeFlag), sDate, eDate});
  }

}
