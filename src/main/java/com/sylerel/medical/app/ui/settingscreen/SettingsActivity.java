/*
 * Binds four settings widgets to StaticData. onCreate shows the current values by looking each one
 * up in its resource array. save reads the widgets back and writes to StaticData only when
 * something differs. The screen closes either way, and the restart flag is set only on a real
 * change.
 */
package com.sylerel.medical.app.ui.settingscreen;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.data.models.StaticData;

import java.util.Arrays;
import java.util.List;

/**
 * Edits the settings StaticData holds. Save stores them; any change restarts the app through the
 * splash when the main list resumes, so every screen and the unpacked data follow it.
 */
public class SettingsActivity extends AppCompatActivity {

    private List<String> languageCodes;
    private List<String> fontSizes;
    private Spinner languageSpinner;
    private Spinner fontSizeSpinner;
    private RadioGroup themeGroup;
    private CheckBox imagesOfflineCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StaticData.changeToTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingscreen_activity);
        // Spinner positions index these lists, so the spinners' entries must be in the same order
        // as the arrays.
        languageCodes = Arrays.asList(getResources().getStringArray(R.array.settings_language_codes));
        fontSizes = Arrays.asList(getResources().getStringArray(R.array.settings_font_sizes));
        languageSpinner = findViewById(R.id.settings_language);
        fontSizeSpinner = findViewById(R.id.settings_font_size);
        themeGroup = findViewById(R.id.settings_theme);
        imagesOfflineCheck = findViewById(R.id.settings_images_offline);

        languageSpinner.setSelection(languageCodes.indexOf(StaticData.lang));
        // Font sizes are matched as text, so a stored 18 selects the entry "18".
        fontSizeSpinner.setSelection(fontSizes.indexOf(String.valueOf(StaticData.fontSize)));
        themeGroup.check(StaticData.theme == 0 ? R.id.settings_theme_light : R.id.settings_theme_dark);
        imagesOfflineCheck.setChecked(StaticData.images_offline);
        findViewById(R.id.settings_save).setOnClickListener(v -> save());
    }

    private void save() {
        String lang = languageCodes.get(languageSpinner.getSelectedItemPosition());
        // Any checked button other than light counts as dark and is stored as 1.
        int theme = themeGroup.getCheckedRadioButtonId() == R.id.settings_theme_light ? 0 : 1;
        int fontSize = Integer.parseInt(fontSizes.get(fontSizeSpinner.getSelectedItemPosition()));
        boolean imagesOffline = imagesOfflineCheck.isChecked();
        // Example: changing only the font size from 18 to 20 makes this true, and all four values
        // are written again.
        if (!lang.equals(StaticData.lang) || theme != StaticData.theme
                || fontSize != StaticData.fontSize || imagesOffline != StaticData.images_offline) {
            StaticData.lang = lang;
            StaticData.theme = theme;
            StaticData.fontSize = fontSize;
            StaticData.images_offline = imagesOffline;
            // The fields are set before save because save reads them from StaticData.
            StaticData.save(getApplicationContext());
            StaticData.isSettingsChangeNeedRestartApp = true;
        }
        finish();
    }
}
