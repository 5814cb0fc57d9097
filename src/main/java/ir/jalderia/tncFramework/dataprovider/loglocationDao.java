/*
 * Maps loglocation entities to the LOGLOCATION SQLite table for greenDAO's AbstractDao, which
 * calls these hooks to create the table, bind an entity into an insert or update statement, and
 * rebuild entities from cursor rows. One column order is shared by four places: the Properties
 * ordinals, the CREATE TABLE order, the 1-based bind indexes and the 0-based cursor offsets. All
 * four must change together. The date is stored as epoch milliseconds, and SQLite assigns the row
 * id on insert.
 */
package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "LOGLOCATION".
*/
public class loglocationDao extends AbstractDao<loglocation, Long> {

    public static final String TABLENAME = "LOGLOCATION";

    /**
     * Properties of entity loglocation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the table and in readEntity's offsets. Id
         * is the only primary-key property and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Date = new Property(4, Date.class, "date", false, "DATE");
        public final static Property Owner = new Property(5, String.class, "owner", false, "OWNER");
        public final static Property Companyid = new Property(6, int.class, "companyid", false, "COMPANYID");
        public final static Property Deviceid = new Property(7, String.class, "deviceid", false, "DEVICEID");
    }


    public loglocationDao(DaoConfig config) {
        super(config);
    }
    
    public loglocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'LOGLOCATION'
        // (...), so calling it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and DEVICEID is NOT NULL, and GUID is UNIQUE, so inserting a
        // second row with an existing GUID violates the constraint. DATE holds milliseconds as an
        // INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'LOGLOCATION' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'GUID' TEXT NOT NULL UNIQUE ," + // 1: guid
                "'LATITUDE' REAL NOT NULL ," + // 2: latitude
                "'LONGITUDE' REAL NOT NULL ," + // 3: longitude
                "'DATE' INTEGER NOT NULL ," + // 4: date
                "'OWNER' TEXT NOT NULL ," + // 5: owner
                "'COMPANYID' INTEGER NOT NULL ," + // 6: companyid
                "'DEVICEID' TEXT);"); // 7: deviceid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOGLOCATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, loglocation entity) {
        // The compiled statement is reused across entities, so old bindings are cleared first. A
        // null id or deviceid then stays unbound, which SQLite reads as NULL: the AUTOINCREMENT
        // key picks the id, and no device id is stored.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are the column position plus one, so guid at position 1 binds at index 2.
        stmt.bindString(2, entity.getGuid());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        // The date is stored as getTime() milliseconds and readEntity rebuilds it with new
        // Date(millis), so a date of 1000 ms round-trips as 1000.
        stmt.bindLong(5, entity.getDate().getTime());
        stmt.bindString(6, entity.getOwner());
        stmt.bindLong(7, entity.getCompanyid());
 
        String deviceid = entity.getDeviceid();
        if (deviceid != null) {
            stmt.bindString(8, deviceid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so the key sits at offset
        // + 0. A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public loglocation readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset+0 to offset+7 in table order. Only id and
        // deviceid are null-checked because every other column is NOT NULL.
        loglocation entity = new loglocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // guid
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            new Date(cursor.getLong(offset + 4)), // date
            cursor.getString(offset + 5), // owner
            cursor.getInt(offset + 6), // companyid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // deviceid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, loglocation entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the
        // constructor-based readEntity above, so the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGuid(cursor.getString(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setDate(new Date(cursor.getLong(offset + 4)));
        entity.setOwner(cursor.getString(offset + 5));
        entity.setCompanyid(cursor.getInt(offset + 6));
        entity.setDeviceid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(loglocation entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id. Because _id is INTEGER
        // PRIMARY KEY, the row id and the key column hold the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(loglocation entity) {
        // A null entity and an entity not yet inserted both yield a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity type.
        return true;
    }
    
}
