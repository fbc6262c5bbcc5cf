package di;

import javax.inject.Provider;

/**
 * Twenty-seven provider slots; nothing in this class assigns them, so each stays null until the
 * Application sets it.
 */
public final class ComponentHolder {
    public Provider sourceProvider;
    public Provider storeProvider;
    public Provider repositoryProvider;
    public Provider storageProvider;
    public Provider storeRepositoryProvider;
    public Provider combinedUseCaseProvider;
    public Provider firstRepositorySourceUseCaseProvider;
    public Provider firstRepositoryUseCaseProvider;
    public Provider secondRepositorySourceUseCaseProvider;
    public Provider secondRepositoryUseCaseProvider;
    public Provider thirdRepositoryUseCaseProvider;
    public Provider fourthRepositoryUseCaseProvider;
    public Provider firstStoreUseCaseProvider;
    public Provider secondStoreUseCaseProvider;
    public Provider thirdStoreUseCaseProvider;
    public Provider fourthStoreUseCaseProvider;
    public Provider fifthStoreUseCaseProvider;
    public Provider sixthStoreUseCaseProvider;
    public Provider sourceRepositoryProvider;
    public Provider firstSourceUseCaseProvider;
    public Provider storageRepositoryProvider;
    public Provider firstStorageUseCaseProvider;
    public Provider secondSourceUseCaseProvider;
    public Provider secondStorageUseCaseProvider;
    public Provider lookupUseCaseProvider;
    public Provider fifthRepositoryUseCaseProvider;
    public Provider seventhStoreUseCaseProvider;
}
