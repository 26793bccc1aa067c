package android.pt.printer;

import android.graphics.Bitmap;

/**
 * Stand-in for the printer class of PT (Tousei) terminals, which their ROM supplies (not served
 * here): opens without fail, reports the paper state held in standInState (0 = paper present,
 * 1 = no paper) and keeps the last picture it printed.
 */
public class Printer {

    public static volatile int standInState = 0;

    public static volatile Bitmap lastPicture;
    public static volatile int lastWidth;
    public static volatile int lastHeight;
    public static volatile int printCount = 0;

    public Printer() {
    }

    public int open() {
        return 0;
    }

    public int queState() {
        return standInState;
    }

    public int printPicture(Bitmap bitmap, int width, int height) {
        lastPicture = bitmap;
        lastWidth = width;
        lastHeight = height;
        printCount++;
        return 0;
    }
}
