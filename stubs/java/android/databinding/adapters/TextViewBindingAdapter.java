// Replacement for the data-binding runtime's TextView adapter (no registry serves the old
// android.databinding runtime), under the runtime's names the generated bindings call.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    private TextViewBindingAdapter() {
    }

    /**
     * Sets the text unless the view already shows the same characters.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence shown = view.getText();
        // Skips span-only changes; the library compares Spanned texts whole.
        if (!TextUtils.equals(shown, text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
