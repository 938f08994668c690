package app.chat.message;

import android.text.Editable;
import android.text.style.ImageSpan;

import java.util.Comparator;

/**
 * Orders the face spans of an edited text by where they start.
 */
class SpanComparator implements Comparator<ImageSpan> {

    final TextMessage message;
    final Editable editable;

    SpanComparator(TextMessage message, Editable editable) {
        this.message = message;
        this.editable = editable;
    }

    @Override
    public int compare(ImageSpan left, ImageSpan right) {
        return editable.getSpanStart(left) - editable.getSpanStart(right);
    }
}
