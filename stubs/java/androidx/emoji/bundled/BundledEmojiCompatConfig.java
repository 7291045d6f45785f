/* Stand-in for androidx.emoji-bundled (not on the class path): only the members this app calls. */
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

/** Config for EmojiCompat.init; without a bundled font emoji2 uses a system font provider if there is one. */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super(context);
    }
}
