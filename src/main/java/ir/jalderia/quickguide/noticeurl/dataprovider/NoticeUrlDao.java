/*
 * Maps NoticeUrl objects to the NOTICE_URL SQLite table for greenDAO: it defines the column
 * metadata, creates and drops the table, binds an entity's fields to statement parameters and
 * rebuilds entities from cursor rows. Column position ties all of these together: Properties
 * ordinal n is table column n, statement parameter n + 1 and cursor column offset + n, so a new
 * column must be added at the same position in each place. Booleans are stored as 0 or 1, and
 * nulls pass through as SQL NULL in both directions.
 */
package ir.jalderia.quickguide.noticeurl.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NoticeUrlDao extends AbstractDao<NoticeUrl, Long> {

    /**
     * The same table name is written literally in createTable and dropTable, so renaming it means
     * changing all three.
     */
    public static final String TABLENAME = "NOTICE_URL";

    /**
     * Each Property gives ordinal, Java type, entity field name, primary-key flag and column name;
     * only Id is the key, mapped to the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UrlTitle = new Property(1, String.class, "urlTitle", false, "URL_TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property UrlIsCached = new Property(3, Boolean.class, "urlIsCached", false, "URL_IS_CACHED");
        public final static Property LastShowed = new Property(4, String.class, "lastShowed", false, "LAST_SHOWED");
        public final static Property Command = new Property(5, Integer.class, "command", false, "COMMAND");
        public final static Property ShowedCount = new Property(6, Integer.class, "showedCount", false, "SHOWED_COUNT");
        public final static Property OnlyOnce = new Property(7, Integer.class, "onlyOnce", false, "ONLY_ONCE");
        public final static Property StartDate = new Property(8, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(9, String.class, "endDate", false, "END_DATE");
        public final static Property DontShow = new Property(10, Boolean.class, "dontShow", false, "DONT_SHOW");
        public final static Property StartHour = new Property(11, Long.class, "startHour", false, "START_HOUR");
        public final static Property EndHour = new Property(12, Long.class, "endHour", false, "END_HOUR");
        public final static Property CloseStatus = new Property(13, Boolean.class, "closeStatus", false, "CLOSE_STATUS");
        public final static Property ContentType = new Property(14, Integer.class, "contentType", false, "CONTENT_TYPE");
        public final static Property MustSave = new Property(15, Boolean.class, "mustSave", false, "MUST_SAVE");
    };


    /**
     * Builds the DAO without a session; the other constructor ties it to a DaoSession.
     */
    public NoticeUrlDao(DaoConfig config) {
        super(config);
    }

    public NoticeUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'NOTICE_URL', so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id keeps SQLite from reusing ids of deleted rows; Boolean fields use
        // INTEGER columns because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'NOTICE_URL' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'URL_TITLE' TEXT," + // 1: urlTitle
                "'URL' TEXT," + // 2: url
                "'URL_IS_CACHED' INTEGER," + // 3: urlIsCached
                "'LAST_SHOWED' TEXT," + // 4: lastShowed
                "'COMMAND' INTEGER," + // 5: command
                "'SHOWED_COUNT' INTEGER," + // 6: showedCount
                "'ONLY_ONCE' INTEGER," + // 7: onlyOnce
                "'START_DATE' TEXT," + // 8: startDate
                "'END_DATE' TEXT," + // 9: endDate
                "'DONT_SHOW' INTEGER," + // 10: dontShow
                "'START_HOUR' INTEGER," + // 11: startHour
                "'END_HOUR' INTEGER," + // 12: endHour
                "'CLOSE_STATUS' INTEGER," + // 13: closeStatus
                "'CONTENT_TYPE' INTEGER," + // 14: contentType
                "'MUST_SAVE' INTEGER);"); // 15: mustSave
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTICE_URL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeUrl entity) {
        // Clears values left from an earlier entity bound to this statement; each null field below
        // is skipped and so stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String urlTitle = entity.getUrlTitle();
        if (urlTitle != null) {
            stmt.bindString(2, urlTitle);
        }

        // String columns are bound as text; parameter indexes run one above the Properties
        // ordinals because SQLite numbers parameters from 1.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        Boolean urlIsCached = entity.getUrlIsCached();
        if (urlIsCached != null) {
            // true binds 1 and false binds 0; readEntity maps any non-zero value back to true.
            stmt.bindLong(4, urlIsCached ? 1L: 0L);
        }

        String lastShowed = entity.getLastShowed();
        if (lastShowed != null) {
            stmt.bindString(5, lastShowed);
        }

        Integer command = entity.getCommand();
        if (command != null) {
            stmt.bindLong(6, command);
        }

        Integer showedCount = entity.getShowedCount();
        if (showedCount != null) {
            stmt.bindLong(7, showedCount);
        }

        Integer onlyOnce = entity.getOnlyOnce();
        if (onlyOnce != null) {
            stmt.bindLong(8, onlyOnce);
        }

        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(9, startDate);
        }

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(10, endDate);
        }

        Boolean dontShow = entity.getDontShow();
        if (dontShow != null) {
            stmt.bindLong(11, dontShow ? 1L: 0L);
        }

        Long startHour = entity.getStartHour();
        if (startHour != null) {
            stmt.bindLong(12, startHour);
        }

        Long endHour = entity.getEndHour();
        if (endHour != null) {
            stmt.bindLong(13, endHour);
        }

        Boolean closeStatus = entity.getCloseStatus();
        if (closeStatus != null) {
            stmt.bindLong(14, closeStatus ? 1L: 0L);
        }

        Integer contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindLong(15, contentType);
        }

        Boolean mustSave = entity.getMustSave();
        if (mustSave != null) {
            stmt.bindLong(16, mustSave ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NoticeUrl readEntity(Cursor cursor, int offset) {
        // Arguments are read positionally in constructor order, and each column is checked for
        // NULL first, so a NULL becomes a null field rather than 0 or false. Example: CONTENT_TYPE
        // holding 2 at offset + 14 gives contentType 2, while NULL there gives null.
        NoticeUrl entity = new NoticeUrl( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // urlTitle
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // urlIsCached
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastShowed
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // command
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // showedCount
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // onlyOnce
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // startDate
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // endDate
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // dontShow
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // startHour
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // endHour
                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // closeStatus
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // contentType
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // mustSave
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NoticeUrl entity, int offset) {
        // Fills an existing object instead of creating one, with the same column mapping as the
        // other readEntity; every field is overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrlTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrlIsCached(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setLastShowed(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommand(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setShowedCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setOnlyOnce(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStartDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEndDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDontShow(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setStartHour(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setEndHour(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCloseStatus(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setContentType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMustSave(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NoticeUrl entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so a newly saved object
        // carries its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NoticeUrl entity) {
        // A null entity has no key and yields null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Entities of this table can be updated in place.
        return true;
    }

}
