package br.com.sic7.librarysic7;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label whose text is read and written as a String.
 */
public class Span extends TextView {

    public Span(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String get() {
        return getText().toString();
    }

    public void set(String texto) {
        setText(texto);
    }
}
