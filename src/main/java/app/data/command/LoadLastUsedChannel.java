package app.data.command;

import usecase.Command;

import java.util.List;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.ChannelHistory;
import net.pelbera.bulknavi.domain.entity.ChannelHistoryDao;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import repository.ChannelDatabase;
import timber.log.Timber;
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
            QueryBuilder<ChannelHistory> queryBuilder = channelStore.historyDao.queryBuilder();
            queryBuilder.orderDesc(ChannelHistoryDao.Properties.UseDate);
            Query<ChannelHistory> query = queryBuilder.build();
            // greenDAO queries are bound to the thread that built them; a mismatch throws and
            // becomes a failed result.
            // All rows are loaded and the cursor is closed; only the first row is used.
            List<ChannelHistory> list = query.list();
            // An empty history gives a null channel, which still counts as success. A stored UUID
            // is resolved through findChannel.
            Channel channel = list.size() > 0 ? channelStore.findChannel(list.get(0).getUuid()) : null;
            return new usecase.LoadLastUsedChannelResult(channel);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.LoadLastUsedChannelResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
