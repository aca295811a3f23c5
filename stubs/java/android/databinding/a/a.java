// Replacement for the data-binding runtime's TextView adapter (no registry serves the old
// android.databinding runtime), under the short names the generated bindings call.
package android.databinding.a;

import android.text.TextUtils;
import android.widget.TextView;

public class a {

    private a() {
    }

    /**
     * Sets the text unless the view already shows the same characters (TextViewBindingAdapter's
     * setText).
     */
    public static void a(TextView view, CharSequence text) {
        CharSequence shown = view.getText();
        if (!TextUtils.equals(shown, text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
