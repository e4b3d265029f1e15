/*
 * Connects to the billing client, mirrors the user's in-app purchases into the local billing
 * database and publishes the outcome through LiveData fields. startBilling, run on ON_START,
 * builds the client with this object as its listener and connects. The a(g) callback with code 0
 * loads SKU details and current purchases, and the no-argument a() callback schedules a reconnect
 * with a growing delay. Purchases from a query or from a(g, list) go to processPurchases on the
 * background executor, which resets local records, checks signatures, caches purchases and
 * acknowledges the verified ones. handlePurchase then stores premium status, the ad option and
 * adsDisabled.
 */
package com.sylerel.medical.app.billingrepo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.c;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.application.MyApplication;
import com.sylerel.medical.app.billingrepo.localbilling.CachedPurchase;
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb;
import com.sylerel.medical.app.billingrepo.localbilling.AugmentedSkuDetails;
import com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo;
import com.sylerel.medical.app.events.AdsDisabledEvent;
import com.sylerel.medical.app.events.EventBusProvider;
import com.sylerel.medical.app.util.AppExecutors;
import com.sylerel.medical.app.utils.ads.AdsSettings;
import com.sylerel.medical.app.utils.analytics.AnalyticsLogger;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * This class is the gatekeeper to the Local DataBase and the Gateway to the Billing Library
 * APIs. It allows us to keep our data in the sync with the Google Play data.
 * <p>
 * {@link LiveData} is used heavily for the UI to observe the data that it's showing.
 */
public class BillingRepository implements LifecycleObserver, e, i {
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built object.
     */
    private static volatile BillingRepository instance;

    /**
     * The two SKUs this app sells. Owning any one of them unlocks premium, and processPurchases
     * and handlePurchase update the purchasable flag of every entry.
     */
    public List<String> skus = new ArrayList<>(ImmutableList.of(
            "com.ads.disable", "sale1"));

    /**
     * Posted empty after a connection with code 0. Otherwise it carries the b text of a failed
     * result or a locally built message.
     */
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Written only through postValue from callbacks and executor tasks, so observers receive it on
     * the main thread.
     */
    public MutableLiveData<Boolean> adsDisabled = new MutableLiveData<>();

    public LiveData<List<AugmentedSkuDetails>> purchases;
    public LiveData<PremiumInfo> statusRecords;
    public LiveData<List<CachedPurchase>> purchaseRecords;

    private final Application application;
    private final LocalBillingDb database;

    /**
     * Stays null until startBilling runs on ON_START; every method that calls it relies on that
     * having happened first.
     */
    private c billingClient = null;

    /**
     * Delay before the next reconnect. It doubles after each wait (1000, 2000, 4000 ms and so on)
     * and nothing here resets it.
     */
    private int retryDelayMs = 1000;

    private BillingRepository(Application application) {
        this.application = application;
        this.database = LocalBillingDb.Companion.getInstance(this.application);

        // Setting up the LiveData from the database
        this.purchases = database.augmentedSkuDetailsDao().getProducts();
        this.statusRecords = database.premiumInfoDao().getPremiumInfoLiveData();
        this.purchaseRecords = database.purchaseDao().observePurchases();
    }

    /**
     * Builds the single instance from MyApplication.getInstance(), so the MyApplication
     * constructor must have run first. The second null check inside the lock stops two threads
     * from each creating one.
     */
    public static BillingRepository getInstance() {
        if (instance == null) {
            synchronized (BillingRepository.class) {
                if (instance == null) {
                    instance = new BillingRepository(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopBilling() {
        // Disconnects only when a() reports true, the same check connectBillingClient uses to
        // decide whether to connect.
        if (this.billingClient.a()) {
            this.billingClient.b();
        }
    }

    /**
     * Starts the connection to the billing service if the client is not ready yet.
     */
    private Boolean connectBillingClient() {
        // Returns true only when a connection attempt was started, and false when a() already
        // reported true.
        Boolean result = false;
        if (!this.billingClient.a()) {
            this.billingClient.a(BillingRepository.this);
            result = true;
        }
        return result;
    }

    @Override
    public final void a(g result) {
        // Code 0 loads SKU details and purchases and clears the error. Code 3 and every other code
        // post false for adsDisabled and pass on the result's b text.
        switch (result.a) {
            case 0:
                // Loads the details of all known SKUs and the current purchases
                this.queryProductsDetails(skus);
                queryPurchases();
                errorMessage.postValue("");
                break;
            case 3:
            default:
                adsDisabled.postValue(false);
                errorMessage.postValue(result.b);
        }
    }

    @Override
    public final void a() {
        // Runs on the executor because retryConnection sleeps. Each call waits the current delay,
        // doubles it, then connects again.
        AppExecutors.getExecutor().execute(this::retryConnection);
    }

    private void retryConnection() {
        try {
            TimeUnit.MILLISECONDS.sleep(retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        retryDelayMs *= 2;
        connectBillingClient();
    }

    /**
     * Requests details for a copy of the given SKUs as "inapp" products; the answer comes back to
     * onSkuDetailsResponse.
     */
    private void queryProductsDetails(List<String> skuList) {
        k.a_2 builder = new k.a_2((byte) 0);
        builder.b = new ArrayList<>(skuList);
        builder.a = "inapp";
        if (builder.a == null) {
            throw new IllegalArgumentException("SKU type must be set");
        }
        if (builder.b == null) {
            throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
        }
        k skuDetailsParams = new k();
        skuDetailsParams.a = builder.a;
        skuDetailsParams.b = builder.b;

        billingClient.a(skuDetailsParams, this::onSkuDetailsResponse);
    }

    /**
     * Queries the user's active "inapp" purchases from the billing client and processes them.
     */
    private void queryPurchases() {
        Set<Purchase> purchases;
        // A null list from the query counts as no purchases, so processPurchases takes its
        // empty-batch path. The HashSet also drops duplicates by equals.
        List<Purchase> purchasesList = billingClient.a("inapp").a;
        if (purchasesList == null) {
            purchases = new HashSet<>();
        } else {
            purchases = new HashSet<>(purchasesList);
        }
        new StringBuilder("queryPurchasesAsync INAPP purchasesResult: ").append(purchases.size());
        dispatchPurchases(purchases);
    }

    /**
     * Processes the purchases on the background executor.
     *
     * @param purchases покупки, возвращенные ответом на покупку
     */
    private void dispatchPurchases(final Set<Purchase> purchases) {
        // Keeps the database writes of processPurchases off the calling thread.
        AppExecutors.getExecutor().execute(() -> processPurchases(purchases));
    }

    /**
     * @param newBatch набор покупок от Google Play
     */
    private void processPurchases(Set newBatch) {
        // Refresh the local database
        database.premiumInfoDao().deleteAll();
        // Premium rows and cached purchases are wiped and every SKU is marked purchasable again,
        // so the stored state afterwards reflects only this batch.
        database.purchaseDao().clear();
        for (String sku : skus) {
            database.augmentedSkuDetailsDao().updateCanPurchase(sku, true);
        }

        // An empty batch skips verification and caching and only updates the ad option and
        // adsDisabled.
        if (!newBatch.isEmpty()) {

            // Verifying purchases
            List<Purchase> validPurchases = new ArrayList<>();
            List<Purchase> cachedPurchases = new ArrayList<>();
            new StringBuilder("processPurchases newBatch content ").append(newBatch.size());
            for (Purchase purchase : (Set<Purchase>) newBatch) {
                // Only purchases with e() equal to 1 are verified, and those that pass go both to
                // the cache and to acknowledgement. e() of 2 is cached only, and any other value
                // is dropped.
                if (purchase.e() == 1) {
                    try {
                        String signedData = purchase.a;
                        String signature = purchase.b;
                        Boolean isValid = false;
                        // isValid stays false when either the signed data or the signature is
                        // empty, so such a purchase is neither cached nor acknowledged.
                        if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(signature)) {
                            PublicKey key = SignatureVerifier.loadPublicKey();
                            isValid = SignatureVerifier.verifySignature(key, signedData, signature);
                        } else {
                            Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                        }
                        if (isValid) {
                            validPurchases.add(purchase);
                            cachedPurchases.add(purchase);
                        }
                    } catch (IOException e) {
                        // An IOException from loading the key is logged and the loop goes on; that
                        // purchase is left out of both lists.
                        Log.e("BillingRepository",
                                "can't verify purchase: sku  " + purchase.b() + ", " + e.getLocalizedMessage());
                    }
                } else if (purchase.e() == 2) {
                    // Pending purchases are cached but not acknowledged
                    new StringBuilder("Received a pending purchase of SKU: ").append(purchase.b());
                    cachedPurchases.add(purchase);
                }
            }
            // The cache is saved before acknowledging, so it is written even if acknowledgement
            // later fails.
            database.purchaseDao().saveProducts(cachedPurchases);
            acknowledgePurchases(validPurchases);
        } else {
            /* Вытесняем старый статус ADs */
            AdsSettings.saveAdOption(application, AdsSettings.AdOption.DISABLE_ADS, false);
            this.adsDisabled.postValue(true);
        }
    }

    /**
     * Acknowledges the purchases that are not acknowledged yet and then handles each purchase.
     */
    private void acknowledgePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // A missing "acknowledged" key counts as true, so such a purchase goes straight to
            // handlePurchase without an acknowledge call.
            boolean acknowledged = purchase.c.optBoolean("acknowledged", true);
            if (!acknowledged) {
                // The request carries the token from d(); the result reaches onAcknowledgeResult
                // together with the same purchase.
                com.android.billingclient.api.a_2.a_3 builder = new com.android.billingclient.api.a_2.a_3((byte) 0);
                builder.a = purchase.d();
                if (builder.a == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                com.android.billingclient.api.a_2 params = new com.android.billingclient.api.a_2((byte) 0);
                params.a = builder.a;
                billingClient.a(params, purchaseResult -> onAcknowledgeResult(purchase, purchaseResult));
            } else {
                new StringBuilder("acknowledgeNonConsumablePurchasesAsync OrderId=").append(purchase.a()).append(", purchase.Token=").append(purchase.d());
                acknowledgePurchase(purchase);
            }
        }
    }

    private void onAcknowledgeResult(Purchase purchase, g result) {
        // Only code 0 unlocks. Any other code saves the ad option as false, posts false and
        // reports the result's b text.
        if (result.a == 0) {
            acknowledgePurchase(purchase);
        } else {
            new StringBuilder("acknowledgeNonConsumablePurchasesAsync response is ").append(result.b);
            /* Вытесняем старый статус ADs */
            AdsSettings.saveAdOption(application, AdsSettings.AdOption.DISABLE_ADS, false);
            this.adsDisabled.postValue(false);
            errorMessage.postValue(result.b);
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        // handlePurchase writes to the database, so it runs on the executor like processPurchases.
        AppExecutors.getExecutor().execute(() -> handlePurchase(purchase));
    }

    private void handlePurchase(Purchase purchase) {
        //if item is purchased and purchase was acknowledged
        // its time to unlock all the (premium) content

        Boolean bought_now = false;
        // For a listed SKU, a premium row is inserted, the ad option is saved as true, every SKU
        // is marked not purchasable and adsDisabled is posted true. AdsDisabledEvent is sent only
        // when AdsSettings.isAdsShown() returned false, and that value is read before the option
        // is saved.
        if (skus.contains(purchase.b())) {
            PremiumInfo premiumInfo = new PremiumInfo(true);
            database.premiumInfoDao().insert(premiumInfo);
            bought_now = !AdsSettings.isAdsShown();
            /* Вытесняем старый статус ADs */
            AdsSettings.saveAdOption(application, AdsSettings.AdOption.DISABLE_ADS, true);
            for (String sku : skus) {
                database.augmentedSkuDetailsDao().updateCanPurchase(sku, false);
            }
            adsDisabled.postValue(true);
            if (bought_now) {
                EventBusProvider.getEventBus().post(new AdsDisabledEvent());
            }
        } else {
            // An SKU outside the list clears the ad option and reports the SKU in errorMessage.
            String message = "unknow SKU:" + purchase.b();
            Log.e("BillingRepository", message);
            /* Вытесняем старый статус ADs */
            AdsSettings.saveAdOption(application, AdsSettings.AdOption.DISABLE_ADS, false);
            errorMessage.postValue(message);
            adsDisabled.postValue(false);
        }
    }

    private void onSkuDetailsResponse(g result, List<j> skuDetailsList) {
        // Code 0 with a null or empty list saves nothing. Otherwise each entry is saved by a
        // separate executor task.
        if (result.a == 0) {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                return;
            }

            for (j skuDetails : skuDetailsList) {
                AppExecutors.getExecutor().execute(() -> saveSkuDetails(skuDetails));
            }
        } else {
            Log.e("BillingRepository", "" + result.b);
        }
    }

    private void saveSkuDetails(j skuDetails) {
        database.augmentedSkuDetailsDao().insertOrUpdate(skuDetails);
    }

    /**
     * Starts the purchase flow for the given SKU on the background executor.
     */
    public final void launchPurchaseFlow(
            Activity ctx, String category, final String sku) {
        // Runs on the executor because launchBillingFlow first reads the stored product from the
        // database.
        AppExecutors.getExecutor().execute(() -> launchBillingFlow(sku, ctx, category));
    }

    private void launchBillingFlow
            (String sku, Activity context, String scategory) {
        try {
            // The product is present only after saveSkuDetails stored it following a connection
            // with code 0. Until then this is null and the user gets the gp_is_not_available
            // message.
            AugmentedSkuDetails augmentedSkuDetails = database.augmentedSkuDetailsDao().getProduct(sku);
            if (augmentedSkuDetails != null) {

                String googlePlayIdentifier = augmentedSkuDetails.originalJson;
                // A null originalJson throws here and lands in the catch below, which posts the
                // exception's message.
                Objects.requireNonNull(googlePlayIdentifier);
                j skuDetails = new j(
                        googlePlayIdentifier);

                f.a_2 builder = new f.a_2((byte) 0);
                ArrayList<j> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(skuDetails);
                builder.a = skuDetailsList;
                f f = builder.a();
                billingClient.a(context, f);

                // Logged as soon as the flow call returns, whatever the user then does in it.
                AnalyticsLogger.logEvent(
                        context.getString(R.string.PurchaseEventCategory),
                        scategory, sku);
            } else {
                Log.e("BillingRepository", "launchBillingFlowPremium error: augmentedSkuDetails is null");
                errorMessage.postValue(context.getString(R.string.gp_is_not_available));
            }
        } catch (Exception e) {
            Log.e("BillingRepository", "launchBillingFlowPremium error:" + e.getLocalizedMessage());
            errorMessage.postValue(e.getLocalizedMessage());
        }
    }

    /**
     * Permite especificar una función de llamada que se ejecutará después de una compra
     * completada.
     */
    @Override
    public final void a(g result, List<Purchase> purchases) {
        // Code -1 reconnects. Code 0 hands the list to the same processing as a query. Code 7
        // queries purchases again. Other codes change nothing.
        switch (result.a) {
            case -1:
                connectBillingClient();
                break;
            case 0:
                if (purchases != null) {
                    dispatchPurchases(new HashSet<>(purchases));
                } else {
                    Log.e("BillingRepository", "onPurchasesUpdated  responseCode is ok, but purchases is null");
                }
                break;
            case 7:
                new StringBuilder("Item already owned").append(result.b);
                queryPurchases();
                break;
            default:
                new StringBuilder().append(result.b);
        }
    }

    /**
     * Creates the billing client and connects it when the app comes to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startBilling() {
        // Each ON_START builds a new client and replaces the field. The builder flag a is set true
        // and this repository is the listener, so the three checks below pass.
        Context appContext = application.getApplicationContext();
        c.a_2 newBuilder = new c.a_2(appContext);
        newBuilder.a = true;
        newBuilder.c = BillingRepository.this;
        Context context = newBuilder.b;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        i listener = newBuilder.c;
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (!newBuilder.a) {
            throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
        }
        // Built from the builder's own context and connected at once; the outcome arrives in a(g).
        billingClient = new com.android.billingclient.api.d(context, listener);
        connectBillingClient();
    }
}
