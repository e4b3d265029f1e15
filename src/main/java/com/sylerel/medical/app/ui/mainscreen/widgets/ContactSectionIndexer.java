/*
 * Supplies alphabet sections for a fast-scroll list from a letter index stored in the database.
 * The static loadLetters reads every row of that index, groups the rows into per-language lists of
 * letter and start position, and keeps them in a shared cache. Each instance takes the list for
 * the current language and exposes it as a "#" section followed by one upper-cased section per
 * letter. It then maps between section numbers and list positions in both directions.
 */
package com.sylerel.medical.app.ui.mainscreen.widgets;

import android.database.Cursor;
import android.util.Pair;
import android.widget.SectionIndexer;

import com.sylerel.medical.app.application.MyApplication;
import com.sylerel.medical.app.util.LanguageCodes;
import com.sylerel.medical.app.data.database.AppDatabase;
import com.sylerel.medical.app.data.models.StaticData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSectionIndexer implements SectionIndexer {
    /**
     * Shared by all instances and keyed by language id; written only inside loadLetters, under the
     * class lock.
     */
    static Map<Integer, List<Pair<Character, Integer>>> cache = new HashMap<>();
    private final String[] sections;
    private final List<Pair<Character, Integer>> letterPositions;
    private final int sectionCount;
    private final Collator collator;

    public ContactSectionIndexer() {

        loadLetters();

        List<Pair<Character, Integer>> list = cache.get(LanguageCodes.getLangId(StaticData.lang));

        if (list == null) {// no letters for the current language
            this.sectionCount = 0;
            this.sections = new String[0];
            this.letterPositions = new ArrayList<>();
        } else {

            // One extra section is added for the leading "#"; e.g. letters a@0 and b@5 give the
            // sections ["#", "A", "B"] and a count of 3.
            this.sectionCount = list.size() + 1;
            this.sections = new String[this.sectionCount];
            this.sections[0] = "#";

            for (int i=1; i<this.sectionCount; ++i) {

                this.sections[i] = Character.toString(list.get(i - 1).first).toUpperCase(LanguageCodes.getLocale());
            }
            this.letterPositions = list;

        }

        this.collator = Collator.getInstance();
        this.collator.setStrength(Collator.PRIMARY);
    }

    public static void loadLetters() {

        synchronized (ContactSectionIndexer.class) {

            // Only the current language is checked; if it is absent, the whole index is read again
            // and every language found is stored again.
            if (cache.containsKey(LanguageCodes.getLangId(StaticData.lang))) {
                return;
            }

            Cursor cursor = null;

            try {
                cursor = AppDatabase.getInstance(MyApplication.getInstance()).getLetterIndex();
                List<Pair<Character, Integer>> langLetters = new ArrayList<>();

                if (cursor.moveToFirst()) {
                    // Rows are grouped by runs of the same Lang value, so the rows of one language
                    // must be consecutive, otherwise a later run replaces an earlier one. Because
                    // the list starts empty, the first row never triggers a store.
                    int prevLang = 0;

                    int lang = prevLang;

                    do {

                        lang = cursor.getInt(cursor.getColumnIndex("Lang"));

                        // When the language changes, the finished run is stored; e.g. rows
                        // (1,a,0), (1,b,5), (2,x,0) store [a,b] under 1 at the third row, and [x]
                        // under 2 after the loop.
                        if (prevLang != lang && !langLetters.isEmpty()) {
                            cache.put(prevLang, langLetters);
                            langLetters = new ArrayList<>();
                        }

                        char letter = cursor.getString(cursor.getColumnIndex("Letter")).charAt(0);
                        int position = cursor.getInt(cursor.getColumnIndex("Position"));

                        langLetters.add(Pair.create(letter, position));

                        prevLang = lang;

                    } while (cursor.moveToNext());

                    if (!langLetters.isEmpty()) {
                        cache.put(lang, langLetters);
                    }
                }

                cursor.close();
            } catch (Throwable th) {

                // On failure the cursor is still closed before the error is rethrown.
                if (cursor != null) {
                    cursor.close();
                }

                throw th;
            }
        }
    }

    @Override
    public Object[] getSections() {

        return this.sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        if (sectionIndex <= 0 || this.letterPositions.isEmpty()) {
            return 0;
        }

        // Indexes past the end clamp to the last letter; e.g. with three sections, index 2 and
        // index 9 both return b's position 5.
        if (sectionIndex >= this.sectionCount) {
            sectionIndex = this.sectionCount - 1;
        }

        // Section i is letter i - 1, since section 0 is "#".
        return this.letterPositions.get(sectionIndex - 1).second;
    }

    public final int getPositionForLetter(String lett) {

        for (Pair<Character, Integer> pair : this.letterPositions) {

            // Only the first character of the argument, lower-cased, is compared, so stored
            // letters match only in lower case; if nothing matches, the method returns 0.
            char c = lett.toLowerCase(LanguageCodes.getLocale()).charAt(0);

            if (pair.first.compareTo(c) == 0) {
                return pair.second;
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {

        // A position past the last letter's start belongs to the last section.
        int result = this.sectionCount - 1;
        int prevLetterPos = 0;

        for (int i=1; i < this.sectionCount; ++i)
        {
            int pos = letterPositions.get(i - 1).second;

            // Looks for the range from the previous letter's start up to this letter's start that
            // holds the position, and returns i - 1, the section of the range's opening letter.
            // Positions before the first letter fall in section 0, "#". E.g. with a@0 and b@5,
            // position 3 gives 1 ("A"), position 7 gives 2 ("B"), and with no letters -1 becomes
            // 0.
            if (prevLetterPos <= position && (position < pos))
            {
                result = i-1;
                break;
            }

            prevLetterPos = pos;
        }

        return result >= 0 ? result : 0;
    }
}
