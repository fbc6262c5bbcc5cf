/*
 * Maps FilteredArticleSource to a three-column SQLite table for greenDAO's AbstractDao. bindValues
 * fills statements, readKey and readEntity rebuild entities from cursor rows, and
 * updateKeyAfterInsert stores the new row id. The column order _id, UUID, URL must stay the same
 * in Properties, createTable, bindValues and readEntity.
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
 * DAO for table "FILTERED_ARTICLE_SOURCE".
 */
public class FilteredArticleSourceDao extends AbstractDao<FilteredArticleSource, Long> {

    public static final String TABLENAME = "FILTERED_ARTICLE_SOURCE";

    /**
     * Properties of entity FilteredArticleSource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position relative to offset in a cursor row; the bind index
         * is ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }


    public FilteredArticleSourceDao(DaoConfig config) {
        super(config);
    }

    public FilteredArticleSourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the rowid, so a null id gets a fresh key on insert.
        // UUID and URL carry no uniqueness constraint, so the same pair can be stored twice.
        db.execSQL("CREATE TABLE " + constraint + "\"FILTERED_ARTICLE_SOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTERED_ARTICLE_SOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FilteredArticleSource entity) {
        // Reused statements keep their old bindings; clearing first makes a skipped null field
        // bind as NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Indices are 1-based: id is 1, uuid 2, url 3.
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FilteredArticleSource entity) {
        // Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FilteredArticleSource readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 2; a NULL column gives a null field.
        FilteredArticleSource entity = new FilteredArticleSource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FilteredArticleSource entity, int offset) {
        // Refreshes an existing instance in place from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(FilteredArticleSource entity, long rowId) {
        // Writes the SQLite row id back so that later updates and deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FilteredArticleSource entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FilteredArticleSource entity) {
        // Needs a non-null entity; a null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update() on this entity type.
        return true;
    }

}
