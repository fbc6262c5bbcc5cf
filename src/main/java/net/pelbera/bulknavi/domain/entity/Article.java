/*
 * Serializable article record with a fixed serialVersionUID. Its mutable public fields carry the
 * display data plus read and mute flags.
 */
package net.pelbera.bulknavi.domain.entity;

import java.io.Serializable;
import java.util.Date;

public class Article implements Serializable {

    private static final long serialVersionUID = -1L;
    public boolean isMarkedAsRead;
    public boolean isMute;
    public String title;
    public String description;
    public String url;
    public String source;
    public Date publishDate;
    public String eyeCatchUrl;
}
