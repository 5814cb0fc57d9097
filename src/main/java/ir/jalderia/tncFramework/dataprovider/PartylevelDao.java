package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import static ir.jalderia.tncFramework.dataprovider.DaoUtils.*;

/** DAO for table "PARTYLEVEL". */
public class PartylevelDao extends AbstractDao<Partylevel, Long> {

    public static final String TABLENAME = "PARTYLEVEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Isrecived = new Property(4, Integer.class, "isrecived", false, "ISRECIVED");
        public final static Property Companyid = new Property(5, Integer.class, "companyid", false, "COMPANYID");
    }

    public PartylevelDao(DaoConfig config) {
        super(config);
    }

    public PartylevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'PARTYLEVEL' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'GUID' TEXT NOT NULL UNIQUE ,'CODE' TEXT," +
                "'TITLE' TEXT,'ISRECIVED' INTEGER,'COMPANYID' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARTYLEVEL'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Partylevel entity) {
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getGuid());
        bind(stmt, 3, entity.getCode());
        bind(stmt, 4, entity.getTitle());
        bind(stmt, 5, entity.getIsrecived());
        bind(stmt, 6, entity.getCompanyid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public Partylevel readEntity(Cursor cursor, int offset) {
        Partylevel entity = new Partylevel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Partylevel entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setGuid(getString(cursor, offset + 1));
        entity.setCode(getString(cursor, offset + 2));
        entity.setTitle(getString(cursor, offset + 3));
        entity.setIsrecived(getInt(cursor, offset + 4));
        entity.setCompanyid(getInt(cursor, offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Partylevel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Partylevel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
