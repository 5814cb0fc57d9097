/*
 * Serializable record for one party row that can also act as a greenDAO active entity. Once a
 * DaoSession is attached through __setDaoSession, it can delete, update and refresh itself and
 * lazily load its linked Partylevel and Middleman. Each link pairs a key field (levelid, midmanid)
 * with a cached object and the key that object was loaded for. A getter reloads through the
 * session's DAO only when the key differs from the last load. A setter updates object, key and
 * resolved key together under the entity's lock. Methods that need the session throw DaoException
 * when it is missing.
 */
package ir.jalderia.tncFramework.dataprovider;

import de.greenrobot.dao.DaoException;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Party implements Serializable{

    private Long id;
    private String guid;
    private String code;
    private String name;
    private String lastname;
    private String nationalcode;
    private String postalcode;
    private String cardeno;
    private String tellno;
    private String mobileno;
    private String city;
    private String address;
    private Integer companyid;
    private Integer isrecived;
    private Boolean isexported;
    private Boolean isinserted;
    private Date actiondate;
    private String owner;
    private String partycustomcode;
    private Double partyaccremain;
    private Integer partyaccnature;
    private Integer partypriceno;
    private String partyaccnaturestr;
    private Boolean isbuyer;
    private Boolean isseller;
    private Boolean ismiddleman;
    /**
     * Primitive, so it can never be null; setPartylevel matches this by refusing a null level.
     */
    private long levelid;
    /**
     * Boxed, unlike levelid, so a party can have no middleman.
     */
    private Long midmanid;
    private Double midmanpoursant;
    private Double partychremain;
    private Double partychreturn;
    private Double latitude;
    private Double longitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PartyDao myDao;

    /**
     * Cached level and the levelid it was loaded for; a null resolved key means no load has
     * happened yet. The session fields above are transient, so a deserialized Party must be
     * attached again before delete, update, refresh or a new lazy load.
     */
    private Partylevel partylevel;
    private Long partylevel__resolvedKey;

    /**
     * Same pair for the middleman link, keyed on midmanid.
     */
    private Middleman middleman;
    private Long middleman__resolvedKey;


    /**
     * Leaves guid null, unlike the full constructor, and the entity detached until __setDaoSession
     * is called.
     */
    public Party() {
    }

    public Party(Long id) {
        this.id = id;
    }

    /**
     * Routes guid through setGuid so a null value becomes a fresh UUID; the relation caches start
     * empty, so the first getter call for each link loads from the DAO.
     */
    public Party(Long id, String guid, String code, String name, String lastname, String nationalcode, String postalcode, String cardeno, String tellno, String mobileno, String city, String address, Integer companyid, Integer isrecived, Boolean isexported, Boolean isinserted, Date actiondate, String owner, String partycustomcode, Double partyaccremain, Integer partyaccnature, Integer partypriceno, String partyaccnaturestr, Boolean isbuyer, Boolean isseller, Boolean ismiddleman, long levelid, Long midmanid, Double midmanpoursant, Double partychremain, Double partychreturn, Double latitude, Double longitude) {
        this.id = id;
        setGuid(guid);
        this.code = code;
        this.name = name;
        this.lastname = lastname;
        this.nationalcode = nationalcode;
        this.postalcode = postalcode;
        this.cardeno = cardeno;
        this.tellno = tellno;
        this.mobileno = mobileno;
        this.city = city;
        this.address = address;
        this.companyid = companyid;
        this.isrecived = isrecived;
        this.isexported = isexported;
        this.isinserted = isinserted;
        this.actiondate = actiondate;
        this.owner = owner;
        this.partycustomcode = partycustomcode;
        this.partyaccremain = partyaccremain;
        this.partyaccnature = partyaccnature;
        this.partypriceno = partypriceno;
        this.partyaccnaturestr = partyaccnaturestr;
        this.isbuyer = isbuyer;
        this.isseller = isseller;
        this.ismiddleman = ismiddleman;
        this.levelid = levelid;
        this.midmanid = midmanid;
        this.midmanpoursant = midmanpoursant;
        this.partychremain = partychremain;
        this.partychreturn = partychreturn;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Also caches the session's PartyDao for delete, update and refresh; passing null detaches
        // both.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPartyDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * set guid of the entity if underlying guid is null create new guid from {@link UUID#randomUUID()}
     * @param guid
     */
    public void setGuid(String guid) {
        // Each null argument produces a different UUID, so the guid changes on every null call; a
        // non-null value is kept as given.
        this.guid = guid == null ? UUID.randomUUID().toString() : guid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getNationalcode() {
        return nationalcode;
    }

    public void setNationalcode(String nationalcode) {
        this.nationalcode = nationalcode;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getCardeno() {
        return cardeno;
    }

    public void setCardeno(String cardeno) {
        this.cardeno = cardeno;
    }

    public String getTellno() {
        return tellno;
    }

    public void setTellno(String tellno) {
        this.tellno = tellno;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

    public Integer getIsrecived() {
        return isrecived;
    }

    public void setIsrecived(Integer isrecived) {
        this.isrecived = isrecived;
    }

    public Boolean getIsexported() {
        return isexported;
    }

    public void setIsexported(Boolean isexported) {
        this.isexported = isexported;
    }

    public Boolean getIsinserted() {
        return isinserted;
    }

    public void setIsinserted(Boolean isinserted) {
        this.isinserted = isinserted;
    }

    public Date getActiondate() {
        return actiondate;
    }

    public void setActiondate(Date actiondate) {
        this.actiondate = actiondate;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPartycustomcode() {
        return partycustomcode;
    }

    public void setPartycustomcode(String partycustomcode) {
        this.partycustomcode = partycustomcode;
    }

    public Double getPartyaccremain() {
        return partyaccremain;
    }

    public void setPartyaccremain(Double partyaccremain) {
        this.partyaccremain = partyaccremain;
    }

    public Integer getPartyaccnature() {
        return partyaccnature;
    }

    public void setPartyaccnature(Integer partyaccnature) {
        this.partyaccnature = partyaccnature;
    }

    public Integer getPartypriceno() {
        return partypriceno;
    }

    public void setPartypriceno(Integer partypriceno) {
        this.partypriceno = partypriceno;
    }

    public String getPartyaccnaturestr() {
        return partyaccnaturestr;
    }

    public void setPartyaccnaturestr(String partyaccnaturestr) {
        this.partyaccnaturestr = partyaccnaturestr;
    }

    public Boolean getIsbuyer() {
        return isbuyer;
    }

    public void setIsbuyer(Boolean isbuyer) {
        this.isbuyer = isbuyer;
    }

    public Boolean getIsseller() {
        return isseller;
    }

    public void setIsseller(Boolean isseller) {
        this.isseller = isseller;
    }

    public Boolean getIsmiddleman() {
        return ismiddleman;
    }

    public void setIsmiddleman(Boolean ismiddleman) {
        this.ismiddleman = ismiddleman;
    }

    public long getLevelid() {
        return levelid;
    }

    public void setLevelid(long levelid) {
        this.levelid = levelid;
    }

    public Long getMidmanid() {
        return midmanid;
    }

    public void setMidmanid(Long midmanid) {
        this.midmanid = midmanid;
    }

    public Double getMidmanpoursant() {
        return midmanpoursant;
    }

    public void setMidmanpoursant(Double midmanpoursant) {
        this.midmanpoursant = midmanpoursant;
    }

    public Double getPartychremain() {
        return partychremain;
    }

    public void setPartychremain(Double partychremain) {
        this.partychremain = partychremain;
    }

    public Double getPartychreturn() {
        return partychreturn;
    }

    public void setPartychreturn(Double partychreturn) {
        this.partychreturn = partychreturn;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /** To-one relationship, resolved on first access. */
    public Partylevel getPartylevel() {
        // Example: with levelid 5 and no earlier load, the check passes, level 5 is loaded and the
        // resolved key becomes 5. Later calls return the cache without a query until levelid
        // changes, say to 7, when 5 no longer equals 7 and it reloads. The primitive key is boxed
        // for the equals comparison.
        long __key = this.levelid;
        if (partylevel__resolvedKey == null || !partylevel__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock and only the paired assignment is synchronized, so
            // object and key always change together; if no row has this id the cache holds null,
            // but the key is still recorded, so the same id is not queried again.
            Partylevel partylevelNew = daoSession.getPartylevelDao().load(__key);
            synchronized (this) {
                partylevel = partylevelNew;
            	partylevel__resolvedKey = __key;
            }
        }
        return partylevel;
    }

    public void setPartylevel(Partylevel partylevel) {
        // Null is rejected because levelid is a primitive and cannot hold a missing key.
        if (partylevel == null) {
            throw new DaoException("To-one property 'levelid' has not-null constraint; cannot set to-one to null");
        }
        // Setting object, levelid and resolved key together makes the next getPartylevel return
        // this object without a query.
        synchronized (this) {
            this.partylevel = partylevel;
            levelid = partylevel.getId();
            partylevel__resolvedKey = levelid;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Middleman getMiddleman() {
        // Same lazy load as getPartylevel, but the key is nullable: while midmanid is null the
        // resolved key stays null too, so each call goes back to the DAO with a null key.
        Long __key = this.midmanid;
        if (middleman__resolvedKey == null || !middleman__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Middleman middlemanNew = daoSession.getMiddlemanDao().load(__key);
            synchronized (this) {
                middleman = middlemanNew;
            	middleman__resolvedKey = __key;
            }
        }
        return middleman;
    }

    public void setMiddleman(Middleman middleman) {
        // Unlike setPartylevel, null is accepted and clears midmanid and the resolved key
        // together.
        synchronized (this) {
            this.middleman = middleman;
            midmanid = middleman == null ? null : middleman.getId();
            middleman__resolvedKey = midmanid;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with a constructor must be
        // attached first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // A refresh overwrites this object's fields from the stored row, so any changes not yet
        // saved with update are lost.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }
    /**
     * get imagefileName from party code
     * @return
     */
    public String getImageFileName(){
        // Built from code alone, for example code 123 gives IMG_123.PNG; a null code is
        // concatenated as the text null.
        return "IMG_"+code+".PNG";
    }

    public String getFullName(){
        // The lastname is appended only when GlobalClass.isSpadOrder() returns true, for example
        // name A and lastname B give A B; otherwise only the name is returned.
        if(GlobalClass.isSpadOrder()){
            return name+" "+lastname;
        }
        return name;
    }

}
