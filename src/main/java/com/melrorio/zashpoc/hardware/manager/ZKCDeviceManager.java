/*
 * Static wrappers around the remote ZKC service held in AppController.mIzkcService, used for both
 * built-in printing and the customer display; compatibility is just whether that reference is set.
 */
package com.melrorio.zashpoc.hardware.manager;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;

/**
 * State class to facilitate interfacing of device
 */
public class ZKCDeviceManager {

    public ZKCDeviceManager(){
    }

    public static void printBitmap(Bitmap bitmap, PrinterManager.PrinterCallback callback)
    {
        try {
            // The printer is initialised before every bitmap; only RemoteException is caught, so
            // other exceptions escape on the caller's thread without a callback.
            AppController.mIzkcService.printerInit();
            AppController.mIzkcService.printBitmap(bitmap);
            callback.onPrintSuccess();
        } catch (RemoteException e) {
            e.printStackTrace();
            callback.onPrintFailed("Unable to Print");
        }
    }

    public static void showImage(Bitmap bitmap)
    {
        try {
            // Backlight on, draw as RGB565, then store the same bitmap as the logo; any exception
            // is only logged, so callers get no failure signal.
            AppController.mIzkcService.openBackLight(1);
            AppController.mIzkcService.showRGB565Image(bitmap);
            AppController.mIzkcService.updateLogo(bitmap);
        }catch (Exception e)
        {
            Log.e("ZKC Error", "Unable to Set Image");
        }
    }

    /**
     * device is supported when the ZKC service is bound
     */
    public static boolean isCompatible() {
        return AppController.mIzkcService!= null;
    }
}
