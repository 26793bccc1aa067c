/*
 * Wraps the native Tousei printer as a lazily created singleton that opens the device once, in its
 * constructor, and only on hardware TouseiDeviceManager recognises. printBitmap checks the open
 * flag, then the paper state, then prints, reporting each outcome through the callback.
 */
package com.melrorio.zashpoc.hardware.printer;

import android.graphics.Bitmap;
import android.pt.printer.Printer;

import com.melrorio.zashpoc.hardware.manager.TouseiDeviceManager;

public class TouseiPrinterManager {

    private static TouseiPrinterManager manager;

    public static TouseiPrinterManager getInstance(){
        if (manager == null)
            manager = new TouseiPrinterManager();

        return manager;
    }

    Printer printer = null;
    /**
     * Stays false on other hardware or when the native open returned nonzero; printBitmap then
     * fails immediately.
     */
    boolean isOpen = false;
    public TouseiPrinterManager(){
        // 执行操作之前要先打开机器
        if (TouseiDeviceManager.isCompatible()){
            open();
        }
    }

    private void open() {
        if (isOpen)
            return;

        printer = new Printer();
        // The native open reports 0 on success.
        if(printer.open() == 0){
            isOpen = true;
        }else{
            isOpen = false;
        }
    }

    /**
     * The print height passed is the bitmap height plus 20; a printPicture result of 0 is reported
     * as success and anything else as failure.
     */
    public void printBitmap(Bitmap bitmap, PrinterManager.PrinterCallback callback){
        if (!isOpen)
        {
            callback.onPrintFailed("Printer is not open");
            return;
        }

        // 调用打印机状态的API接口，//检测打印机是否缺纸
        if(printer.queState()==1){
            callback.onPrintFailed("There is no paper in the printer");
            return;
        }

        // 调用打印位图的API接口
        if (printer.printPicture(bitmap, bitmap.getWidth(), bitmap.getHeight()+20)== 0)
            callback.onPrintSuccess();

        else
            callback.onPrintFailed("Unable to Print. Try again later.");
    }

}
