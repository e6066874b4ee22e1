/*
 * Builds styled text in which the first occurrence of a key becomes a link. The key is wrapped in
 * an anchor, the result is parsed with Html.fromHtml, and each URLSpan is then replaced by a
 * ClickableSpan drawn in the link colour with no underline.
 */
package com.dorritro.btmobile.lib.tools

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.dorritro.btmobile.lib.R

class TextLinkToolSecond(private val context: Context) {
    interface LinkCallback {
        fun onLinkClick(url: String)
    }

    fun buildLinkText(content: String, key: String): CharSequence {
        // The search is case-sensitive and only the first match becomes a link; content without
        // the key comes back unchanged as a plain String.
        val pos = content.indexOf(key, ignoreCase = false)
        if (pos == -1) {
            return content
        }
        // For example, content "Read terms now" with key "terms" gives "Read <a
        // href=\"link\">terms</a> now". Neither part is escaped, so any markup inside them is
        // parsed as HTML.
        val html = "${content.subSequence(0, pos)}<a href=\"link\">${key}</a>${content.subSequence(pos + key.length, content.length)}"

        @Suppress("DEPRECATION")
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(html)
        }

        // A mutable copy is needed so that spans can be added and removed.
        val clickableHtmlBuilder = SpannableStringBuilder(spanned)

        // Replace each URL span with a styled clickable span
        val urlSpans = clickableHtmlBuilder.getSpans(0, spanned.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = clickableHtmlBuilder.getSpanStart(span)
            val end = clickableHtmlBuilder.getSpanEnd(span)
            val flags = clickableHtmlBuilder.getSpanFlags(span)
            val clickable: ClickableSpan = object : ClickableSpan() {
                private var callback: LinkCallback? = null

                override fun onClick(p0: View) {
                    callback?.onLinkClick(span.url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The colour is resolved from the constructor's context each time the span is
                    // drawn.
                    ds.color = ContextCompat.getColor(context, R.color.link_key_color)
                    ds.isUnderlineText = false
                }
            }
            // The new span takes the URL span's exact range and flags, then the URLSpan is removed
            // so that it no longer styles the text.
            clickableHtmlBuilder.setSpan(clickable, start, end, flags)
            clickableHtmlBuilder.removeSpan(span)
        }

        return clickableHtmlBuilder
    }
}
