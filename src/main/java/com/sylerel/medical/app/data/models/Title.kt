/*
 * Builds an article title model from the content-provider row for an id, then turns its stored
 * preview image reference into something displayable. When StaticData.module_assest is false, the
 * bundled-asset prefix is rewritten to a remote https base. When it is true, the matching bundled
 * .bin file is read, passed through StreamEncoder.decode and embedded as a base64 JPEG data URI.
 * The second constructor takes name and definition from the caller and reads only the favorite
 * flag and image from the row.
 */
package com.sylerel.medical.app.data.models

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Base64
import com.sylerel.medical.app.data.contract.DataContract
import com.sylerel.medical.app.util.StreamEncoder
import java.io.IOException
import java.nio.charset.Charset

class Title {
    var id = 0
    lateinit var name: String
    lateinit var definition: String
    var previewUrl: String? = null
    var isFavorite: Int = 0

    /**
     * Fills name, favorite flag and preview reference from the provider row for this id; with a
     * null or empty cursor, isFavorite and previewUrl keep their defaults.
     */
    constructor(context: Context, id: Int) {
        this.id = id
        val titleUri: Uri = ContentUris.withAppendedId(
            DataContract.ArticleColumns.TITLE_URI, id.toLong()

        )
        // use closes the cursor on exit even if a read throws; only IOException, such as a missing
        // asset file, is caught below.
        try {
            context.contentResolver.query(titleUri, null, null, null, null)
                .use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndex("Name"))
                        isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorites"))
                        val smallUrl = cursor.getString(cursor.getColumnIndex("urlSmall"))
                        // A null urlSmall becomes an empty string, so previewUrl is non-null at
                        // the !! uses below.
                        previewUrl = smallUrl ?: ""
                        // Without bundled module assets, every occurrence of the asset prefix is
                        // swapped for a remote https base; a URL without the prefix passes through
                        // unchanged.
                        if ( !StaticData.module_assest ) {
                            val regex = "file:///android_asset/m".toRegex()
                            previewUrl = previewUrl!!.replace(regex, "https://appimages.example/buckets138")
                        }else{
                            if ( previewUrl!!.contains("file:///android_asset/m") ) {

                                val imageName = previewUrl!!.replace("file:///android_asset/m/" + StaticData.lang + "/","")
                                val imageStream = context.getAssets().open(StaticData.lang + "/" + imageName + ".bin")

                                // Bundled images are decoded with the package name bytes as key
                                val key = context.packageName.toByteArray(Charset.defaultCharset())
                                // The decoded bytes are labelled as JPEG and inlined as a data
                                // URI; Base64.DEFAULT wraps the encoded text with line breaks.
                                previewUrl = "data:image/jpeg;base64," + Base64.encodeToString(StreamEncoder.decode(imageStream, key), Base64.DEFAULT)

                            }
                        }
                    }
                }
        } catch (e: IOException) {
            // Failures are only logged; fields set before the exception keep their values and the
            // object is still constructed.
            e.printStackTrace()
        }
    }

    /**
     * Takes name and definition from the caller, reads only is_favorites and urlSmall from the
     * row, and resolves the image the same way as the first constructor.
     */
    constructor(context: Context, id: Int, name: String, definition: String) {
        this.id = id
        this.name = "$name"
        this.definition = definition
        val titleUri = ContentUris.withAppendedId(
            DataContract.ArticleColumns.TITLE_URI,
            id.toLong()
        )
        try {
            context.contentResolver.query(titleUri, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorites"))
                    val smallUrl = cursor.getString(cursor.getColumnIndex("urlSmall"))
                    previewUrl = smallUrl ?: ""
                    if ( !StaticData.module_assest ) {
                        val regex = "file:///android_asset/m".toRegex()
                        previewUrl = previewUrl!!.replace(regex, "https://appimages.example/buckets138")
                    }else{
                        if ( previewUrl!!.contains("file:///android_asset/m") ) {

                            val imageName = previewUrl!!.replace("file:///android_asset/m/" + StaticData.lang + "/","")
                            val imageStream = context.getAssets().open(StaticData.lang + "/" + imageName + ".bin")

                            // Bundled images are decoded with the package name bytes as key
                            val key = context.packageName.toByteArray(Charset.defaultCharset())
                            previewUrl = "data:image/jpeg;base64," + Base64.encodeToString(StreamEncoder.decode(imageStream, key), Base64.DEFAULT)

                        }
                    }



                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
