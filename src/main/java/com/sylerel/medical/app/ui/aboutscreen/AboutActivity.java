/*
 * Fills the about screen's version line from the installed package's versionName.
 */
package com.sylerel.medical.app.ui.aboutscreen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the views inflate with it.
        StaticData.changeToTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutscreen_activity);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app asks for its own installed package, so this checked exception is rethrown
            // unchecked instead of handled.
            throw new IllegalStateException(e);
        }
        TextView versionView = findViewById(R.id.about_version);
        versionView.setText(getString(R.string.about_version, version));
    }
}
