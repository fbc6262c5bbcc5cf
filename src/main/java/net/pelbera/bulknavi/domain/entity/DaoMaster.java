/*
 * Entry point to the greenDAO schema at version 5. The constructor registers the five DAO classes,
 * and newSession creates sessions that share their configs. OpenHelper creates all tables on a
 * fresh database. DevOpenHelper handles any version change by dropping every table and recreating
 * it, which loses the stored data. Static helpers create or drop the five tables in one fixed
 * order.
 */
package net.pelbera.bulknavi.domain.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this value, so changing it makes them run their upgrade path on
     * existing databases.
     */
    public static final int SCHEMA_VERSION = 5;

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database database, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS keeps the upgrade from failing when a table is absent. Every
            // row in the five tables is lost.
            DaoMaster.dropAllTables(database, true);
            onCreate(database);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database database) {
            Log.i("greenDAO", "Creating tables for schema version 5");
            // Passes false, so no IF NOT EXISTS clause is added. This is reached on a database
            // without these tables: a fresh one, or one whose tables DevOpenHelper has just
            // dropped.
            DaoMaster.createAllTables(database, false);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, SCHEMA_VERSION);
        }
    }

    public DaoMaster(SQLiteDatabase sqLiteDatabase) {
        this(new StandardDatabase(sqLiteDatabase));
    }

    public static void createAllTables(Database database, boolean ifNotExists) {
        ChannelHistoryDao.createTable(database, ifNotExists);
        FavoriteArticleDao.createTable(database, ifNotExists);
        FilteredArticleSourceDao.createTable(database, ifNotExists);
        MuteArticleDao.createTable(database, ifNotExists);
        ReadArticleDao.createTable(database, ifNotExists);
    }

    public static void dropAllTables(Database database, boolean ifExists) {
        ChannelHistoryDao.dropTable(database, ifExists);
        FavoriteArticleDao.dropTable(database, ifExists);
        FilteredArticleSourceDao.dropTable(database, ifExists);
        MuteArticleDao.dropTable(database, ifExists);
        ReadArticleDao.dropTable(database, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so a schema version change wipes the
        // data, then returns a session with the session identity scope.
        return new DaoMaster(new DevOpenHelper(context, name).getWritableDb()).newSession();
    }

    /**
     * Each registered class gets a config in daoConfigMap, which both newSession overloads pass to
     * DaoSession.
     */
    public DaoMaster(Database database) {
        super(database, SCHEMA_VERSION);
        registerDaoClass(ChannelHistoryDao.class);
        registerDaoClass(FavoriteArticleDao.class);
        registerDaoClass(FilteredArticleSourceDao.class);
        registerDaoClass(MuteArticleDao.class);
        registerDaoClass(ReadArticleDao.class);
    }

    public DaoSession newSession() {
        // With the session identity scope, an entity loaded twice through this session is the same
        // object.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }
}
