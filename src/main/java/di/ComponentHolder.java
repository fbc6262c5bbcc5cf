/*
 * Gathers provider references in one object, exposed as public fields typed as raw
 * javax.inject.Provider so that one holder can carry providers of many different types.
 */
package di;

import javax.inject.Provider;

/**
 * Twenty-seven provider slots; nothing in this class assigns them, so each stays null until the
 * Application sets it.
 */
public final class ComponentHolder {
    /**
     * No slot is final, so any of them can be replaced at any time; get() returns a raw Object, so
     * each reader has to cast it, and a wrong cast fails only at run time with ClassCastException.
     */
    public Provider contextProvider;
    public Provider daoSessionProvider;
    public Provider channelStoreProvider;
    public Provider httpClientProvider;
    public Provider articleStateStoreProvider;
    public Provider prefetchLastChannelProvider;
    public Provider channelListProvider;
    public Provider channelHistoryProvider;
    public Provider loadLastBrowsedChannelProvider;
    public Provider homeChannelProvider;
    public Provider loadLastUsedChannelProvider;
    public Provider recordChannelUseProvider;
    public Provider loadArticlesProvider;
    public Provider saveFavoriteArticleProvider;
    public Provider muteArticleProvider;
    public Provider unmuteArticleProvider;
    public Provider markArticleAsReadProvider;
    public Provider removeFavoriteArticleProvider;
    public Provider settingStoreProvider;
    public Provider loadSettingProvider;
    public Provider imageScraperProvider;
    public Provider saveImageProvider;
    public Provider saveSettingProvider;
    public Provider loadImagesProvider;
    public Provider loadLinksProvider;
    public Provider saveSourceFiltersProvider;
    public Provider clearMutedArticlesProvider;
}
