/*
 * On any upgrade, whatever the old and new versions, calls greenDAO's createAllTables with
 * ifNotExists set to true. Tables that are missing get created, and tables that already exist keep
 * their data and columns unchanged.
 */
package database;

import android.content.Context;

import net.pelbera.bulknavi.domain.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database. An upgrade keeps every stored row: it only creates the tables that the
 * older schema lacks.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
