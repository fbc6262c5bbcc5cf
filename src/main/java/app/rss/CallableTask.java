package app.rss;

import V1.f_2;

import analytics.AnalyticsLogger;

import b1.w_2;

import i2.o_2;
import i2.q_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;

import l1.B0_2;
import l1.C0_2;
import l1.L1_2;
import l1.R1_2;
import l1.i_2;
import l1.m_2;
import l1.w0_2;

import net.pelbera.bulknavi.domain.entity.ArticleSource;

import org.xmlpull.v1.XmlPullParserException;

/** kind に応じて処理を切り替える {@link Callable}。kind 0 は RSS ソース1件の取得と解析。 */
public final class CallableTask implements Callable {

    public final int kind;
    public final Object owner;
    public final Object input;

    public CallableTask(int kind, Object owner, Object input) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    public CallableTask(L1_2 owner, R1_2 input) {
        this.kind = 3;
        this.input = input;
        this.owner = owner;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                RssFeedFetcher fetcher = (RssFeedFetcher) owner;
                ArticleSource input = (ArticleSource) this.input;
                AnalyticsLogger logger = AnalyticsLogger.INSTANCE;

                try {
                    String rssContent = RssFeedFetcher.fetchRss(fetcher, input.url);
                    ArrayList items = RssFeedFetcher.parseItems(fetcher, rssContent);
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        ((FeedItem) it.next()).sourceName = input.name;
                    }
                    return items;
                } catch (XmlPullParserException e) {
                    String url = input.url;
                    Locale.getDefault();
                    String message = "URL: " + url;
                    f_2 firebaseApp = f_2.b();
                    firebaseApp.a();
                    e2.b_2 crashlytics = (e2.b_2) firebaseApp.d.a(e2.b_2.class);
                    if (crashlytics == null) {
                        throw new NullPointerException("FirebaseCrashlytics component is not present.");
                    }
                    q_2 core = crashlytics.a;
                    long currentTimeMillis = System.currentTimeMillis() - core.d;
                    o_2 logTask = new o_2(core, currentTimeMillis, message, 0);
                    core.o.a.a(logTask);
                    Q5.a_2.b(e);
                    logger.log("WARNING", "WARNING_RSS_CONTENT", e.getMessage());
                    return new ArrayList();
                } catch (IOException e) {
                    Q5.a_2.c(e);
                    logger.log("WARNING", "WARNING_RSS_NETWORK", e.getMessage());
                    return new ArrayList();
                }
            }
            case 1: {
                w0_2 service = (w0_2) owner;
                service.b.B();
                m_2 store = service.b.c;
                L1_2.T(store);
                return store.d0((String) input);
            }
            case 2: {
                w0_2 service = (w0_2) owner;
                service.b.B();
                R1_2 appInfo = (R1_2) input;
                return new i_2(service.b.o0(appInfo.a));
            }
            default: {
                L1_2 measurement = (L1_2) owner;
                R1_2 appInfo = (R1_2) input;
                String appId = appInfo.a;
                w_2.g(appId);
                C0_2 consent = measurement.d(appId);
                String appInstanceId = null;
                B0_2 analyticsStorage = B0_2.ANALYTICS_STORAGE;
                if (consent.i(analyticsStorage) && C0_2.c(100, appInfo.s).i(analyticsStorage)) {
                    appInstanceId = measurement.b0(appInfo).E();
                } else {
                    measurement.a().n.b("Analytics storage consent denied. Returning null app instance id");
                }
                return appInstanceId;
            }
        }
    }
}
