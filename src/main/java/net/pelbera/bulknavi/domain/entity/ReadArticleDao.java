/*
 * Maps ReadArticle objects to the READ_ARTICLE table through the greenDAO base class. createTable
 * and dropTable issue the schema SQL, bindValues copies an entity's fields into statement
 * parameters 1 to 3 in column order, and readEntity builds or refills an entity from cursor
 * columns offset to offset+2. After an insert, updateKeyAfterInsert writes the generated row id
 * back into the entity. Dates are stored as INTEGER milliseconds and rebuilt with new Date(long),
 * so the column order must stay the same in Properties, the CREATE statement, binding and reading.
 */
package net.pelbera.bulknavi.domain.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

/**
 * DAO for table "READ_ARTICLE".
 */
public class ReadArticleDao extends AbstractDao<ReadArticle, Long> {

    public static final String TABLENAME = "READ_ARTICLE";

    /**
     * Column metadata for queries; each ordinal (0, 1, 2) equals the cursor offset used in
     * readEntity and is one less than the bind index in bindValues, so adding a column means
     * changing all of these together.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property ReadDate = new Property(2, java.util.Date.class, "readDate", false, "READ_DATE");
    }


    public ReadArticleDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config, null);
    }

    public ReadArticleDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "READ_ARTICLE" and does
        // nothing when the table exists; with false it fails on an existing table. Because _id is
        // INTEGER PRIMARY KEY, SQLite makes it the row id and assigns one when it is inserted as
        // NULL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        ((StandardDatabase) db).execSQL("CREATE TABLE " + constraint + "\"READ_ARTICLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"READ_DATE\" INTEGER);"); // 2: readDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_ARTICLE\"";
        ((StandardDatabase) db).execSQL(sql);
    }

    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ReadArticle entity) {
        // Expects a StandardDatabaseStatement that wraps an SQLiteStatement; any other
        // implementation fails with ClassCastException.
        StandardDatabaseStatement statement = (StandardDatabaseStatement) stmt;
        ((SQLiteStatement) statement.getRawStatement()).clearBindings();

        // Parameters follow the column order id, URL, READ_DATE; a null field is skipped and,
        // because the bindings were just cleared, goes in as SQL NULL.
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            statement.bindString(2, url);
        }
 
        java.util.Date readDate = entity.getReadDate();
        if (readDate != null) {
            // The date is stored as getTime() milliseconds, which readEntity turns back into a
            // Date with new Date(long).
            statement.bindLong(3, readDate.getTime());
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ReadArticle entity) {
        // Clearing first matters when a statement is reused: otherwise a null field would keep the
        // value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        java.util.Date readDate = entity.getReadDate();
        if (readDate != null) {
            stmt.bindLong(3, readDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so that a NULL id comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReadArticle readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the first of the three columns; with offset 3, id is read
        // from column 3, URL from 4 and readDate from 5.
        ReadArticle entity = new ReadArticle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // readDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReadArticle entity, int offset) {
        // Overwrites all three fields of an existing instance, setting each to null when its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReadDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ReadArticle entity, long rowId) {
        // Called with SQLite's row id after an insert; since _id aliases the row id, an entity
        // inserted with a null id ends up with, for example, 7 as both its id and the returned
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReadArticle entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReadArticle entity) {
        // An entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
