/*
 * Binds the rows of a cursor-backed RecyclerView into one of four row layouts, picked by view type
 * 0 to 3: title with preview image, title and definition with preview image, title only, and title
 * and definition without an image. onCreateViewHolder inflates the layout for the type and wraps
 * it in the matching holder. bindCursorViewHolder moves the cursor to the row and reads the id,
 * plus the title and definition text for types 1 and 3. It then builds a Title on a background
 * coroutine and fills the holder's views on the main thread. Each holder stores that Title in its
 * title field, and its tap handlers read the field to open DetailActivity or to toggle a favorite.
 * changeCursor swaps in a fresh section indexer, which getSections exposes.
 */
package com.sylerel.medical.app.ui.mainscreen.widgets

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.medical.app.R
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.utils.ads.AdsSettings
import com.sylerel.medical.app.data.models.Favorite
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.data.models.Title
import com.sylerel.medical.app.glide.GlideUtils
import com.sylerel.medical.app.ui.common.ScopeDetachListener
import com.sylerel.medical.app.ui.common.cursor.CursorRecyclerAdapter
import com.sylerel.medical.app.ui.detailscreen.DetailActivity
import com.sylerel.medical.app.ui.premiumscreen.PremiumBayActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import java.lang.ref.WeakReference

/**
 * The one-argument Html.fromHtml is deprecated, and it is called throughout the class, so the
 * deprecation warning is suppressed for the whole class.
 */
@Suppress("DEPRECATION")
class CursorBinderAdapter(activity: Activity) : CursorRecyclerAdapter<RecyclerView.ViewHolder>(activity.applicationContext) {

    /**
     * Goes up by one for each holder that onCreateViewHolder creates.
     */
    private var count = 0

    /**
     * Each layout serves one view type: layoutNormal for 0 and for any type without its own case,
     * layoutFullSearch for 1, layoutNoPics for 2 and layoutFullSearchNoPics for 3.
     */
    private val layoutNormal = R.layout.mainscreen_item_list_content
    private val layoutFullSearch = R.layout.mainscreen_item_list_content_fullsearch
    private val layoutNoPics = R.layout.mainscreen_item_list_content_without_pics
    private val layoutFullSearchNoPics = R.layout.mainscreen_item_list_content_fullsearch_without_pics

    /**
     * A weak reference lets the Activity be collected while background loads are still queued. If
     * it has been cleared, types 0 and 1 hide the preview area instead of loading an image, and
     * types 1 and 3 install no premium link handlers.
     */
    private val activityRef = WeakReference(activity)


    /**
     * changeCursor replaces this with a new instance, so getSections always reads from an indexer
     * created after the latest cursor change.
     */
    var alphabetIndexer: ContactSectionIndexer

    init {
        alphabetIndexer = ContactSectionIndexer()
    }

    /**
     * Each case follows the same sequence. It casts the holder, requires a valid cursor and moves
     * it to cursorPosition, then reads the columns. It starts a new Default-dispatcher scope
     * registered with the item view through a ScopeDetachListener and builds the Title off the
     * main thread. It then switches to Main to fill the views, and finally unregisters the
     * listener. The holder's title field is written only while the scope is still active.
     */
    override fun bindCursorViewHolder(viewHolder: RecyclerView.ViewHolder?, cursorPosition: Int) {
        // The !! throws NullPointerException for a null holder. A view type other than 0 to 3
        // matches no case and binds nothing.
        when (viewHolder!!.itemViewType) {
            0 -> {
                val preview_title_holder = viewHolder as ViewHolderType0
                // check throws IllegalStateException on an invalid cursor before any view is
                // touched. A failed moveToPosition throws the same exception type.
                check(dataValid) { "this should only be called when the cursor is valid" }
                if (!cursor.moveToPosition(cursorPosition)) {
                    throw IllegalStateException("couldn't move cursor to position $cursorPosition")
                }
                // Only column 0, the row id, is read for this type, and Title is built from the
                // context and the id alone.
                val id_title = cursor.getInt(0)

                // Each bind gets its own scope, so rebinding the same holder starts an independent
                // load instead of reusing the earlier one.
                var coroutineScope = CoroutineScope(Dispatchers.Default)
                val detachListener =
                    ScopeDetachListener(preview_title_holder.itemView, coroutineScope)
                // The listener receives the item view and this scope. The isActive checks inside
                // the coroutine are what keep a cancelled load from writing into the holder.
                preview_title_holder.itemView.addOnAttachStateChangeListener(detachListener)

                coroutineScope.launch {

                    // If Title construction throws, holder.title keeps its previous value (null on
                    // a fresh holder). The title!! reads below then throw, and the catch around
                    // withContext logs it. A load whose scope was cancelled meanwhile (the row left
                    // the window and was bound again) leaves holder.title to the newer bind.
                    try {
                        // Get title in Background Thread
                        Title(preview_title_holder.m_view.context, id_title)
                            .let { if (coroutineScope.isActive) preview_title_holder.title = it }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // All UI work is skipped once the scope is inactive. The view writes are moved
                    // to Dispatchers.Main because Android views may only be changed on the UI
                    // thread.
                    if (coroutineScope.isActive) {
                        try {
                            // This catch also receives the CancellationException that withContext
                            // throws when the scope is cancelled while waiting, because that
                            // exception is an IllegalStateException. The listener removal after
                            // the block therefore still runs.
                            withContext(Dispatchers.Main) {
                                val activity = activityRef.get()
                                if (activity != null) {
                                    preview_title_holder.previewView.visibility = View.VISIBLE
                                    // TextUtils.isEmpty is true for both null and "". A row
                                    // without a previewUrl gets the bundled appbar_image drawable,
                                    // so the image slot is filled whenever the Activity is still
                                    // alive.
                                    if (!TextUtils.isEmpty(preview_title_holder.title!!.previewUrl)) {
                                        GlideUtils.with(activity)
                                            .loadFromString(preview_title_holder.title!!.previewUrl)
                                            .into(preview_title_holder.previewView)
                                    } else {
                                        GlideUtils.with(activity).loadFromResource(R.drawable.appbar_image)
                                            .into(preview_title_holder.previewView)
                                    }
                                } else {
                                    (preview_title_holder.previewView.parent as View).visibility =
                                        View.GONE
                                }

                                // isFavorite is a count-like Int; any value above zero
                                // shows the filled star.
                                preview_title_holder.favoriteView
                                    .setImageResource(if (preview_title_holder.title!!.isFavorite > 0) R.drawable.btn_star_big_on else R.drawable.btn_star_big_off)

                                // name holds HTML markup, which Html.fromHtml renders into styled
                                // text.
                                preview_title_holder.titleView.text =
                                    Html.fromHtml(preview_title_holder.title!!.name)
                                // The size is read from the shared StaticData.fontSize on every
                                // bind, so a changed font size reaches rows as they are rebound.
                                preview_title_holder.titleView.textSize =
                                    StaticData.fontSize.toFloat()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // This runs whether or not the scope stayed active, so every finished load
                    // takes its own listener off the item view.
                    preview_title_holder.itemView.removeOnAttachStateChangeListener(detachListener)
                }
            }
            3 -> {
                // Fulltext Search Fragment : Without Preview Image views
                val definition_holder3 = viewHolder as ViewHolderType3
                check(dataValid) { "this should only be called when the cursor is valid" }
                if (!cursor.moveToPosition(cursorPosition)) {
                    throw IllegalStateException("couldn't move cursor to position $cursorPosition")
                }
                // Columns 0, 1 and 2 supply the id, the title text and the definition text, and
                // all three go into the four-argument Title constructor.
                val id_3 = cursor.getInt(0)
                val title_3 = cursor.getString(1)
                val definition_3 = cursor.getString(2)

                // Same per-bind scope and detach listener as type 0, so a recycled row's older
                // load cannot write once its scope is inactive.
                val coroutineScope = CoroutineScope(Dispatchers.Default)
                val detachListener = ScopeDetachListener(definition_holder3.itemView, coroutineScope)
                definition_holder3.itemView.addOnAttachStateChangeListener(detachListener)
                coroutineScope.launch {
                    try {
                        // Get title in Background Thread
                        Title(definition_holder3.m_view.context, id_3, title_3, definition_3)
                            .let { if (coroutineScope.isActive) definition_holder3.title = it }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (coroutineScope.isActive) {
                        try {

                            withContext(Dispatchers.Main) {

                                // Load Data in UI
                                val activity = activityRef.get()


                                // The star is chosen by the same isFavorite > 0 rule as in type 0.
                                definition_holder3.favoriteView
                                    .setImageResource(if (definition_holder3.title!!.isFavorite > 0) R.drawable.btn_star_big_on else R.drawable.btn_star_big_off)

                                definition_holder3.titleView.text =
                                    Html.fromHtml(definition_holder3.title!!.name)
                                // The definition has three outcomes. Non-empty text is shown as
                                // HTML. If the text is empty, need_restart is shown when
                                // AdsSettings.isAdsShown() is true, and otherwise
                                // fulltext_search_in_premium is shown with link handlers that open
                                // PremiumBayActivity.
                                if (!TextUtils.isEmpty(definition_holder3.title!!.definition)) {
                                    // Drops premium link handlers left from an earlier bind; taps
                                    // still open the article.
                                    definition_holder3.definitionView.movementMethod = null
                                    definition_holder3.definitionView.isClickable = true
                                    definition_holder3.definitionView.text =
                                        Html.fromHtml(definition_holder3.title!!.definition)
                                } else if (AdsSettings.isAdsShown()) {
                                    definition_holder3.definitionView.text = Html.fromHtml(
                                        MyApplication.getAppContext().resources
                                            .getString(R.string.need_restart)
                                    )
                                } else {
                                    // If the Activity is gone, the premium text is still set
                                    // below, but this bind installs no link handlers.
                                    if (activity != null) {

                                        // linkifyHtml installs the library's link-aware movement
                                        // method on the view before the text below is set. Both a
                                        // click and a long click on any link then start
                                        // PremiumBayActivity, passing the full-text search string
                                        // resource as the start event.
                                        BetterLinkMovementMethod.linkifyHtml(
                                            definition_holder3.definitionView
                                        ).setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
                                            override fun onClick(textView: TextView?, url: String?): Boolean {
                                                PremiumBayActivity.start(
                                                    R.string.ByEventStartFromFulltextSearch,
                                                    activity
                                                )
                                                // Returning true marks the link as handled, so the
                                                // library does not open the URL itself.
                                                return true
                                            }
                                        }).setOnLinkLongClickListener(object : BetterLinkMovementMethod.OnLinkLongClickListener {
                                            override fun onLongClick(textView: TextView?, url: String?): Boolean {
                                                PremiumBayActivity.start(
                                                    R.string.ByEventStartFromFulltextSearch,
                                                    activity
                                                )
                                                return true
                                            }
                                        })
                                    }

                                    definition_holder3.definitionView.text = Html.fromHtml(
                                        MyApplication.getAppContext().resources
                                            .getString(R.string.fulltext_search_in_premium)
                                    )
                                }
                                // The title size follows StaticData.fontSize exactly, as in the
                                // other row types.
                                definition_holder3.titleView.textSize =
                                    StaticData.fontSize.toFloat()
                                // Definition text is 80% of the title size. For example, a
                                // fontSize of 20 gives 16.0f and a fontSize of 15 gives 12.0f.
                                definition_holder3.definitionView.textSize =
                                    (StaticData.fontSize.toDouble() * .8).toFloat()

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    definition_holder3.itemView.removeOnAttachStateChangeListener(detachListener)
                }
            }
            // A full-text search row with a preview image: the column reads and definition
            // handling of type 3, plus the preview image handling of type 0.
            1 -> {
                // Fulltext Search Fragment with Preview Image view
                val preview_definition_holder = viewHolder as ViewHolderType1
                check(dataValid) { "this should only be called when the cursor is valid" }
                if (!cursor.moveToPosition(cursorPosition)) {
                    throw IllegalStateException("couldn't move cursor to position $cursorPosition")
                }
                // Same three columns as type 3: id, title text and definition text.
                val id_1 = cursor.getInt(0)
                val title_1 = cursor.getString(1)
                val definition_1 = cursor.getString(2)

                // A fresh scope and listener per bind, with the same isActive guards as the other
                // cases.
                val coroutineScope = CoroutineScope(Dispatchers.Default)
                val detachListener =
                    ScopeDetachListener(preview_definition_holder.itemView, coroutineScope)
                preview_definition_holder.itemView.addOnAttachStateChangeListener(detachListener)
                coroutineScope.launch {

                    try {
                        // Get title in Background Thread
                        Title(
                            preview_definition_holder.m_view.context,
                            id_1,
                            title_1,
                            definition_1
                        ).let { if (coroutineScope.isActive) preview_definition_holder.title = it }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (coroutineScope.isActive) {
                        try {
                            withContext(Dispatchers.Main) {
                                // Load Data in UI
                                val activity = activityRef.get()
                                // If the Activity reference was cleared, the preview's parent view
                                // is set to GONE, which hides the whole image area for this row.
                                if (activity != null) {
                                    preview_definition_holder.previewView.visibility = View.VISIBLE
                                    // An empty or null previewUrl falls back to the appbar_image
                                    // drawable.
                                    if (!TextUtils.isEmpty(preview_definition_holder.title!!.previewUrl)) {
                                        GlideUtils.with(activity)
                                            .loadFromString(preview_definition_holder.title!!.previewUrl)
                                            .into(preview_definition_holder.previewView)
                                    } else {
                                        GlideUtils.with(activity).loadFromResource(R.drawable.appbar_image)
                                            .into(preview_definition_holder.previewView)
                                    }
                                } else {
                                    (preview_definition_holder.previewView.parent as View).visibility =
                                        View.GONE
                                }

                                preview_definition_holder.favoriteView
                                    .setImageResource(if (preview_definition_holder.title!!.isFavorite > 0) R.drawable.btn_star_big_on else R.drawable.btn_star_big_off)

                                preview_definition_holder.titleView.text =
                                    Html.fromHtml(preview_definition_holder.title!!.name)
                                // The same three definition outcomes as type 3: HTML text, then
                                // need_restart when ads are shown, otherwise the premium text.
                                if (!TextUtils.isEmpty(preview_definition_holder.title!!.definition)) {
                                    // This clears link handlers a recycled view may carry from an
                                    // earlier premium-text bind. Keeping it clickable lets its tap
                                    // listener open DetailActivity.
                                    preview_definition_holder.definitionView.movementMethod = null
                                    preview_definition_holder.definitionView.isClickable = true
                                    preview_definition_holder.definitionView.text =
                                        Html.fromHtml(preview_definition_holder.title!!.definition)
                                } else if (AdsSettings.isAdsShown()) {
                                    // The text is set without touching the movement method.
                                    preview_definition_holder.definitionView.text = Html.fromHtml(
                                        MyApplication.getAppContext().resources
                                            .getString(R.string.need_restart)
                                    )
                                } else {
                                    // The handlers capture the Activity obtained from the weak
                                    // reference for this bind.
                                    if (activity != null) {
                                        BetterLinkMovementMethod.linkifyHtml(
                                            preview_definition_holder.definitionView
                                        ).setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
                                            override fun onClick(textView: TextView?, url: String?): Boolean {
                                                PremiumBayActivity.start(
                                                    R.string.ByEventStartFromFulltextSearch,
                                                    activity
                                                )
                                                return true
                                            }
                                        }).setOnLinkLongClickListener(object : BetterLinkMovementMethod.OnLinkLongClickListener {
                                            override fun onLongClick(textView: TextView?, url: String?): Boolean {
                                                PremiumBayActivity.start(
                                                    R.string.ByEventStartFromFulltextSearch,
                                                    activity
                                                )
                                                return true
                                            }
                                        })
                                    }
                                    // The premium text is set whether or not handlers were
                                    // installed above.
                                    preview_definition_holder.definitionView.text = Html.fromHtml(
                                        MyApplication.getAppContext().resources
                                            .getString(R.string.fulltext_search_in_premium)
                                    )
                                }
                                preview_definition_holder.titleView.textSize =
                                    StaticData.fontSize.toFloat()
                                // The same 0.8 factor as type 3: a fontSize of 18 gives 14.4f.
                                preview_definition_holder.definitionView.textSize =
                                    (StaticData.fontSize.toDouble() * .8).toFloat()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    preview_definition_holder.itemView.removeOnAttachStateChangeListener(detachListener)
                }
            }
            // A title-only row: only the id is read, and no definition or preview image is filled
            // in.
            2 -> {
                // MainScreen Fragment Views
                val title_holder2 = viewHolder as ViewHolderType2
                check(dataValid) { "this should only be called when the cursor is valid" }
                if (!cursor.moveToPosition(cursorPosition)) {
                    throw IllegalStateException("couldn't move cursor to position $cursorPosition")
                }
                // The row id from column 0 is the only input to Title here.
                val id_title2 = cursor.getInt(0)

                // A new scope per bind, registered on the item view like the other cases.
                val scope = CoroutineScope(Dispatchers.Default)
                val detachListener = ScopeDetachListener(title_holder2.itemView, scope)
                title_holder2.itemView.addOnAttachStateChangeListener(detachListener)
                scope.launch {

                    try {
                        // Get title in Background Thread
                        Title(
                            title_holder2.m_view.context,
                            id_title2
                        ).let { if (scope.isActive) title_holder2.title = it }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // When the scope is inactive, only the listener removal below still runs.
                    if (scope.isActive) {
                        try {
                            withContext(Dispatchers.Main) {

                                // Load Data in UI

                                title_holder2.favoriteView
                                    .setImageResource(if (title_holder2.title!!.isFavorite > 0) R.drawable.btn_star_big_on else R.drawable.btn_star_big_off)

                                title_holder2.titleView.text =
                                    Html.fromHtml(title_holder2.title!!.name)
                                // The size follows StaticData.fontSize at bind time.
                                title_holder2.titleView.textSize = StaticData.fontSize.toFloat()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // This removal runs after either path, so binds do not pile up listeners on a
                    // reused item view.
                    title_holder2.itemView.removeOnAttachStateChangeListener(detachListener)
                }
            }
        }
    }

    /**
     * i is the view type. The values 1, 2 and 3 select their own layouts and holders. Any other
     * value, including 0, gets layoutNormal and ViewHolderType0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val context = parent.context

        // One increment per call, which means one per holder the RecyclerView asks this adapter to
        // create.
        count++

        val view: View
        val mViewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(context)
        // Starts at layoutNormal so that view types without a case in the when below keep it.
        var layout = layoutNormal
        when (i) {
            1 -> {
                layout = layoutFullSearch
            }
            2 -> {
                layout = layoutNoPics
            }
            3 -> layout = layoutFullSearchNoPics
        }
        // Passing parent applies its layout params to the inflated root, and attachToRoot false
        // leaves adding the view to the RecyclerView.
        view = inflater.inflate(layout, parent, false)

        // This must pick the holder that matches the layout chosen above, because each holder
        // looks up view ids that only its layout contains.
        when (i) {
            1 -> {
                mViewHolder = ViewHolderType1(view) //Override toString for debug
            }
            2 -> {
                mViewHolder = ViewHolderType2(view)
            }
            3 -> {
                mViewHolder = ViewHolderType3(view) //Override toString for debug
            }
            else -> {
                // 0 and every other unmatched type build ViewHolderType0, the same fallback used
                // for the layout.
                mViewHolder = ViewHolderType0(view) //Override toString for debug
            }
        }
        // bindCursorViewHolder casts by itemViewType, so the holder class returned here must match
        // the view type.
        return mViewHolder
    }


    /**
     * Holds the views of a row with a preview image. title is filled in asynchronously by
     * bindCursorViewHolder, and all click handlers read it from there.
     */
    inner class ViewHolderType0 constructor(val m_view: View) :
        RecyclerView.ViewHolder(m_view) {
        /**
         * Stays null until this holder's first background load succeeds, so the tap handlers check
         * for null before use.
         */
        var title: Title? = null
        val titleView: TextView
        val favoriteView: ImageView

        /**
         * This image opens the detail screen like the title does. Its parent's visibility is set
         * to GONE during a bind whose Activity reference was cleared.
         */
        var previewView: ImageView


        /**
         * The lookups run once per holder, so repeated binds reuse the same view references.
         */
        init {
            titleView = itemView.findViewById(R.id.textTitle)
            favoriteView = itemView.findViewById(R.id.imageViewTitleList)
            // Add Preview Images views
            previewView = itemView.findViewById(R.id.imgPreview)
            // Image and title both open DetailActivity with "item_id". Until the background load
            // for this row sets title, taps on them and on the star do nothing.
            previewView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })
            titleView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })

            // OnClickListener to favorite image
            favoriteView.setOnClickListener(View.OnClickListener { v ->
                val title_id = title?.id ?: 0
                // A missing title gives 0, and only a positive id triggers a toggle, so taps
                // before the load finishes do nothing.
                if (title_id > 0) {
                    // The code treats true as "now a favorite" and false as "removed", and sets
                    // the star and the toast to match.
                    val add = Favorite.toggelFavarite(v.context, title_id)
                    // View.findViewById checks the view itself first, so this returns v, the star
                    // that was tapped.
                    val favoriteImage = v.findViewById<ImageView>(R.id.imageViewTitleList)
                    if (!add) {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_off)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.deletefavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_on)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.addfavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }

        /**
         * Appends the current title text to the default holder description.
         */
        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the adapter. It keeps title,
     * definition and preview views. Unlike type 0, its preview image gets no tap listener.
     */
    class ViewHolderType1 constructor(val m_view: View) :
        RecyclerView.ViewHolder(m_view) {
        /**
         * Filled in by bindCursorViewHolder's type 1 branch while that bind's scope is active.
         */
        var title: Title? = null
        val titleView: TextView
        val definitionView: TextView
        val favoriteView: ImageView


        var previewView: ImageView

        init {
            titleView = itemView.findViewById(R.id.textTitle)
            definitionView = itemView.findViewById(R.id.textDefinition)
            favoriteView = itemView.findViewById(R.id.imageViewTitleList)

            // Add Preview Views
            previewView = itemView.findViewById(R.id.imgPreview)

            // Taps on the definition or the title open DetailActivity with "item_id" set to
            // title.id. If the title has not loaded, the lambda returns before starting anything.
            definitionView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })

            titleView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })

            // OnClickListener to favorite image
            favoriteView.setOnClickListener(View.OnClickListener { v ->
                val title_id = title?.id ?: 0
                // The same positive-id guard and toggle-then-update step as the other holders.
                if (title_id > 0) {
                    val add = Favorite.toggelFavarite(v.context, title_id)
                    val favoriteImage = v.findViewById<ImageView>(R.id.imageViewTitleList)
                    if (!add) {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_off)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.deletefavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_on)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.addfavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }

        /**
         * Appends the current title text to the default holder description.
         */
        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }
    }

    /**
     * Inner holder for the title-only layout, with just the title and the star, and the same tap
     * and favorite behavior as the other holders.
     */
    inner class ViewHolderType2 constructor(val m_view: View) : RecyclerView.ViewHolder(m_view) {
        var title: Title? = null
        val titleView: TextView
        val favoriteView: ImageView


        init {
            titleView = itemView.findViewById(R.id.textTitle)
            favoriteView = itemView.findViewById(R.id.imageViewTitleList)

            // With no preview or definition view, the title is the only tap target that opens
            // DetailActivity.
            titleView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })

            // OnClickListener to favorite image
            favoriteView.setOnClickListener(View.OnClickListener { v ->
                val title_id = title?.id ?: 0
                if (title_id > 0) {
                    val add = Favorite.toggelFavarite(v.context, title_id)
                    val favoriteImage = v.findViewById<ImageView>(R.id.imageViewTitleList)
                    if (!add) {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_off)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.deletefavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_on)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.addfavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }

        /**
         * Appends the current title text to the default holder description.
         */
        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }

    }

    /**
     * A nested holder like ViewHolderType1 but with no preview image, used by the full-text rows
     * that have no pictures.
     */
    class ViewHolderType3 constructor(val m_view: View) : RecyclerView.ViewHolder(m_view) {
        var title: Title? = null
        val titleView: TextView
        val definitionView: TextView
        val favoriteView: ImageView


        init {
            titleView = itemView.findViewById(R.id.textTitle)
            definitionView = itemView.findViewById(R.id.textDefinition)
            favoriteView = itemView.findViewById(R.id.imageViewTitleList)

            // A tap on the definition opens the detail screen like a tap on the title. The type 3
            // bind also sets this view clickable when it shows real definition text.
            definitionView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })

            titleView.setOnClickListener(View.OnClickListener {
                val context = it.context
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("item_id", title?.id ?: return@OnClickListener)
                context.startActivity(intent)
            })

            // OnClickListener to favorite image
            favoriteView.setOnClickListener(View.OnClickListener { v ->
                val title_id = title?.id ?: 0
                // Same guard as the other holders: nothing is toggled until a Title with a
                // positive id has loaded.
                if (title_id > 0) {
                    val add = Favorite.toggelFavarite(v.context, title_id)
                    val favoriteImage = v.findViewById<ImageView>(R.id.imageViewTitleList)
                    if (!add) {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_off)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.deletefavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        favoriteImage.setImageResource(R.drawable.btn_star_big_on)
                        Toast.makeText(
                            v.context,
                            v.context.getString(R.string.addfavorite),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }

        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }


    }

    /**
     * Returns the sections of whichever indexer was created by the latest changeCursor, or at
     * construction.
     */
    fun getSections(): Array<Any> {
        return alphabetIndexer.sections
    }

    /**
     * The new indexer is in place before super.changeCursor swaps the cursor, so getSections never
     * pairs the old indexer with the new cursor.
     */
    override fun changeCursor(c: Cursor) {
        alphabetIndexer = ContactSectionIndexer()
        super.changeCursor(c)
    }
}
