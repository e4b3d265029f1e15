package com.sylerel.medical.app.utils.text;

import opennlp.tools.c.a.d;

public final class TextNormalizer {

    /**
     * Only ids 1 to 7 and 13 select a language. The text must not be null when one does.
     */
    public static String normalizeText(int languageId, String text) {
        d normalizer = null;
        switch(languageId) {
            case 1: normalizer = new d(d.a_2.RUSSIAN, (byte) 0); break;
            case 2: normalizer = new d(d.a_2.ENGLISH, (byte) 0); break;
            case 3: normalizer = new d(d.a_2.GERMAN, (byte) 0); break;
            case 4: normalizer = new d(d.a_2.PORTUGUESE, (byte) 0); break;
            case 5: normalizer = new d(d.a_2.FRENCH, (byte) 0); break;
            case 6: normalizer = new d(d.a_2.ITALIAN, (byte) 0); break;
            case 7: normalizer = new d(d.a_2.SPANISH, (byte) 0); break;
            case 13: normalizer = new d(d.a_2.TURKISH, (byte) 0); break;
        }

        if(normalizer != null) {
            // Runs the stemmer over the text the configured number of times.
            normalizer.a.a(text.toString());
            for (int i = 0; i < normalizer.b; i++) {
                normalizer.a.a();
            }
            return (String) normalizer.a.b();
        }

        // Any other id, including 0 and 8 to 12, returns the text unchanged.
        return text;
    }
}
