package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import static ir.jalderia.tncFramework.dataprovider.DaoUtils.*;

/** DAO for table "COMPANY". */
public class CompanyDao extends AbstractDao<Company, Long> {

    public static final String TABLENAME = "COMPANY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Catalogname = new Property(4, String.class, "catalogname", false, "CATALOGNAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
    }

    public CompanyDao(DaoConfig config) {
        super(config);
    }

    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'COMPANY' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'GUID' TEXT NOT NULL UNIQUE ,'CODE' TEXT,'TITLE' TEXT," +
                "'CATALOGNAME' TEXT,'DESCRIPTION' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COMPANY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getGuid());
        bind(stmt, 3, entity.getCode());
        bind(stmt, 4, entity.getTitle());
        bind(stmt, 5, entity.getCatalogname());
        bind(stmt, 6, entity.getDescription());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public Company readEntity(Cursor cursor, int offset) {
        Company entity = new Company();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setGuid(getString(cursor, offset + 1));
        entity.setCode(getString(cursor, offset + 2));
        entity.setTitle(getString(cursor, offset + 3));
        entity.setCatalogname(getString(cursor, offset + 4));
        entity.setDescription(getString(cursor, offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Company entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Company entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
