/*
 * Supplies an InputFilter that rejects inserted text containing any character outside an allowed
 * set. The set is printable ASCII, the listed Latin-1, CJK, compatibility, full-width and
 * punctuation ranges, and carriage return and newline.
 */
package com.dorritro.btmobile.lib.tools

import android.text.InputFilter
import android.text.Spanned
import android.util.Log

import java.util.regex.Matcher
import java.util.regex.Pattern

class InputTextFilterTool {
    val mInputFilter: InputFilter = object : InputFilter {
        var pattern: Pattern =
            Pattern.compile(
                "[^ -~" +
                        "\u00A0-\u00BE" + // More sys marks
                        "\u2E80-\uA4CF" + // Chinese symbols
                        "\uF900-\uFAFF" + // Compatible symbols
                        "\uFE30-\uFE4F" + // Compatible symbols
                        "\uFF00-\uFFEF" + // Chinese full width symbols
                        "\u0080-\u009F" + // Control symbols
                        "\u2000-\u201f" + // Dividing and typesetting more symbols
                        "\\r\\n" + // Enter/newline
                        "]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
            )


        // Returning an empty string drops the whole inserted chunk, so pasting text that holds one
        // emoji inserts none of it; returning null keeps the input as typed.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val emojiMatcher: Matcher = pattern.matcher(source)
            if (emojiMatcher.find()) {
                Log.w("123","不支持输入表情")
                return ""
            }
            return null
        }
    }
}
