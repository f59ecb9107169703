package br.com.sic7.librarysic7;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field whose content is read as a String.
 */
public class Input extends EditText {

    public Input(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String get() {
        return getText().toString();
    }
}
