package cz.tallaria.turistavmobilu.tool;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cz.tallaria.turistavmobilu.R;

/**
 * Supplies the pictures of HTML descriptions from the app's drawables: an img whose src names a
 * drawable ("ic_mesto", or a path or URL ending in "ic_mesto.png") shows it. Other pictures are not
 * bundled with the app and are left out, taking no space.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Resources resources;

    public HtmlImageGetter(Resources resources) {
        this.resources = resources;
    }

    @Override
    public Drawable getDrawable(String source) {
        String name = source == null ? "" : source.substring(source.lastIndexOf('/') + 1);
        if (name.contains(".")) {
            name = name.substring(0, name.indexOf('.'));
        }
        int id = name.isEmpty() ? 0 : resources.getIdentifier(name, "drawable", R.class.getPackage().getName());
        if (id == 0) {
            ColorDrawable empty = new ColorDrawable(Color.TRANSPARENT);
            empty.setBounds(0, 0, 0, 0);
            return empty;
        }
        Drawable drawable = resources.getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
