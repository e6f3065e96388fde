/*
 * Serves as a TextView transformation. On each call it finds the URLSpan links in the text and
 * replaces each one, over the same range, with a ClickableSpan that passes the link's URL to the
 * stored AgendaRacing. Text that is not Spannable comes back untouched.
 */
package util;

import android.graphics.Rect;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.belvitia.esctelmex.AgendaRacing;

/**
 * Cambia los enlaces del texto para que se abran con AgendaRacing.openLink
 */
public class LinkTransformationMethod implements TransformationMethod {

    private AgendaRacing agenda;

    public LinkTransformationMethod(AgendaRacing agenda) {
        this.agenda = agenda;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            Spannable text = (Spannable) source;
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : spans) {
                // Copied into a final local so the anonymous span still has the URL after the
                // original span is removed.
                final String url = span.getURL();
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                // Start and end are read before removal, because a removed span no longer has a
                // position in the text.
                text.removeSpan(span);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        agenda.openLink(url);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Returns the same object, changed in place, not a copy.
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
