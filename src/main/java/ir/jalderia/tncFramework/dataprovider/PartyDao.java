package ir.jalderia.tncFramework.dataprovider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import static ir.jalderia.tncFramework.dataprovider.DaoUtils.*;

/** DAO for table "PARTY". */
public class PartyDao extends AbstractDao<Party, Long> {

    public static final String TABLENAME = "PARTY";

    private DaoSession daoSession;

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Guid = new Property(1, String.class, "guid", false, "GUID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Lastname = new Property(4, String.class, "lastname", false, "LASTNAME");
        public final static Property Nationalcode = new Property(5, String.class, "nationalcode", false, "NATIONALCODE");
        public final static Property Postalcode = new Property(6, String.class, "postalcode", false, "POSTALCODE");
        public final static Property Cardeno = new Property(7, String.class, "cardeno", false, "CARDENO");
        public final static Property Tellno = new Property(8, String.class, "tellno", false, "TELLNO");
        public final static Property Mobileno = new Property(9, String.class, "mobileno", false, "MOBILENO");
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property Address = new Property(11, String.class, "address", false, "ADDRESS");
        public final static Property Companyid = new Property(12, Integer.class, "companyid", false, "COMPANYID");
        public final static Property Isrecived = new Property(13, Integer.class, "isrecived", false, "ISRECIVED");
        public final static Property Isexported = new Property(14, Boolean.class, "isexported", false, "ISEXPORTED");
        public final static Property Isinserted = new Property(15, Boolean.class, "isinserted", false, "ISINSERTED");
        public final static Property Actiondate = new Property(16, Date.class, "actiondate", false, "ACTIONDATE");
        public final static Property Owner = new Property(17, String.class, "owner", false, "OWNER");
        public final static Property Partycustomcode = new Property(18, String.class, "partycustomcode", false, "PARTYCUSTOMCODE");
        public final static Property Partyaccremain = new Property(19, Double.class, "partyaccremain", false, "PARTYACCREMAIN");
        public final static Property Partyaccnature = new Property(20, Integer.class, "partyaccnature", false, "PARTYACCNATURE");
        public final static Property Partypriceno = new Property(21, Integer.class, "partypriceno", false, "PARTYPRICENO");
        public final static Property Partyaccnaturestr = new Property(22, String.class, "partyaccnaturestr", false, "PARTYACCNATURESTR");
        public final static Property Isbuyer = new Property(23, Boolean.class, "isbuyer", false, "ISBUYER");
        public final static Property Isseller = new Property(24, Boolean.class, "isseller", false, "ISSELLER");
        public final static Property Ismiddleman = new Property(25, Boolean.class, "ismiddleman", false, "ISMIDDLEMAN");
        public final static Property Levelid = new Property(26, long.class, "levelid", false, "LEVELID");
        public final static Property Midmanid = new Property(27, Long.class, "midmanid", false, "MIDMANID");
        public final static Property Midmanpoursant = new Property(28, Double.class, "midmanpoursant", false, "MIDMANPOURSANT");
        public final static Property Partychremain = new Property(29, Double.class, "partychremain", false, "PARTYCHREMAIN");
        public final static Property Partychreturn = new Property(30, Double.class, "partychreturn", false, "PARTYCHRETURN");
        public final static Property Latitude = new Property(31, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(32, Double.class, "longitude", false, "LONGITUDE");
    }

    public PartyDao(DaoConfig config) {
        super(config);
    }

    public PartyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'PARTY' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,'GUID' TEXT NOT NULL UNIQUE ,'CODE' TEXT," +
                "'NAME' TEXT,'LASTNAME' TEXT,'NATIONALCODE' TEXT,'POSTALCODE' TEXT,'CARDENO' TEXT," +
                "'TELLNO' TEXT,'MOBILENO' TEXT,'CITY' TEXT,'ADDRESS' TEXT,'COMPANYID' INTEGER," +
                "'ISRECIVED' INTEGER,'ISEXPORTED' INTEGER,'ISINSERTED' INTEGER,'ACTIONDATE' INTEGER," +
                "'OWNER' TEXT,'PARTYCUSTOMCODE' TEXT,'PARTYACCREMAIN' REAL,'PARTYACCNATURE' INTEGER," +
                "'PARTYPRICENO' INTEGER,'PARTYACCNATURESTR' TEXT,'ISBUYER' INTEGER,'ISSELLER' INTEGER," +
                "'ISMIDDLEMAN' INTEGER,'LEVELID' INTEGER NOT NULL ,'MIDMANID' INTEGER,'MIDMANPOURSANT' REAL," +
                "'PARTYCHREMAIN' REAL,'PARTYCHRETURN' REAL,'LATITUDE' REAL,'LONGITUDE' REAL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PARTY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Party entity) {
        stmt.clearBindings();
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getGuid());
        bind(stmt, 3, entity.getCode());
        bind(stmt, 4, entity.getName());
        bind(stmt, 5, entity.getLastname());
        bind(stmt, 6, entity.getNationalcode());
        bind(stmt, 7, entity.getPostalcode());
        bind(stmt, 8, entity.getCardeno());
        bind(stmt, 9, entity.getTellno());
        bind(stmt, 10, entity.getMobileno());
        bind(stmt, 11, entity.getCity());
        bind(stmt, 12, entity.getAddress());
        bind(stmt, 13, entity.getCompanyid());
        bind(stmt, 14, entity.getIsrecived());
        bind(stmt, 15, entity.getIsexported());
        bind(stmt, 16, entity.getIsinserted());
        bind(stmt, 17, entity.getActiondate());
        bind(stmt, 18, entity.getOwner());
        bind(stmt, 19, entity.getPartycustomcode());
        bind(stmt, 20, entity.getPartyaccremain());
        bind(stmt, 21, entity.getPartyaccnature());
        bind(stmt, 22, entity.getPartypriceno());
        bind(stmt, 23, entity.getPartyaccnaturestr());
        bind(stmt, 24, entity.getIsbuyer());
        bind(stmt, 25, entity.getIsseller());
        bind(stmt, 26, entity.getIsmiddleman());
        bind(stmt, 27, entity.getLevelid());
        bind(stmt, 28, entity.getMidmanid());
        bind(stmt, 29, entity.getMidmanpoursant());
        bind(stmt, 30, entity.getPartychremain());
        bind(stmt, 31, entity.getPartychreturn());
        bind(stmt, 32, entity.getLatitude());
        bind(stmt, 33, entity.getLongitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public Party readEntity(Cursor cursor, int offset) {
        Party entity = new Party();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Party entity, int offset) {
        entity.setId(getLong(cursor, offset));
        entity.setGuid(getString(cursor, offset + 1));
        entity.setCode(getString(cursor, offset + 2));
        entity.setName(getString(cursor, offset + 3));
        entity.setLastname(getString(cursor, offset + 4));
        entity.setNationalcode(getString(cursor, offset + 5));
        entity.setPostalcode(getString(cursor, offset + 6));
        entity.setCardeno(getString(cursor, offset + 7));
        entity.setTellno(getString(cursor, offset + 8));
        entity.setMobileno(getString(cursor, offset + 9));
        entity.setCity(getString(cursor, offset + 10));
        entity.setAddress(getString(cursor, offset + 11));
        entity.setCompanyid(getInt(cursor, offset + 12));
        entity.setIsrecived(getInt(cursor, offset + 13));
        entity.setIsexported(getBoolean(cursor, offset + 14));
        entity.setIsinserted(getBoolean(cursor, offset + 15));
        entity.setActiondate(getDate(cursor, offset + 16));
        entity.setOwner(getString(cursor, offset + 17));
        entity.setPartycustomcode(getString(cursor, offset + 18));
        entity.setPartyaccremain(getDouble(cursor, offset + 19));
        entity.setPartyaccnature(getInt(cursor, offset + 20));
        entity.setPartypriceno(getInt(cursor, offset + 21));
        entity.setPartyaccnaturestr(getString(cursor, offset + 22));
        entity.setIsbuyer(getBoolean(cursor, offset + 23));
        entity.setIsseller(getBoolean(cursor, offset + 24));
        entity.setIsmiddleman(getBoolean(cursor, offset + 25));
        entity.setLevelid(cursor.getLong(offset + 26));
        entity.setMidmanid(getLong(cursor, offset + 27));
        entity.setMidmanpoursant(getDouble(cursor, offset + 28));
        entity.setPartychremain(getDouble(cursor, offset + 29));
        entity.setPartychreturn(getDouble(cursor, offset + 30));
        entity.setLatitude(getDouble(cursor, offset + 31));
        entity.setLongitude(getDouble(cursor, offset + 32));
    }

    @Override
    protected Long updateKeyAfterInsert(Party entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Party entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void attachEntity(Party entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
