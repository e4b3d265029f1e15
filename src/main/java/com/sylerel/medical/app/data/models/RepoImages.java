/*
 * Builds the image list for one item by querying the list URI at id plus AppConfig.idOffset,
 * taking each row's small URL, full URL and description. Without module assets, asset paths are
 * pointed at the remote base; in module mode, asset URLs are replaced by base64 data URIs decoded
 * from bundled .bin assets.
 */
package com.sylerel.medical.app.data.models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.sylerel.medical.app.AppConfig;
import com.sylerel.medical.app.util.StreamEncoder;
import com.sylerel.medical.app.data.contract.DataContract;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RepoImages {

    /**
     * Returns an empty list, not null, when there are no rows.
     */
    public static List<ImageInfo> getImagesInfo4Item(Context context, int id) {

        List<ImageInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        Uri uri = ContentUris.withAppendedId(DataContract.ImageColumns.LIST_IMAGES_URI, id + AppConfig.idOffset);
        cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ImageInfo info = new ImageInfo();
                    info.url = cursor.getString(cursor.getColumnIndex("urlSmall"));
                    info.source = cursor.getString(cursor.getColumnIndex("urlFull"));
                    info.description = cursor.getString(cursor.getColumnIndex("urlDescription"));
                    if (!StaticData.module_assest) {
                        info.url = info.url.replaceAll("file:///android_asset/m", "https://img.cdn.example/buckets138");
                    } else if (info.url.startsWith("file:///android_asset/m")) {
                        String name = info.url.replaceAll("file:///android_asset/m/" + StaticData.lang + "/", "");
                        // Every image is labelled image/jpeg whatever its file type, and
                        // Base64.DEFAULT inserts line breaks into the encoded text.
                        info.url = "data:image/jpeg;base64,"
                                + Base64.encodeToString(
                                StreamEncoder.decode(
                                        context.getAssets().open("m/" + StaticData.lang + "/" + name + ".bin"),
                                        context.getPackageName().getBytes(Charset.defaultCharset())),
                                Base64.DEFAULT);
                    }
                    infos.add(info);
                } while (cursor.moveToNext());
            }
        } catch (IOException e) {
            // An IOException stops the loop, so the entries built so far are returned and the
            // cursor is still closed.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return infos;
    }
}
