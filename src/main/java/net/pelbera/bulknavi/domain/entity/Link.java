/*
 * Name and URL are final and set once; the fixed serialVersionUID keeps serialized instances
 * readable for as long as it stays unchanged.
 */
package net.pelbera.bulknavi.domain.entity;

import java.io.Serializable;
import java.net.URL;

/**
 * One entry of the bundled link list.
 */
public class Link implements Serializable {

    private static final long serialVersionUID = -1L;
    public final String name;
    public final URL url;

    public Link(String name, URL url) {
        this.name = name;
        this.url = url;
    }
}
