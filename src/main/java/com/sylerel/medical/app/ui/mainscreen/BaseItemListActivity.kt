/*
 * Shows one list screen whose rows come from a content provider through a single cursor loader
 * with id 0. Which rows are loaded depends on two things: the drawer section held in
 * m_currentMenuItemd, and an optional "filter" argument coming from the search view or a search
 * intent. onCreate builds the adapter, side index and drawer and then starts the loader. The
 * search view only exists after onCreateOptionsMenu. Between onResume and onPause the activity is
 * registered on the event bus, which updates the toolbar title and opens detail pages. A settings
 * flag checked in onResume can restart the whole app.
 */
package com.sylerel.medical.app.ui.mainscreen

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.DialogFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.sylerel.medical.app.R
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.data.contract.DataContract
import com.sylerel.medical.app.data.database.AppDatabase
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.events.EventBusProvider
import com.sylerel.medical.app.events.MessageEvent
import com.sylerel.medical.app.events.StatusEvent
import com.sylerel.medical.app.ui.aboutscreen.AboutActivity
import com.sylerel.medical.app.ui.common.LocaleUtils
import com.sylerel.medical.app.ui.detailscreen.DetailFragment
import com.sylerel.medical.app.ui.mainscreen.widgets.CursorBinderAdapter
import com.sylerel.medical.app.ui.mainscreen.widgets.SideIndexView
import com.sylerel.medical.app.ui.rate.RateDialogFragment
import com.sylerel.medical.app.ui.rate.RateDialogHelper
import com.sylerel.medical.app.ui.settingscreen.SettingsActivity
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare
import com.sylerel.medical.app.util.EmailSender
import com.sylerel.medical.app.util.SearchViewBinder
import com.sylerel.medical.app.utils.analytics.AnalyticsLogger
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import icepick.Icepick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Left open so subclasses can add drawer entries (createDrawerItems), react to them
 * (onDrawerItemSelected) and change what clearing history does (onClearHistory).
 */
open class BaseItemListActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<Cursor> {

    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CursorBinderAdapter? = null
    /**
     * The list's original end margin, captured in onCreate and put back whenever the side index is
     * visible again.
     */
    private var listEndMargin = 0
    private var sideIndexView: SideIndexView? = null
    private var searchMenuItem: MenuItem? = null
    private var clearHistoryMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    private var drawer: Drawer? = null
    /**
     * Active drawer section. Only MENU_ID_MAIN, MENU_ID_FAVORITES or MENU_ID_HISTORY are stored
     * here, and it decides the loader URI, which menu items are visible and the toolbar title.
     */
    @JvmField
    var m_currentMenuItemd = 0
    /**
     * Filter behind the current list. onCreateLoader sets it, and it is null in favorites, history
     * and unfiltered modes. It is used to refill the search view and for search analytics.
     */
    @JvmField
    var m_searchFilterText: String? = null
    private var appBarLayout: AppBarLayout? = null
    private var tabLayout: TabLayout? = null
    private var toolbarTitle: TextView? = null

    /**
     * Chooses the URI in this order: history, favorites, filter text, all titles. A filter passed
     * while favorites or history is active is therefore ignored. Example: in main mode with args
     * filter="asp", the result is SEARCH_URI with query parameter filter=asp and the side index
     * hidden.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        var filterListName: String? = null
        if (args != null && args.containsKey("filter")) {
            filterListName = args.getString("filter")
        }
        val uri: Uri
        // The history URI also carries favorites=true, the same query parameter as the favorites
        // branch.
        if (MENU_ID_HISTORY == m_currentMenuItemd) {
            uri = DataContract.HistoryColumns.HISTORY_URI
                .buildUpon()
                .appendQueryParameter(
                    "favorites",
                    "true"
                )
                .build()
            m_searchFilterText = null
            sideIndexView!!.visibility = View.GONE
            // Posting a StatusEvent lets onChangeToolboxTitle refresh the title for the new
            // section, provided the activity is currently registered.
            EventBusProvider.getEventBus().post(StatusEvent())
        } else if (MENU_ID_FAVORITES == m_currentMenuItemd) {
            uri = DataContract.SearchColumns.FAVORITES_URI
                .buildUpon()
                .appendQueryParameter(
                    "favorites",
                    "true"
                )
                .build()
            m_searchFilterText = null
            sideIndexView!!.visibility = View.GONE
            EventBusProvider.getEventBus().post(StatusEvent())
        } else if (!TextUtils.isEmpty(filterListName)) {
            uri = DataContract.SearchColumns.SEARCH_URI.buildUpon()
                .appendQueryParameter("filter", filterListName)
                .build()
            m_searchFilterText = filterListName
            sideIndexView!!.visibility = View.GONE

            //  ajusta la margen para evitar solaparse con el indice...
            val layoutParams =
                recyclerView!!.layoutParams as ViewGroup.MarginLayoutParams
            // The side index is hidden here, so the end margin drops to 4 dp in pixels. For
            // example, at density 2.0 it becomes (4 * 2.0).toInt() = 8 px.
            val scale = Resources.getSystem().displayMetrics.density
            val end = (4 * scale).toInt()
            layoutParams.setMargins(
                layoutParams.leftMargin, layoutParams.topMargin, end,
                layoutParams.bottomMargin
            )
        } else {
            uri = DataContract.SearchColumns.TITLES_URI
            m_searchFilterText = null
            sideIndexView!!.visibility = View.VISIBLE

            //  ajusta la margen para evitar solaparse con el indice...
            val layoutParams =
                recyclerView!!.layoutParams as ViewGroup.MarginLayoutParams
            // Back in the indexed list, restore the end margin saved in onCreate so rows don't sit
            // under the index.
            layoutParams.setMargins(
                layoutParams.leftMargin, layoutParams.topMargin, listEndMargin,
                layoutParams.bottomMargin
            )
            EventBusProvider.getEventBus().post(StatusEvent())
        }
        // No projection, selection or sort order is passed; the URI alone tells the provider what
        // to return.
        return CursorLoader(
            this, uri, null, null, null,
            null
        )
    }

    /**
     * Hands the new cursor to the adapter and jumps back to the top. It then rebuilds the side
     * index letters from the adapter's sections, because they depend on the rows just loaded.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (adapter != null && cursor != null) {
            adapter!!.changeCursor(cursor)
            recyclerView!!.scrollToPosition(0)
            sideIndexView!!.setIndexList(adapter!!.getSections() as Array<String?>)

            //  Analítica de los filtros...
            if (!TextUtils.isEmpty(m_searchFilterText) && MENU_ID_MAIN == m_currentMenuItemd) {
                if (cursor.count == 0) {
                    AnalyticsLogger.logEmptySearch(this.baseContext, StaticData.lang, m_searchFilterText)
                } else {
                    AnalyticsLogger.logSearch(StaticData.lang, m_searchFilterText)
                }
            }
            sideIndexView!!.invalidate()
        }
    }

    /**
     * Drops the adapter's reference to the loader's cursor when the loader discards it.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        if (adapter != null) {
            adapter!!.swapCursor(null)
        }
    }


    /**
     * Order matters here. The theme is set before super.onCreate and the layout, and the loader
     * starts only after the adapter, side index and drawer exist, because onCreateLoader touches
     * sideIndexView and recyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StaticData.changeToTheme(this, false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mainscreen_activity)
        appBarLayout = findViewById(R.id.app_bar)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        // The title is shown through the separate toolbarTitle view, so the action bar's own title
        // is turned off.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        recyclerView = findViewById(R.id.item_list)
        recyclerView!!.addOnScrollListener(ScrollKeyboardHider())

        // esto se debe a que algunos usuarios tienen la base de datos corrompida
        try {
            adapter = CursorBinderAdapter(
                this
            )
            recyclerView!!.adapter = adapter
        } catch (ex: Exception) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.database_corrupted))
            // The message_100mb string is a format string whose placeholder is filled with
            // message_size_base.
            val message = String.format(
                getString(R.string.message_100mb),
                getString(R.string.message_size_base)
            )
            builder.setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.close_app), ExitOnCancelListener())
            val alert = builder.create()
            alert.show()
        }

        //  Guarda la margen final de la lista...
        val params = recyclerView!!.layoutParams
        // Falls back to 0 when the list's layout params carry no margins.
        listEndMargin =
            if (params is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(
                params
            ) else 0

        //  Para el indice de la derecha
        sideIndexView = findViewById(R.id.side_index)
        sideIndexView!!.visibility = View.VISIBLE
        if (adapter != null) {
            sideIndexView!!.setIndexList(adapter!!.getSections() as Array<String?>)
            sideIndexView!!.setOnItemClickListener(object : SideIndexView.OnIndexClickListener {
                override fun onIndexSelected(index: String) {
                    if (appBarLayout != null && searchMenuItem != null && adapter != null && recyclerView != null) {
                        // The "#" entry doesn't scroll. It expands the app bar and opens the
                        // search action view instead.
                        if ("#" == index) {
                            appBarLayout!!.setExpanded(true)
                            searchMenuItem!!.expandActionView()
                        } else {
                            // Any other letter is mapped through the adapter's alphabet indexer to
                            // its first row, which is then placed 5 px below the top.
                            val start = adapter!!.alphabetIndexer.getPositionForLetter(index)
                            val layoutManager =
                                recyclerView!!.layoutManager as LinearLayoutManager
                            layoutManager.scrollToPositionWithOffset(start, 5)
                        }
                    }
                }
            })
        }
        // The drawer restores its own selection from savedInstanceState. A transparent scrim keeps
        // the list undimmed while the drawer is open.
        val mainDrawerItems = createDrawerItems()
        drawer = DrawerBuilder(this)
            .withToolbar(toolbar!!)
            .addDrawerItems(*mainDrawerItems)
            .withOnDrawerItemClickListener(DrawerItemClickListener())
            .withSavedInstance(savedInstanceState)
            .build()
        drawer!!.drawerLayout.setScrimColor(Color.TRANSPARENT)

        // Ocultar la barra del indice en caso de filtrado o favoritos...
        if (TextUtils.isEmpty(m_searchFilterText) && MENU_ID_MAIN == m_currentMenuItemd) {
            sideIndexView!!.visibility = View.VISIBLE
        } else {
            sideIndexView!!.visibility = View.GONE
        }
        // Loader id 0 is the only one used; every later mode change calls restartLoader with this
        // same id.
        supportLoaderManager.initLoader(0, null, this)

        //  Obliga a mostrar el Dialogo si es que toca hacerlo...
        if (!isFinishing) {
            // The rate dialog is shown only when the helper allows it. The reference is kept so
            // onDestroy can drop it.
            val showRate = RateDialogHelper.shouldShowRateDialog(applicationContext)
            if (showRate) {
                rateDialog = RateDialogFragment()
                rateDialog!!.show(supportFragmentManager, "dlgRate")
            }
        }
    }

    private var rateDialog: DialogFragment? = null

    /**
     * The base context is wrapped with the default-language locale before it is attached, and
     * SplitCompat is installed on the activity afterwards.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleUtils.wrapWithDefaultLanguage(base))
        com.google.android.play.core.splitcompat.SplitCompat.install(this)
    }

    /**
     * Builds eight items in a fixed order, with two dividers. Each identifier equals a MENU_ID
     * constant, which DrawerItemClickListener dispatches on. Only main, favorites and history get
     * a selected state.
     */
    protected open fun createDrawerItems(): Array<IDrawerItem<*, *>> {
        val mainDrawerItems = arrayOfNulls<IDrawerItem<*, *>>(8)
        var customDrawerItem = PrimaryDrawerItem()
        mainDrawerItems[0] = customDrawerItem.withName(this.getString(R.string.app_name)).withIcon(
            FontAwesome.Icon
                .faw_home
        ).withIdentifier(
            MENU_ID_MAIN.toLong()
        ).withSetSelected(MENU_ID_MAIN == m_currentMenuItemd)
        customDrawerItem = PrimaryDrawerItem()
        mainDrawerItems[1] = customDrawerItem.withName(R.string.Favorites)
            .withIcon(
                FontAwesome
                    .Icon.faw_star
            )
            .withIdentifier(
                MENU_ID_FAVORITES.toLong()
            )
            .withSetSelected(
                MENU_ID_FAVORITES == m_currentMenuItemd
            )

        customDrawerItem = PrimaryDrawerItem()
        mainDrawerItems[2] = customDrawerItem.withName(R.string.history)
            .withIcon(
                FontAwesome
                    .Icon.faw_history
            )
            .withIdentifier(
                MENU_ID_HISTORY.toLong()
            )
            .withSetSelected(
                MENU_ID_HISTORY == m_currentMenuItemd
            )
        mainDrawerItems[3] = DividerDrawerItem()
        customDrawerItem = PrimaryDrawerItem()
        mainDrawerItems[4] = customDrawerItem.withName(R.string.settings)
            .withIcon(
                FontAwesome
                    .Icon.faw_cogs
            )
            .withIdentifier(
                MENU_ID_SETTINGS.toLong()
            )
        mainDrawerItems[5] = DividerDrawerItem()
        customDrawerItem = PrimaryDrawerItem()
        mainDrawerItems[6] = customDrawerItem.withName(R.string.action_item_menu_recallemail)
            .withIcon(
                FontAwesome
                    .Icon.faw_envelope
            )
            .withIdentifier(
                MENU_ID_EMAIL.toLong()
            )
        customDrawerItem = PrimaryDrawerItem()
        mainDrawerItems[7] = customDrawerItem.withName(R.string.About)
            .withIcon(
                FontAwesome
                    .Icon.faw_info_circle
            )
            .withIdentifier(
                MENU_ID_ABOUT.toLong()
            )
        // All eight slots are assigned above, so no null is left when the nullable array is cast.
        @Suppress("UNCHECKED_CAST")
        return mainDrawerItems as Array<IDrawerItem<*, *>>
    }

    /**
     * A search intent expands the search view, sets its text without submitting it, and reloads
     * with that text as the filter. Any other intent switches the section from its extra,
     * defaulting to main, and reloads unfiltered. The search branch needs the options menu to
     * exist already.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra("query")
            searchMenuItem!!.expandActionView()
            searchView!!.setQuery(query, false)
            val data = Bundle()
            data.putString("filter", query)
            supportLoaderManager.restartLoader(0, data, this)
        } else {
            m_currentMenuItemd =
                intent.getLongExtra(EXTRA_SELECTED_MENU_ITEM, MENU_ID_MAIN.toLong()).toInt()
            supportLoaderManager.restartLoader(0, null, this)
        }
    }

    /**
     * The drawer writes its state into the bundle first; Icepick then adds to the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        var outState: Bundle? = outState
        outState = drawer!!.saveInstanceState(outState)
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Connects the search view to this activity's searchable configuration and attaches the query
     * listener. It also puts back a filter that was active before the menu was created.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.mainscreen_menu, menu)
        clearHistoryMenuItem = menu.findItem(R.id.clear_history)
        searchMenuItem = menu.findItem(R.id.action_search)
        val searchManager =
            getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = searchMenuItem!!.actionView as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        bindSearchView()
        if (!TextUtils.isEmpty(m_searchFilterText)) {
            searchView!!.setQuery(m_searchFilterText, false)
        }
        return true
    }

    /**
     * Search is offered only in main mode and clear-history only in history mode. The drawer
     * listener calls invalidateOptionsMenu so this runs again after each switch.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        searchMenuItem!!.isVisible = m_currentMenuItemd == MENU_ID_MAIN
        clearHistoryMenuItem!!.isVisible = m_currentMenuItemd == MENU_ID_HISTORY
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The clear-history case has no early return, so it also reaches super.onOptionsItemSelected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
            R.id.clear_history -> {
                AnalyticsLogger.logClearHistory()
                onClearHistory()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hook for subclasses; by default it asks for confirmation.
     */
    protected open fun onClearHistory() {
        showClearHistoryDialog()
    }

    /**
     * Non-cancelable confirmation dialog. Only the positive button clears data. LinkMovementMethod
     * makes links in the message text clickable.
     */
    protected fun showClearHistoryDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder
            .setMessage(R.string.alert_clear_hisory_msg)
            .setTitle(R.string.alert_clear_hisory_title)
        builder.setPositiveButton(
            R.string.privacy_policy_dialog_ok,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    clearHistoryData(this@BaseItemListActivity)
                    dialogInterface.dismiss()
                }
            })
        builder.setNegativeButton(R.string.privacy_policy_dialog_cancel, DismissListener)
        builder.setCancelable(false)
        val alert = builder.create()
        alert.show()
        val messageText = alert.findViewById<TextView>(android.R.id.message)
        messageText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Each query from the binder restarts loader 0 with a "filter" argument, which onCreateLoader
     * uses only in main mode. This is called from onCreateOptionsMenu and again on every title
     * event, so the view is bound repeatedly.
     */
    private fun bindSearchView() {
        val binder =
            SearchViewBinder(this, object : SearchViewBinder.SearchQueryListener {
                override fun onQuery(query: String?) {
                    val args = Bundle()
                    args.putString("filter", query)
                    supportLoaderManager.restartLoader(0, args, this@BaseItemListActivity)
                }
            })
        binder.bind(searchView!!)
    }

    /**
     * If settings asked for a restart, the flag is cleared and FirstPrepare is launched in place
     * of this activity. Below Android Q it is scheduled 500 ms ahead through AlarmManager, and
     * from Q on it is started directly in a new, cleared task.
     */
    override fun onResume() {
        super.onResume()
        if (StaticData.isSettingsChangeNeedRestartApp) {
            StaticData.isSettingsChangeNeedRestartApp = false
            val mStartActivity = Intent(this, FirstPrepare::class.java)
            MyApplication.prepareRestart(this)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val mPendingIntentId = 0
                val mPendingIntent = PendingIntent.getActivity(
                    this.applicationContext, mPendingIntentId,
                    mStartActivity, 0
                )
                val mgr = getSystemService(ALARM_SERVICE) as AlarmManager
                // The indexed assignment is AlarmManager.set(RTC, now + 500 ms, pending intent).
                mgr[AlarmManager.RTC, System.currentTimeMillis() + 500] = mPendingIntent
                finish()
            } else {
                mStartActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                super.startActivity(mStartActivity)
                finish()
            }
        }

        // Registering delivers the latest sticky events to the sticky subscribers below. The
        // StatusEvent posted right after refreshes the title.
        EventBusProvider.getEventBus().register(this)
        EventBusProvider.getEventBus().post(StatusEvent())
    }

    /**
     * Unregistering here pairs with the register in onResume, so events are handled only while the
     * activity is resumed.
     */
    override fun onPause() {
        EventBusProvider.getEventBus().unregister(this)
        super.onPause()
    }

    /**
     * Clears listeners and view references once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        toolbar = null
        adapter = null
        if (recyclerView != null) {
            recyclerView!!.clearOnScrollListeners()
            recyclerView = null
        }
        if (sideIndexView != null) {
            sideIndexView!!.setOnItemClickListener(null)
            sideIndexView = null
        }
        searchMenuItem = null
        if (searchView != null) {
            searchView!!.setOnQueryTextListener(null)
            searchView = null
        }
        drawer = null
        appBarLayout = null
        tabLayout = null
        toolbarTitle = null
        rateDialog = null
    }

    /**
     * The title is chosen in this order: Favorites when the event reports success, then the
     * event's message text, then the current section, and otherwise the app name. An active filter
     * is then shown again in the expanded search view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onChangeToolboxTitle(message: StatusEvent) {
        var value = resources.getString(R.string.app_name)
        if (message.isSuccess) {
            value = resources.getString(R.string.Favorites)
        } else if (!TextUtils.isEmpty(message.message)) {
            value = message.message
        } else if (MENU_ID_FAVORITES == m_currentMenuItemd) {
            value = getString(R.string.Favorites)
        } else if (MENU_ID_HISTORY == m_currentMenuItemd) {
            value = getString(R.string.history)
        }
        toolbarTitle!!.text = value

        if (!TextUtils.isEmpty(m_searchFilterText)) {
            MenuItemCompat.expandActionView(searchMenuItem)
            searchView!!.setQuery(m_searchFilterText, false)
        }
        if (searchView != null) {
            bindSearchView()
        }
    }

    /**
     * Opens the URL from the event in a DetailFragment inside the detail container. The fragment
     * is added to the back stack, so Back returns to the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onClickUrl(message: MessageEvent) {
        val data = Bundle()
        data.putString("url", message.message)
        val fragment = DetailFragment()
        fragment.arguments = data
        supportFragmentManager.beginTransaction()
            .replace(R.id.item_detail_container, fragment)
            .addToBackStack("DetailFragment")
            .commit()
    }

    /**
     * Receives identifiers of drawer items that the listener below doesn't handle itself, such as
     * items added by a subclass.
     */
    protected open fun onDrawerItemSelected(itemId: Int) {
        // Override to support other menu options
    }

    /**
     * List sections (main, favorites, history) switch in place: the section field is set, the menu
     * refreshed, the item selected and the loader restarted. About and Settings open activities,
     * email opens a mail composer, and anything else goes to onDrawerItemSelected. It returns
     * false on every path.
     */
    private inner class DrawerItemClickListener : Drawer.OnDrawerItemClickListener {
        override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>?): Boolean {
            if (drawerItem != null) {
                var intent: Intent? = null
                if (drawerItem.identifier.toInt() == MENU_ID_MAIN || drawerItem.identifier.toInt() == MENU_ID_FAVORITES || drawerItem.identifier
                        .toInt() == MENU_ID_HISTORY
                ) {
                    m_currentMenuItemd = drawerItem.identifier.toInt()
                    invalidateOptionsMenu()
                    drawer!!.setSelection(drawerItem, false)
                    supportLoaderManager.restartLoader(0, null, this@BaseItemListActivity)
                } else if (drawerItem.identifier.toInt() == MENU_ID_ABOUT) {
                    intent = Intent(this@BaseItemListActivity, AboutActivity::class.java)
                } else if (drawerItem.identifier.toInt() == MENU_ID_SETTINGS) {
                    // The restart flag is reset before settings open, so onResume restarts only if
                    // settings set it again.
                    StaticData.isSettingsChangeNeedRestartApp = false
                    intent = Intent(this@BaseItemListActivity, SettingsActivity::class.java)
                } else if (drawerItem.identifier.toInt() == MENU_ID_EMAIL) {
                    EmailSender.sendEmail(
                        this@BaseItemListActivity,
                        getString(R.string.emailSupport),
                        getString(R.string.app_name),
                        "menu",
                        getString(R.string.changeEmail)
                    )
                } else {
                    onDrawerItemSelected(drawerItem.identifier.toInt())
                }
                if (intent != null) {
                    startActivity(intent)
                }
            }
            return false
        }
    }

    /**
     * Hides the soft keyboard on every scroll state change, using the search view's window token.
     * Failures are logged, not thrown.
     */
    inner class ScrollKeyboardHider : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (!isFinishing) {
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (searchView != null) {
                    try {
                        imm.hideSoftInputFromWindow(searchView!!.windowToken, 0)
                    } catch (ex: Exception) {
                        Log.e(LOG_TAG, ex.localizedMessage)
                    }
                }
            }
        }
    }

    /**
     * Button listener of the corrupted-database dialog: cancels the dialog and finishes the
     * activity.
     */
    private inner class ExitOnCancelListener :
        DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.cancel()
            finish()
        }
    }

    /**
     * Records privacy-policy consent, dismisses the dialog and then runs the caller's callback, in
     * that order.
     */
    class ConsentClickListener internal constructor(
        private val activity: BaseItemListActivity,
        private val yesCallback: () -> Unit
    ) :
        DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            StaticData.setConsentPrivacyPolicy(activity.baseContext)
            di.dismiss()
            yesCallback()
        }
    }

    /**
     * Finishes the given activity without touching the dialog.
     */
    class FinishClickListener internal constructor(private val activity: BaseItemListActivity) :
        DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            activity.finish()
        }
    }

    /**
     * A stateless listener, so a single object serves every dialog that only needs dismissing.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Drawer identifiers dispatched by DrawerItemClickListener: main 0, favorites 1, history 2,
     * about 4, settings 6, email 7.
     */
    companion object {
        private const val LOG_TAG = "BaseItemListActivity"

        //  Opciones del menu
        const val MENU_ID_EMAIL = 7
        const val MENU_ID_SETTINGS = 6
        const val MENU_ID_ABOUT = 4
        const val MENU_ID_HISTORY = 2
        private const val MENU_ID_UNUSED_TWO = 1
        const val MENU_ID_MAIN = 0
        const val MENU_ID_FAVORITES = 1
        private const val MENU_ID_UNUSED = 3
        /**
         * Intent extra read by onNewIntent to pick the section; its value is a long.
         */
        private const val EXTRA_SELECTED_MENU_ITEM = "selected_menu_item"

        /**
         * Calls clearAllData on the app database, then detaches the adapter's cursor. Any
         * exception is shown to the user as a toast.
         */
        private fun clearHistoryData(context: BaseItemListActivity) {
            try {
                AppDatabase.getDatabase(MyApplication.getAppContext()).clearAllData()
                context.adapter!!.swapCursor(null)
            } catch (e: Exception) {
                MyApplication.showToast(context, e.localizedMessage)
            }
        }
    }
}
