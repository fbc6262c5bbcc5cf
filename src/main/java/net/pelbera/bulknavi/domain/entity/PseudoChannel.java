package net.pelbera.bulknavi.domain.entity;

import android.content.Context;

import net.pelbera.bulknavi.R;

/**
 * A channel that stands for another one: as home channel, "last browsed" means opening the channel
 * used most recently. It has no feeds, and its uuid matches no real channel.
 */
public class PseudoChannel extends Channel {

    public static final String LAST_BROWSED_CHANNEL_UUID = "pseudo-channel-last-browsed";

    public PseudoChannel(String name, String uuid) {
        super(name, uuid, null, null);
    }

    public static PseudoChannel getLastBrowsedChannel(Context context) {
        // Each call builds a new instance, and the name follows the device language.
        return new PseudoChannel(context.getString(R.string.pseudo_channel_last_browsed), LAST_BROWSED_CHANNEL_UUID);
    }
}
