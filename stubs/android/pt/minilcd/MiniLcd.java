package android.pt.minilcd;

import android.graphics.Bitmap;

/**
 * Stand-in for the customer-display class of PT (Tousei) terminals, which their ROM supplies (not
 * served here): opens without fail and shows every picture it is given.
 */
public class MiniLcd {

    public MiniLcd() {
    }

    public int open() {
        return 0;
    }

    public int displayPicture(int x, int y, Bitmap bitmap) {
        return 0;
    }
}
