package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import static ir.jalderia.tncFramework.dataprovider.DaoUtils.*;

/** DAO for table "TNCSETTINGS". */
public class TNCSettingsDao extends AbstractDao<TNCSettings, Long> {

    public static final String TABLENAME = "TNCSETTINGS";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Itemname = new Property(2, String.class, "itemname", false, "ITEMNAME");
        public final static Property Itemvalue = new Property(3, String.class, "itemvalue", false, "ITEMVALUE");
    }

    public TNCSettingsDao(DaoConfig config) {
        super(config);
    }

    public TNCSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'TNCSETTINGS' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'GUID' TEXT NOT NULL UNIQUE ,'ITEMNAME' TEXT," +
                "'ITEMVALUE' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TNCSETTINGS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TNCSettings entity) {
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getGuid());
        bind(stmt, 3, entity.getItemname());
        bind(stmt, 4, entity.getItemvalue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public TNCSettings readEntity(Cursor cursor, int offset) {
        TNCSettings entity = new TNCSettings();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TNCSettings entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setGuid(getString(cursor, offset + 1));
        entity.setItemname(getString(cursor, offset + 2));
        entity.setItemvalue(getString(cursor, offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(TNCSettings entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TNCSettings entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
