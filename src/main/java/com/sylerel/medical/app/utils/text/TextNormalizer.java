/*
 * Reduces text to its stem with the OpenNLP Snowball stemmer chosen by a numeric language id. For
 * ids with no stemmer, it returns the input unchanged. A new stemmer is created on every call.
 */
package com.sylerel.medical.app.utils.text;

import opennlp.tools.stemmer.snowball.SnowballStemmer;

public final class TextNormalizer {

    public static String normalizeText(int languageId, String text) {
        SnowballStemmer normalizer = null;
        // Ids 1 to 7 and 13 each select one language; any other id leaves normalizer null.
        switch(languageId) {
            case 1: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.RUSSIAN); break;
            case 2: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.ENGLISH); break;
            case 3: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.GERMAN); break;
            case 4: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.PORTUGUESE); break;
            case 5: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.FRENCH); break;
            case 6: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.ITALIAN); break;
            case 7: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.SPANISH); break;
            case 13: normalizer = new SnowballStemmer(SnowballStemmer.ALGORITHM.TURKISH); break;
        }

        if(normalizer != null) {
            // stem returns a CharSequence, so it is converted to String here.
            return normalizer.stem(text).toString();
        }

        return text;
    }
}
