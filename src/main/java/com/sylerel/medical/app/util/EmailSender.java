/*
 * Starts a mail message through a chooser.
 */
package com.sylerel.medical.app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class EmailSender {

    /** Opens a mail app on a message to address; source tells where in the app it was asked for. */
    public static void sendEmail(Activity activity, String address, String subject, String source, String chooserTitle) {
        // A mailto SENDTO intent limits the chooser to apps that handle mail links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body starts with the source in parentheses, such as "(settings)", followed by a
        // newline.
        intent.putExtra(Intent.EXTRA_TEXT, "(" + source + ")\n");
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
