/*
 * Builds a Channel from a name and uuid, passing null for the other two arguments.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * The drawer entry that opens the bundled link list; it has no feeds.
 */
public class LinkChannel extends Channel {

    public LinkChannel(String name, String uuid) {
        super(name, uuid, null, null);
    }
}
