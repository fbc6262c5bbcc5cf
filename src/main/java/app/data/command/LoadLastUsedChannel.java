package app.data.command;

import usecase.Command;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import l1.r1_2;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.ChannelHistory;
import net.pelbera.bulknavi.domain.entity.ChannelHistoryDao;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import org.greenrobot.greendao.DaoException;

import repository.ChannelDatabase;
import logging.Log2;
import app.data.store.ChannelStore;

public final class LoadLastUsedChannel implements Command {
    public final ChannelDatabase database;

    public LoadLastUsedChannel(ChannelDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Void v = (Void) o;
        try {
            ChannelStore channelStore = (ChannelStore) database;
            // History ordered by use date; the first entry is the most recently used channel.
            C5.e queryBuilder = channelStore.historyDao.queryBuilder();
            queryBuilder.d(ChannelHistoryDao.Properties.UseDate);
            C5.a_2 query = queryBuilder.b();
            // greenDAO queries are bound to the thread that built them; a mismatch throws and
            // becomes a failed result.
            if (Thread.currentThread() != query.e) {
                throw new DaoException("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
            }
            z5.a_2 db = query.a.getDatabase();
            String sql = query.c;
            String[] params = query.d;
            Cursor cursor = ((SQLiteDatabase) ((r1_2) db).a).rawQuery(sql, params);
            // All rows are loaded and the cursor is closed; only the first row is used.
            List<Object> list = ((org.greenrobot.greendao.AbstractDao) query.b.a).loadAllAndCloseCursor(cursor);
            // An empty history gives a null channel, which still counts as success. A stored UUID
            // is resolved through findChannel.
            Channel channel = list.size() > 0 ? channelStore.findChannel(((ChannelHistory) list.get(0)).getUuid()) : null;
            return new usecase.LoadLastUsedChannelResult(channel);
        } catch (Exception e) {
            Log2.error(e);
            return new usecase.LoadLastUsedChannelResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
