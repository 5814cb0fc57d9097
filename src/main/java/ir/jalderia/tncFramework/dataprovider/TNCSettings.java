package ir.jalderia.tncFramework.dataprovider;

import java.util.UUID;

public class TNCSettings {

    private Long id;
    private String guid;
    private String itemname;
    private String itemvalue;

    public TNCSettings() {
    }

    public TNCSettings(Long id, String guid, String itemname, String itemvalue) {
        this.id = id;
        setGuid(guid);
        this.itemname = itemname;
        this.itemvalue = itemvalue;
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

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemvalue() {
        return itemvalue;
    }

    public void setItemvalue(String itemvalue) {
        this.itemvalue = itemvalue;
    }
}
