package com.landaren.combo.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/** The game's font, a file the game puts in the app's files dir, applied to every text view of a tree. */
public class ComboFontManager {
    public static final String FONT_FILE = "combo_font.ttf";

    public static String getFontEntirePath(Context context) {
        // The path is built, not checked, so the file may not exist.
        return new File(context.getFilesDir(), FONT_FILE).getAbsolutePath();
    }

    /** Null when the game gave no font. */
    public static Typeface createTypeface(Context context) {
        File font = new File(getFontEntirePath(context));
        // isFile also rules out a directory of that name.
        return font.isFile() ? Typeface.createFromFile(font) : null;
    }

    public static void applyFont(View root, String fontPath, Typeface typeface) {
        applyFont(root, fontPath, typeface, null);
    }

    /** done collects the ids of the views already set, so a view is not set twice. */
    public static void applyFont(View root, String fontPath, Typeface typeface, List<Integer> done) {
        // fontPath is only checked for emptiness; the typeface passed in is what gets applied.
        if (root == null || typeface == null || TextUtils.isEmpty(fontPath)) return;
        if (root instanceof TextView) {
            // Keyed by identity hash, so views with no id or with shared ids are still told apart.
            int key = System.identityHashCode(root);
            // A null list applies the font every time, without tracking.
            if (done == null || !done.contains(key)) {
                ((TextView) root).setTypeface(typeface);
                if (done != null) done.add(key);
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Recurses depth-first; views that are neither text views nor groups are skipped.
            for (int i = 0; i < group.getChildCount(); i++) applyFont(group.getChildAt(i), fontPath, typeface, done);
        }
    }
}
