/*
 * Shows one article in a WebView built in code. onViewCreated asks DetailViewModel to load the
 * article named by the arguments. Each time the loaded detail arrives, the fragment renders its
 * HTML, posts its name as a StatusEvent and adds it to the history. The detail field keeps the
 * last value so onResume can post the title again.
 */
package com.sylerel.medical.app.ui.detailscreen;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sylerel.medical.app.data.contract.DataContract;
import com.sylerel.medical.app.data.models.Detail;
import com.sylerel.medical.app.events.EventBusProvider;
import com.sylerel.medical.app.events.MessageEvent;
import com.sylerel.medical.app.events.StatusEvent;

/**
 * Shows the article given by the "item_id" or "url" argument, sets the screen title to its name and
 * records it in the history. A tapped link is posted as a MessageEvent with the linked article's
 * url (the link's last path segment).
 */
public class DetailFragment extends Fragment {

    private Detail detail;

    public static DetailFragment newInstance(Bundle arguments) {
        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // Local file access is on so the page, loaded under the asset base url, can reach bundled
        // files.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EventBusProvider.getEventBus().post(new MessageEvent(Uri.parse(url).getLastPathSegment()));
                return true;
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes.
        DetailViewModel model = new ViewModelProvider(this).get(DetailViewModel.class);
        model.loadDetail(getArguments());
        // Observing with the view's lifecycle stops updates once this WebView is destroyed.
        model.detailLiveData.observe(getViewLifecycleOwner(), loaded -> {
            detail = loaded;
            ((WebView) view).loadDataWithBaseURL("file:///android_asset/", loaded.getHTML(requireContext()),
                    "text/html", "utf-8", null);
            postTitle();
            // A detail whose id is 0 skips the history insert.
            if (loaded.id != 0) {
                requireContext().getContentResolver().insert(
                        ContentUris.withAppendedId(DataContract.HistoryColumns.HISTORY_ITEM_URI, loaded.id), null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity registers on the event bus in its own onResume, which runs before this one.
        postTitle();
    }

    private void postTitle() {
        if (detail != null) {
            EventBusProvider.getEventBus().post(new StatusEvent(detail.name));
        }
    }
}
