package ir.jalderia.tncFramework.dataprovider;

import java.util.UUID;

public class Users {

    private Long id;
    private String guid;
    private Integer companyid;
    private String username;
    private String password;

    public Users() {
    }

    public Users(Long id, String guid, Integer companyid, String username, String password) {
        this.id = id;
        setGuid(guid);
        this.companyid = companyid;
        this.username = username;
        this.password = password;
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

    public Integer getCompanyid() {
        return companyid;
    }

    public void setCompanyid(Integer companyid) {
        this.companyid = companyid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
