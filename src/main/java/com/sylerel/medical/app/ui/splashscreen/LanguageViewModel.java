/*
 * Gives splash screen observers the app language.
 */
package com.sylerel.medical.app.ui.splashscreen;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylerel.medical.app.data.models.StaticData;

/**
 * The value is the one StaticData.lang held when this view model was created; later changes to the
 * field are not seen.
 */
public class LanguageViewModel extends ViewModel {
    /**
     * The app language: StaticData is loaded in attachBaseContext, before any view model exists.
     */
    public final LiveData<String> languageState = new MutableLiveData<>(StaticData.lang);
}
