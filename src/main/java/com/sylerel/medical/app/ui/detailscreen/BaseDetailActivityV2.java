/*
 * Shows a detail item as a collapsing toolbar with a header image above a DetailFragment built
 * from the same Intent extras. onCreate applies the theme, asks the DetailViewModel to load the
 * item and observes it, so showDetail runs once the item arrives. showDetail loads the header
 * image with Glide and tints the toolbar from a Palette of that bitmap. attachBaseContext applies
 * the stored language before anything else runs. While resumed, the activity is registered on the
 * event bus, where sticky events set the toolbar title or open links in a new DetailActivity.
 */
package com.sylerel.medical.app.ui.detailscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.Detail;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.events.EventBusProvider;
import com.sylerel.medical.app.events.MessageEvent;
import com.sylerel.medical.app.events.StatusEvent;
import com.sylerel.medical.app.glide.GlideRequests;
import com.sylerel.medical.app.ui.common.LocaleUtils;
import com.sylerel.medical.app.ui.galleryscreen.GalleryActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseDetailActivityV2 extends AppCompatActivity {

    private TextView titleView;
    private ImageView headerImage;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        StaticData.changeToTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailscreen_activity_v2);

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        headerImage = findViewById(R.id.imageCollapsingTollbar);

        DetailViewModel model = new ViewModelProvider(this).get(DetailViewModel.class);
        // When a subclass asks the same ViewModel again, no second load happens, because
        // loadDetail returns early once detailLiveData exists.
        model.loadDetail(getIntent().getExtras());
        model.detailLiveData.observe(this, detail -> {
            showDetail(detail);
        });

        setSupportActionBar(toolbar);

        Bundle arguments = getIntent().getExtras();
        final DetailFragment fragment = DetailFragment.newInstance(arguments);

        // commitAllowingStateLoss lets the transaction go through even after state is saved, at
        // the cost of losing it if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, fragment)
                .commitAllowingStateLoss();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Window enter and return transitions need API 21; older devices open the screen without
        // them.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = (Fade) TransitionInflater.from(this).inflateTransition(R.transition.activity_fade);
            getWindow().setEnterTransition(fade);

            Slide slide = (Slide) TransitionInflater.from(this).inflateTransition(R.transition.activity_slide);
            getWindow().setReturnTransition(slide);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        newBase = LocaleUtils.wrapWithLanguage(newBase, StaticData.lang);
        super.attachBaseContext(newBase);
        // SplitCompat.install needs the base context attached, so it follows super.
        SplitCompat.install(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means events are handled only while
        // the screen is in the foreground; sticky events posted earlier are delivered on
        // registration.
        EventBusProvider.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EventBusProvider.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the click listener, whose lambda holds the Detail, along with the view reference.
        if (headerImage != null) {
            headerImage.setOnClickListener(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Finishes with the return transition where one is set, instead of a plain finish.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showDetail(final Detail detail) {
        // A Detail with a non-empty error string leaves the header untouched.
        if (detail.error.isEmpty()) {
            String url = detail.getImageUrl(getBaseContext());
            if (!TextUtils.isEmpty(url)) {
                GlideRequests requests = (GlideRequests) Glide.with(this);
                // The listener methods return false, so Glide still puts the bitmap, or the error
                // drawable, into headerImage itself.
                requests.asBitmap().load(url).error(R.drawable.ic_image_not_found).listener(new RequestListener<Bitmap>() {
                    @Override
                    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return onBitmapReady(bitmap);
                    }

                    @Override
                    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        headerImage.setVisibility(View.GONE);
                        return false;
                    }

                    private boolean onBitmapReady(Bitmap bitmap) {
                        try {
                            // generate runs asynchronously and calls applyPalette with the result.
                            Palette.from(bitmap).generate(this::applyPalette);
                        } catch (Exception e) {
                            Log.e("BaseDetailActivity_V2", e.getLocalizedMessage());
                        }
                        return false;
                    }

                    private void applyPalette(Palette palette) {
                        try {
                            Palette.Swatch swatch = palette.getVibrantSwatch();
                            // Without a vibrant swatch, the first swatch found is used; with no
                            // swatch at all, the colors stay as they are.
                            if (swatch == null) {
                                List<Palette.Swatch> items = palette.getSwatches();
                                if (items.size() > 0) {
                                    swatch = items.get(0);
                                }
                            }
                            if (swatch != null) {
                                // The same swatch color fills the header background and the
                                // collapsed toolbar scrim, and its title text color keeps the
                                // title readable on it.
                                headerImage.setBackgroundColor(swatch.getRgb());
                                titleView.setTextColor(swatch.getTitleTextColor());
                                collapsingToolbar.setContentScrimColor(swatch.getRgb());
                            }
                        } catch (Exception e) {
                            Log.e("BaseDetailActivity_V2", e.getLocalizedMessage());
                        }
                    }
                }).into(headerImage);

                // The click listener is set only when there is an image URL.
                headerImage.setOnClickListener(v -> openGallery(detail, v));
            } else {
                headerImage.setVisibility(View.GONE);
            }
        }
    }

    private static void openGallery(Detail detail, View view) {
        Context context = view.getContext();
        Intent galleryIntent = new Intent(context, GalleryActivity.class);
        galleryIntent.putExtra("item_id", detail.id);
        context.startActivity(galleryIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeToolboxTitle(StatusEvent event) {
        // Title choice: success gives the Favorites string, otherwise a non-empty message,
        // otherwise the app name. For example, success false with message "Aspirin" shows Aspirin.
        String title = getResources().getString(R.string.app_name);
        if (event.success) {
            title = this.getResources().getString(R.string.Favorites);
        } else if (!TextUtils.isEmpty(event.message)) {
            title = event.message;
        }

        // Html.fromHtml renders any markup in the title as styled text.
        titleView.setText(Html.fromHtml(title));
        invalidateOptionsMenu();
    }

    // Opens the clicked link in a new detail screen
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onClickUrl(MessageEvent event) {
        // The event message is passed on as the url extra for the new detail screen.
        Intent detailIntent = new Intent(this, DetailActivity.class);
        detailIntent.putExtra("url", event.message);
        startActivity(detailIntent);
    }
}
