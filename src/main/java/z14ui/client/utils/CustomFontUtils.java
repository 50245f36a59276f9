/*
 * Applies one of four bundled font files to a TextView from its XML attributes, loading them
 * through FontCache. The custom attribute wins. When it is absent or 0, the standard
 * android:textStyle value picks the file, so bold, italic and bold-italic text get matching faces.
 */
package z14ui.client.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import z14ui.client.R;
import z14ui.client.views.FontCache;

public class CustomFontUtils {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    private CustomFontUtils() {
        super();
    }

    public static void applyCustomFont(final TextView customFontTextView, final Context context, final AttributeSet attrs) {
        final TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

        final int customFontValue = attributeArray.getInt(R.styleable.CustomTextView_customFont, 0);
        // Example: with no customFont and android:textStyle italic, the value is Typeface.ITALIC
        // (2), which selects the italic file. Bold (1) selects the extra-bold file, and normal (0)
        // selects the bold file.
        final int textStyle = (customFontValue == 0) ? attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL) : customFontValue;
        final Typeface customFont = selectTypeface(context, textStyle);
        customFontTextView.setTypeface(customFont);

        // A TypedArray is a shared resource and must be recycled after its last read.
        attributeArray.recycle();
    }

    private static Typeface selectTypeface(final Context context,final int textStyle) {
        switch (textStyle) {
            case 0:
                return FontCache.getTypeface("OpenSans-Bold.ttf", context);
            case 1:
                return FontCache.getTypeface("OpenSans-ExtraBold.ttf", context);
            case 2:
                return FontCache.getTypeface("OpenSans-Italic.ttf", context);
            case 3:
                return FontCache.getTypeface("OpenSans-BoldItalic.ttf", context);
            default:
                return FontCache.getTypeface("OpenSans-Bold.ttf", context);
        }
    }
}
