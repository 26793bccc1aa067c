/*
 * Kitchen-printer counterpart of PrinterManager that reads its printer from
 * SP_SELECTED_PRINTER_KITCHEN and uses the same snapshot and contrast pipeline. Routing differs:
 * printView tries ZKC and then Pax, printImage tries only Pax, and neither has a Tousei branch.
 * Because PaxDeviceManager.isCompatible returns false, printImage reports failure for any built-in
 * selection. External selections go to the Star printer for that preference, and results arrive
 * only through the callback.
 */
package com.melrorio.zashpoc.hardware.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.dao.storage.SharedPreference;
import com.melrorio.zashpoc.hardware.manager.PaxDeviceManager;
import com.melrorio.zashpoc.hardware.manager.ZKCDeviceManager;
import com.melrorio.zashpoc.star.StarPrinterManager;
import com.melrorio.zashpoc.util.CommonUtil;
import com.melrorio.zashpoc.util.ViewUtil;

public class PrinterManagerKitchen {


    private static PrinterManagerKitchen manager;

    /**
     * Created once; the context passed on later calls is ignored.
     */
    public static PrinterManagerKitchen getInstance(Context context){
        if(manager == null){
            manager = new PrinterManagerKitchen(context);
        }
        return manager;
    }

    Context context;
    public PrinterManagerKitchen(Context context){
        this.context = context;
    }

    public String printView(View view, int paperWidth, int paperHeight, PrinterManager.PrinterCallback callback)
    {
        // Defaults to no bottom cut and 100 rows of white padding.
        return printView(view, paperWidth, paperHeight, 0, 100, true, callback);
    }


    /**
     * Crops, applies contrast and pads as in PrinterManager; for example, a 600×1000 source with
     * cut 50 and padding 200 gives 950 processed rows plus 200 white rows, 1150 in all.
     */
    private Bitmap adjustedContrast(Bitmap src, double value, int bottomHeightCut, int bottomHeightPadding) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight() - bottomHeightCut;

        int resultHeight = height + bottomHeightPadding;
        // create result Bitmap
        Bitmap result = Bitmap.createBitmap(width, resultHeight, src.getConfig());

        // color information
        int A, R, G, B;
        int pixel;

        // get contrast value
        double contrast = Math.pow((100 + value) / 100, 2);

        // scan through all pixels
        for(int x = 0; x < width; ++x) {
            for(int y = 0; y < height; ++y) {

                // get pixel color
                pixel = src.getPixel(x, y);
                A = Color.alpha(pixel);
                // apply filter contrast for every channel R, G, B (all taken from the red channel)
                R = Color.red(pixel);
                // With value 255 the contrast is about 12.6: red 200 gives (0.784 − 0.5) × 12.6 +
                // 0.5 ≈ 4.08, times 255 ≈ 1041, clamped to 255; red 50 goes negative and clamps to
                // 0.
                R = (int)(((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if(R < 0) { R = 0; }
                else if(R > 255) { R = 255; }

                G = Color.red(pixel);
                G = (int)(((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if(G < 0) { G = 0; }
                else if(G > 255) { G = 255; }

                B = Color.red(pixel);
                B = (int)(((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if(B < 0) { B = 0; }
                else if(B > 255) { B = 255; }

                // set new pixel color to output bitmap
                result.setPixel(x, y, Color.argb(A, R, G, B));
            }

            // Appended padding rows are filled opaque white.
            for(int y = height ; y < resultHeight; ++y)
            {
                result.setPixel(x, y, Color.argb(255, 255, 255, 255));
            }
        }

        // return final image
        return result;
    }


    public String printView(View view, int paperWidth, int paperHeight, boolean enhance, PrinterManager.PrinterCallback callback){
        // Same as the four-argument form but with 200 padding rows.
        return printView(view, paperWidth, paperHeight, 0, 200, enhance, callback);
    }

    public String printView(View view, int paperWidth, int paperHeight, int bottomHeightCut, int bottomHeightPadding, boolean enhance, PrinterManager.PrinterCallback callback){

        Printer printerPref = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);

        // Taken on the calling thread before the worker starts; the worker only uses the bitmap.
        Bitmap screenshot = ViewUtil.takeScreenShotOfView(view, paperWidth, paperHeight);
        new Thread(() -> {

            Bitmap bitmapEnhanced;
            // Both branches run the same copy and contrast step, so unlike PrinterManager the PLAY
            // device also gets the processed image.
            if ( Build.DEVICE.equalsIgnoreCase("PLAY"))
            {
                Bitmap mutableScreenShot = screenshot.copy(Bitmap.Config.ARGB_8888, true);
                double brightness = 255 ;

                bitmapEnhanced = adjustedContrast(mutableScreenShot, brightness, bottomHeightCut, bottomHeightPadding);

            }else{
                Bitmap mutableScreenShot = screenshot.copy(Bitmap.Config.ARGB_8888, true);
                double brightness = 255 ;

                bitmapEnhanced = adjustedContrast(mutableScreenShot, brightness, bottomHeightCut, bottomHeightPadding);
            }

            if (printerPref.isBuiltIn){

                if (ZKCDeviceManager.isCompatible()) {
                    // ZKC receives the unprocessed screenshot, while Pax and external printers get
                    // bitmapEnhanced.
                    ZKCDeviceManager.printBitmap(screenshot, callback);
                }
                else if (PaxDeviceManager.isCompatible())
                {
                    PaxDeviceManager.printBitmap(bitmapEnhanced, callback);
                }
                else  {
                    // Reached when neither ZKC nor Pax matched a built-in selection.
                    callback.onPrintFailed("No built in printer found.");
                }
            }else{
                //external printer
                StarPrinterManager.getInstance(printerPref).printBitmap(bitmapEnhanced, callback);
            }

        }).start();
        return "";
    }

    public String printImage(Bitmap image, PrinterManager.PrinterCallback callback){
        Printer printerPref = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);

        new Thread(() -> {
            if (printerPref.isBuiltIn){

                // Pax reports itself incompatible, so built-in selections here always end in
                // onPrintFailed.
                if (PaxDeviceManager.isCompatible()) {
                    PaxDeviceManager.printBitmap(image, callback);
                }
                else  {
                    callback.onPrintFailed("No built in printer found.");
                }
            }else{
                //external printer
                StarPrinterManager.getInstance(printerPref).printBitmap(image, callback);
            }
        }).start();

        return "";
    }

    public void openCashbox(){
        Printer printerPref = SharedPreference.getObjectPreferences("SP_SELECTED_PRINTER_KITCHEN", Printer.class);
        // Only an external Star printer can open the cash drawer; a built-in selection just shows
        // an error toast.
        if (!printerPref.isBuiltIn)
        {
            CommonUtil.showToast(R.string.msg_open_cashbox);
            StarPrinterManager.getInstance(printerPref).openCashBox();
        }
        else{
            CommonUtil.showToast(R.string.error_no_cashbox);
        }

    }
}
