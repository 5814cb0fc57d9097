/*
 * Fixes the database schema at version 71 on top of the framework DaoMaster. The static create and
 * drop methods delegate to the base class. OpenHelper creates all tables on a new database.
 * DevOpenHelper handles upgrades by running the same creation and raising the static
 * needUpdateTeble flag. Sessions are built on the base class's db and daoConfigMap.
 */
package com.valdavio.holoo.dbdataservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import ir.jalderia.tncFramework.dataprovider.DaoSession;

/**
 * Master of DAO (schema version 71).
 */
public class DaoMaster extends ir.jalderia.tncFramework.dataprovider.DaoMaster {
    /**
     * Only DevOpenHelper.onUpgrade sets it to true, and nothing in this class sets it back. Being
     * static, it is shared across the whole process.
     */
    public static boolean needUpdateTeble = false;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ir.jalderia.tncFramework.dataprovider.DaoMaster.createAllTables(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ir.jalderia.tncFramework.dataprovider.DaoMaster.dropAllTables(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Raising this number makes onUpgrade run on devices that hold a database with a lower
            // version.
            super(context, name, factory, 71);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 71");
            createAllTables(db, true);
        }
    }

    /**
     * On upgrade, creates missing tables and flags that the tables need updating.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Because createAllTables is called with ifNotExists true, existing tables and their
            // data stay and only missing tables are added.
            onCreate(db);
            needUpdateTeble = true;
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument session uses session identity scope, so within one session a row is
        // returned as the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
