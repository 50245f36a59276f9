/*
 * Loads typefaces from the app's assets by path and keeps them in a static map, so each font file
 * is read once per process.
 */
package z14ui.client.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class FontCache {

    private static final String TAG = "FontCache";

    private FontCache() { }

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontCache.get(fontname);

        if(typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                Log.e(TAG, "getTypeface: ", e);
                // On failure nothing is cached and null is returned, so a later call tries to load
                // the font again.
                return null;
            }
            fontCache.put(fontname, typeface);
        }
        return typeface;
    }
}
