/*
 * Registers the seven greenDAO DAOs of this schema with a database and creates or drops all their
 * tables in one call. OpenHelper hands SCHEMA_VERSION to SQLiteOpenHelper, which compares it with
 * the version stored in the database to choose onCreate or onUpgrade. Here onCreate only logs, and
 * DevOpenHelper's onUpgrade just calls onCreate. Every session from newSession shares the DAO
 * configurations registered in the constructor.
 */
package ir.jalderia.tncFramework.dataprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 71): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	public static final int SCHEMA_VERSION = 71;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this runs without failing on a database that already holds some of
        // these tables.
        PartylevelDao.createTable(db, ifNotExists);
        MiddlemanDao.createTable(db, ifNotExists);
        PartyDao.createTable(db, ifNotExists);
        TNCSettingsDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        UsersDao.createTable(db, ifNotExists);
        loglocationDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        PartylevelDao.dropTable(db, ifExists);
        MiddlemanDao.dropTable(db, ifExists);
        PartyDao.dropTable(db, ifExists);
        TNCSettingsDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        UsersDao.dropTable(db, ifExists);
        loglocationDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
       }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // An upgrade therefore runs the same steps as a fresh create.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PartylevelDao.class);
        registerDaoClass(MiddlemanDao.class);
        registerDaoClass(PartyDao.class);
        registerDaoClass(TNCSettingsDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(UsersDao.class);
        registerDaoClass(loglocationDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same row twice returns the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
