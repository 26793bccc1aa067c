package android.pt.printer;

import android.graphics.Bitmap;

/**
 * Stand-in for the printer class of PT (Tousei) terminals, which their ROM supplies (not served
 * here): opens without fail, reports paper present (state 0) and prints every picture.
 */
public class Printer {

    public Printer() {
    }

    public int open() {
        return 0;
    }

    public int queState() {
        return 0;
    }

    public int printPicture(Bitmap bitmap, int width, int height) {
        return 0;
    }
}
