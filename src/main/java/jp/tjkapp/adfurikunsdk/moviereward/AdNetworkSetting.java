/*
 * Holds the bundle keys for each ad network's credentials and checks that a bundle has the ones a
 * network needs. It also pushes privacy and test-mode options into each network's SDK. The privacy
 * setters read three nullable Booleans from AdfurikunMovieOptions.INSTANCE: child-directed, Google
 * Families policy and user consent. Null generally means leave the value unset or send
 * unspecified. A network's test mode is on when either AdfurikunSdk.isAdNetworkTestMode() or the
 * caller's flag is true. Every setter except setUnityAds swallows any Exception, so a failing SDK
 * call does not reach the caller.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.os.Bundle;

import com.amoad.AMoAdLogger;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.five_corp.ad.FiveAdConfig;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.vungle.ads.VunglePrivacySettings;

import jp.maio.sdk.android.MaioAds;

public final class AdNetworkSetting {

    /**
     * Shared instance. isCheckParams is an instance method and is reached through it, while the
     * per-network setters are static.
     */
    public static final AdNetworkSetting INSTANCE = new AdNetworkSetting();

    /**
     * Key names differ between networks for similar values. For example, FIVE and FYBER read
     * app_id while PANGLE reads appid, and MAIO reads spot_id while FIVE reads slot_id.
     */
    public static final String KEY_ZONE_ID = "zone_id";
    public static final String KEY_SID = "sid";
    public static final String KEY_MEDIA_ID = "media_id";
    public static final String KEY_TAG = "tag";
    public static final String KEY_BANNER_TYPE = "banner_type";

    public static final String KEY_AD_SPOT_ID = "adspot_id";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_FRAME_ID = "frame_id";
    public static final String KEY_API_KEY = "api_key";

    public static final String KEY_AD_UNIT_ID = "ad_unit_id";

    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_UNIT_ID = "unit_id";

    public static final String KEY_SLOT_ID = "slot_id";

    public static final String KEY_GAME_ID = "game_id";

    public static final String KEY_APPLICATION_ID = "application_id";
    public static final String KEY_PLACEMENT_REFERENCE_ID = "placement_reference_id";
    public static final String KEY_APPID = "appid";
    public static final String KEY_AD_SLOT_ID = "ad_slot_id";

    public static final String KEY_SPOT_ID = "spot_id";

    public static final String KEY_INSTANCE_ID = "instance_id";

    public static final String KEY_FROM_ROOT = "from_root";

    /**
     * Returns true only when every key the network needs is present and passes isValidParam. A
     * null bundle, a network with no case here, or an exception gives false, and that includes the
     * NullPointerException a null adNetwork raises in the switch. For example, MINTEGRAL needs
     * app_key, app_id, placement_id and unit_id, while APPLOVIN needs only zone_id.
     */
    public final boolean isCheckParams(
            final Bundle bundle,
            final AdfurikunAdNetwork.AdNetwork adNetwork) {

        try {
            if (bundle != null) {
                switch (adNetwork) {
                    case MAIO:
                        return INSTANCE.isValidParam(bundle.getString(KEY_MEDIA_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_SPOT_ID));
                    case FIVE:
                        return INSTANCE.isValidParam(bundle.getString(KEY_APP_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_SLOT_ID));
                    case APPLOVIN:
                        return INSTANCE.isValidParam(bundle.getString(KEY_ZONE_ID));
                    case UNITY_ADS:
                        return INSTANCE.isValidParam(bundle.getString(KEY_GAME_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_PLACEMENT_ID));
                    case FAN:
                        return INSTANCE.isValidParam(bundle.getString(KEY_PLACEMENT_ID));
                    case VUNGLE:
                        return INSTANCE.isValidParam(bundle.getString(KEY_APPLICATION_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_PLACEMENT_REFERENCE_ID));
                    case PANGLE:
                        return INSTANCE.isValidParam(bundle.getString(KEY_APPID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_AD_SLOT_ID));
                    case AMOAD:
                        return INSTANCE.isValidParam(bundle.getString(KEY_SID));
                    case FYBER:
                        return INSTANCE.isValidParam(bundle.getString(KEY_APP_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_PLACEMENT_ID));
                    case ADMOB:
                        return INSTANCE.isValidParam(bundle.getString(KEY_AD_UNIT_ID));
                    case IRONSOURCE:
                        return INSTANCE.isValidParam(bundle.getString(KEY_APP_KEY))
                                && INSTANCE.isValidParam(bundle.getString(KEY_INSTANCE_ID));
                    case MINTEGRAL:
                        return INSTANCE.isValidParam(bundle.getString(KEY_APP_KEY))
                                && INSTANCE.isValidParam(bundle.getString(KEY_APP_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_PLACEMENT_ID))
                                && INSTANCE.isValidParam(bundle.getString(KEY_UNIT_ID));
                }
            }
        } catch (Exception ignored) {
            return false;
        }

        return false;
    }

    /**
     * A value passes only when it is non-null, t4.d_2.H(value) is false, and it is not the literal
     * text "null". A key stored as the string "null" therefore counts as missing.
     */
    public static boolean isValidParam(final String value) {
        return value != null && !t4.d_2.H(value) && !value.equals("null");
    }

    // AdNetwork 個別設定 Maio
    public static void setMaio(final boolean isTestMode) {
        try {
            final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
            MaioAds.setAdTestMode(isTestModeInternal);
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 AdMob
    public static void setAdMob() {
        try {
            // Starts from the current global configuration, so values not set below are carried
            // into the configuration applied at the end.
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();

            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;

            Boolean childDirected = options.isChildDirected();
            // The child tag becomes 1 for true, 0 for false, and unspecified when the option is
            // null.
            if (childDirected == null || builder.setTagForChildDirectedTreatment(childDirected ? 1 : 0) == null) {
                builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
            }

            Boolean googlePolicy = options.isGoogleFamiliesPolicy();
            // With no Families policy value, the content rating is unspecified and the child tag
            // keeps what the step above chose.
            if (googlePolicy == null) {
                if (options.isChildDirected() == null) {
                    builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
                }
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED);
            } else {
                // A policy value overrides the child tag unless child-directed is explicitly true,
                // and a true policy also caps the rating at G. For example, child false with
                // policy true gives tag 1 and rating G. Child true with policy false keeps tag 1
                // with rating unspecified.
                int coppa = googlePolicy ? 1 : 0;
                if (!Boolean.TRUE.equals(options.isChildDirected())) {
                    builder.setTagForChildDirectedTreatment(coppa);
                }
                if (builder.setMaxAdContentRating(coppa != 0 ? RequestConfiguration.MAX_AD_CONTENT_RATING_G : RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED) == null) {
                    if (options.isChildDirected() == null) {
                        builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
                    }
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED);
                }
            }
            MobileAds.setRequestConfiguration(builder.build());
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 AMoAd
    public static void setAmoAd(final boolean isTestMode) {
        try {
            final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
            AMoAdLogger.getInstance().setEnabled(isTestModeInternal);
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 AppLovin
    public static void setAppLovin(final Context context, final AppLovinSdk appLovinSdk, final boolean isTestMode) {
        try {
            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;
            Boolean isAgeRestrictedUser = options.isChildDirected();
            Boolean isGooglePlaySyndication = options.isGoogleFamiliesPolicy();
            // Age restriction follows child-directed, but a non-null Families policy replaces it
            // unless child-directed is true. For example, child null with policy false gives
            // false, and child true with policy false stays true. If both are null, no call is
            // made.
            if (isGooglePlaySyndication != null && !Boolean.TRUE.equals(isAgeRestrictedUser)) {
                isAgeRestrictedUser = isGooglePlaySyndication;
            }
            if (isAgeRestrictedUser != null) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestrictedUser, context);
            }

            Boolean hasUserConsentAL = options.getHasUserConsent();
            if (hasUserConsentAL != null) {
                AppLovinPrivacySettings.setHasUserConsent(hasUserConsentAL, context);
            }

            AppLovinSdkSettings settings;

            // Test mode turns on both the creative debugger and verbose logging, and a null
            // settings object skips them. A null appLovinSdk throws here and is swallowed after
            // the privacy values were already applied.
            settings = appLovinSdk.getSettings();
            if (settings != null) {
                final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
                settings.setCreativeDebuggerEnabled(isTestModeInternal);
            }

            settings = appLovinSdk.getSettings();
            if (settings != null) {
                final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
                settings.setVerboseLogging(isTestModeInternal);
            }

        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 Five(=FiveAd)
    public static void setFive(
            final FiveAdConfig config,
            final boolean isTestMode) {

        try {
            final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
            config.isTest = isTestModeInternal;
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 IronSource
    public static void setIronSource() {
        try {
            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;
            Boolean childDirectedIS = options.isChildDirected();
            if (childDirectedIS != null) {
                // Metadata values are the strings "true" or "false" from String.valueOf.
                IronSource.setMetaData("is_child_directed", String.valueOf(childDirectedIS));
            }

            Boolean deviceIdOptoutIS = options.isGoogleFamiliesPolicy();
            if (deviceIdOptoutIS != null) {
                IronSource.setMetaData("is_deviceid_optout", String.valueOf(deviceIdOptoutIS));
                // A policy value rewrites is_child_directed unless child-directed is true. For
                // example, child false with policy true first sets "false" and then "true".
                if (!Boolean.TRUE.equals(options.isChildDirected())) {
                    IronSource.setMetaData("is_child_directed", String.valueOf(deviceIdOptoutIS));
                }
            }

            Boolean hasUserConsentIS = options.getHasUserConsent();
            if (hasUserConsentIS != null) {
                IronSource.setConsent(hasUserConsentIS);
            }
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 Fyber
    public static void setFyber() {
        try {

            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;

            Boolean childDirected = options.isChildDirected();
            // Only true values make a call. False or null calls nothing, so nothing here reverses
            // these flags.
            if (childDirected != null && childDirected) {
                InneractiveAdManager.currentAudienceAppliesToCoppa();
            }
            Boolean googleFamiliesPolicy = options.isGoogleFamiliesPolicy();
            if (googleFamiliesPolicy != null && googleFamiliesPolicy) {
                InneractiveAdManager.currentAudienceIsAChild();
            }
            Boolean hasUserConsent = options.getHasUserConsent();
            if (hasUserConsent != null) {
                InneractiveAdManager.setGdprConsent(hasUserConsent);
            }
            // A null consent clears any stored GDPR consent data instead of leaving it in place.
            if (hasUserConsent == null) {
                InneractiveAdManager.clearGdprConsentData();
            }

        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 Mintegral
    public static void setMintegral(
            final Context context, final com.mbridge.msdk.system.a_2 sdk) {

        try {
            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;

            Boolean childDirected = options.isChildDirected();
            // Child-directed maps straight to the COPPA status, and consent becomes 1 or 0. A null
            // option makes no call.
            if (childDirected != null) {
                sdk.setCoppaStatus(context, childDirected);
            }
            Boolean hasUserConsent = options.getHasUserConsent();
            if (hasUserConsent != null) {
                sdk.setConsentStatus(context, hasUserConsent ? 1 : 0);
            }
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 Pangle
    public static void setPangle(
            final PAGConfig.Builder configBuilder, final boolean isTestMode) {

        try {
            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;

            // As in setMintegral, only child-directed feeds the child flag and the Families policy
            // option is not read. The builder is only changed here, and the caller builds it.
            Boolean childDirected = options.isChildDirected();
            if (childDirected != null) {
                configBuilder.setChildDirected((childDirected)?1:0);
            }
            Boolean hasUserConsentPG = options.getHasUserConsent();
            if (hasUserConsentPG != null) {
                configBuilder.setGDPRConsent(hasUserConsentPG ? 1 : 0);
            }

            // Debug logging is set even when no privacy option is present.
            final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
            configBuilder.debugLog(isTestModeInternal);
        } catch (Exception ignored) {
        }
    }

    // AdNetwork 個別設定 UnityAds
    public static void setUnityAds(
            final Context context, final boolean isTestMode) {

        try {
            MediationMetaData metaData = new MediationMetaData(context);
            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;
            // A null policy counts as false. A true policy selects privacy mode "app", anything
            // else "none".
            Boolean isGooglePlaySyndication = options.isGoogleFamiliesPolicy();
            if (isGooglePlaySyndication == null) {
                isGooglePlaySyndication = false;
            }
            if (isGooglePlaySyndication) {
                metaData.set("privacy.mode", "app");
            } else {
                metaData.set("privacy.mode", "none");
            }

            Boolean isAgeRestrictedUser = options.isChildDirected();
            if (isAgeRestrictedUser == null) {
                isAgeRestrictedUser = false;
            }
            // Non-behavioral is true only for child true with policy false. For example, child
            // true with policy true gives false, because the app privacy mode already applies.
            if (isAgeRestrictedUser && !isGooglePlaySyndication) {
                metaData.set("user.nonbehavioral", Boolean.TRUE);
            } else {
                metaData.set("user.nonbehavioral", Boolean.FALSE);
            }

            Boolean hasUserConsentUA = options.getHasUserConsent();
            if (hasUserConsentUA != null) {
                metaData.set("gdpr.consent", hasUserConsentUA);
            }
            // Nothing set on metaData takes effect until commit. A NoSuchMethodError earlier skips
            // the commit.
            metaData.commit();
        } catch (NoSuchMethodError ignored) {
        }
        // Debug mode is set outside the try, so it still runs after a NoSuchMethodError in the
        // metadata calls. Only that error is caught, so any other exception from this method
        // reaches the caller.
        final boolean isTestModeInternal = AdfurikunSdk.isAdNetworkTestMode() || isTestMode;
        UnityAds.setDebugMode(isTestModeInternal);
    }

    // AdNetwork 個別設定 Vungle
    public static void setVungle() {
        try {
            AdfurikunMovieOptions options = AdfurikunMovieOptions.INSTANCE;

            Boolean isAgeRestrictedUser = options.isChildDirected();
            Boolean isGooglePlaySyndication = options.isGoogleFamiliesPolicy();
            // Same merge as in setAppLovin: child false with policy true sends COPPA true, and
            // both null sends nothing.
            if (isGooglePlaySyndication != null && !Boolean.TRUE.equals(isAgeRestrictedUser)) {
                isAgeRestrictedUser = isGooglePlaySyndication;
            }
            if (isAgeRestrictedUser != null) {
                VunglePrivacySettings.setCOPPAStatus(isAgeRestrictedUser);
            }
            Boolean hasUserConsentVungle = options.getHasUserConsent();
            if (hasUserConsentVungle != null) {
                VunglePrivacySettings.setGDPRStatus(hasUserConsentVungle, "3.22.0");
            }
        } catch (Exception ignored) {
        }
    }
}
