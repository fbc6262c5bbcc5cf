/*
 * Checks what BulkNaviApplication sets up as Robolectric creates it: logging, the launch count,
 * analytics, the injected prefetch command, the database at schema 5 and three preference values.
 * Two subclasses place legacy channel files from attachBaseContext, which Android calls before
 * onCreate, so the start-up migration finds them. The tests then check that readable files are
 * gone with their contents in the database, and that unreadable ones are kept.
 */
package net.pelbera.bulknavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import analytics.AnalyticsLogger;
import analytics.ReportingTree;
import app.data.command.PrefetchHomeChannel;
import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class BulkNaviApplicationTest {

    @Test
    public void startRunsEveryStep() {
        BulkNaviApplication app = (BulkNaviApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof ReportingTree));
        // Counted under the key the review prompt reads.
        assertEquals(1, prefs.getInt("launch_count", 0));
        assertTrue(AnalyticsLogger.instance.analytics != null);

        assertTrue(app.appComponent.prefetchLastChannelProvider.get() instanceof PrefetchHomeChannel);
        assertEquals(5, ((StandardDatabase) app.daoSession.getDatabase()).getSQLiteDatabase().getVersion());
        assertTrue(app.getDatabasePath("bulknavi-db").exists());

        // Each default passed is the opposite of the expected value, so these checks pass only if
        // the start actually stored the key.
        assertTrue(prefs.getBoolean(app.getString(2131886396), false));
        assertFalse(prefs.getBoolean(app.getString(2131886412), true));
        assertTrue(prefs.getBoolean(app.getString(2131886422), false));
    }

    @Test
    @Config(application = LegacyFilesApp.class)
    public void legacyFilesAreMigratedThenDeleted() {
        BulkNaviApplication app = (BulkNaviApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.getFileStreamPath("HomeChannel.dat").exists());
        assertFalse(app.getFileStreamPath("LastBrowsedChannel.dat").exists());
        // One channel with one source was written to both files; the migration yields one row in
        // each table.
        assertEquals(1, app.daoSession.getFilteredArticleSourceDao().count());
        assertEquals(1, app.daoSession.getChannelHistoryDao().count());
    }

    @Test
    @Config(application = BrokenLegacyFilesApp.class)
    public void failedMigrationKeepsTheFilesForTheNextStart() {
        BulkNaviApplication app = (BulkNaviApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getFileStreamPath("HomeChannel.dat").exists());
        assertTrue(app.getFileStreamPath("LastBrowsedChannel.dat").exists());
    }

    /** An older version's files are there when the process starts. */
    public static class LegacyFilesApp extends BulkNaviApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The base context must be attached before openFileOutput can work.
            super.attachBaseContext(base);
            // writeObject needs Channel and its ArticleSource list to be Serializable.
            Channel channel = new Channel("News", "channel-1", "#000000", Collections.singletonList(
                    new ArticleSource("Source", "source-1", "http://127.0.0.1/rss", false)));
            write(this, "HomeChannel.dat", channel);
            write(this, "LastBrowsedChannel.dat", channel);
        }
    }

    /** The files are there but unreadable. */
    public static class BrokenLegacyFilesApp extends BulkNaviApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // null makes write put plain text, not a serialization stream, so reading it back as
            // an object fails.
            write(this, "HomeChannel.dat", null);
            write(this, "LastBrowsedChannel.dat", null);
        }
    }

    static void write(Context context, String name, Object object) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            if (object == null) {
                out.write("not a channel".getBytes());
            } else {
                // The ObjectOutputStream is flushed, not closed; the outer try-with-resources
                // closes the file stream under it.
                ObjectOutputStream objects = new ObjectOutputStream(out);
                objects.writeObject(object);
                objects.flush();
            }
        } catch (IOException e) {
            // Turns a write failure into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
