/*
 * Gson calls create for each type it needs to read or write; this factory answers for a fixed set
 * of ad, consent and link model classes with hand-written adapters and returns null for every
 * other type. The raw class is compared with ==, so a subclass of a listed class never matches and
 * falls through. Every adapter is built with the Gson instance plus one shared ParamKeyReader and
 * ParamKeyWriter, which translate JSON key and string-value text to small integer indexes and
 * back. Those static fields are set when the class is initialized, so they are ready before the
 * first create call even though they are declared below it.
 */
package ads.consent.gson;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentData;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.OptimizedAdProviderTypeAdapter;
import com.google.ads.consent.OptimizedConsentDataTypeAdapter;
import com.google.ads.consent.OptimizedConsentInformationAdNetworkLookupResponseTypeAdapter;
import com.google.ads.consent.OptimizedConsentInformationServerResponseTypeAdapter;
import com.google.ads.consent.OptimizedConsentStatusTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.sylerel.medical.app.ads.models.AdsNetowrksRule;
import com.sylerel.medical.app.ads.models.AdsNetworkBanner;
import com.sylerel.medical.app.ads.models.AdsNetworkInterstitial;
import com.sylerel.medical.app.ads.models.AdsNetworksRewarded;
import com.sylerel.medical.app.ads.models.AdsNetworksRuleTypeAdapter;
import com.sylerel.medical.app.ads.models.AdsNetworkBannerTypeAdapter;
import com.sylerel.medical.app.ads.models.AdsNetworkInterstitialAdapter;
import com.sylerel.medical.app.ads.models.AdsNetworksRewardedAdapter;
import com.sylerel.medical.app.ads.models.Params;
import com.sylerel.medical.app.ads.models.ParamsAdapter;
import com.sylerel.medical.app.ads.models.ParamsInterstitial;
import com.sylerel.medical.app.ads.models.ParamsInterstitialAdapter;
import com.sylerel.medical.app.data.models.Link;
import com.sylerel.medical.app.data.models.OptimizedLinkPriorityTypeAdapter;
import com.sylerel.medical.app.data.models.OptimizedLinkTypeAdapter;

public final class ConsentTypeAdapterFactory
        implements TypeAdapterFactory {
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Each check builds a new adapter per create call; Gson caches what a factory returns, so
        // a given type normally reaches this branch once per Gson instance.
        if (type.getRawType() == AdsNetworksRewarded.class)
            return (TypeAdapter<T>) new AdsNetworksRewardedAdapter(gson, keyReader, keyWriter);

        if (type.getRawType() == AdsNetworkInterstitial.class)
            return (TypeAdapter<T>) new AdsNetworkInterstitialAdapter(gson, keyReader, keyWriter);

        if (type.getRawType() == AdsNetowrksRule.class)
            return (TypeAdapter<T>) new AdsNetworksRuleTypeAdapter(gson, keyReader, keyWriter);

        if (type.getRawType() == AdsNetworkBanner.class)
            return (TypeAdapter<T>) new AdsNetworkBannerTypeAdapter(gson, keyReader, keyWriter);

        // Nested classes are matched by their own Class object, so ConsentInformation itself is
        // not handled by this branch.
        if (type.getRawType() == ConsentInformation.ServerResponse.class)
            return (TypeAdapter<T>) new OptimizedConsentInformationServerResponseTypeAdapter(gson, keyReader, keyWriter);


        if (type.getRawType() == Link.PRIORITY.class)
            return (TypeAdapter<T>) new OptimizedLinkPriorityTypeAdapter(gson, keyReader, keyWriter);

        // The unchecked casts are sound only because each adapter is paired with exactly the class
        // tested in its if.
        if (type.getRawType() == ConsentData.class)
            return (TypeAdapter<T>) new OptimizedConsentDataTypeAdapter(gson, keyReader, keyWriter);

        if (type.getRawType() == ConsentStatus.class)
            return (TypeAdapter<T>) new OptimizedConsentStatusTypeAdapter(gson, keyReader, keyWriter);

        if (type.getRawType() == AdProvider.class)
            return (TypeAdapter<T>) new OptimizedAdProviderTypeAdapter(gson, keyReader, keyWriter);

        if (type.getRawType() == ConsentInformation.AdNetworkLookupResponse.class)
            return (TypeAdapter<T>) new OptimizedConsentInformationAdNetworkLookupResponseTypeAdapter(gson, keyReader, keyWriter);
        if (type.getRawType() == Params.class)
            return (TypeAdapter<T>) new ParamsAdapter(gson, keyReader, keyWriter);
        if (type.getRawType() == ParamsInterstitial.class)
            return (TypeAdapter<T>) new ParamsInterstitialAdapter(gson, keyReader, keyWriter);
        if (type.getRawType() == Link.class)
            return (TypeAdapter<T>) new OptimizedLinkTypeAdapter(gson, keyReader, keyWriter);

        // Null tells Gson this factory does not handle the type, so Gson tries its other
        // registered factories and its built-in adapters.
        return null;
    }

    /**
     * A single reader instance is shared by all adapters; it keeps its lookup table only in a
     * static field, so sharing adds no per-adapter state.
     */
    private static final ParamKeyReader keyReader = new ParamKeyReader();
    /**
     * Shared the same way as the reader; its key table is static and never modified after
     * initialization.
     */
    private static final ParamKeyWriter keyWriter = new ParamKeyWriter();
}
