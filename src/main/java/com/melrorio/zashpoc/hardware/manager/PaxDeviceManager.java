/*
 * Static pass-through to PaxPrinterManager for built-in printing; isCompatible returns false
 * unconditionally, so the Pax branches in the printer managers are never selected.
 */
package com.melrorio.zashpoc.hardware.manager;

import android.graphics.Bitmap;

import com.melrorio.zashpoc.hardware.printer.PaxPrinterManager;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;

/**
 * State class to facilitate interfacing of device
 */
public class PaxDeviceManager {

    public PaxDeviceManager(){
    }

    public static void printBitmap(Bitmap bitmap, PrinterManager.PrinterCallback callback)
    {
        PaxPrinterManager.getInstance().printBitmap(bitmap,callback);
    }

    public static boolean isCompatible(){
        return false;
    }
}
