// Stand-in for Play Core's SplitInstallRequest and its builder.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class b_2 {
    final List<Locale> languages;
    final List<String> modules;

    public b_2(a_2 builder) {
        languages = new ArrayList<>(builder.b);
        modules = new ArrayList<>(builder.modules);
    }

    public static final class a_2 {
        public final List<Locale> b = new ArrayList<>();
        private final List<String> modules = new ArrayList<>();

        public a_2(byte unused) {
        }

        public a_2 a(String moduleName) {
            modules.add(moduleName);
            return this;
        }
    }
}
