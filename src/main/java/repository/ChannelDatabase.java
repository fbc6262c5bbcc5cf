package repository;

/**
 * What the channel commands are given: the store of channels, their history and the hidden sources
 * (app.data.store.ChannelStore).
 */
public interface ChannelDatabase {
}
