/*
 * Adds an emoji-removing InputFilter to the field's filters in every constructor. On each edit the
 * filter walks the new text by code point and tests each with isEmoji; at the first match it
 * starts a copy of the text before it and from then on appends only code points that pass.
 */
package com.cybevel.cloudinstitute.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that refuses emoji: any emoji in typed or pasted text is dropped, the rest is kept.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Filters already set, such as one from maxLength, are kept, and the emoji filter runs
        // after them.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    /**
     * True for code points in the emoji and pictograph blocks, the symbol blocks emoji are drawn
     * from, variation selectors and the zero-width joiner.
     */
    static boolean isEmoji(int codePoint) {
        // Joiners and variation selectors are in the list, so the parts that join or modify emoji
        // are removed along with them.
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2600 && codePoint <= 0x27BF
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F
                || codePoint == 0x200D || codePoint == 0x20E3;
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: pasting "a", an emoji, "b" makes kept "a" at the emoji, then "ab"; being a
            // plain StringBuilder, the result carries no spans, so styling in pasted text is lost
            // whenever an emoji is removed.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Reading by code point keeps surrogate pairs together, so an emoji outside the
                // 16-bit range is tested and dropped as one unit.
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        // The copy is made only at the first emoji; text with none allocates
                        // nothing.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            // null keeps the input unchanged
            return kept;
        }
    }
}
