/*
 * Dispatches bitmaps by action code to the Tousei mini display or printer, and detects Tousei
 * hardware from the CPU architecture; MiniLcdManager and the printer managers both call into it.
 */
package com.melrorio.zashpoc.hardware.manager;

import android.graphics.Bitmap;

import com.melrorio.zashpoc.hardware.printer.PrinterManager;
import com.melrorio.zashpoc.hardware.printer.TouseiPrinterManager;

public class TouseiDeviceManager {

    public static final int ACTION_MINI_LCD = 0;
    public static final int ACTION_PRINTER = 1;


    /**
     * Static synchronized, so display and print jobs from different worker threads run one at a
     * time; the LCD action returns showImage's status text, while printer and unknown actions
     * return "" (print results arrive through the callback).
     */
    public static synchronized String handleDevice(int action, Bitmap bitmap, PrinterManager.PrinterCallback callback)
    {
        if(action == ACTION_MINI_LCD )
        {
            return MiniLcdManager.getInstance().showImage(bitmap);
        }
        else if(action == ACTION_PRINTER)
        {
            TouseiPrinterManager.getInstance().printBitmap(bitmap, callback);
        }
        return "";
    }

    /**
     * device should support ARM architecture of Android
     */
    public static boolean isCompatible() {
        // For example "aarch64" matches, while 32-bit "armv7l" does not.
        String cpuArch = System.getProperty("os.arch");
        return cpuArch.contains("aarch");
    }
}
