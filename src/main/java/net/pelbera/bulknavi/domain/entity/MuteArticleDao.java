/*
 * Maps MuteArticle to the three-column table _id, URL, MUTE_DATE for greenDAO's AbstractDao.
 * bindValues fills statements, readKey and readEntity rebuild entities from cursor rows, and
 * updateKeyAfterInsert stores the new row id. The column order must stay the same across
 * Properties, createTable, bindValues and readEntity.
 */
package net.pelbera.bulknavi.domain.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MUTE_ARTICLE".
 */
public class MuteArticleDao extends AbstractDao<MuteArticle, Long> {

    public static final String TABLENAME = "MUTE_ARTICLE";

    /**
     * Properties of entity MuteArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives the column's position after offset; the bind index is ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property MuteDate = new Property(2, java.util.Date.class, "muteDate", false, "MUTE_DATE");
    }


    public MuteArticleDao(DaoConfig config) {
        super(config);
    }

    public MuteArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the rowid; MUTE_DATE is INTEGER because dates go in as
        // epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"MUTE_ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"MUTE_DATE\" INTEGER);"); // 2: muteDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUTE_ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MuteArticle entity) {
        // Reused statements keep their old bindings, so clearing first makes a skipped null field
        // bind as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        java.util.Date muteDate = entity.getMuteDate();
        if (muteDate != null) {
            // getTime() gives the stored milliseconds: a Date with getTime() 5000 goes in as 5000.
            stmt.bindLong(3, muteDate.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MuteArticle entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        java.util.Date muteDate = entity.getMuteDate();
        if (muteDate != null) {
            stmt.bindLong(3, muteDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MuteArticle readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 2; the stored long for muteDate becomes a Date again,
        // and a NULL column stays null.
        MuteArticle entity = new MuteArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // muteDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MuteArticle entity, int offset) {
        // Refreshes an existing instance in place from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMuteDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }

    @Override
    protected final Long updateKeyAfterInsert(MuteArticle entity, long rowId) {
        // Writes the row id back so that updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MuteArticle entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MuteArticle entity) {
        // Needs a non-null entity; a null id means the row has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update() on this entity type.
        return true;
    }

}
