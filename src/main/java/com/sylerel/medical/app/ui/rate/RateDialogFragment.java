/*
 * Builds the rating dialog, and each button records its answer in StaticData and saves it. Later
 * only zeroes the start count and leaves onRate set, so the dialog can come back.
 */
package com.sylerel.medical.app.ui.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;

/**
 * Asks for a rating. Rate and No thanks are answers and end the offer; Later starts the count
 * of starts again.
 */
public class RateDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The application context is kept for the button handlers, which save after the dialog is
        // gone.
        Context context = requireContext().getApplicationContext();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The answer is saved before the store page opens, so it holds even if no app
                    // can open that link.
                    endOffer(context);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> StaticData.saveRateStartCount(context, 0))
                .setNegativeButton(R.string.rate_never, (dialog, which) -> endOffer(context))
                .create();
    }

    /**
     * While onRate stays false, RateDialogHelper.shouldShowRateDialog returns false whatever the
     * start count is.
     */
    private static void endOffer(Context context) {
        StaticData.onRate = false;
        StaticData.save(context);
    }
}
