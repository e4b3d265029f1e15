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

    constructor(context: Context, id: Int) {
        this.id = id
        val article_uri: Uri = ContentUris.withAppendedId(
            DataContract.ArticleColumns.TITLE_URI, id.toLong()

        )
        try {
            context.contentResolver.query(article_uri, null, null, null, null)
                .use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndex("Name"))
                        isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorites"))
                        val n = cursor.getString(cursor.getColumnIndex("urlSmall"))
                        previewUrl = n ?: ""
                        if ( !StaticData.module_assest ) {
                            val regex = "file:///android_asset/m".toRegex()
                            previewUrl = previewUrl!!.replace(regex, "https://appimages.example/buckets138")
                        }else{
                            if ( previewUrl!!.contains("file:///android_asset/m") ) {

                                val n1 = previewUrl!!.replace("file:///android_asset/m/" + StaticData.lang + "/","")
                                var input_stream = context.getAssets().open(StaticData.lang + "/" + n1 + ".bin")

                                // Bundled images are decoded with the package name bytes as key
                                val key = context.packageName.toByteArray(Charset.defaultCharset())
                                previewUrl = "data:image/jpeg;base64," + Base64.encodeToString(StreamEncoder.decode(input_stream, key), 0)

                            }
                        }
                    }
                }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, id: Int, name: String, definition: String) {
        this.id = id
        this.name = "$name"
        this.definition = definition
        val imageData_uri = ContentUris.withAppendedId(
            DataContract.ArticleColumns.TITLE_URI,
            id.toLong()
        )
        try {
            context.contentResolver.query(imageData_uri, null, null, null, null).use { c ->
                if (c != null && c.moveToFirst()) {
                    isFavorite = c.getInt(c.getColumnIndex("is_favorites"))
                    val n = c.getString(c.getColumnIndex("urlSmall"))
                    previewUrl = n ?: ""
                    if ( !StaticData.module_assest ) {
                        val regex = "file:///android_asset/m".toRegex()
                        previewUrl = previewUrl!!.replace(regex, "https://appimages.example/buckets138")
                    }else{
                        if ( previewUrl!!.contains("file:///android_asset/m") ) {

                            val n1 = previewUrl!!.replace("file:///android_asset/m/" + StaticData.lang + "/","")
                            var input_stream = context.getAssets().open(StaticData.lang + "/" + n1 + ".bin")

                            // Bundled images are decoded with the package name bytes as key
                            val key = context.packageName.toByteArray(Charset.defaultCharset())
                            previewUrl = "data:image/jpeg;base64," + Base64.encodeToString(StreamEncoder.decode(input_stream, key), 0)

                        }
                    }



                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
