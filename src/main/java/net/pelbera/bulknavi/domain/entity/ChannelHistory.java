/*
 * greenDAO entity for one channel-use record: a row id, the channel uuid and the time of use. The
 * id stays null until the DAO sets it from the row id after insert.
 */
package net.pelbera.bulknavi.domain.entity;

import java.util.Date;

public class ChannelHistory {
    public Long id;
    private String uuid;
    private Date useDate;

    public ChannelHistory(Long id, String uuid, Date useDate) {
        this.id = id;
        this.uuid = uuid;
        this.useDate = useDate;
    }

    public ChannelHistory() {
    }

    public Long getId() {
        return id;
    }

    public Date getUseDate() {
        return useDate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUseDate(Date useDate) {
        this.useDate = useDate;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
