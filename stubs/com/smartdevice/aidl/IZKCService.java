package com.smartdevice.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ZKC device service's AIDL interface (the device SDK is not served here): the
 * printer and customer-display calls the app makes on the bound service. Stub is an in-process
 * binder; asInterface returns the interface it carries.
 */
public interface IZKCService extends IInterface {

    void setModuleFlag(int flag) throws RemoteException;

    void printerInit() throws RemoteException;

    void printBitmap(Bitmap bitmap) throws RemoteException;

    void openBackLight(int level) throws RemoteException;

    void showRGB565Image(Bitmap bitmap) throws RemoteException;

    void updateLogo(Bitmap bitmap) throws RemoteException;

    abstract static class Stub extends android.os.Binder implements IZKCService {

        private static final String DESCRIPTOR = "com.smartdevice.aidl.IZKCService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder of this process, or null when the binder carries none.
         */
        public static IZKCService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IZKCService ? (IZKCService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
