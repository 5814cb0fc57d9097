/*
 * Opens the app's main SQLite database, holoo.db, in the private "databases" directory and brings
 * its schema up to date. On first use it copies a bundled raw resource into that file. GetDB then
 * runs CheckDBVersion once per process, guarded by CheckForUpdateIsPass. CheckDBVersion reads the
 * DBVersion row from Setting and applies the SwitchToVn steps in ascending order, and each step
 * records its number through UpdateVersionTo. The ScaleReader helpers read single values for these
 * steps, and a separate "analytic" group opens a second database whose file name is a cached hex
 * digest of the package name plus the device id.
 */
package com.valdavio.holoo.dbdataservice;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.valdavio.holoo.MainActivity;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.broadcast.CheckNotificationReciver;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.models.Check;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.baseclass.SessionRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;


public class Tools {

    /**
     * Set to true once the upgrade pass has run in this process, so later GetDB calls skip the
     * schema work. It is cleared again when GetDB has to recreate the file from the resource.
     */
    public static boolean CheckForUpdateIsPass = false;

    /**
     * Monitor shared by GetDB and analyticGetDB, so copying, upgrading and opening either database
     * never overlap between threads.
     */
    private static Object lock = new Object();
    /**
     * Result of analyticCreateUniqueCode, kept for the process lifetime; null until first
     * computed.
     */
    private static String UniqueCode = null;

    /**
     * Returns the same holoo.db path that GetDB uses, without copying, opening or upgrading
     * anything. The context is taken from the first non-null of the current activity, the
     * notification receiver's context and the main activity. If all three are null, getDir throws
     * a NullPointerException.
     */
    public static File GetDBFile() {
        Context context = MyActivity.CurrentActivity;
        if (context == null)
            context = CheckNotificationReciver.CurrentContext;
        if (context == null)
            context = MainActivity.Current;
        File dbAddress = context.getDir("databases", Context.MODE_PRIVATE);
        File newFile = new File(dbAddress.getAbsolutePath() + File.separator + "holoo.db");
        return newFile;
    }
    public static SQLiteDatabase GetDB() {
        // Everything below runs under the shared lock, including the copy and the whole upgrade
        // chain, so a second caller waits until the database is fully prepared.
        synchronized (lock) {
            boolean needUpdate = false;
            Context context = com.valdavio.holoo.utils.Tools.GetContext();
            File dbAddress = context.getDir("databases", Context.MODE_PRIVATE);
            File newFile = new File(dbAddress.getAbsolutePath() + File.separator + "holoo.db");
            // Only a missing file triggers the copy. needUpdate then marks this as a fresh
            // install, so the update notes are not stored for display. Clearing
            // CheckForUpdateIsPass forces the upgrade pass even if an earlier call in this process
            // had already finished it.
            if (!newFile.exists()) {
                // Clears the main activity's updated flag; it is set back to true below only when
                // at least one version step runs.
                MainActivity.setUpdated(false);
                // the initial database is shipped as a raw resource
                InputStream ins = context.getResources().openRawResource(R.raw.holoo);
                // The whole resource is buffered in memory and then written in one call. read
                // returns -1 at the end of the stream, which ends the loop; a 0-byte read would
                // just loop again.
                ByteArrayOutputStream bais = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int size;
                try {
                    while ((size = ins.read(buffer, 0, 1024)) >= 0)
                        bais.write(buffer, 0, size);

                    ins.close();
                    byte[] _bytes =  bais.toByteArray();
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    fileOutputStream.write(_bytes);
                    fileOutputStream.close();
                    bais.close();
                } catch (IOException e) {
                    // A failed copy is only printed. openOrCreateDatabase below then opens
                    // whatever file exists, or creates an empty one.
                    e.printStackTrace();
                }
                needUpdate = true;
                CheckForUpdateIsPass = false;
            }

            // Filled by CheckDBVersion with the non-empty lines of each applied step's update-note
            // string array.
            ArrayList<String> UpdateMsgLst = new ArrayList<String>();
            SQLiteDatabase newdb = SQLiteDatabase.openOrCreateDatabase(newFile.getPath(), null);
            if (!Tools.CheckForUpdateIsPass) {
                // Setting must exist before CheckDBVersion queries it. "if not exists" makes this
                // a no-op on a copied database that already has the table.
                newdb.execSQL("create table if not exists Setting ([ID] integer PRIMARY KEY NOT NULL,[Key] nvarchar(300) NOT NULL,[Value] nvarchar(300) NOT NULL,[Type] nvarchar(300) NOT NULL)");
                // VACUUM cannot run inside a transaction, so it is issued here, before any step
                // opens one.
                newdb.execSQL("VACUUM;");
                // True only when the final version is higher than the stored one. The handle is
                // then closed and reopened, and the collected notes go into the session under
                // "updateMsgLst", but only for an upgraded existing file, not a freshly copied
                // one.
                if (Tools.CheckDBVersion(newdb, UpdateMsgLst)) {
                    newdb.close();
                    newdb = SQLiteDatabase.openOrCreateDatabase(newFile.getPath(), null);
                    if (!needUpdate) {
                        SessionRepository.getSession(MainActivity.class.getPackage().getName())
                                .put("updateMsgLst", UpdateMsgLst);
                    }
                    MainActivity.setUpdated(true);
                }
                // Failures of this second VACUUM are ignored, so they cannot stop GetDB from
                // returning the handle.
                try {
                    newdb.execSQL("VACUUM;");
                } catch (Exception ex) {
                }
                // Set even when no step ran, so later calls in this process go straight to opening
                // the file.
                Tools.CheckForUpdateIsPass = true;
            }
            // The caller gets an open handle; nothing here closes it.
            return newdb;
        }
    }
    /**
     * Returns column 0 of the first row, or 0 when the query yields no rows. For example, a
     * Setting table without a DBVersion row reads as 0, which makes CheckDBVersion start at
     * SwitchToV1. The cursor is closed before returning.
     */
    private static int ScaleReader_Int(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        int result = 0;
        if (cursor.moveToFirst())
            result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Same first-row, first-column read as ScaleReader_Int, with 0 as the result for an empty
     * result set.
     */
    public static long ScaleReader_Long(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        long result = 0;
        if (cursor.moveToFirst())
            result = cursor.getLong(0);
        cursor.close();
        return result;
    }
    /**
     * Same pattern returning a double, with 0 when there are no rows.
     */
    public static double ScaleReader_Double(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        double result = 0;
        if (cursor.moveToFirst())
            result = cursor.getDouble(0);
        cursor.close();
        return result;
    }
    /**
     * Returns "" when there are no rows. A NULL value in the first row comes back from getString
     * as null, not "".
     */
    public static String ScaleReader_String(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        String result = "";
        if (cursor.moveToFirst())
            result = cursor.getString(0);
        cursor.close();
        return result;
    }
    /**
     * Each check compares the running toV with the next version, so every step above the stored
     * version runs once, in order. For a stored value of 12, steps 13 to 21 run, notes are added
     * for 13, 14, 15, 16, 17, 19 and 21, and the result is true. A stored value of 21 runs nothing
     * and returns false.
     */
    private static boolean CheckDBVersion(SQLiteDatabase db, ArrayList<String> UpdateMsgLst) {
        boolean result = false;
        int toV = 0;
        // The Value column is text, so "12" reaches getInt through SQLite's conversion as 12.
        int dbV = ScaleReader_Int(db, "Select [Value] From Setting Where [Key] = 'DBVersion' And [Type] = 'Free'", new String[]{});
        if ((toV = dbV) < 1)
            toV = SwitchToV1(db);
        if (toV < 2)
            toV = SwitchToV2(db);
        if (toV < 3)
            toV = SwitchToV3(db);
        if (toV < 4) {
            toV = SwitchToV4(db);
            addMessages(UpdateMsgLst, R.array.update_to_v4);
        }
        if (toV < 5)
            toV = SwitchToV5(db);
        if (toV < 6) {
            toV = SwitchToV6(db);
            addMessages(UpdateMsgLst, R.array.update_to_v6);
        }
        if (toV < 7) {
            toV = SwitchToV7(db);
            addMessages(UpdateMsgLst, R.array.update_to_v7);
        }
        if (toV < 8)
            toV = SwitchToV8(db);
        // Versions 9 and 10 have no step method; only the stored number changes.
        if (toV < 9)
            toV = UpdateVersionTo(db, 9);
        if (toV < 10) {
            toV = UpdateVersionTo(db, 10);
            addMessages(UpdateMsgLst, R.array.update_to_v10);
        }
        if (toV < 11) {
            toV = SwitchToV11(db);
            addMessages(UpdateMsgLst, R.array.update_to_v11);
        }
        if (toV < 12) {
            toV = SwitchToV12(db);
            addMessages(UpdateMsgLst, R.array.update_to_v12);
        }
        if (toV < 13) {
            toV = SwitchToV13(db);
            addMessages(UpdateMsgLst, R.array.update_to_v13);
        }
        Log.e("TNC",String.valueOf(toV));
        if (toV < 14) {
            Log.e("TNC","start : SwitchToV14");
            toV = SwitchToV14(db);
            Log.e("TNC","finish : SwitchToV14");
            addMessages(UpdateMsgLst, R.array.update_to_v14);
        }

        if (toV < 15) {
            Log.e("TNC","start : SwitchToV15");
            toV = SwitchToV15(db);
            Log.e("TNC","finish : SwitchToV15");
            addMessages(UpdateMsgLst, R.array.update_to_v15);
        }

        if (toV < 16) {
            Log.e("TNC","start : SwitchToV16");
            toV = SwitchToV16(db);
            Log.e("TNC","finish : SwitchToV16");
            addMessages(UpdateMsgLst, R.array.update_to_v16);
        }

        if (toV < 17) {
            Log.e("TNC","start : SwitchToV17");
            toV = SwitchToV17(db);
            Log.e("TNC","finish : SwitchToV17");
            addMessages(UpdateMsgLst, R.array.update_to_v17);
        }

        if (toV < 18) {
            Log.e("TNC","start : SwitchToV18");
            toV = SwitchToV18(db);
            Log.e("TNC","finish : SwitchToV18");
        }

        // A step that returns a lower number does not stop the chain. For example, SwitchToV19
        // returning 18 still satisfies toV < 20, so SwitchToV20 runs next. SwitchToV6 returning 0
        // likewise lets steps 7 onward run.
        if (toV < 19) {
            Log.e("TNC","start : SwitchToV19");
            toV = SwitchToV19(db);
            Log.e("TNC","finish : SwitchToV19");
            addMessages(UpdateMsgLst, R.array.update_to_v19);
        }

        if (toV < 20) {
            Log.e("TNC","start : SwitchToV19");
            toV = SwitchToV20(db);
            Log.e("TNC","finish : SwitchToV19");
        }if (toV < 21) {
            Log.e("TNC","start : SwitchToV19");
            toV = SwitchToV21(db);
            Log.e("TNC","finish : SwitchToV19");
            addMessages(UpdateMsgLst, R.array.update_to_v21);
        }


        // Compares against the value read at the start, not against the latest step.
        if (toV > dbV) result = true;
        return result;
    }


    /**
     * Finds a bank by title. When GetByTitle returns null, a new Bank with this title and icon is
     * added; otherwise only its Icon is replaced and saved. Repeating a title therefore updates
     * the existing record instead of inserting a second one.
     */
    private static void InsertUpdateBank(SQLiteDatabase db, String title, String icon){
        DBBankDataService sUtil = new DBBankDataService();
        Bank bank = sUtil.GetByTitle(db, title);
        if (bank == null) {
            bank = new Bank();
            bank.Title = title;
            bank.Icon = icon;
            sUtil.AddNewBank(db,bank);
        }else {
            bank.Icon = icon;
            sUtil.UpdateNewBank(db,bank);
        }
    }

    /**
     * Appends each non-empty line of the string array to the list. Any exception, such as a null
     * CurrentActivity or a missing resource, is swallowed, and that step's notes are silently left
     * out.
     */
    private static void addMessages(ArrayList<String> UpdateMsgLst, int msgsId){
        try{
            String[] lines_arr = MyActivity.CurrentActivity.getResources().getStringArray(msgsId);
            for(String line : lines_arr){
                if (!line.isEmpty())
                    UpdateMsgLst.add(line);
            }
        }catch (Exception ex){ }
    }


    /**
     * The three titles come from string resources in the current language and are inserted in one
     * InsertCategoryList call. A null CurrentActivity makes this throw, which also aborts
     * SwitchToV11.
     */
    private static void InsertLoanCategories(SQLiteDatabase db){
        ArrayList<String> titles = new ArrayList<>();
        titles.add(MyActivity.CurrentActivity.getResources().getString(R.string.txtHomeLoan));
        titles.add(MyActivity.CurrentActivity.getResources().getString(R.string.txtCarLoan));
        titles.add(MyActivity.CurrentActivity.getResources().getString(R.string.txtPracticalLoan));

        new DBCategoryDataService().InsertCategoryList(db,titles,false, 2);
    }
    /**
     * Stores the number as text in the DBVersion row and returns it, so callers can assign the
     * result straight to toV. It changes zero rows if that row does not exist, which is why
     * SwitchToV1 inserts the row first.
     */
    private static int UpdateVersionTo(SQLiteDatabase db, int to) {
        String updateStat = "Update [Setting] Set [Value] = ? Where [Key] = 'DBVersion' And [Type] = 'Free'";
        db.execSQL(updateStat, new String[]{String.valueOf(to)});
        return to;
    }

    /**
     * Creates the DBVersion row with value 1. The following UpdateVersionTo rewrites the same
     * value and supplies the return number.
     */
    private static int SwitchToV1(SQLiteDatabase db) {
        String stat = "Insert  Into [Setting] ([Value], [Key] , [Type] ) Values (?,?,?)";
        db.execSQL(stat, new String[]{"1", "DBVersion", "Free"});
        return UpdateVersionTo(db, 1);
    }

    /**
     * Adds the LineAge column and then fills it for the whole tree, starting at parent 0 with "/"
     * as the root path.
     */
    private static int SwitchToV2(SQLiteDatabase db) {
        db.execSQL("Alter Table Categories Add Column LineAge varchar(4000) ;");
        DBCategoryDataService.RefreshChildLineAge(db, 0, "/");
        return UpdateVersionTo(db, 2);
    }

    /**
     * The view is dropped and recreated because a SQLite view keeps the column list it was created
     * with. The new AccountDetailID column only appears in it after recreation.
     */
    private static int SwitchToV3(SQLiteDatabase db) {
        db.execSQL("Alter Table Checks Add Column AccountDetailID int ;");
        db.execSQL("Drop View [vw_Checks_BankIcon];");
        db.execSQL("Create View [vw_Checks_BankIcon] As SELECT b.Icon AS BankIcon, c.ID, c.AccountID, c.IssueDate, c.DueDate, c.Amount, c.Payee , c.AccountDetailID FROM Checks c LEFT OUTER JOIN Accounts a ON c.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID");
        return UpdateVersionTo(db, 3);
    }

    /**
     * Recomputes LineAge for every category without any schema change; SwitchToV5 repeats the same
     * recomputation.
     */
    private static int SwitchToV4(SQLiteDatabase db) {
        DBCategoryDataService.RefreshChildLineAge(db, 0, "/");
        return UpdateVersionTo(db, 4);
    }

    private static int SwitchToV5(SQLiteDatabase db) {
        DBCategoryDataService.RefreshChildLineAge(db, 0, "/");
        return UpdateVersionTo(db, 5);
    }

    /**
     * Starts with dbVersion at 0, so the step returns 0 unless the transaction below reaches
     * UpdateVersionTo.
     */
    private static int SwitchToV6(SQLiteDatabase db) {
        int dbVersion = 0;
        // While writable_schema is on, the stored CREATE statement of AccountDetails is replaced
        // directly in sqlite_master and the table data is not touched. tSql is embedded between
        // single quotes, so it must never contain a single quote itself.
        db.execSQL("PRAGMA writable_schema = 1;");
        String tSql = "CREATE TABLE [AccountDetails] ([ID] integer PRIMARY KEY NOT NULL,[CategoryID] integer,[AccountID] integer NOT NULL,[Expense] money NOT NULL,[Income] money NOT NULL,[Date] datetime NOT NULL,[Description] nvarchar,[Person] integer,[DetailType] bit NOT NULL)";
        db.execSQL("UPDATE SQLITE_MASTER SET SQL = '" + tSql + "' WHERE NAME = 'AccountDetails';");
        db.execSQL("PRAGMA writable_schema = 0;");
        // Runs before beginTransaction, since VACUUM is rejected inside a transaction.
        db.execSQL("VACUUM;");
        // Everything from here to setTransactionSuccessful commits together. Any exception is
        // printed, endTransaction rolls the whole block back, and 0 is returned.
        db.beginTransaction();
        try {

            ArrayList<String> bankTitles = new ArrayList<String>();
            Resources res = MyActivity.CurrentActivity.getResources();
            bankTitles.add(res.getString(R.string.bk_keshavarzi));
            bankTitles.add(res.getString(R.string.bk_dey));
            bankTitles.add(res.getString(R.string.bk_karafarin));
            bankTitles.add(res.getString(R.string.bk_sina));
            bankTitles.add(res.getString(R.string.bk_ansar));
            bankTitles.add(res.getString(R.string.bk_refah));
            bankTitles.add(res.getString(R.string.bk_sarmaye));
            bankTitles.add(res.getString(R.string.bk_shahr));
            bankTitles.add(res.getString(R.string.bk_sepah));
            bankTitles.add(res.getString(R.string.bk_tosee));
            bankTitles.add(res.getString(R.string.bk_tosee_saderat));
            bankTitles.add(res.getString(R.string.bk_gardeshgari));
            bankTitles.add(res.getString(R.string.bk_tat));
            bankTitles.add(res.getString(R.string.bk_mehr));
            bankTitles.add(res.getString(R.string.bk_sanat));
            bankTitles.add(res.getString(R.string.bk_postbank));
            bankTitles.add(res.getString(R.string.bk_hekmat));
            bankTitles.add(res.getString(R.string.bk_iranzamin));
            bankTitles.add(res.getString(R.string.bk_khavarmiane));
            bankTitles.add(res.getString(R.string.bk_ayande));

            ArrayList<String> bankIcons = new ArrayList<String>();
            bankIcons.add("bk_keshavarzi");
            bankIcons.add("bk_dey");
            bankIcons.add("bk_karafarin");
            bankIcons.add("bk_sina");
            bankIcons.add("bk_ansar");
            bankIcons.add("bk_refah");
            bankIcons.add("bk_sarmaye");
            bankIcons.add("bk_shahr");
            bankIcons.add("bk_sepah");
            bankIcons.add("bk_tosee");
            bankIcons.add("bk_tosee_saderat");
            bankIcons.add("bk_gardeshgari");
            bankIcons.add("bk_tat");
            bankIcons.add("bk_mehr");
            bankIcons.add("bk_sanat");
            bankIcons.add("bk_postbank");
            bankIcons.add("bk_hekmat");
            bankIcons.add("bk_iranzamin");
            bankIcons.add("bk_khavarmiane");
            bankIcons.add("bk_ayande");

            // Titles and icon names are paired by index, so both lists must keep the same length
            // (twenty) and the same order.
            for (int i = 0; i < bankTitles.size(); i++)
                InsertUpdateBank(db,bankTitles.get(i), bankIcons.get(i));
            db.execSQL("CREATE INDEX IX_LineAge ON Categories (LineAge) ;");
            db.execSQL("Alter Table Checks Add Column CheckType int default 0 ;");
            db.execSQL("Alter Table Checks Add Column CheckStatus int default 0 ;");
            db.execSQL("Alter Table Checks Add Column PersonID int default 0;");
            // Seeds the new CheckStatus from the existing IsPass value of each check.
            db.execSQL("Update Checks Set CheckStatus = IsPass ;");
            db.execSQL("Create Table If Not Exists Person ([ID] Integer Primary Key Not Null,[Name] nvarchar(300) Not Null,[TokenID] Integer)");
            // GROUP BY creates one Person per distinct non-empty Payee. The next statement then
            // links each check to the Person with the matching name. Checks with a null or empty
            // payee find no row and get a NULL PersonID.
            db.execSQL("Insert into Person (Name) Select Payee From Checks Where Payee Is not Null And Payee <> '' Group By Payee");
            db.execSQL("Update Checks Set PersonID = (Select ID From Person Where Name = Payee)");
            db.execSQL("Alter Table AccountDetails Add Column TargetID int; ");
            db.execSQL("Alter Table AccountDetails Add Column TargetType int Not Null default 1;");
            db.execSQL("Alter Table AccountDetails Add Column RelatedTarget int default 0;");
            db.execSQL("DROP VIEW [vw_AccountDatails_bankIcon];");
            db.execSQL("CREATE VIEW [vw_AccountDatails_bankIcon] AS SELECT  b.Icon AS BankIcon, d.ID, d.CategoryID, d.AccountID, d.Expense, d.Income, d.[Date], d.Description, d.Person, d.DetailType,d.TargetID,d.TargetType,d.RelatedTarget FROM AccountDetails d LEFT OUTER JOIN Accounts a ON d.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID ;");
            db.execSQL("DROP VIEW [vw_Checks_BankIcon];");
            db.execSQL("CREATE VIEW [vw_Checks_BankIcon] As SELECT b.Icon AS BankIcon, c.ID, c.AccountID, c.IssueDate, c.DueDate, c.Amount, c.Payee , c.AccountDetailID, c.CheckType , c.CheckStatus , c.PersonID FROM Checks c LEFT OUTER JOIN Accounts a ON c.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID");

            // For each check returned by getAllPassCheck, the linked AccountDetails row receives
            // the check's PersonID, the check ID as TargetID and TargetType 2.
            ArrayList<Check> cheks = DBCheckDataService.getAllPassCheck(db);
            for (Check cheki : cheks) {
                db.execSQL("Update AccountDetails Set Person = ? ,TargetID=? ,TargetType=? Where ID = ? ", new Object[]{cheki.PersonID, cheki.ID, 2, cheki.AccountDetailID});
            }
            dbVersion = UpdateVersionTo(db, 6);


            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        } finally {
            db.endTransaction();
        }
        return dbVersion;
    }

    /**
     * Creates MessageItems only if absent, so rerunning the step does not fail on an existing
     * table.
     */
    private static int SwitchToV7(SQLiteDatabase db) {
        String tSql = "CREATE Table IF NOT Exists MessageItems ([ID] Integer PRIMARY KEY NOT NULL,[Title] nvarchar(500),[PubDate] nvarchar(500),[Link] nvarchar(1000),[Description] nvarchar(5000),[Category] nvarchar(1000))";
        db.execSQL(tSql);

        return UpdateVersionTo(db, 7);
    }

    /**
     * Only bumps the stored number; SwitchToV12, SwitchToV16 and SwitchToV21 do the same, although
     * CheckDBVersion still adds notes for 12, 16 and 21.
     */
    private static int SwitchToV8(SQLiteDatabase db) {
        return UpdateVersionTo(db, 8);
    }

    /**
     * Copies CategoryTypeID into the new TypeID column. It then creates the loan and loan-payment
     * tables, their bank/person views and three loan categories. This step has no try block, so
     * any failure propagates out of GetDB.
     */
    private static int SwitchToV11(SQLiteDatabase db) {
        db.execSQL("Alter Table Categories Add Column TypeID int ;");
        db.execSQL("Update Categories Set TypeID = CategoryTypeID ;");
        db.execSQL("Create Table If Not Exists Loans ([ID] Integer Primary Key NOT NULL,[Amount] money NOT NULL,[PayAmount] money,[CategoryID] Int NOT NULL,[LoanType] bit NOT NULL,[PersonID] Int,[BankID] Int,[DueDate] Int NOT NULL,[StartDate] DATETIME,[AlarmDate] Int,[IsNotified] bit NOT NULL,[IsRepeat] bit NOT NULL,[Number] Int,[Count] Int,[RefundType] Int,[RefundCount] Int,[Fine] Int,[IsFinished] bit NOT NULL,[DelayCount] Int)");

        db.execSQL("Create Table If Not Exists LoanPayments ([ID] Integer Primary Key NOT NULL,[Amount] money NOT NULL,[ParentID] Int NOT NULL,[CategoryID] Int NOT NULL,[PayType] bit,[PersonID] Int,[BankID] Int,[AccountID] Int,[DueDate] DATETIME NOT NULL,[IsPayed] bit,[PayedDate] DATETIME,[AlarmDate] DATETIME,[IsNotified] bit NOT NULL,[RefundType] Int,[AccountDetailID] Int,[FineAmount] money,[FineDays] Int,[FinePayed] bit)");

        db.execSQL("CREATE VIEW [vw_Loan_BankIcon] AS SELECT b.Icon AS BankIcon, b.ID AS BankID, b.Title AS BankName, p.Name AS PersonName, p.ID AS PersonID, l.ID, l.Amount,l.CategoryID,l.LoanType, l.DueDate, l.StartDate, l.AlarmDate, l.IsNotified , l.IsRepeat,l.Number , l.Count , l.RefundType , l.RefundCount , l.Fine , l.IsFinished , l.DelayCount , l.PayAmount FROM Loans l LEFT OUTER JOIN Person p ON l.PersonID = p.ID LEFT OUTER JOIN Banks b ON l.BankID = b.ID");

        db.execSQL("CREATE VIEW [vw_LoanPayments_BankIcon] AS SELECT b.Icon AS BankIcon, b.ID AS BankID, b.Title AS BankName, p.Name AS PersonName, p.ID AS PersonID, l.ID As PayID, l.Amount, l.ParentID, l.CategoryID, l.PayType, l.AccountID, l.DueDate, l.IsPayed, l.PayedDate, l.AlarmDate, l.IsNotified , l.RefundType , l.AccountDetailID, l.FineAmount, l.FineDays, l.FinePayed FROM LoanPayments l LEFT OUTER JOIN Person p ON l.PersonID = p.ID LEFT OUTER JOIN Banks b ON l.BankID = b.ID");

        InsertLoanCategories(db);

        return UpdateVersionTo(db, 11);
    }

    private static int SwitchToV12(SQLiteDatabase db) {
        return UpdateVersionTo(db, 12);
    }

    /**
     * The two try blocks are independent, so a failure while building the views does not skip the
     * Banks columns. Version 13 is recorded either way.
     */
    private static int SwitchToV13(SQLiteDatabase db) {

        try
        {
            db.execSQL("Drop View [vw_AccountDatails_bankIcon];");
            db.execSQL("Create View [vw_AccountDatails_bankIcon] As SELECT  b.Icon AS BankIcon, d.ID, d.CategoryID, d.AccountID, d.Expense, d.Income, d.[Date], d.Description, d.Person," +
                    "   d.DetailType,d.TargetID,d.TargetType,d.RelatedTarget,c.title as CatTitle,a.title as AccTitle,b.title as BankTitle FROM AccountDetails d " +
                    " LEFT OUTER JOIN Accounts a ON d.AccountID = a.ID" +
                    "  LEFT OUTER JOIN Banks b ON a.BankID = b.ID" +
                    "  left  OUTER join categories c on  d.categoryid=c.id ");


            db.execSQL("Create View [vw_AccountDatails] As SELECT c.title as CatTitle,ac.title as AccTitle,b.title as BankTitle,a.* FROM AccountDetails a   left join categories c on  a.categoryid=c.id" +
                    "  left join accounts  ac on  a.accountid=ac.id   left join Banks b ON ac.BankID = b.ID " );
        }catch (Exception ex){

            Log.d("TNC","table could not be alerted ver13");
        }

        try{
            // If one ALTER fails, for example because the column already exists, the remaining SMS
            // columns after it are skipped.
            db.execSQL("ALTER TABLE Banks " +
                    "ADD COLUMN SMS1 nvarchar(20);");
            db.execSQL("ALTER TABLE Banks " +
                    "ADD COLUMN SMS2 nvarchar(20);");
            db.execSQL("ALTER TABLE Banks " +
                    "ADD COLUMN SMS3 nvarchar(20);");
            db.execSQL("ALTER TABLE Banks " +
                    "ADD COLUMN SMS4 nvarchar(20);");
            db.execSQL("ALTER TABLE Banks " +
                    "ADD COLUMN SMS5 nvarchar(20);");
        }catch (Exception ex){
            Log.d("TNC","table could not be alerted ver13");
        }


        return UpdateVersionTo(db, 13);
    }

    /**
     * All statements share one try block, so the first failure skips everything after it. Failures
     * are only logged, and version 14 is still recorded.
     */
    private static int SwitchToV14(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE Banks ADD COLUMN smsTitleLike nvarchar(200);");
            db.execSQL("update banks set sms1 = '200050' where id = 6");
            db.execSQL(" drop table  if Exists BankSMSFormula ;");
            db.execSQL(" drop table  if Exists SmsImport;");
            db.execSQL(" create index  id_index on  banks (id);");
            db.execSQL(" update banks set SMS1 ='200070' WHERE id =3; ");

            // The "\t" characters inside the SQL are plain whitespace to SQLite.
            String SMSBanksSql = "CREATE TABLE If Not Exists [SMSBanks] (" +
                    "\t[ID] integer PRIMARY KEY NOT NULL UNIQUE ," +
                    "\t[bankId]\tINTEGER," +
                    "\t[bankTitle]\tINTEGER);";
            db.execSQL(SMSBanksSql);
            String SMSBanksViewSql = "Create View [vw_SMSBanks] As SELECT sb.ID,sb.bankId,sb.bankTitle,b.Title,b.Icon,b.SMS1,b.SMS2,  b.SMS3,b.SMS4,b.SMS5 FROM SMSBanks sb   inner join Banks b ON sb.bankId = b.ID ";
            db.execSQL(SMSBanksViewSql);

            String BankSMSFormulasql = "CREATE TABLE If Not Exists [BankSMSFormula] ("
                    +"\t[ID] integer PRIMARY KEY NOT NULL UNIQUE ,"
                    +"\t[SMSbankId]\tINTEGER,"
                    +"\t[rowNo]\tINTEGER,"
                    +"\t[secNo]\tINTEGER,"
                    +"\t[nextOf]\tINTEGER,"
                    +"\t[prevOf]\tINTEGER,"
                    +"\t[compareable]\tINTEGER,"
                    +"\t[compareBy]\tnvarchar(100),"
                    +"\t[inOut]\tINTEGER,"
                    +"\t[isPrice]\tINTEGER,"
                    +"\t[isRemain]\tINTEGER,"
                    +"\t[isDate]\tINTEGER,"
                    +"\t[isTime]\tINTEGER,"
                    +"\t[isUnit]\tINTEGER,"
                    +"\t[isAccountNo]\tINTEGER,"
                    +"\t[isBankName]\tINTEGER,"
                    +" [isCaption]\tINTEGER,"
                    +"[isPattern] INTEGER,"
                    +"[Pattern] nvarchar(100),"
                    +"[isCheckType] INTEGER"
                    +");";
            db.execSQL(BankSMSFormulasql);

            String sql_smsimport = "CREATE TABLE If Not Exists [SmsImport] ("
                    +"\t[ID] INTEGER PRIMARY KEY NOT NULL,"
                    +"\t[smsId] vw_AccountDetails_bankIcon,"
                    +"\t[bankId] INTEGER,"
                    +"[price] nvarchar(100),"
                    +"\t[bankIcon] nvarchar(100),"
                    +"[bankTitle] nvarchar(100),"
                    +"\t[bankName] nvarchar(100),"
                    +"[reciveDate] datetime,"
                    +"\t[transactionDate] datetime,"
                    +"[smsNo] nvarchar(100),"
                    +"\t[remain] nvarchar(100),"
                    +"[accountNo] nvarchar(100),"
                    +"\t[unit] nvarchar(100),"
                    +"[state] INTEGER,"
                    +"\t[type] INTEGER,"
                    +"\t[Caption]  nvarchar(100),"
                    + " [smsBody]  nvarchar(1000)"
                    +");";
            db.execSQL(sql_smsimport);
            String AccountDetailsSMSsql = "ALTER TABLE AccountDetails ADD COLUMN SmsID int;";
            db.execSQL(AccountDetailsSMSsql);
            // The view is recreated so it also selects the new SmsID column.
            db.execSQL("Drop View [vw_AccountDatails_bankIcon];");
            db.execSQL("Create View [vw_AccountDatails_bankIcon] As SELECT  b.Icon AS BankIcon, d.ID, d.CategoryID, d.AccountID, d.Expense, d.Income, d.[Date], d.Description, d.Person," +
                    "   d.DetailType,d.TargetID,d.TargetType,d.RelatedTarget,d.SmsID,c.title as CatTitle,a.title as AccTitle,b.title as BankTitle FROM AccountDetails d " +
                    " LEFT OUTER JOIN Accounts a ON d.AccountID = a.ID" +
                    "  LEFT OUTER JOIN Banks b ON a.BankID = b.ID" +
                    "  left  OUTER join categories c on  d.categoryid=c.id ");

        } catch (Exception ex) {
            Log.d("TNC","table could not be alerted ver14");
        }
        return UpdateVersionTo(db, 14);
    }

    /**
     * Replaces the formula table created in version 14 with BankSMSPattern and adds
     * UnknownMessage. As in version 14, failures are logged and version 15 is still stored.
     */
    private static int SwitchToV15(SQLiteDatabase db) {
        try {
            db.execSQL(" drop table  if Exists BankSMSFormula ;");
            String BankSMSPatternSQL =  "CREATE TABLE If Not Exists [BankSMSPattern]" +
                                        " ([ID] INTEGER PRIMARY KEY NOT NULL," +
                                        " [bankId] nvarchar(100)," +
                                        " [regexPattern] text)";
            db.execSQL(BankSMSPatternSQL);
            String UnknownMessageSQL =  "CREATE TABLE If Not Exists [UnknownMessage] " +
                    "([ID] INTEGER PRIMARY KEY NOT NULL," +
                    " [bankId] nvarchar(100)," +
                    " [smsBody] text," +
                    "\t[signature] text, " +
                    "[bankPhone] text, " +
                    "[bankName] text)";
            db.execSQL(UnknownMessageSQL);
        }catch(Exception e){
            Log.e("TNC",e.getMessage());
            Log.d("TNC","table could not be alerted ver15");
        }
        return UpdateVersionTo(db, 15);
    }

    private static int SwitchToV16(SQLiteDatabase db) {
        return UpdateVersionTo(db, 16);
    }
    /**
     * setTransactionSuccessful is reached even when the inner catch ran, so any bank rows already
     * written commit together with version 17 when finally calls endTransaction.
     */
    private static int SwitchToV17(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {

                ArrayList<String> bankTitles = new ArrayList<String>();
                Resources res = MyActivity.CurrentActivity.getResources();
                bankTitles.add(res.getString(R.string.bk_mehriran));
                bankTitles.add(res.getString(R.string.bk_resalat));

                ArrayList<String> bankIcons = new ArrayList<String>();
                bankIcons.add("bk_mehriran");
                bankIcons.add("bk_resalat");

                for (int i = 0; i < bankTitles.size(); i++)
                    InsertUpdateBank(db,bankTitles.get(i), bankIcons.get(i));

            } catch (Exception e) {
                Log.e("TNC", e.getMessage());
                Log.d("TNC", "table could not be alerted ver15");
            }
            db.setTransactionSuccessful();
            return UpdateVersionTo(db, 17);
        }finally {
            db.endTransaction();
        }
    }
    /**
     * Adds the Serial column and rebuilds the checks view. Errors are logged and the transaction
     * is still marked successful, so version 18 commits.
     */
    private static int SwitchToV18(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            try {
                db.execSQL("Alter Table Checks Add Column Serial string ;");
                db.execSQL("Drop View [vw_Checks_BankIcon];");
                db.execSQL("CREATE VIEW [vw_Checks_BankIcon] As SELECT b.Icon AS BankIcon, c.ID, c.AccountID, c.IssueDate, c.DueDate, c.Amount, c.Payee , c.AccountDetailID, c.CheckType , c.CheckStatus , c.PersonID FROM Checks c LEFT OUTER JOIN Accounts a ON c.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID");
            } catch (Exception e) {
                Log.e("TNC", e.getMessage());
                Log.d("TNC", "table could not be alerted ver15");
            }
            db.setTransactionSuccessful();
            return UpdateVersionTo(db, 18);
        }finally {
            db.endTransaction();
        }
    }

    /**
     * All changes run in one transaction. On any exception, the catch writes 18 inside that
     * uncommitted transaction, endTransaction rolls everything back, and 18 is returned.
     */
    private static int SwitchToV19(SQLiteDatabase db) {
        try  {
            db.beginTransaction();
                //    ------------      Loan   -----------
                db.execSQL("Alter Table Loans Add Column duedatepoint string ;");
                db.execSQL("Drop View [vw_Loan_BankIcon];");
                db.execSQL("CREATE VIEW [vw_Loan_BankIcon] AS SELECT b.Icon AS BankIcon, b.ID AS BankID, b.Title AS BankName, p.Name AS PersonName, p.ID AS PersonID, l.ID, l.Amount,l.CategoryID, l.LoanType, l.DueDate, l.StartDate, l.AlarmDate, l.IsNotified , l.IsRepeat,l.Number , l.Count , l.RefundType , l.RefundCount , l.Fine , l.IsFinished , l.DelayCount ,  l.PayAmount , l.duedatepoint , c.Title AS Title  FROM Loans l  LEFT OUTER JOIN Person p ON l.PersonID = p.ID LEFT OUTER JOIN Banks b ON l.BankID = b.ID  LEFT OUTER JOIN Categories c ON l.CategoryID = c.ID ;");
                // updateDuedatepoint runs after the column is added and the view rebuilt, so the
                // new duedatepoint column exists when it is filled.
                DBLoanDataService.updateDuedatepoint(db);


                //    ------------      Categories  -----------
                db.execSQL("DROP VIEW [vw_AccountDatails_bankIcon];");
                db.execSQL("ALTER TABLE Categories ADD COLUMN fullcattitle string ;");
                // update Categories: fill fullcattitle
                DBCategoryDataService.updateFullCatTitles(db);
                db.execSQL("CREATE VIEW [vw_AccountDatails_bankIcon] As SELECT b.Icon AS BankIcon, d.ID, d.CategoryID, d.AccountID, d.Expense, d.Income, d.[Date], d.Description, d.Person, d.DetailType, d.TargetID, d.TargetType, d.RelatedTarget, d.SmsID, c.fullcattitle, c.title AS CatTitle, a.title as AccTitle, b.title as BankTitle FROM AccountDetails d LEFT OUTER JOIN Accounts a ON d.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID LEFT OUTER JOIN categories c on d.categoryid = c.id" );


                db.execSQL("Drop View [vw_LoanPayments_BankIcon];");
                db.execSQL("CREATE VIEW [vw_LoanPayments_BankIcon] AS SELECT b.Icon AS BankIcon, b.ID AS BankID, b.Title AS BankName, p.Name AS PersonName, p.ID AS PersonID, l.ID As PayID, c.Title As CategoryTitle, l.Amount, l.ParentID, l.CategoryID, l.PayType, l.AccountID, l.DueDate, l.IsPayed, l.PayedDate, l.AlarmDate, l.IsNotified , l.RefundType , l.AccountDetailID, l.FineAmount, l.FineDays, l.FinePayed FROM LoanPayments l LEFT OUTER JOIN Person p ON l.PersonID = p.ID LEFT OUTER JOIN Banks b ON l.BankID = b.ID LEFT OUTER JOIN Categories c ON l.CategoryID = c.ID ;" );


                //    ------------      Sms  -----------
                db.execSQL("drop table  if Exists BankSMSPattern ;");
                String BankSMSPatternSQL =  "CREATE TABLE If Not Exists [BankSMSPattern]" +
                        " ([ID] INTEGER PRIMARY KEY NOT NULL," +
                        " [bankphone] nvarchar(100)," +
                        " [regexpattern] text) ;";

                db.execSQL(BankSMSPatternSQL);


                // -------    bank icon data       ---------

                db.execSQL("ALTER TABLE Banks ADD COLUMN icondata BLOB ;");

                db.execSQL("Alter Table UnknownMessage Add Column smsid INTEGER ;");

                // Removes every stored unknown message once the smsid column has been added.
                db.execSQL("DELETE FROM UnknownMessage");

                db.setTransactionSuccessful();

            return UpdateVersionTo(db, 19);

        }catch (Exception e){
            Log.e("TNC",e.getMessage());
            Log.d("TNC","table could not be alerted ver19");
            DevTool.getInstance().logger.log(Level.SEVERE,"",e);
            return UpdateVersionTo(db, 18);
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Creates SMSBankAccount in a transaction. On failure it returns 19, the rolled-back
     * transaction leaves the stored value as it was, and CheckDBVersion still goes on to
     * SwitchToV21.
     */
    private static int SwitchToV20(SQLiteDatabase db) {

        try {
            db.beginTransaction();

            String SMSBankAccountSql = "CREATE TABLE If Not Exists [SMSBankAccount] (" +
                    "[ID] INTEGER PRIMARY KEY NOT NULL, " +
                    "[bankAccountNo] nvarchar(100), " +
                    "[accountId] INTEGER" +") ;";
            db.execSQL(SMSBankAccountSql);

            db.setTransactionSuccessful();

            return UpdateVersionTo(db, 20);

        }catch (Exception e){
            return UpdateVersionTo(db, 19);
        }finally {
            db.endTransaction();
        }
    }
    private static int SwitchToV21(SQLiteDatabase db) {
        return UpdateVersionTo(db, 21);
    }

    /**
     * Reads an asset file and executes each newline-separated line as one SQL statement, so each
     * statement must sit on a single line. Lines of two characters or fewer after trimming are
     * skipped. A failing statement is printed and skipped, and later lines still run.
     */
    private static void execBatchSql(SQLiteDatabase db, String file_name){

        Context ctx= MyActivity.CurrentActivity;

        InputStream inputStream;

        try {
            inputStream = ctx.getAssets().open(file_name);
            Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\n");
            while (scanner.hasNext()){
                String sql = scanner.next();
                if (sql.trim().length()>2) {
                    try {
                        db.execSQL(sql);
                    } catch (Exception e) {
                        System.out.println(sql);
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            inputStream.close();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Opens, or creates, the analytic database under the same lock as GetDB. Its file name comes
     * from analyticCreateUniqueCode, Setting is created if absent, and the analytic package's own
     * CheckDBVersion is run before the handle is returned.
     */
    public static SQLiteDatabase analyticGetDB(Context context) {
        synchronized (lock) {
            File dbAddress = context.getDir("databases", Context.MODE_PRIVATE);
            File newFile = new File(dbAddress.getAbsolutePath() + File.separator + analyticCreateUniqueCode(context));
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(newFile.getPath(), null);
            db.execSQL("create table if not exists Setting ([ID] integer PRIMARY KEY NOT NULL,[Key] nvarchar(300) NOT NULL,[Value] nvarchar(300) NOT NULL,[Type] nvarchar(300) NOT NULL)");
            com.mobile.analytic.DBDataService.Tools.CheckDBVersion(db);
            return db;
        }
    }

    /**
     * Applies only the first two version steps of the main chain to the given database, using the
     * same DBVersion row in Setting.
     */
    private static void analyticCheckDBVersion(SQLiteDatabase db) {
        int toV = 0;
        int dbV = ScaleReader_Int(db, "Select [Value] From Setting Where [Key] = 'DBVersion' And [Type] = 'Free'", new String[]{});
        if ((toV = dbV) < 1)
            toV = SwitchToV1(db);
        if (toV < 2)
            toV = SwitchToV2(db);
    }


    /**
     * Passes the statement and its bind arguments straight to execSQL, with no result and no error
     * handling.
     */
    public static void analyticExecNonQuery(SQLiteDatabase db, String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    /**
     * The first call computes the code and stores it in UniqueCode, and every later call returns
     * that cached value, whichever context it is given. It is only called under the lock in
     * analyticGetDB.
     */
    private static String analyticCreateUniqueCode(Context context) {
        if (UniqueCode != null)
            return UniqueCode;
        else {
            // Package name and ANDROID_ID are concatenated before hashing; getBytes uses the
            // platform default charset.
            String RawUC = context.getPackageName() + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] array = md.digest(RawUC.getBytes());
                // MD5 gives 16 bytes, so the string ends up with 32 uppercase hex characters.
                StringBuilder cs = new StringBuilder(array.length * 2);
                for (byte b : array) {
                    // Masking with 0xF0 before the shift keeps negative bytes from sign-extending.
                    // For example, byte 0x3C gives index 3 then index 12, written as "3C", and
                    // byte 0xFF gives "FF".
                    cs.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
                    cs.append("0123456789ABCDEF".charAt((b & 0x0F)));
                }
                return UniqueCode = cs.toString();
            } catch (NoSuchAlgorithmException e) {
                // If MD5 is unavailable, the unhashed package-name-plus-id string is cached and
                // used as the file name instead.
                UniqueCode = RawUC;
                return RawUC;
            }
        }
    }

}
