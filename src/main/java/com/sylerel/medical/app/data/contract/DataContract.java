/*
 * Defines the content URIs the app uses to query a content provider. Each nested class groups the
 * URIs for one kind of data, and each URI is built by appending one path segment to BASE_URI. The
 * nested classes implement BaseColumns, so each also carries the _ID and _COUNT column names.
 */
package com.sylerel.medical.app.data.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DataContract {

    /**
     * Every other URI in this class is built from this one when the class is initialised, so
     * changing its authority changes all of them.
     */
    public static final Uri BASE_URI =  Uri.parse("content://com.soft24hours.dictionaries.dictionary2.base");

    public static final class SearchColumns implements BaseColumns {
        public final static Uri TITLES_URI = BASE_URI.buildUpon().appendPath("titles").build();
        public static final Uri SEARCH_URI = BASE_URI.buildUpon().appendPath("search").build();
        public static final Uri FAVORITES_URI = BASE_URI.buildUpon().appendPath("favorites").build();
    }

    public static final class ArticleColumns implements BaseColumns {
        public final static Uri TITLE_URI = BASE_URI.buildUpon().appendPath("title").build();
        public final static Uri DETAIL_URI = BASE_URI.buildUpon().appendPath("detail").build();
        public final static Uri DETAIL_BY_URL_URI = BASE_URI.buildUpon().appendPath("detail_by_url").build();
    }

    public static final class ImageColumns implements BaseColumns {
        /**
         * Only the appended segment differs between URIs; this one is BASE_URI followed by
         * /base_image4item.
         */
        public final static Uri BASE_IMAGE_URI = BASE_URI.buildUpon().appendPath("base_image4item").build();
        public final static Uri LIST_IMAGES_URI = BASE_URI.buildUpon().appendPath("list_images4item").build();
    }

    public static final class BlockContentColumns implements BaseColumns {
        public final static Uri BLOCK_CONTENT_URI = BASE_URI.buildUpon().appendPath("block_content").build();
    }

    public static final class FavoriteColumns implements BaseColumns {
        public static final Uri FAVORITE_URI = BASE_URI.buildUpon().appendPath("favorite").build();
    }

    public static final class HistoryColumns implements BaseColumns {
        public static final Uri HISTORY_URI = BASE_URI.buildUpon().appendPath("history").build();
        public static final Uri HISTORY_ITEM_URI = BASE_URI.buildUpon().appendPath("history_iem").build();
    }

}
