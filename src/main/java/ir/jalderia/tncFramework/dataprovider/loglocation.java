package ir.jalderia.tncFramework.dataprovider;

import java.util.Date;
import java.util.UUID;

public class loglocation {

    private Long id;
    private String guid;
    private double latitude;
    private double longitude;
    private Date date;
    private String owner;
    private int companyid;
    private String deviceid;

    public loglocation() {
    }

    public loglocation(Long id, String guid, double latitude, double longitude, Date date, String owner, int companyid, String deviceid) {
        this.id = id;
        setGuid(guid);
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.owner = owner;
        this.companyid = companyid;
        this.deviceid = deviceid;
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
