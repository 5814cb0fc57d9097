/*
 * Holds one row of the NOTICE_URL table as boxed, nullable fields that NoticeUrlDao reads and
 * writes, with a null field stored as SQL NULL.
 */
package ir.jalderia.quickguide.noticeurl.dataprovider;

import java.io.Serializable;

/**
 * Every field is a boxed JDK type that is itself Serializable, so the whole object can go through
 * Java serialization.
 */
public class NoticeUrl implements Serializable  {

    public NoticeUrl() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public NoticeUrl(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order, which NoticeUrlDao.readEntity relies on when it
     * passes cursor columns 0 to 15 positionally; swapping two same-typed parameters would
     * silently mix up columns.
     */
    public NoticeUrl(Long id, String urlTitle, String url, Boolean urlIsCached, String lastShowed, Integer command, Integer showedCount, Integer onlyOnce, String startDate, String endDate, Boolean dontShow, Long startHour, Long endHour, Boolean closeStatus, Integer contentType, Boolean mustSave) {
        this.id = id;
        this.urlTitle = urlTitle;
        this.url = url;
        this.urlIsCached = urlIsCached;
        this.lastShowed = lastShowed;
        this.command = command;
        this.showedCount = showedCount;
        this.onlyOnce = onlyOnce;
        this.startDate = startDate;
        this.endDate = endDate;
        this.dontShow = dontShow;
        this.startHour = startHour;
        this.endHour = endHour;
        this.closeStatus = closeStatus;
        this.contentType = contentType;
        this.mustSave = mustSave;
    }

    /**
     * Null until the row is inserted; NoticeUrlDao then writes the generated row id back through
     * setId.
     */
    private Long id;
    private String urlTitle;
    private String url;
    /**
     * Boolean fields are stored as INTEGER 0 or 1 and read back as true for any non-zero value, so
     * a stored 5 becomes true.
     */
    private Boolean urlIsCached;
    private String lastShowed;
    private Integer command;
    private Integer showedCount;
    private Integer onlyOnce;
    /**
     * Dates are kept as plain text; nothing here checks or parses their format.
     */
    private String startDate;
    private String endDate;
    private Boolean dontShow;
    /**
     * Hours are held as Long and stored in INTEGER columns.
     */
    private Long startHour;
    private Long endHour;
    private Boolean closeStatus;
    private Integer contentType;
    private Boolean mustSave;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getUrlIsCached() {
        return urlIsCached;
    }

    public void setUrlIsCached(Boolean urlIsCached) {
        this.urlIsCached = urlIsCached;
    }

    public String getLastShowed() {
        return lastShowed;
    }

    public void setLastShowed(String lastShowed) {
        this.lastShowed = lastShowed;
    }

    public Integer getCommand() {
        return command;
    }

    public void setCommand(Integer command) {
        this.command = command;
    }

    public Integer getShowedCount() {
        return showedCount;
    }

    public void setShowedCount(Integer showedCount) {
        this.showedCount = showedCount;
    }

    public Integer getOnlyOnce() {
        return onlyOnce;
    }

    public void setOnlyOnce(Integer onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Boolean getDontShow() {
        return dontShow;
    }

    public void setDontShow(Boolean dontShow) {
        this.dontShow = dontShow;
    }

    public Long getStartHour() {
        return startHour;
    }

    public void setStartHour(Long startHour) {
        this.startHour = startHour;
    }

    public Long getEndHour() {
        return endHour;
    }

    public void setEndHour(Long endHour) {
        this.endHour = endHour;
    }

    public Boolean getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(Boolean closeStatus) {
        this.closeStatus = closeStatus;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Boolean getMustSave() {
        return mustSave;
    }

    public void setMustSave(Boolean mustSave) {
        this.mustSave = mustSave;
    }

}
