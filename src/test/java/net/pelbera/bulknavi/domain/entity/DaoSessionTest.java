/*
 * Checks that opening the database at start-up upgrades a schema-4 file without losing its rows.
 * Version4App writes that file from attachBaseContext, before onCreate opens it. The test then
 * reads the old row back and writes to a table that schema 4 lacks.
 */
package net.pelbera.bulknavi.domain.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import net.pelbera.bulknavi.BulkNaviApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

    @Test
    @Config(application = Version4App.class)
    public void upgradeKeepsRowsAndAddsMissingTables() {
        DaoSession session = ((BulkNaviApplication) RuntimeEnvironment.getApplication()).daoSession;
        assertEquals("http://kept", session.getReadArticleDao().loadAll().get(0).getUrl());
        session.getMuteArticleDao().insert(new MuteArticle(null, "http://m", new Date()));
        assertEquals(1, session.getMuteArticleDao().count());
    }

    /** An older version's database (schema 4, read articles only) is there when the process starts. */
    public static class Version4App extends BulkNaviApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(getDatabasePath("bulknavi-db"), null);
            v4.execSQL("CREATE TABLE \"READ_ARTICLE\" (\"_id\" INTEGER PRIMARY KEY ,\"URL\" TEXT,\"READ_DATE\" INTEGER);");
            v4.execSQL("INSERT INTO READ_ARTICLE (URL, READ_DATE) VALUES (?, ?)", new Object[] {"http://kept", 1L});
            // The stored version 4, below the app's schema 5, is what makes the open run an
            // upgrade; closing releases the file before the app opens it.
            v4.setVersion(4);
            v4.close();
        }
    }
}
