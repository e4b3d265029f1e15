/*
 * Shows or hides ads on the item list screen, depending on the premium state that a billing view
 * model reports. When the user is not entitled, the screen first makes sure privacy-policy consent
 * exists, either recorded in StaticData or asked for in a dialog. It then shows the ad-close strip
 * and asks the ads consent SDK for the user's status. Depending on that status and on whether the
 * location is in the EEA, it may load a consent form and records the non-personalized-ads flag in
 * StaticData. Every completed branch ends in onShowAds, which builds and loads the banner kept in
 * adBanner. The banner then follows the activity's resume, pause and destroy calls.
 */
package com.sylerel.medical.app.ui.mainscreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.sylerel.medical.app.R
import com.sylerel.medical.app.ads.AdBanner
import com.sylerel.medical.app.ads.AdManager
import com.sylerel.medical.app.events.TitleEvent
import com.sylerel.medical.app.billingrepo.localbilling.PremiumInfo
import com.sylerel.medical.app.utils.PrivacyPolicyLinks
import com.sylerel.medical.app.utils.ads.AdsSettings
import com.sylerel.medical.app.utils.analytics.AnalyticsLogger
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.billing.BillingViewModel
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import java.net.MalformedURLException
import java.net.URL

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ItemsListActivity : BaseItemListActivity() {
    /**
     * Stays null until onShowAds builds a banner, so the lifecycle methods use safe calls and do
     * nothing before that.
     */
    private var adBanner: AdBanner? = null
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Only showConsentForm assigns it, and it does so before calling load(). onConsentFormLoaded
     * reads it, so it is always set by the time show() can run.
     */
    private lateinit var consentForm: ConsentForm
    /**
     * Holds the button that opens the purchase screen. It is made visible only on the not-entitled
     * path of applyPremiumInfo.
     */
    private lateinit var adsCloseLayout: LinearLayout
    private lateinit var adCancelButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hidden at creation so the strip stays out of view until the premium state arrives
        // through the observer below.
        adsCloseLayout = findViewById(R.id.adclose_container)
        adsCloseLayout.visibility = View.GONE

        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]
        // The observer is bound to this activity's lifecycle, so applyPremiumInfo runs with each
        // new premium value while the screen is active. adsCloseLayout is already assigned by
        // then.
        billingViewModel.premiumInfo.observe(this) { premiumInfo ->
            applyPremiumInfo(this, premiumInfo)
        }

        adCancelButton = findViewById(R.id.adclose_button)
        adCancelButton.setOnClickListener {
            // The string id records where the purchase flow started. The drawer menu and the
            // consent form pass their own ids.
            PremiumBayActivity.start(R.string.BuyEventStartFromAds, this@ItemsListActivity)
        }
    }

    /**
     * Handles only ids 1002 and 1000, which createDrawerItems adds in its else branch; any other
     * id falls through with no action here.
     */
    override fun onDrawerItemSelected(id: Int) {
        // 1002: our apps, 1000: disable ads
        when (id) {
            1002 -> {
                // Opens the URL from PrivacyPolicyLinks with ACTION_VIEW, so the system picks the
                // app that handles it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(PrivacyPolicyLinks.getPrivacyPolicyUrl(this)))
                startActivity(intent)
            }
            1000 -> PremiumBayActivity.start(R.string.BuyEventStartFromMenu, this@ItemsListActivity)
        }
    }

    override fun createDrawerItems(): Array<IDrawerItem<*, *>> {
        // Both branches share the main, favorites, history, settings, email and about entries.
        // Only the else branch, taken when isAdsShown() is false, inserts the 1002 and 1000
        // entries between dividers. withSetSelected highlights the entry whose id equals
        // m_currentMenuItemd.
        return if (AdsSettings.isAdsShown()) {
            arrayOf(
                PrimaryDrawerItem()
                    .withName(getString(R.string.app_name))
                    .withIcon(FontAwesome.Icon.faw_home)
                    .withIdentifier(MENU_ID_MAIN.toLong()).withSetSelected(MENU_ID_MAIN == m_currentMenuItemd),
                PrimaryDrawerItem()
                    .withName(R.string.Favorites)
                    .withIcon(FontAwesome.Icon.faw_star)
                    .withIdentifier(MENU_ID_FAVORITES.toLong()).withSetSelected(MENU_ID_FAVORITES == m_currentMenuItemd),
                PrimaryDrawerItem()
                    .withName(R.string.history)
                    .withIcon(FontAwesome.Icon.faw_history)
                    .withIdentifier(MENU_ID_HISTORY.toLong()).withSetSelected(MENU_ID_HISTORY == m_currentMenuItemd),
                DividerDrawerItem(),
                PrimaryDrawerItem()
                    .withName(R.string.settings)
                    .withIcon(FontAwesome.Icon.faw_cogs)
                    .withIdentifier(MENU_ID_SETTINGS.toLong()),
                DividerDrawerItem(),
                PrimaryDrawerItem()
                    .withName(R.string.action_item_menu_recallemail)
                    .withIcon(FontAwesome.Icon.faw_envelope)
                    .withIdentifier(MENU_ID_EMAIL.toLong()),
                PrimaryDrawerItem()
                    .withName(R.string.About)
                    .withIcon(FontAwesome.Icon.faw_info_circle)
                    .withIdentifier(MENU_ID_ABOUT.toLong())
            )
        } else {
            // The literal identifiers 1002L and 1000L below must match the cases in
            // onDrawerItemSelected, or their clicks do nothing.
            arrayOf(
                PrimaryDrawerItem()
                    .withName(getString(R.string.app_name))
                    .withIcon(FontAwesome.Icon.faw_home)
                    .withIdentifier(MENU_ID_MAIN.toLong()).withSetSelected(MENU_ID_MAIN == m_currentMenuItemd),
                PrimaryDrawerItem()
                    .withName(R.string.Favorites)
                    .withIcon(FontAwesome.Icon.faw_star)
                    .withIdentifier(MENU_ID_FAVORITES.toLong()).withSetSelected(MENU_ID_FAVORITES == m_currentMenuItemd),
                PrimaryDrawerItem()
                    .withName(R.string.history)
                    .withIcon(FontAwesome.Icon.faw_history)
                    .withIdentifier(MENU_ID_HISTORY.toLong()).withSetSelected(MENU_ID_HISTORY == m_currentMenuItemd),
                DividerDrawerItem(),
                PrimaryDrawerItem()
                    .withName(R.string.settings)
                    .withIcon(FontAwesome.Icon.faw_cogs)
                    .withIdentifier(MENU_ID_SETTINGS.toLong()),
                DividerDrawerItem(),
                PrimaryDrawerItem()
                    .withName(R.string.our_apps)
                    .withIdentifier(1002L),
                PrimaryDrawerItem()
                    .withName(R.string.disable_ads)
                    .withIcon(FontAwesome.Icon.faw_dollar_sign)
                    .withIdentifier(1000L),
                DividerDrawerItem(),
                PrimaryDrawerItem()
                    .withName(R.string.action_item_menu_recallemail)
                    .withIcon(FontAwesome.Icon.faw_envelope)
                    .withIdentifier(MENU_ID_EMAIL.toLong()),
                PrimaryDrawerItem()
                    .withName(R.string.About)
                    .withIcon(FontAwesome.Icon.faw_info_circle)
                    .withIdentifier(MENU_ID_ABOUT.toLong())
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the banner only if onShowAds has already created one.
        adBanner?.resume()
    }

    override fun onClearHistory() {
        // While ads are not hidden, clearing history is gated behind a rewarded ad. Otherwise the
        // confirmation dialog opens at once.
        if (!AdsSettings.shouldHideAds()) {
            showRewardedAlert()
        } else showClearHistoryDialog()
    }

    /**
     * Asks whether to watch a rewarded ad. Only an earned reward leads on to the clear-history
     * dialog.
     */
    private fun showRewardedAlert() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.alert_start_rewarded_for_clear_history_msg)
            .setTitle(R.string.alert_start_rewarded_for_clear_history_title)
        // Set up the buttons
        builder.setPositiveButton(
            R.string.privacy_policy_dialog_ok
        ) { dialog, _ ->
            val adManager = AdManager.getInstance()
            // isShown is false when AdManager has no instance, no rewarded ad comes back, or show
            // returns false. Each of these cases ends in the toast below. The reward callback
            // turns ads off for the session before it opens the clear-history dialog.
            val isShown: Boolean =
                adManager?.getRewardedAd(this)
                    ?.show(this, OnUserEarnedRewardListener { _ ->
                        AnalyticsLogger.logRewardedAdSuccess()
                        AdsSettings.disableAdsForSession()
                        showClearHistoryDialog()
                    }) ?: false
            if (!isShown)
                Toast.makeText(
                    this,
                    R.string.not_showing_rewarded_ads,
                    Toast.LENGTH_LONG
                ).show()

            // The prompt closes whether or not the ad played.
            dialog.dismiss()
        }
        builder.setNegativeButton(
            R.string.privacy_policy_dialog_cancel
        ) { dialog, _ ->
            dialog.dismiss() }
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.create()
        dialog.show()
        // The message view exists only after show(), so the movement method is set afterwards to
        // make links in the message clickable.
        val messageView = dialog.findViewById<TextView>(
            android.R.id.message
        )
        messageView?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onPostResume() {
        super.onPostResume()
    }

    override fun onPause() {
        // The banner is paused before super.onPause runs, which mirrors onResume, where it resumes
        // after super.
        adBanner?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner, if one exists, after the base class has finished its own teardown.
        adBanner?.destroy()
        // Clears the click listener so the button no longer refers to this activity.
        adCancelButton.setOnClickListener(null)
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * As a sticky main-thread subscriber, it receives the last sticky TitleEvent when the
     * subscription is registered. The consent callbacks below also call it directly with a new
     * TitleEvent. The event's contents are never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Suppress("unused")
    fun onShowAds(titleEvent: TitleEvent?) {
        val adsFrame = findViewById<FrameLayout>(R.id.adFrame)
        // Any existing banner is first placed in the frame at once, then replaced by a fresh one
        // in the coroutine below.
        adBanner?.showIn(adsFrame)

        // AdManager.getInstance runs on a background dispatcher; creating and loading the banner
        // switch back to Main because they touch views. lifecycleScope cancels this work when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            val adManager = AdManager.getInstance()
            withContext(Dispatchers.Main) {
                // A banner from an earlier call is destroyed before it is replaced.
                adBanner?.destroy()
                // The !! throws if getInstance returned null, so this path assumes AdManager is
                // available.
                adBanner = adManager!!.createBanner(this@ItemsListActivity, adsFrame)
                // The banner request carries the keyword string from resources.
                adBanner!!.loadAds(this@ItemsListActivity, getString(R.string.adsKeywords))
            }
        }
    }

    companion object {
        /**
         * Lives in the companion object, so it reaches the activity's private views only through
         * the activity it is given.
         */
        private fun applyPremiumInfo(
            activity: ItemsListActivity,
            premiumInfo: PremiumInfo
        ) {
            // A not-entitled user takes this branch and returns early. Only entitled users reach
            // the hiding code at the end.
            if (premiumInfo.isNotEntitled()) {
                val callback: () -> Unit = {
                    activity.adsCloseLayout.visibility = View.VISIBLE
                    requestConsentInfo(activity)
                }

                // Nothing is shown, and the callback does not run, while the activity is
                // finishing.
                if (!activity.isFinishing) {
                    // Once privacy-policy consent is recorded in StaticData, the dialog is skipped
                    // and the callback runs directly.
                    if (StaticData.isConsentPrivacyPolicy) {
                        callback()
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        val messageView = TextView(activity)
                        messageView.isClickable = true
                        messageView.movementMethod = LinkMovementMethod.getInstance()
                        messageView.text = Html.fromHtml(
                            activity.getString(
                                R.string.privacy_policy_dialog_text,
                                "https://publisher.example/PrivacyPolicy.html"
                            )
                        )
                        // The string resource is formatted with the policy URL, and Html.fromHtml
                        // turns its markup into spans, so the link can be clicked once the
                        // movement method is set.
                        builder.setMessage(
                            Html.fromHtml(
                                activity.getString(
                                    R.string.privacy_policy_dialog_text,
                                    "https://publisher.example/PrivacyPolicy.html"
                                )
                            )
                        )
                            .setTitle(R.string.privacy_policy_dialog_title)
                        // The accept button hands the callback to ConsentClickListener, while the
                        // decline button uses FinishClickListener. What each does depends on
                        // BaseItemListActivity.
                        builder.setPositiveButton(
                            R.string.privacy_policy_dialog_ok,
                            BaseItemListActivity.ConsentClickListener(activity, callback)
                        )
                        builder.setNegativeButton(
                            R.string.privacy_policy_dialog_cancel,
                            BaseItemListActivity.FinishClickListener(activity)
                        )
                        // Not cancelable, so the user has to pick one of the two buttons.
                        builder.setCancelable(false)
                        val dialog = builder.create()
                        // The message view only exists once the dialog is shown
                        dialog.show()
                        val dialogMessageView = dialog.findViewById<TextView>(
                            android.R.id.message
                        )
                        dialogMessageView?.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                return
            }

            // Entitled users get both the close strip and the ad frame hidden.
            activity.adsCloseLayout.visibility = View.GONE
            val adsFrame: FrameLayout = activity.findViewById(R.id.adFrame)
            adsFrame.visibility = View.GONE
        }

        /**
         * Asks the consent SDK for the current status. Every branch calls onShowAds, except an
         * UNKNOWN status in an EEA or unknown location, which goes to showConsentForm, whose
         * callbacks then call onShowAds.
         */
        fun requestConsentInfo(activity: ItemsListActivity) {
            val consentInformation =
                ConsentInformation.getInstance(activity.applicationContext)
            val publisherIds = arrayOf("")
            consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    // User's consent status successfully updated.
                    val consentInformation = ConsentInformation.getInstance(activity)
                    // Traced cases: UNKNOWN inside the EEA opens the form. UNKNOWN outside it
                    // stores false and shows ads. NON_PERSONALIZED inside the EEA stores true.
                    // PERSONALIZED anywhere, or NON_PERSONALIZED outside the EEA, stores false.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        if (consentInformation.isRequestLocationInEeaOrUnknown) {
                            showConsentForm(activity)
                        } else {
                            StaticData.setNonPersonalizedAdsStatus(activity, false)
                            activity.onShowAds(TitleEvent())
                        }
                    } else {
                        StaticData.setNonPersonalizedAdsStatus(
                            activity,
                            consentInformation.isRequestLocationInEeaOrUnknown
                                    && consentStatus == ConsentStatus.NON_PERSONALIZED
                        )
                        activity.onShowAds(TitleEvent())
                    }
                }

                // On failure, the flag is set to false and ads are still shown.
                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    // User's consent status failed to update.
                    StaticData.setNonPersonalizedAdsStatus(activity.applicationContext, false)
                    activity.onShowAds(TitleEvent())
                }
            })
        }

        /**
         * Builds a form with personalized, non-personalized and ad-free options, stores it on the
         * activity, then loads it. Showing happens later in onConsentFormLoaded.
         */
        private fun showConsentForm(activity: ItemsListActivity) {
            // If the URL cannot be parsed, the error is logged and the method returns with no
            // form, so onShowAds is not reached on this path.
            val privacyUrl: URL = try {
                URL("https://publisher.example/PrivacyPolicy.html")
            } catch (e: MalformedURLException) {
                Log.e("ItemsListActivity", e.localizedMessage)
                return
            }
            activity.consentForm = ConsentForm.Builder(activity, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    // The form is shown only while the activity is resumed and not finishing.
                    // Otherwise it loads but never appears. Any exception from show is caught and
                    // ignored.
                    override fun onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        if (!activity.isFinishing && activity.lifecycle.currentState === Lifecycle.State.RESUMED)
                            try {
                                activity.consentForm.show()
                            } catch (e: Exception) {
                            }
                    }

                    override fun onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    override fun onConsentFormClosed(
                        consentStatus: ConsentStatus, userPrefersAdFree: Boolean
                    ) {
                        // Choosing ad-free opens the purchase screen; any other choice records
                        // privacy-policy consent in StaticData.
                        if (userPrefersAdFree) {
                            PremiumBayActivity.start(R.string.BuyEventStartFromConsentForm, activity)
                            StaticData.setNonPersonalizedAdsStatus(activity.applicationContext, false)
                        } else {
                            StaticData.setConsentPrivacyPolicy(activity.applicationContext)
                        }

                        val consentInformation =
                            ConsentInformation.getInstance(activity.applicationContext)
                        // This step overwrites the flag set above. Inside the EEA it becomes true
                        // only for NON_PERSONALIZED; otherwise it becomes false. For example,
                        // ad-free inside the EEA with status NON_PERSONALIZED ends as true. The
                        // === comparison works because enum constants are single instances.
                        if (consentInformation.isRequestLocationInEeaOrUnknown) {
                            StaticData.setNonPersonalizedAdsStatus(
                                activity.applicationContext,
                                consentStatus === ConsentStatus.NON_PERSONALIZED
                            )
                        } else StaticData.setNonPersonalizedAdsStatus(activity.applicationContext, false)

                        // Logs the closing status and the ad-free choice joined into one string.
                        AnalyticsLogger.logEvent(
                            activity.getString(R.string.Ads),
                            activity.getString(R.string.adsConsentFormClosed),
                            consentStatus.toString() + "" + userPrefersAdFree
                        )
                        // Ads are requested after the form closes, whatever the user chose.
                        activity.onShowAds(TitleEvent())
                    }

                    // After a form error, ads are still requested, using whatever flag was stored
                    // before.
                    override fun onConsentFormError(errorDescription: String) {
                        // Consent form error.
                        activity.onShowAds(TitleEvent())
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()

            // Loading finishes asynchronously, and the listener above decides whether the form is
            // shown.
            activity.consentForm.load()
        }
    }
}
