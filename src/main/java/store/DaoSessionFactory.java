/*
 * Reads the daoSession field of the BulkNaviApplication that appHolder supplies, anew on each
 * get(). Called before that field is assigned, it returns null.
 */
package store;

import javax.inject.Provider;

import net.pelbera.bulknavi.BulkNaviApplication;

/**
 * Provides the Application's DaoSession. It is read on the first get(), after onCreate has opened
 * the database.
 */
public final class DaoSessionFactory implements Provider {
    public final Provider appHolder;

    public DaoSessionFactory(Provider appHolder, int kind) {
        this.appHolder = appHolder;
    }

    @Override
    public final Object get() {
        return ((BulkNaviApplication) appHolder.get()).daoSession;
    }
}
