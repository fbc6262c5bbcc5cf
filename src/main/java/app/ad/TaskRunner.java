/*
 * Runs one of twelve deferred jobs picked by the integer type, reading its inputs from three
 * untyped slots, so each caller must pair a type with slot values of exactly the classes that
 * branch casts to. Type 0 logs a personalization assignment only when a key's choice changes, type
 * 1 performs an HTTP fetch and turns the body into a JSON result for a refresh callback, and type
 * 2 starts emoji font loading on a supplied executor. Type 3 plays and attaches a carousel item,
 * and the remaining types forward ad load or playback outcomes to SDK listeners together with the
 * mediator's app id.
 */
package app.ad;

import request.HttpRequest;

import android.content.Context;
import android.os.Bundle;

import com.socdm.adgeneration.ADGLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import app.events.AnalyticsEventBridge;
import app.events.EventBridge;
import app.net.HttpFetcher;
import app.net.ResponseBody;

import inapp.InAppMessageHandler;
import provider.Provider;
import startup.InitHolder;
import startup.RefreshCallback;
import personalization.PersDispatcher;
import logging.Log;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import optional.Optional;
import optional.OptionalPair;
import emoji.EmojiFontLoader;
import banner.BannerAd2;

import jp.supership.sscore.type.Optional$NotPresentException;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunBannerAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunBannerLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunCarousel;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunCarouselView;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunLightNativeAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieObject;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieObjectListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunObject;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunObjectListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunRectangleAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunRectangleLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.BannerMediator;
import jp.tjkapp.adfurikunsdk.moviereward.BaseMediatorCommon;
import jp.tjkapp.adfurikunsdk.moviereward.Item;
import jp.tjkapp.adfurikunsdk.moviereward.LogUtil;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;
import jp.tjkapp.adfurikunsdk.moviereward.NativeAdMediator;
import jp.tjkapp.adfurikunsdk.moviereward.RectangleMediator;

import response.AdResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunner implements Runnable {
    
    /**
     * Selects the branch in run: 0 to 10 each pick their own case, and any other value falls to
     * the rectangle load-error branch.
     */
    public final int type;
    /**
     * Arguments for the selected branch; if their runtime classes do not match that branch's
     * casts, run throws ClassCastException.
     */
    public final Object first, second, third;

    /**
     * The three slots come first and the type last.
     */
    public TaskRunner(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Used by type 2: first supplies the context, second receives any failure, and third is the
     * executor handed to the loader.
     */
    private void initEmojiCompat() {
        InitHolder holder = (InitHolder) first;
        BannerAd2 adapter = (BannerAd2) second;
        ThreadPoolExecutor emojiExecutor = (ThreadPoolExecutor) third;

        // Catches every Throwable, including the one thrown for a null wrapper, so all failures
        // take one path.
        try {
            androidx.emoji2.text.g_2 wrapper = EmojiFontLoader.createWrapper((Context) holder.context);
            // A null wrapper becomes an exception so it is reported and cleaned up like any other
            // start failure.
            if (wrapper == null)
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            
            // Hand the executor to the loader before loading
            androidx.emoji2.text.p_2 processor = (androidx.emoji2.text.p_2) wrapper.b;
            // The executor is assigned while holding that object's lock, and before loading is
            // started below, so the load call already sees it.
            synchronized (processor.d) {
                processor.f = emojiExecutor;
            }
            
            // Start loading
            ((androidx.emoji2.text.j_2) wrapper.b).f(new androidx.emoji2.text.l_2(adapter, emojiExecutor));
        } catch (Throwable t) {
            // After a failed start the adapter is told and the executor is shut down, so it
            // accepts no further tasks.
            adapter.reportError(t);
            emojiExecutor.shutdown();
        }
    }

    @Override
    public void run() {
        // Arrow cases never fall through, so exactly one branch runs per call.
        switch (type) {
            case 0 -> {
                PersDispatcher dispatcher = (PersDispatcher) first;
                String key = (String) second;
                ArmData data = (ArmData) third;
                InAppMessageHandler handler = dispatcher.handler;
                EventBridge bridge = (EventBridge) ((Provider) handler.provider).get();
                // Nothing is logged unless a bridge is available and both the values and defaults
                // objects hold at least one entry.
                if (bridge != null && data.values.length() >= 1 && data.defaults.length() >= 1) {
                    JSONObject armEntry = data.values.optJSONObject(key);
                    if (armEntry != null) {
                        // optString yields an empty string when choiceId is missing, so such
                        // entries are skipped.
                        String choiceId = armEntry.optString("choiceId");
                        if (!choiceId.isEmpty()) {
                            // Check and update happen under one lock on the shared map, so
                            // concurrent runners for one key log at most once per choice; for
                            // example, with key k already stored as c1, a new c1 returns from run
                            // with nothing logged, while c2 replaces it and both events are
                            // logged.
                            synchronized ((Map) handler.armChoices) {
                                if (Objects.equals(choiceId, ((Map) handler.armChoices).get(key)))
                                    return;
                                ((Map) handler.armChoices).put(key, choiceId);
                            }
                            Bundle readBundle = new Bundle();
                            readBundle.putString("arm_key", key);
                            // The arm value comes from defaults under the same key and is empty if
                            // absent there.
                            readBundle.putString("arm_value", data.defaults.optString(key));
                            readBundle.putString("personalization_id", armEntry.optString("personalizationId"));
                            // A missing armIndex is recorded as -1.
                            readBundle.putInt("arm_index", armEntry.optInt("armIndex", -1));
                            readBundle.putString("group", armEntry.optString("group"));
                            AnalyticsEventBridge analytics = (AnalyticsEventBridge) bridge;
                            // The assignment event is logged before the event carrying the bare
                            // choice id.
                            analytics.logEvent("fp", "personalization_assignment", readBundle);
                            Bundle valuesBundle = new Bundle();
                            valuesBundle.putString("_fpid", choiceId);
                            analytics.logEvent("fp", "_fpc", valuesBundle);
                        }
                    }
                }
            }
            case 1 -> {
                HttpFetcher fetcher = (HttpFetcher) first;
                HttpRequest request = (HttpRequest) second;
                RefreshCallback callback = (RefreshCallback) third;
                Log.logger.e("HTTP request is starting...");
                // The returned pair carries the response body on the left and any error on the
                // right.
                OptionalPair pair = fetcher.execute(request, 0);
                // The connection is read from the fetcher after execute; when it is null, the
                // callback is never invoked.
                HttpURLConnection connection = (HttpURLConnection) fetcher.value;
                if (connection != null) {
                    AdResponseHandler initHandler = (AdResponseHandler) callback.handler;
                    RefreshCallback target = (RefreshCallback) callback.next;
                    Optional<Throwable> error = pair.right;
                    Optional<ResponseBody> responseOpt = pair.left;
                    OptionalPair result;
                    // A reported error wins over any body, and an absent body gives its own "No
                    // response data" failure.
                    if (error.isPresent()) {
                        result = OptionalPair.ofRight((Throwable) Objects.requireNonNull(pair.right.value));
                    } else if (responseOpt.isEmpty()) {
                        result = OptionalPair.ofRight(new Exception("No response data"));
                    } else {
                        ResponseBody body = (ResponseBody) Objects.requireNonNull(responseOpt.value);
                        Optional<JSONObject> jsonOpt;
                        try {
                            // Read body as string
                            Object rawBytes = body.body.e();
                            byte[] bytes = (byte[]) rawBytes;
                            InputStream in = new ByteArrayInputStream(bytes);
                            // Bytes are decoded with the platform default charset.
                            Reader reader = new InputStreamReader(in);
                            StringBuilder sb = new StringBuilder();
                            char[] buf = new char[1024];
                            int n;
                            // Reads 1024-char chunks until read returns -1, appending only the n
                            // chars actually read.
                            while ((n = reader.read(buf)) >= 0)
                                sb.append(buf, 0, n);
                            in.close();
                            String jsonStr = sb.toString();
                            JSONObject json = new JSONObject(jsonStr);
                            jsonOpt = new Optional<>(json);
                        } catch (Optional$NotPresentException | JSONException | IOException ex) {
                            // Any read, parse or missing-value failure leaves the JSON empty,
                            // which is reported below as "Invalid JSON".
                            jsonOpt = Optional.empty();
                        }
                        if (!jsonOpt.isEmpty()) {
                            // The body is logged with a 2-space indent, and a JSONException from
                            // that formatting is swallowed so the result is still delivered.
                            JSONObject json = (JSONObject) Objects.requireNonNull(jsonOpt.value);
                            // Log pretty-printed
                            try {
                                ((ADGLogger) initHandler.logger).getDevelopmentLogger().e("Ad response: " + json.toString(2));
                            } catch (JSONException ignored) {}
                            result = OptionalPair.ofLeft(new com.socdm.d.adgeneration.l_2(json));
                        } else {
                            result = OptionalPair.ofRight(new Exception("Invalid JSON"));
                        }
                    }
                    // For every non-null connection, exactly one result, success or failure,
                    // reaches the next callback.
                    target.onResult(result);
                }
            }
            case 2 -> initEmojiCompat();
            case 3 -> {
                ArrayList<Item> items = (ArrayList<Item>) first;
                Ref.IntRef tag = (Ref.IntRef) second;
                AdfurikunCarouselView view = (AdfurikunCarouselView) third;
                // Each argument is null-checked, and a null throws before any work starts.
                Intrinsics.checkNotNullParameter(items, "$list");
                Intrinsics.checkNotNullParameter(tag, "$tag");
                Intrinsics.checkNotNullParameter(view, "this$0");
                // tag.element must be a valid index into items, or get throws.
                Item item = items.get(tag.element);
                AdfurikunNativeAdInfo info = item.getAdInfo();
                String key = info != null ? info.getAdNetworkKey() : null;
                // areEqual is null-safe: the ad plays only when the key differs from view.b and
                // from both fixed keys, and a null key counts as different unless view.b is also
                // null.
                if (!Intrinsics.areEqual(key, view.b)) {
                    info = item.getAdInfo();
                    key = info != null ? info.getAdNetworkKey() : null;
                    if (!Intrinsics.areEqual(key, "6019")) {
                        info = item.getAdInfo();
                        key = info != null ? info.getAdNetworkKey() : null;
                        if (!Intrinsics.areEqual(key, "6060")) {
                            AdfurikunLightNativeAd ad = item.getAd();
                            // An item without an ad is skipped silently.
                            if (ad != null)
                                ad.play();
                        }
                    }
                }
                // Runs whether or not the ad was played.
                view.b(item);
                LogUtil.Companion logger = LogUtil.Companion;
                String tagStr = "adfurikun/" + AdfurikunCarousel.Companion.getCAR_TAG();
                StringBuilder sb = new StringBuilder("Item[").append(tag.element)
                        .append("]_loadfinish attach on View:");
                // Ready comes from the view's own list at the same index, not from items; a null
                // list or item logs "null", so index 2 with a ready item logs "Item[2]_loadfinish
                // attach on View:true".
                ArrayList<Item> listRef = view.e;
                Boolean ready;
                if (listRef != null) {
                    Item orig = listRef.get(tag.element);
                    ready = orig != null ? orig.getReady() : null;
                } else {
                    ready = null;
                }
                logger.debug(tagStr, sb.append(ready).toString());
            }
            case 4 -> {
                AdfurikunMovieObject movieObj = (AdfurikunMovieObject) first;
                MovieData data = (MovieData) second;
                AdfurikunMovieError error = (AdfurikunMovieError) third;
                // When no listener is set, the playback failure is dropped silently.
                AdfurikunMovieObjectListener listener = movieObj.d;
                if (listener != null)
                    listener.onFailedPlaying(AdfurikunMovieObject.a(data), error);
            }
            case 5 -> {
                AdfurikunObject adObject = (AdfurikunObject) first;
                MovieData data = (MovieData) second;
                AdfurikunMovieError error = (AdfurikunMovieError) third;
                // Same as type 4, for a different SDK object type: nothing happens without a
                // listener.
                AdfurikunObjectListener listener = adObject.d;
                if (listener != null)
                    listener.onFailedPlaying(AdfurikunObject.a(data), error);
            }
            case 6 -> {
                AdfurikunBannerLoadListener listener = (AdfurikunBannerLoadListener) first;
                AdfurikunMovieError error = (AdfurikunMovieError) second;
                BaseMediatorCommon mediator = (BannerMediator) third;
                int r = BannerMediator.R;
                Intrinsics.checkNotNullParameter(listener, "$it");
                Intrinsics.checkNotNullParameter(error, "$error");
                Intrinsics.checkNotNullParameter(mediator, "this$0");
                // Reports the error together with the mediator's app id.
                listener.onBannerLoadError(error, mediator.getMAppId());
            }
            case 7 -> {
                AdfurikunBannerLoadListener listener = (AdfurikunBannerLoadListener) first;
                AdfurikunBannerAdInfo adInfo = (AdfurikunBannerAdInfo) second;
                BaseMediatorCommon mediator = (BannerMediator) third;
                int r = BannerMediator.R;
                Intrinsics.checkNotNullParameter(listener, "$it");
                Intrinsics.checkNotNullParameter(adInfo, "$bannerAdInfo");
                Intrinsics.checkNotNullParameter(mediator, "this$0");
                // Reports the loaded banner info together with the mediator's app id.
                listener.onBannerLoadFinish(adInfo, mediator.getMAppId());
            }
            case 8 -> {
                AdfurikunNativeAdLoadListener listener = (AdfurikunNativeAdLoadListener) first;
                AdfurikunNativeAdInfo adInfo = (AdfurikunNativeAdInfo) second;
                BaseMediatorCommon mediator = (NativeAdMediator) third;
                int r = NativeAdMediator.R;
                Intrinsics.checkNotNullParameter(listener, "$it");
                // Unlike the other branches, adInfo is not null-checked here and reaches the
                // listener as given.
                Intrinsics.checkNotNullParameter(mediator, "this$0");
                listener.onNativeAdLoadFinish(adInfo, mediator.getMAppId());
            }
            case 9 -> {
                AdfurikunNativeAdLoadListener listener = (AdfurikunNativeAdLoadListener) first;
                AdfurikunMovieError error = (AdfurikunMovieError) second;
                BaseMediatorCommon mediator = (NativeAdMediator) third;
                int r = NativeAdMediator.R;
                Intrinsics.checkNotNullParameter(listener, "$it");
                Intrinsics.checkNotNullParameter(error, "$error");
                Intrinsics.checkNotNullParameter(mediator, "this$0");
                // Reports the native ad error together with the mediator's app id.
                listener.onNativeAdLoadError(error, mediator.getMAppId());
            }
            case 10 -> {
                AdfurikunRectangleLoadListener listener = (AdfurikunRectangleLoadListener) first;
                AdfurikunRectangleAdInfo adInfo = (AdfurikunRectangleAdInfo) second;
                BaseMediatorCommon mediator = (RectangleMediator) third;
                int r = RectangleMediator.R;
                Intrinsics.checkNotNullParameter(listener, "$it");
                Intrinsics.checkNotNullParameter(adInfo, "$rectangleAdInfo");
                Intrinsics.checkNotNullParameter(mediator, "this$0");
                // Reports the loaded rectangle info together with the mediator's app id.
                listener.onRectangleLoadFinish(adInfo, mediator.getMAppId());
            }
            // Reached by type 11 and by any value outside 0 to 10, all of which are treated as a
            // rectangle load error.
            default -> {
                AdfurikunRectangleLoadListener listener = (AdfurikunRectangleLoadListener) first;
                AdfurikunMovieError error = (AdfurikunMovieError) second;
                BaseMediatorCommon mediator = (RectangleMediator) third;
                int r = RectangleMediator.R;
                Intrinsics.checkNotNullParameter(listener, "$it");
                Intrinsics.checkNotNullParameter(error, "$error");
                Intrinsics.checkNotNullParameter(mediator, "this$0");
                // Reports the rectangle error together with the mediator's app id.
                listener.onRectangleLoadError(error, mediator.getMAppId());
            }
        }
    }
}
