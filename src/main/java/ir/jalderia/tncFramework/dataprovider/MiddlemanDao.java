package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import static ir.jalderia.tncFramework.dataprovider.DaoUtils.*;

/** DAO for table "MIDDLEMAN". */
public class MiddlemanDao extends AbstractDao<Middleman, Long> {

    public static final String TABLENAME = "MIDDLEMAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Lastname = new Property(4, String.class, "lastname", false, "LASTNAME");
        public final static Property Isrecived = new Property(5, Integer.class, "isrecived", false, "ISRECIVED");
        public final static Property Isexported = new Property(6, Boolean.class, "isexported", false, "ISEXPORTED");
        public final static Property Isinserted = new Property(7, Boolean.class, "isinserted", false, "ISINSERTED");
        public final static Property Actiondate = new Property(8, Date.class, "actiondate", false, "ACTIONDATE");
        public final static Property Owner = new Property(9, String.class, "owner", false, "OWNER");
        public final static Property Partycustomcode = new Property(10, String.class, "partycustomcode", false, "PARTYCUSTOMCODE");
        public final static Property Companyid = new Property(11, Integer.class, "companyid", false, "COMPANYID");
    }

    public MiddlemanDao(DaoConfig config) {
        super(config);
    }

    public MiddlemanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'MIDDLEMAN' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'GUID' TEXT NOT NULL UNIQUE ,'CODE' TEXT," +
                "'NAME' TEXT,'LASTNAME' TEXT,'ISRECIVED' INTEGER,'ISEXPORTED' INTEGER,'ISINSERTED' INTEGER," +
                "'ACTIONDATE' INTEGER,'OWNER' TEXT,'PARTYCUSTOMCODE' TEXT,'COMPANYID' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MIDDLEMAN'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Middleman entity) {
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getGuid());
        bind(stmt, 3, entity.getCode());
        bind(stmt, 4, entity.getName());
        bind(stmt, 5, entity.getLastname());
        bind(stmt, 6, entity.getIsrecived());
        bind(stmt, 7, entity.getIsexported());
        bind(stmt, 8, entity.getIsinserted());
        bind(stmt, 9, entity.getActiondate());
        bind(stmt, 10, entity.getOwner());
        bind(stmt, 11, entity.getPartycustomcode());
        bind(stmt, 12, entity.getCompanyid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public Middleman readEntity(Cursor cursor, int offset) {
        Middleman entity = new Middleman();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Middleman entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setGuid(getString(cursor, offset + 1));
        entity.setCode(getString(cursor, offset + 2));
        entity.setName(getString(cursor, offset + 3));
        entity.setLastname(getString(cursor, offset + 4));
        entity.setIsrecived(getInt(cursor, offset + 5));
        entity.setIsexported(getBoolean(cursor, offset + 6));
        entity.setIsinserted(getBoolean(cursor, offset + 7));
        entity.setActiondate(getDate(cursor, offset + 8));
        entity.setOwner(getString(cursor, offset + 9));
        entity.setPartycustomcode(getString(cursor, offset + 10));
        entity.setCompanyid(getInt(cursor, offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(Middleman entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Middleman entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
