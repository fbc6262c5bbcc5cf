/*
 * Reads two serialized Channel objects when their files exist and writes their state through the
 * DAO session.
 */
package app.channels;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.ChannelHistory;
import net.pelbera.bulknavi.domain.entity.DaoSession;
import net.pelbera.bulknavi.domain.entity.FilteredArticleSource;
import net.pelbera.bulknavi.domain.entity.FilteredArticleSourceDao;

/**
 * Moves what older versions kept in files into the database: the sources switched off in the
 * serialized HomeChannel.dat become hidden-source rows, and the channel in LastBrowsedChannel.dat
 * becomes a channel history row. The caller deletes the files once this returns.
 */
public final class FilteredSourceMigration {
    public final Context context;
    public final DaoSession daoSession;

    public FilteredSourceMigration(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }

    /**
     * Read and class errors propagate to the caller; nothing here catches them.
     */
    public final void migrateFilteredSources() throws IOException, ClassNotFoundException {
        Channel homeChannel = readChannel("HomeChannel.dat");
        FilteredArticleSourceDao filteredDao = daoSession.getFilteredArticleSourceDao();
        if (homeChannel != null && homeChannel.articleSources != null) {
            for (ArticleSource source : homeChannel.articleSources) {
                // The count query means a rerun adds no second hidden row for a source that is
                // already stored.
                boolean stored = filteredDao.queryBuilder()
                        .where(FilteredArticleSourceDao.Properties.Uuid.eq(source.uuid)).count() > 0;
                // Enabled sources are never written; only disabled ones that have no row yet.
                if (!source.enable && !stored) {
                    filteredDao.insert(new FilteredArticleSource(null, source.uuid, source.url));
                }
            }
        }
        Channel lastBrowsed = readChannel("LastBrowsedChannel.dat");
        if (lastBrowsed != null) {
            // This insert has no check for an existing row, so each run with the file present adds
            // a history row stamped with the current time.
            daoSession.getChannelHistoryDao().insert(new ChannelHistory(null, lastBrowsed.uuid, new Date()));
        }
    }

    private Channel readChannel(String fileName) throws IOException, ClassNotFoundException {
        File file = context.getFileStreamPath(fileName);
        // A missing file is not an error; that part of the migration is simply skipped.
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes the stream even if readObject throws; the cast throws
        // ClassCastException if the file holds another type.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return (Channel) in.readObject();
        }
    }
}
