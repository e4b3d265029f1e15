// Stand-in for Play Core's SplitInstallRequest and its builder.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SplitInstallRequest {
    final List<Locale> languages;
    final List<String> modules;

    public SplitInstallRequest(Builder builder) {
        languages = new ArrayList<>(builder.languages);
        modules = new ArrayList<>(builder.modules);
    }

    public static final class Builder {
        /**
         * Callers fill this list directly here, while Play Core's builder has addLanguage and
         * build instead.
         */
        public final List<Locale> languages = new ArrayList<>();
        private final List<String> modules = new ArrayList<>();

        public Builder addModule(String moduleName) {
            modules.add(moduleName);
            return this;
        }
    }
}
