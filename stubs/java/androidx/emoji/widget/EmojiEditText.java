/* Stand-in for androidx.emoji (emoji 1.x, not on the class path): only the members this app calls, handed on to emoji2. */
package androidx.emoji.widget;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

/** EditText that handles emoji through emoji2 once it is configured, and plain text before. */
public class EmojiEditText extends AppCompatEditText {
    private EmojiEditTextHelper helper; // no initializer: may be made during the super constructor

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // wrapping the key listener must not change what the layout asked for
        int inputType = getInputType();
        boolean focusable = isFocusable();
        boolean clickable = isClickable();
        boolean longClickable = isLongClickable();
        setKeyListener(getKeyListener());
        setRawInputType(inputType);
        setFocusable(focusable);
        setClickable(clickable);
        setLongClickable(longClickable);
    }

    private EmojiEditTextHelper helper() {
        if (helper == null) {
            helper = new EmojiEditTextHelper(this, false);
        }
        return helper;
    }

    @Override
    public void setKeyListener(KeyListener listener) {
        super.setKeyListener(listener == null ? null : helper().getKeyListener(listener));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return connection == null ? null : helper().onCreateInputConnection(connection, outAttrs);
    }
}
