package di;

import android.app.Application;

import app.channels.ChannelCache;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import database.DbOpenHelper;

import env.Environment2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import net.pelbera.bulknavi.domain.entity.DaoMaster;
import net.pelbera.bulknavi.domain.entity.DaoSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import repository.RepositoryModule;

import resources.ResourceHolder;

import source.SourceFactory;

import storage.StorageFactory;

import usecase.ActionRunner;
import usecase.Command;
import usecase.Result;

/**
 * The component as BulkNaviApplication.onCreate builds it, for tests that run on a plain
 * Application: the DaoSession slot is given the session directly (StoreFactory reads it from
 * BulkNaviApplication). Commands run through ActionRunner and their results arrive on the EventBus.
 */
public final class TestComponent {
    public final ComponentHolder component = new ComponentHolder();
    public final DaoSession daoSession;

    public TestComponent(Application app) {
        ResourceHolder.resources = app.getResources();
        synchronized (ChannelCache.lock) {
            ChannelCache.instance.channels = null;
        }
        ChannelCache.instance.clearFilteredSources();
        daoSession = new DaoMaster(new DbOpenHelper(app, "bulknavi-db").getWritableDatabase()).newSession();
        Provider appHolder = InstanceFactory.create(app);
        RepositoryModule repositoryModule = new RepositoryModule(6);
        Environment2 environment2 = new Environment2(7);
        ComponentHolder c = component;
        c.sourceProvider = DoubleCheck.provider(new SourceFactory(appHolder, 8));
        c.storeProvider = DoubleCheck.provider(InstanceFactory.create(daoSession));
        c.repositoryProvider = DoubleCheck.provider(new SwitchingProvider1(repositoryModule, c.sourceProvider, c.storeProvider, 1));
        c.storageProvider = DoubleCheck.provider(new StorageFactory(appHolder));
        c.storeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider1(repositoryModule, c.storeProvider, c.storageProvider, 0));
        c.combinedUseCaseProvider = DoubleCheck.provider(new SwitchingProvider1(environment2, c.repositoryProvider, c.storeRepositoryProvider, 4));
        c.firstRepositorySourceUseCaseProvider = DoubleCheck.provider(new SwitchingProvider1(environment2, c.repositoryProvider, c.sourceProvider, 2));
        c.firstRepositoryUseCaseProvider = DoubleCheck.provider(new SwitchingProvider4(environment2, c.repositoryProvider, 1));
        c.secondRepositorySourceUseCaseProvider = DoubleCheck.provider(new SwitchingProvider1(environment2, c.repositoryProvider, c.sourceProvider, 3));
        c.secondRepositoryUseCaseProvider = DoubleCheck.provider(new SwitchingProvider4(environment2, c.repositoryProvider, 5));
        c.thirdRepositoryUseCaseProvider = DoubleCheck.provider(new SwitchingProvider3(environment2, c.repositoryProvider, 2));
        c.fourthRepositoryUseCaseProvider = DoubleCheck.provider(new SwitchingProvider3(environment2, c.repositoryProvider, 6));
        c.firstStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider3(environment2, c.storeRepositoryProvider, 1));
        c.secondStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider2(environment2, c.storeRepositoryProvider, 1));
        c.thirdStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider4(environment2, c.storeRepositoryProvider, 3));
        c.fourthStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider2(environment2, c.storeRepositoryProvider, 5));
        c.fifthStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider3(environment2, c.storeRepositoryProvider, 3));
        c.sixthStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider2(environment2, c.storeRepositoryProvider, 4));
        c.sourceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider4(repositoryModule, c.sourceProvider, 0));
        c.firstSourceUseCaseProvider = DoubleCheck.provider(new SwitchingProvider2(environment2, c.sourceRepositoryProvider, 3));
        c.storageRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(repositoryModule, c.storageProvider, 0));
        c.firstStorageUseCaseProvider = DoubleCheck.provider(new SwitchingProvider4(environment2, c.storageRepositoryProvider, 4));
        c.secondSourceUseCaseProvider = DoubleCheck.provider(new SwitchingProvider2(environment2, c.sourceRepositoryProvider, 6));
        c.secondStorageUseCaseProvider = DoubleCheck.provider(new SwitchingProvider2(environment2, c.storageRepositoryProvider, 2));
        Provider lookupRepositoryProvider = DoubleCheck.provider(new SwitchingProvider3(repositoryModule, c.sourceProvider, 0));
        c.lookupUseCaseProvider = DoubleCheck.provider(new SwitchingProvider4(environment2, lookupRepositoryProvider, 2));
        c.fifthRepositoryUseCaseProvider = DoubleCheck.provider(new SwitchingProvider3(environment2, c.repositoryProvider, 5));
        c.seventhStoreUseCaseProvider = DoubleCheck.provider(new SwitchingProvider3(environment2, c.storeRepositoryProvider, 4));
    }

    /** Runs the slot's command as the screens do and waits for the result it posts. */
    public static Result run(Provider slot, Object arg) throws InterruptedException {
        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            ActionRunner.run((Command) slot.get(), arg);
            Result result = results.queue.poll(20, TimeUnit.SECONDS);
            if (result == null) {
                throw new AssertionError("no result posted");
            }
            return result;
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    public static final class Results {
        final BlockingQueue<Result> queue = new LinkedBlockingQueue<>();

        @Subscribe
        public void onResult(Result result) {
            queue.add(result);
        }
    }
}
