/*
 * Maps ChannelHistory objects to the CHANNEL_HISTORY table for greenDAO. Static methods create and
 * drop the table, bindValues writes an entity into insert statements, and readEntity rebuilds
 * entities from cursor rows. The columns keep one fixed order, _id, UUID, USE_DATE, which is
 * shared by the CREATE statement, bind indexes 1 to 3, cursor offsets and the Properties ordinals.
 * The use date is stored as epoch milliseconds.
 */
package net.pelbera.bulknavi.domain.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChannelHistoryDao extends AbstractDao<ChannelHistory, Long> {
    public static final String TABLENAME = "CHANNEL_HISTORY";

    public ChannelHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS and an existing table is left alone;
     * without it, SQLite fails if the table already exists. The cast requires the database to be a
     * StandardDatabase.
     */
    public static void createTable(Database database, boolean ifNotExists) {
        String clause;
        if (ifNotExists) {
            clause = "IF NOT EXISTS ";
        } else {
            clause = "";
        }
        String sql = "CREATE TABLE " + clause
                + "\"CHANNEL_HISTORY\" (\"_id\" INTEGER PRIMARY KEY ,\"UUID\" TEXT,\"USE_DATE\" INTEGER);";
        StandardDatabase wrapper = (StandardDatabase) database;
        wrapper.execSQL(sql);
    }

    /**
     * With ifExists false, SQLite fails if the table is missing; DaoMaster's dev upgrade path
     * passes true.
     */
    public static void dropTable(Database database, boolean ifExists) {
        String clause;
        if (ifExists) {
            clause = "IF EXISTS ";
        } else {
            clause = "";
        }
        String sql = "DROP TABLE " + clause + "\"CHANNEL_HISTORY\"";
        StandardDatabase wrapper = (StandardDatabase) database;
        wrapper.execSQL(sql);
    }

    /**
     * Copies the SQLite row id into the entity, so later updates and deletes can find the row by
     * key.
     */
    public final Long updateKeyAfterInsert(ChannelHistory channelHistory, long rowId) {
        channelHistory.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    /**
     * Bindings are cleared first so that a null field leaves its parameter NULL instead of keeping
     * a value bound earlier on a reused statement. Indexes are 1-based: id 1, uuid 2, date 3 in
     * milliseconds.
     */
    public final void bindValues(DatabaseStatement statement, ChannelHistory channelHistory) {
        StandardDatabaseStatement wrapper = (StandardDatabaseStatement) statement;
        ((SQLiteStatement) wrapper.getRawStatement()).clearBindings();
        Long id = channelHistory.getId();
        if (id != null) {
            wrapper.bindLong(1, id.longValue());
        }
        String uuid = channelHistory.getUuid();
        if (uuid != null) {
            wrapper.bindString(2, uuid);
        }
        Date useDate = channelHistory.getUseDate();
        if (useDate != null) {
            wrapper.bindLong(3, useDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        if (cursor.isNull(offset)) {
            return null;
        }
        return Long.valueOf(cursor.getLong(offset));
    }

    public ChannelHistoryDao(DaoConfig config) {
        super(config, null);
    }

    /**
     * Only a non-null id counts as having a key.
     */
    public boolean hasKey(ChannelHistory channelHistory) {
        if (channelHistory.getId() != null) {
            return true;
        }
        return false;
    }

    public Long getKey(ChannelHistory channelHistory) {
        if (channelHistory != null) {
            return channelHistory.getId();
        }
        return null;
    }

    @Override
    public ChannelHistory readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset; with offset = 3, _id, UUID and USE_DATE come from
        // columns 3, 4 and 5.
        int uuidIndex = offset + 1;
        int dateIndex = offset + 2;
        return new ChannelHistory(cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset)),
                cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex),
                cursor.isNull(dateIndex) ? null : new Date(cursor.getLong(dateIndex)));
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Fills an existing object in place from the same columns; a NULL column sets its field to
     * null.
     */
    public void readEntity(Cursor cursor, ChannelHistory channelHistory, int offset) {
        channelHistory.setId(cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset)));
        int uuidIndex = offset + 1;
        channelHistory.setUuid(cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex));
        int dateIndex = offset + 2;
        channelHistory.setUseDate(cursor.isNull(dateIndex) ? null : new Date(cursor.getLong(dateIndex)));
    }

    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order used in createTable and readEntity; Id is
         * the primary key on _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public static final Property UseDate = new Property(2, Date.class, "useDate", false, "USE_DATE");
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on a raw SQLiteStatement.
     */
    public final void bindValues(SQLiteStatement statement, ChannelHistory channelHistory) {
        statement.clearBindings();
        Long id = channelHistory.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String uuid = channelHistory.getUuid();
        if (uuid != null) {
            statement.bindString(2, uuid);
        }
        Date useDate = channelHistory.getUseDate();
        if (useDate != null) {
            statement.bindLong(3, useDate.getTime());
        }
    }
}
