package store;

import javax.inject.Provider;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.domain.entity.DaoSession;

/**
 * Provides the Application's DaoSession. It is read on the first get(), after onCreate has opened
 * the database.
 */
public final class StoreFactory implements Provider {
    public final Provider appHolder;

    public StoreFactory(Provider appHolder, int kind) {
        this.appHolder = appHolder;
    }

    @Override
    public final Object get() {
        DaoSession daoSession = ((BulkNaviApplication) appHolder.get()).daoSession;
        // A missing session fails here instead of being injected as null.
        if (daoSession == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return daoSession;
    }
}
