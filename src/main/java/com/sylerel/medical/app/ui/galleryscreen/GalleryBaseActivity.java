/*
 * Shows the images of one item as a swipeable pager, with a dark theme, a toolbar with an up
 * button and a context wrapped in the app's language. onCreate reads the "item_id" extra, builds
 * an ImagePagerAdapter that fetches that item's image list, and attaches the adapter to the pager.
 * The adapter turns each list entry into an ImageFragment and passes the ImageInfo through the
 * fragment arguments. The fragment fills a zoomable image view through Glide, along with
 * HTML-formatted description text and a source text.
 */
package com.sylerel.medical.app.ui.galleryscreen;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.ImageInfo;
import com.sylerel.medical.app.data.models.RepoImages;
import com.sylerel.medical.app.data.models.StaticData;
import com.sylerel.medical.app.glide.GlideRequests;
import com.sylerel.medical.app.ui.common.LocaleUtils;
import com.ortiz.touch.TouchImageView;

import java.util.List;

/**
 * Activity that shows the images of an item in a swipeable pager.
 */
public class GalleryBaseActivity extends AppCompatActivity {

    /**
     * The {@link ViewPager} in this activity that contains the gallery image views.
     */
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(R.style.AppTheme_Dark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galleryscreen_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // Without extras or "item_id" no adapter is set and the pager stays empty.
        if (extras != null && extras.containsKey("item_id")) {
            int itemId = extras.getInt("item_id");
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), itemId, getBaseContext());

            // Set up the ViewPager with the adapter created above.
            viewPager = findViewById(R.id.container);
            viewPager.setAdapter(pagerAdapter);
        }

    }

    @Override
    public void attachBaseContext(Context context) {

        // Wraps the base context with the app's chosen language so that resources resolve in that
        // language rather than in the system locale.
        super.attachBaseContext(LocaleUtils.wrapWithLanguage(context, StaticData.lang));

        // SplitCompat.install gives this activity access to code and resources from installed
        // on-demand feature splits.
        com.google.android.play.core.splitcompat.SplitCompat.install(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu display, even though nothing is inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Finishing through supportFinishAfterTransition lets any shared-element return
            // transition run before the activity closes.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the images of the item.
     */
    public static final class ImagePagerAdapter extends FragmentPagerAdapter {

        /**
         * Loaded once in the constructor; both the page count and the page contents come from this
         * list, so position i maps to images.get(i).
         */
        List<ImageInfo> images;

        public ImagePagerAdapter(FragmentManager fm, int itemId, Context context) {

            super(fm);
            images = RepoImages.getImagesInfo4Item(context, itemId);
        }

        @Override
        public final CharSequence getPageTitle(int position) {

            // Pages have no titles.
            return null;
        }

        @Override
        public final Fragment getItem(int position) {

            // FragmentPagerAdapter asks for a fragment here only when it does not already hold one
            // for that position.
            return ImageFragment.newInstance(this.images.get(position));
        }

        @Override
        public final int getCount() {

            return this.images.size();
        }

    }

    /**
     * A fragment showing one image with its description and source.
     */
    public static class ImageFragment extends Fragment {

        /**
         * Returns a new instance of this fragment for the given image.
         */
        public static ImageFragment newInstance(ImageInfo imageInfo) {

            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();

            args.putParcelable("image_info", imageInfo);

            // Passing the data in arguments rather than through a constructor lets the framework
            // recreate the fragment with the same image after a configuration change.
            fragment.setArguments(args);

            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.galleryscreen_fragment, container, false);
            TouchImageView imageView = rootView.findViewById(R.id.imgDisplay);
            TextView textView = rootView.findViewById(R.id.gallery_description_text);
            TextView sourceView = rootView.findViewById(R.id.gallery_source);

            // Reads back the ImageInfo stored by newInstance, so the fragment must be created
            // through that factory.
            ImageInfo imageInfo = getArguments().getParcelable("image_info");

            // The description is HTML and is rendered as styled text.
            textView.setText(Html.fromHtml(imageInfo.description));
            sourceView.setText(imageInfo.source);

            // Casts to the app's GlideRequests type; if the URL fails to load, the request shows
            // the not-found drawable.
            GlideRequests glideRequests = (GlideRequests) Glide.with(this);

            glideRequests
                    .load(imageInfo.url)
                    .error(R.drawable.ic_image_not_found)
                    .into(imageView);

            return rootView;
        }

    }

}
