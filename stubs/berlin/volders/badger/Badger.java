package berlin.volders.badger;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

/**
 * Stand-in for Badger (the library is not served here): lays a CountBadge over the drawable of an
 * ImageView. A view that already carries a badge keeps it, and that badge is returned.
 */
public final class Badger {

    private Badger() {
    }

    public static CountBadge sett(ImageView view, CountBadge.Factory factory) {
        Drawable current = view.getDrawable();
        if (current instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) current;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                if (layers.getDrawable(i) instanceof CountBadge) {
                    return (CountBadge) layers.getDrawable(i);
                }
            }
        }
        CountBadge badge = factory.createBadge();
        Drawable base = current != null ? current : new ColorDrawable(Color.TRANSPARENT);
        view.setImageDrawable(new LayerDrawable(new Drawable[]{base, badge}));
        return badge;
    }
}
