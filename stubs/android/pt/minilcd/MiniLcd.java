package android.pt.minilcd;

import android.graphics.Bitmap;

/**
 * Stand-in for the customer-display class of PT (Tousei) terminals, which their ROM supplies (not
 * served here): opens without fail and keeps the last picture it was given and where.
 */
public class MiniLcd {

    public static volatile Bitmap lastPicture;
    public static volatile int lastX;
    public static volatile int lastY;

    public MiniLcd() {
    }

    public int open() {
        return 0;
    }

    public int displayPicture(int x, int y, Bitmap bitmap) {
        lastPicture = bitmap;
        lastX = x;
        lastY = y;
        return 0;
    }
}
