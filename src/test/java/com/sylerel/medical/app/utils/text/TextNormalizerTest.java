/*
 * Checks normalizeText with language ids from LanguageCodes: English input is stemmed, so
 * "headaches" gives "headach", while Japanese input comes back unchanged.
 */
package com.sylerel.medical.app.utils.text;

import static org.junit.Assert.assertEquals;

import com.sylerel.medical.app.util.LanguageCodes;

import org.junit.Test;

public class TextNormalizerTest {

    @Test
    public void stemsForALanguageWithAStemmerAndLeavesOthersAsTheyAre() {
        assertEquals("headach", TextNormalizer.normalizeText(LanguageCodes.getLangId("en"), "headaches"));
        assertEquals("headaches", TextNormalizer.normalizeText(LanguageCodes.getLangId("ja"), "headaches"));
    }
}
