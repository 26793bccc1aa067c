/*
 * Lazily created singleton to which PaxDeviceManager.printBitmap forwards each Pax print request.
 */
package com.melrorio.zashpoc.hardware.printer;

import android.graphics.Bitmap;

public class PaxPrinterManager {

    private static PaxPrinterManager manager;

    public static PaxPrinterManager getInstance(){
        if (manager == null)
            manager = new PaxPrinterManager();

        return manager;
    }

    public void printBitmap(Bitmap bitmap, PrinterManager.PrinterCallback callback)
    {

    }

}
