/*
 * Turns free text into an SQLite FTS5 query over the fts table, using bm25, highlight, snippet and
 * NEAR. The first 60 characters are split into words twice: once as quoted phrases grouped in one
 * NEAR clause, and once as normalized prefix terms. The SQL returns NEAR matches plus prefix-only
 * matches not already found, highlighted and ranked by bm25, at most 100 rows.
 */
package com.sylerel.medical.app.util

import com.sylerel.medical.app.utils.text.TextNormalizer

object SearchQueryBuilder {

    /**
     * Puts separator only between neighbors; an empty array yields an empty string.
     */
    @JvmStatic
    fun join(parts: Array<String>, separator: String): String {
        val sb = StringBuilder()
        for (i in parts.indices) {
            if (i > 0) sb.append(separator)
            sb.append(parts[i])
        }
        return sb.toString()
    }

    /**
     * Wraps value in single quotes and doubles embedded ones, e.g. it's becomes 'it''s', so it can
     * sit inside the SQL text.
     */
    private fun sqlLiteral(value: String): String {
        return "'" + value.replace("'", "''") + "'"
    }

    private fun collapseWhitespace(searchMessage: String): String {
        return searchMessage.replace("\\s+".toRegex(), " ")
    }

    /**
     * Example: "heart  attack" becomes "heart* attack*" if TextNormalizer leaves both words
     * unchanged; whitespace-only input leaves words empty and returns an empty string.
     */
    private fun buildPrefixQuery(searchString: String, langId: Int): String {
        val words = mutableListOf<String>()

        // Truncates to 60 characters as buildSearchQuery does, so both parts of the query start
        // from the same words.
        val searchString = searchString.substring(0, Math.min(searchString.length, 60))

        val collapsed = collapseWhitespace(searchString).trim { it <= ' ' }
        val split = collapsed.split("\\s+".toRegex())
        for (i in split)
            if (i.length > 0)
                words.add(i)

        val start = 0
        val end = words.size - 1


        val sb = StringBuilder()
        var i = start
        while (i <= end) {
            sb.append(TextNormalizer.normalizeText(langId, words.get(i)) + "* ")
            i++
        }

        return sb.toString().trim()
    }

    @JvmStatic
    fun buildSearchQuery(searchString: String, langId: Int): String {
        val words = collapseWhitespace(searchString.substring(0, Math.min(searchString.length, 60)))
            .trim { it <= ' ' }
            .split("\\s+".toRegex())
        val sb = StringBuilder()
        for (s: String in words) {
            if (s.length > 0) {
                // Each word becomes a double-quoted FTS phrase with inner quotes doubled, e.g.
                // ab"c becomes "ab""c".
                sb.append("\"" + s.replace("\"", "\"\"") + "\" ")
            }
        }

        var wordQueryString = sb.toString().trim()
        // Example: heart attack gives 'NEAR("heart" "attack",25)', matching rows where the words
        // lie within 25 tokens of each other.
        wordQueryString = if (wordQueryString.length > 0) sqlLiteral("NEAR(" + wordQueryString + ",25)") else ""

        val prefixQuery = buildPrefixQuery(searchString, langId)

        var query = ""
        // If either part is empty, as with blank input, the method returns an empty string instead
        // of SQL.
        if (wordQueryString.length != 0 && prefixQuery.length != 0) {
            // The second SELECT excludes ids the NEAR match already returned; bm25 weights favor
            // Name hits over Definition hits, and ascending order puts the best scores first.
            query =
                " SELECT _id,\n" +
                        "       highlight(fts,0, '<font color=\"#6495ED\">', '</font>') Name,\n" +
                        "       snippet(fts,1, '<font color=\"#6495ED\">', '</font>', '…', 25) Definition,\n" +
                        "       bm25(fts, 10.0, 3.0)  as orderBy\n" +
                        "FROM fts\n" +
                        "WHERE fts MATCH " + wordQueryString + "\n" +
                        "UNION\n" +
                        "SELECT  _id,\n" +
                        "        highlight(fts,0, '<font color=\"#6495ED\">', '</font>') ,\n" +
                        "        snippet(fts,1, '<font color=\"#6495ED\">', '</font>', '…', 25),\n" +
                        "        bm25(fts, 10.0, 3.0)  as orderBy\n" +
                        "FROM fts\n" +
                        "WHERE fts MATCH " + sqlLiteral(prefixQuery) +
                        "  and  _id not in (select _id from fts where fts MATCH " + wordQueryString + " )\n" +
                        "ORDER BY  orderBy\n" +
                        "LIMIT 100"

        }

        return query

    }



}
