/*
 * Maps FavoriteArticle to a seven-column SQLite table for greenDAO's AbstractDao, which calls
 * these hooks. bindValues fills insert and update statements, and readKey and readEntity turn
 * cursor rows back into entities. updateKeyAfterInsert writes the new row id into the entity.
 * Properties fixes the column order, and createTable, bindValues and readEntity must all follow
 * it.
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
 * DAO for table "FAVORITE_ARTICLE".
 */
public class FavoriteArticleDao extends AbstractDao<FavoriteArticle, Long> {

    public static final String TABLENAME = "FAVORITE_ARTICLE";

    /**
     * Properties of entity FavoriteArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in a row and its bind index minus one; Id is the
         * primary key, mapped to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property PublishDate = new Property(4, java.util.Date.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property EyeCatchUrl = new Property(6, String.class, "eyeCatchUrl", false, "EYE_CATCH_URL");
    }


    public FavoriteArticleDao(DaoConfig config) {
        super(config);
    }

    public FavoriteArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" as INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a null id gets a
        // fresh key; PUBLISH_DATE holds epoch milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"SOURCE\" TEXT," + // 3: source
                "\"PUBLISH_DATE\" INTEGER," + // 4: publishDate
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"EYE_CATCH_URL\" TEXT);"); // 6: eyeCatchUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteArticle entity) {
        // Statements are reused across rows, and null fields are skipped rather than bound.
        // Clearing first makes a skipped field bind as NULL instead of keeping the previous row's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above each property ordinal: id is 1 and eyeCatchUrl
            // is 7.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        java.util.Date publishDate = entity.getPublishDate();
        if (publishDate != null) {
            // A Date is stored as its getTime() milliseconds; a Date with getTime() 1000 goes in
            // as 1000.
            stmt.bindLong(5, publishDate.getTime());
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String eyeCatchUrl = entity.getEyeCatchUrl();
        if (eyeCatchUrl != null) {
            stmt.bindString(7, eyeCatchUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteArticle entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }

        java.util.Date publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindLong(5, publishDate.getTime());
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String eyeCatchUrl = entity.getEyeCatchUrl();
        if (eyeCatchUrl != null) {
            stmt.bindString(7, eyeCatchUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavoriteArticle readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 6 in property order, and a NULL column becomes a
        // null field. The stored long for publishDate becomes a Date again: 1000 gives a Date
        // whose getTime() is 1000. copyToParent is not called here.
        FavoriteArticle entity = new FavoriteArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // publishDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // eyeCatchUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteArticle entity, int offset) {
        // Overwrites every field of an existing instance from the row, refreshing it in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEyeCatchUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(FavoriteArticle entity, long rowId) {
        // rowId comes from SQLite after the insert; writing it back lets later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavoriteArticle entity) {
        // Null-safe: returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavoriteArticle entity) {
        // Unlike getKey, this needs a non-null entity; a null id means the row is not stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update() be used on this entity type.
        return true;
    }

}
