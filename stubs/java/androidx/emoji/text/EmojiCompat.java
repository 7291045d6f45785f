/* Stand-in for androidx.emoji (emoji 1.x, not on the class path): only the members this app calls, handed on to emoji2. */
package androidx.emoji.text;

import android.content.Context;
import android.util.Log;

/**
 * init hands on to androidx.emoji2. No bundled emoji font is on the class path, so emoji2 looks for
 * a system emoji font provider; where there is none (e.g. under Robolectric) EmojiCompat stays
 * unconfigured and the emoji views show plain text.
 */
public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    try {
                        androidx.emoji2.text.EmojiCompat.init(config.context);
                    } catch (RuntimeException e) {
                        Log.w("EmojiCompat", "emoji2 not configured", e);
                    }
                    instance = new EmojiCompat();
                }
            }
        }
        return instance;
    }

    /** What init needs to load emoji support. */
    public abstract static class Config {
        final Context context;

        protected Config(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
