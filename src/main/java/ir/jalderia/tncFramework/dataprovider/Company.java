package ir.jalderia.tncFramework.dataprovider;

import java.io.Serializable;
import java.util.UUID;

public class Company implements Serializable {

    private Long id;
    private String guid;
    private String code;
    private String title;
    private String catalogname;
    private String description;

    public Company() {
    }

    public Company(Long id, String guid, String code, String title, String catalogname, String description) {
        this.id = id;
        setGuid(guid);
        this.code = code;
        this.title = title;
        this.catalogname = catalogname;
        this.description = description;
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

    public String getCatalogname() {
        return catalogname;
    }

    public void setCatalogname(String catalogname) {
        this.catalogname = catalogname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
