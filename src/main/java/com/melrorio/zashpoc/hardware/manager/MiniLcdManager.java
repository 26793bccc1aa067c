/*
 * Drives the small customer-facing display through one of two back ends, chosen once when the
 * lazily created singleton is built: a bound ZKC service, or the native MiniLcd opened on Tousei
 * hardware. Each public call produces a bitmap (a bundled image or a view snapshot) and hands it
 * to a new thread. That thread sends it either to ZKCDeviceManager or back through
 * TouseiDeviceManager.handleDevice into showImage. The isOpen flag gates every display call.
 */
package com.melrorio.zashpoc.hardware.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.pt.minilcd.MiniLcd;
import android.util.Log;
import android.view.View;

import com.melrorio.zashpoc.R;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.util.ViewUtil;

public class MiniLcdManager {
    private static MiniLcdManager manager;
    private MiniLcd miniLcd = null;
    /**
     * Set true on ZKC without creating a MiniLcd, so miniLcd stays null on that path; false when
     * neither back end matched, making showDefaultImage do nothing and displayView return an error
     * string.
     */
    boolean isOpen = false;
    private MiniLcdManager(){
        if (ZKCDeviceManager.isCompatible())
        {
            isOpen = true;
        }
        else if (TouseiDeviceManager.isCompatible())
        {
            open();
        }
    }

    public static MiniLcdManager getInstance(){
        if (manager == null)
            manager = new MiniLcdManager();

        return manager;
    }

    private void open(){
        if (isOpen)
            return;

        miniLcd = new MiniLcd();
        // The native open reports 0 on success; any other code leaves the display closed.
        if(miniLcd.open() == 0){
            isOpen = true;
        }else{
            isOpen = false;
        }
    }

    public void showDefaultImage()
    {
        if (isOpen)
        {
            new Thread(()->{
                Bitmap defaultImage = BitmapFactory.decodeResource(AppController.context.getResources(), R.drawable.bg_mini_home);
                if ( ZKCDeviceManager.isCompatible() ){
                    ZKCDeviceManager.showImage(defaultImage);
                }else{
                    TouseiDeviceManager.handleDevice(TouseiDeviceManager.ACTION_MINI_LCD, defaultImage,null);
                }
            }).start();
        }
    }

    public synchronized String displayView(View view)
    {
        if(!isOpen)
            return "Display is not open";

        // The snapshot is taken on the calling thread before the worker starts; the method then
        // returns "" at once and the device result is discarded.
        Bitmap bitmap = ViewUtil.takeScreenShotOfView(view);

        new Thread(()-> {
            if (ZKCDeviceManager.isCompatible()){
                ZKCDeviceManager.showImage(bitmap);
            }else{
                TouseiDeviceManager.handleDevice(TouseiDeviceManager.ACTION_MINI_LCD,bitmap,null);
            }
        }).start();

        return "";
    }

    public String showImage(Bitmap bitmap)
    {
        // 调用设置显示的API接口
        if(miniLcd.displayPicture(0, 0, bitmap)==0){
            return "Success";
        }

        return "Failed to display Picture";
    }

    public void showZKCImage(Bitmap bitmap)
    {
        try {
            // Only updates the logo, unlike ZKCDeviceManager.showImage, which also turns on the
            // backlight and draws the image; failures are logged and swallowed.
            AppController.mIzkcService.updateLogo(bitmap);
        }catch (Exception e)
        {
            Log.e("ZKC Error", "Unable to Set Image");
        }
    }
}
