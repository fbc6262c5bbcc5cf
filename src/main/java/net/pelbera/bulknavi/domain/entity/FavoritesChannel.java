/*
 * Builds a Channel from the given name and uuid, with null for both remaining arguments.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * The drawer entry that shows the saved favourite articles; it has no feeds.
 */
public class FavoritesChannel extends Channel {

    public FavoritesChannel(String name, String uuid) {
        super(name, uuid, null, null);
    }
}
