package com.mobile.analytic.DBDataService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {
    static String UniqueCode;

    public static Object lock = new Object();

    public static File GetDBFile(Context ctx){
        File dbDir = ctx.getDir("databases", Context.MODE_PRIVATE);
        File _fileDB = new File(dbDir.getAbsolutePath() + File.separator
                + CreateUniqueCode(ctx));
        return _fileDB;
    }

    public static SQLiteDatabase GetDB(Context ctx) {
        synchronized (lock) {
            File dbDir = ctx.getDir("databases", Context.MODE_PRIVATE);

            File _fileDB = new File(dbDir.getAbsolutePath() + File.separator
                    + CreateUniqueCode(ctx));

            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(_fileDB.getPath(), null);

            String CREATE_Setting_TABLE = "create table if not exists Setting ([ID] integer PRIMARY KEY NOT NULL,[Key] nvarchar(300) NOT NULL,[Value] nvarchar(300) NOT NULL,[Type] nvarchar(300) NOT NULL)";
            db.execSQL(CREATE_Setting_TABLE);

            CheckDBVersion(db);
            return db;
        }
    }

    public static void CheckDBVersion(SQLiteDatabase db)
    {
        int ver = ScaleReader_Int(db, "Select [Value] From Setting Where [Key] = 'DBVersion' And [Type] = 'Free'", new String[]{});
        if (ver < 1)
            ver = SwitchToV1(db);
        if (ver < 2)
            ver = SwitchToV2(db);
    }

    public static void ExecNonQuery(SQLiteDatabase db, String sql, Object[] args) {
        db.execSQL(sql, args);
    }


    public static int ScaleReader_Int(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        int result = 0;
        if (c.moveToFirst())
            result = c.getInt(0);
        c.close();
        return result;
    }

    public static long ScaleReader_Long(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        long result = 0;
        if (c.moveToFirst())
            result = c.getLong(0);
        c.close();
        return result;
    }

    public static double ScaleReader_Double(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        double result = 0;
        if (c.moveToFirst())
            result = c.getDouble(0);
        c.close();
        return result;
    }

    public static String ScaleReader_String(SQLiteDatabase db, String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        String result = "";
        if (c.moveToFirst())
            result = c.getString(0);
        c.close();
        return result;
    }

    private static int UpdateVersionTo(SQLiteDatabase db, int Version) {
        int count = Tools.ScaleReader_Int(db, "Select Count(*) From [Setting] Where  [Key] = 'DBVersion' And [Type] = 'Free'", null);
        if (count < 1)
            db.execSQL("INSERT INTO [Setting] ([Value], [Key], [Type]) Values(?, 'DBVersion', 'Free')", new String[]{String.valueOf(Version)});
        else
            db.execSQL("Update [Setting] Set [Value] = ? Where [Key] = 'DBVersion' And [Type] = 'Free'", new String[]{String.valueOf(Version)});

        return Version;
    }

    private static int SwitchToV1(SQLiteDatabase db) {
        String SQL = "CREATE TABLE IF NOT EXISTS [Catalogs] ([ID] INTEGER PRIMARY KEY NOT NULL,[Type] NVARCHAR(300) NOT NULL,[Trace] INT NOT NULL,[CreateOn] INT NOT NULL,[Catalog] NVARCHAR(300) NOT NULL,[IsSent] INT NOT NULL);";
        db.execSQL(SQL);
        SQL = "CREATE TABLE IF NOT EXISTS [RssItem] ([ID] INT PRIMARY KEY NOT NULL,[Title] NVARCHAR(300) NOT NULL,[Description] TEXT,[PubDate] NVARCHAR(300),[Url] NVARCHAR(300),[Image] NVARCHAR(300),[Content] TEXT,[CategoryID] INT, [CategoryTitle] NVARCHAR(300))";
        db.execSQL(SQL);
        SQL = "CREATE TABLE IF NOT EXISTS [VisitPage] ([ID] INTEGER PRIMARY KEY NOT NULL,[Page] NVARCHAR(300) NOT NULL,[StartOn] INT, [EndOn] INT,[Finished] INT)";
        db.execSQL(SQL);
        SQL = "CREATE TABLE IF NOT EXISTS [Advertisement] ([ID] INTEGER PRIMARY KEY NOT NULL,[Link] NVARCHAR(300) NOT NULL,[Place] NVARCHAR(300),[Content] NVARCHAR(4000),[PhotoLink1] NVARCHAR(300),[PhotoLink2] NVARCHAR(300),[PhotoLink3] NVARCHAR(300),[IsActive] INT,[StartDate] NVARCHAR(300),[ToDate] NVARCHAR(300),[Culture] NVARCHAR(300),[Tooltip] NVARCHAR(300))";
        db.execSQL(SQL);
        return UpdateVersionTo(db, 1);
    }
    private static int SwitchToV2(SQLiteDatabase db) {
        try {
            String SQL = "Alter Table RssItem Add Column IsRead int ;";

            db.execSQL(SQL);
        }catch (Exception ex){}

        return UpdateVersionTo(db, 2);
    }


    public static String CreateUniqueCode(Context ctx){
        if (UniqueCode != null)
            return UniqueCode;

        String packageName = ctx.getPackageName();
        String androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
        String deviceId =  tm.getDeviceId();

        String OriginalCode = packageName + androidId + deviceId;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(OriginalCode.getBytes());// length = 16
            final String hexDigits = "0123456789ABCDEF";
            StringBuilder hexStr = new StringBuilder(2 * md5.length);
            for (byte b : md5) {
                hexStr.append(hexDigits.charAt((b & 0xF0) >> 4)).append(hexDigits.charAt((b & 0x0F)));
            }
            UniqueCode = hexStr.toString();
            return UniqueCode;
        } catch (NoSuchAlgorithmException e) {
            UniqueCode = OriginalCode;
            return OriginalCode;
        }
    }
}
