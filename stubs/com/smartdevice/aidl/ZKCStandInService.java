package com.smartdevice.aidl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ZKC device service (the device software is not served here): binding it gives
 * an IZKCService that keeps, in static fields, what it was asked to print and show, so a test can
 * bind it the way the device would and look at the result. standInPrintFails makes printBitmap
 * throw a RemoteException, like a printer that cannot print.
 */
public class ZKCStandInService extends Service {

    public static volatile boolean standInPrintFails = false;

    public static final List<Bitmap> printedBitmaps = new CopyOnWriteArrayList<>();
    public static volatile Bitmap lastShownImage;

    /**
     * Clears everything recorded and the failure switch.
     */
    public static void reset() {
        standInPrintFails = false;
        printedBitmaps.clear();
        lastShownImage = null;
    }

    private final IZKCService.Stub binder = new IZKCService.Stub() {
        @Override
        public void setModuleFlag(int flag) {
        }

        @Override
        public void printerInit() {
        }

        @Override
        public void printBitmap(Bitmap bitmap) throws RemoteException {
            if (standInPrintFails) {
                throw new RemoteException("Printer unavailable");
            }
            printedBitmaps.add(bitmap);
        }

        @Override
        public void openBackLight(int level) {
        }

        @Override
        public void showRGB565Image(Bitmap bitmap) {
            lastShownImage = bitmap;
        }

        @Override
        public void updateLogo(Bitmap bitmap) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
