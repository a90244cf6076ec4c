/*
 * Stand-in for the EasyFonts library (com.vstechlab.easyfonts), which no registry here serves.
 * Only the methods the app calls; each reads its font from the app's assets/fonts. The font files
 * are copies of this machine's DejaVu fonts under the names these methods give.
 */
package com.vstechlab.easyfonts;

import android.content.Context;
import android.graphics.Typeface;

public class EasyFonts {

    private EasyFonts() {
    }

    private static Typeface load(Context context, String file) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
    }

    public static Typeface caviarDreams(Context context) {
        return load(context, "CaviarDreams.ttf");
    }

    public static Typeface caviarDreamsBold(Context context) {
        return load(context, "CaviarDreams_Bold.ttf");
    }

    public static Typeface robotoBold(Context context) {
        return load(context, "Roboto-Bold.ttf");
    }

    public static Typeface robotoMedium(Context context) {
        return load(context, "Roboto-Medium.ttf");
    }
}
