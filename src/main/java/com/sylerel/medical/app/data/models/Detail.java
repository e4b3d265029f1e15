/*
 * Loads one article row from a content provider, by numeric id or by URL, and fills in its name.
 * In block mode it also fills the definition and keywords as slices of decoded block text, and in
 * asset-module mode it decodes image assets named in the definition into an external cache
 * directory. getHTML later wraps the definition in an HTML template with theme colours. getHTML
 * and getImageUrl point asset image paths at that cache directory, held in the static imgsDir, or
 * at a remote base while it is unset. Most failures end up as text in error or definition, not as
 * thrown exceptions.
 */
package com.sylerel.medical.app.data.models;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.sylerel.medical.app.AppConfig;
import com.sylerel.medical.app.R;
import com.sylerel.medical.app.util.BlobDecoder;
import com.sylerel.medical.app.util.ExceptionFormatter;
import com.sylerel.medical.app.util.StreamEncoder;
import com.sylerel.medical.app.data.contract.DataContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Detail {

    private static final String TAG = "Detail";

    /**
     * Stays 0 when the query returns no row.
     */
    public int id = 0;

    public String name = "";

    public String definition = "";

    public String keywords = "";

    /**
     * Set only by the Bundle constructor; empty means that constructor caught nothing.
     */
    public String error = "";
    private String imageUrl;

    /**
     * Shared by all instances and created once, by the first init that finds an external cache
     * directory; until then getHTML and getImageUrl use the remote base instead.
     */
    private static File imgsDir;

    /**
     * "item_id" wins when both keys are present; with neither key every field keeps its default.
     * Fields are copied only after the inner constructor returns, so any exception there (for
     * example a failed query) leaves the defaults in place and stores the message plus formatted
     * trace in error.
     */
    public Detail(Context context, Bundle arguments) {
        if (arguments.containsKey("item_id")) {
            try {
                int id = arguments.getInt("item_id");
                Detail detail = new Detail(context, id, true);
                this.id = detail.id;
                this.name = detail.name;
                this.definition = detail.definition;
                this.keywords = detail.keywords;
            } catch (Exception e) {
                Log.e("Database", "DetailFragment.onCreate", e);
                this.error = e.getLocalizedMessage() + " [" + ExceptionFormatter.format(e) + "]";
            }
        } else if (arguments.containsKey("url")) {
            try {
                String url = arguments.getString("url");
                Detail detail = new Detail(context, url, true);
                this.id = detail.id;
                this.name = detail.name;
                this.definition = detail.definition;
                this.keywords = detail.keywords;
            } catch (Exception e) {
                Log.e("Database", "DetailFragment.onCreate", e);
                this.error = e.getLocalizedMessage() + " [" + ExceptionFormatter.format(e) + "]";
            }
        }
    }

    /**
     * The query runs outside the try, so its exceptions propagate to the caller; an IOException
     * from init becomes the definition text, and the cursor is closed either way.
     */
    public Detail(Context context, int id, boolean useBlocks) {
        Cursor cursor = null;
        Uri uri = ContentUris.withAppendedId(DataContract.ArticleColumns.DETAIL_URI, id);
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            init(context, cursor, useBlocks);
        } catch (IOException e) {
            e.printStackTrace();
            definition = e.getLocalizedMessage();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public Detail(Context context, String url, boolean useBlocks) {
        Cursor cursor = null;
        // appendPath encodes the URL as a single path segment, so its slashes do not split it.
        Uri uri = DataContract.ArticleColumns.DETAIL_BY_URL_URI.buildUpon().appendPath(url).build();
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            init(context, cursor, useBlocks);
        } catch (IOException e) {
            e.printStackTrace();
            definition = e.getLocalizedMessage();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * With no row nothing changes; without useBlocks only id and name are set.
     */
    private void init(Context context, Cursor cursor, boolean useBlocks) throws IOException {
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
            name = cursor.getString(cursor.getColumnIndex("Name"));
            if (useBlocks) {
                long refDetail = cursor.getLong(cursor.getColumnIndex("Ref"));
                long refKeyword = cursor.getLong(cursor.getColumnIndex("KwRef"));

                Pair<String, CacheBlock> detailBlock = getFromBlock(context, refDetail, new CacheBlock());
                definition = detailBlock.first;
                // Reusing the cache returned for the definition means that, when both refs name
                // the same block, the blob is decoded only once.
                Pair<String, CacheBlock> keywordBlock = getFromBlock(context, refKeyword, detailBlock.second);
                keywords = keywordBlock.first;
                if (StaticData.module_assest) {
                    Pattern p = Pattern.compile("(img_\\d+\\..{3,4})\"");
                    Matcher m = p.matcher(definition);
                    if (imgsDir == null && context.getExternalCacheDir() != null)
                        imgsDir = new File(context.getExternalCacheDir() + "/imgs/");
                    if (imgsDir != null) {
                        imgsDir.mkdirs();
                        StreamEncoder.prepareDir(imgsDir);
                        File langDir = new File(imgsDir.toString() + "/" + StaticData.lang);
                        langDir.mkdirs();
                        // Each match reads asset m/<lang>/<name>.bin and writes it, keyed by the
                        // package name bytes, to <cache>/imgs/<lang>/<name>. An IOException stops
                        // the loop, and the constructor then puts its message into definition.
                        while (m.find()) {
                            String imgName = m.group().replaceAll("\"", "");
                            StreamEncoder.encodeToStream(
                                    context.getAssets().open("m/" + StaticData.lang + "/" + imgName + ".bin"),
                                    new FileOutputStream(langDir + "/" + imgName),
                                    context.getPackageName().getBytes(Charset.defaultCharset())
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Unpacks ref as block id in the top 16 bits, start offset in bits 24–47 and end offset in the
     * low 24 bits. Example: (3<<48)|(10<<24)|25 reads block 3 and returns characters 10 up to 25.
     */
    private Pair<String, CacheBlock> getFromBlock(Context context, long ref, CacheBlock cacheBlock) {
        long blockContentId = ref >> 48;
        long refFrom = (ref & 0xffffff000000l) >> 24;
        long refTo = ref & 0xffffffl;

        String data = "";
        // A cache hit needs non-empty data and a matching block id, so the empty default
        // CacheBlock always misses.
        if (!cacheBlock.data.isEmpty() && cacheBlock.blockid == blockContentId) {
            data = cacheBlock.data;
            return new Pair<>(data.substring((int) refFrom, (int) refTo), cacheBlock);
        }

        Cursor blockCursor = null;
        Uri uri = ContentUris.withAppendedId(DataContract.BlockContentColumns.BLOCK_CONTENT_URI, blockContentId);
        blockCursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (blockCursor != null && blockCursor.moveToFirst()) {
                byte[] blob = blockCursor.getBlob(blockCursor.getColumnIndex("Content"));
                data = BlobDecoder.decode(blob);
                // The returned cache holds the whole decoded block, so a later ref into the same
                // block can be cut without another query.
                return new Pair<>(data.substring((int) refFrom, (int) refTo), new CacheBlock(blockContentId, data));
            }
        } catch (IOException e) {
            // A decode failure is recorded in definition and logged, then falls through to the
            // fallback return.
            definition = e.getLocalizedMessage();
            Log.e(TAG, definition, e);
        } finally {
            if (blockCursor != null) blockCursor.close();
        }
        // Reached when there is no row or decoding failed; it returns data whole, normally empty,
        // and its cache has empty data, so it never produces a later hit.
        return new Pair<>(data, new CacheBlock(blockContentId, data));
    }

    /**
     * Rewrites the definition field in place, so later reads of definition see the rewritten
     * paths. Theme 0 picks the light stylesheet and light background; any other value picks the
     * black stylesheet and dark background.
     */
    public String getHTML(Context context) {
        Resources resources = context.getResources();
        String styleLink = (StaticData.theme == 0)
                ? "<link rel=\"stylesheet\" href=\"style/style_light.css\">"
                : "<link rel=\"stylesheet\" href=\"style/style_black.css\">";
        if (StaticData.module_assest && null != imgsDir)definition = definition.replaceAll("file:///android_asset/m", "file://" + imgsDir.toString());

        else definition = definition.replaceAll("file:///android_asset/m", "https://img.cdn.example/buckets138");

        int bgrColor = ContextCompat.getColor(
                context,
                ((StaticData.theme == 0) ? R.color.background_color_light : R.color.background_color_dark)
        );
        // The mask drops the alpha byte, e.g. 0xFFF5F5F5 gives "f5f5f5"; zero padding keeps six
        // digits, so 0xFF0000FF gives "0000ff".
        String bgrHex = String.format("%06x", bgrColor & 0xFFFFFF);
       // The template receives, in order, the stylesheet link, the definition body and the
       // six-digit background hex.
       return String.format(resources.getString(R.string.definition_html_view), styleLink, definition, bgrHex);
    }

    /**
     * Looks up the image row at id plus AppConfig.idOffset and takes the first row's urlSmall,
     * returning null when there is none. Paths under img/ are first moved to m/. The cache
     * directory replaces m only in module mode with imgsDir set; otherwise the remote base does.
     * Finally the URL is decoded as UTF-8, so %20 and + both become spaces.
     */
    public String getImageUrl(Context context) {
        Cursor cursor = null;
        String imageUrl = null;
        Uri uri = ContentUris.withAppendedId(DataContract.ImageColumns.BASE_IMAGE_URI, id + AppConfig.idOffset);
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                imageUrl = cursor.getString(cursor.getColumnIndex("urlSmall"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        if (imageUrl != null) {
            imageUrl = imageUrl.replace("file:///android_asset/img/", "file:///android_asset/m/");
            if (!StaticData.module_assest)
                imageUrl = imageUrl.replaceAll("file:///android_asset/m", "https://img.cdn.example/buckets138");

            else if (null != imgsDir)
                imageUrl = imageUrl.replaceAll("file:///android_asset/m", "file://" + imgsDir.toString());

            else imageUrl = imageUrl.replaceAll("file:///android_asset/m", "https://img.cdn.example/buckets138");

            try {
                imageUrl = URLDecoder.decode(imageUrl, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return imageUrl;

    }

    /**
     * Carries one block's decoded text and its id between getFromBlock calls.
     */
    static class CacheBlock {

        CacheBlock(long blockid, String data) {
            this.blockid = blockid;
            this.data = data;
        }

        public CacheBlock() {
            blockid = 0;
            data = "";
        }

        long blockid;
        String data;
    }
}
