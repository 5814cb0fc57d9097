/*
 * Plain Serializable record for one middleman row, with a nullable database id, a text guid and
 * several code, name, status and ownership fields. Only the guid has a rule. The full constructor
 * and setGuid replace a null guid with a freshly generated random UUID string. The no-argument and
 * id-only constructors leave it null until setGuid is called.
 */
package ir.jalderia.tncFramework.dataprovider;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Middleman implements Serializable{

    /**
     * Boxed, so it can be null, as it is after the no-argument constructor.
     */
    private Long id;
    private String guid;
    private String code;
    private String name;
    private String lastname;
    private Integer isrecived;
    private Boolean isexported;
    private Boolean isinserted;
    private Date actiondate;
    private String owner;
    private String partycustomcode;
    private Integer companyid;

    public Middleman() {
    }

    public Middleman(Long id) {
        this.id = id;
    }

    /**
     * Goes through setGuid rather than assigning the field, so passing null for guid gives the
     * record a new random UUID string instead of a null guid.
     */
    public Middleman(Long id, String guid, String code, String name, String lastname, Integer isrecived, Boolean isexported, Boolean isinserted, Date actiondate, String owner, String partycustomcode, Integer companyid) {
        this.id = id;
        setGuid(guid);
        this.code = code;
        this.name = name;
        this.lastname = lastname;
        this.isrecived = isrecived;
        this.isexported = isexported;
        this.isinserted = isinserted;
        this.actiondate = actiondate;
        this.owner = owner;
        this.partycustomcode = partycustomcode;
        this.companyid = companyid;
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
        // Each null argument produces a different UUID, so calling with null twice changes the
        // guid twice; any non-null value is kept as given.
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

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

}
