package ir.jalderia.tncFramework.dataprovider;

import java.io.Serializable;
import java.util.UUID;

public class Partylevel implements Serializable {

    private Long id;
    private String guid;
    private String code;
    private String title;
    private Integer isrecived;
    private Integer companyid;

    public Partylevel() {
    }

    public Partylevel(Long id, String guid, String code, String title, Integer isrecived, Integer companyid) {
        this.id = id;
        setGuid(guid);
        this.code = code;
        this.title = title;
        this.isrecived = isrecived;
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

    public void setGuid(String guid) {
        this.guid = guid == null ? UUID.randomUUID().toString() : guid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getIsrecived() {
        return isrecived;
    }

    public void setIsrecived(Integer isrecived) {
        this.isrecived = isrecived;
    }

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }
}
