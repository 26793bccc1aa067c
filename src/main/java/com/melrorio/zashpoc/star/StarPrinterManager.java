/*
 * Builds Star printer command bytes with StarIoExt and sends them to the printer's port through
 * Communication. Printing a bitmap reports the outcome to a PrinterCallback, while opening the
 * cash drawer only logs it. One shared instance holds the printer and its emulation, and the
 * emulation is chosen once from the printer's model index when that instance is created.
 */
package com.melrorio.zashpoc.star;

import android.graphics.Bitmap;
import android.util.Log;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import com.melrorio.zashpoc.app.AppController;
import com.melrorio.zashpoc.dao.model.Printer;
import com.melrorio.zashpoc.hardware.printer.PrinterManager;

public class StarPrinterManager {

    private static StarPrinterManager manager;

    Printer printer;
    StarIoExt.Emulation emulation;

    /**
     * Creates the shared instance on the first call only. Later calls return that instance and
     * ignore their printer argument, so it keeps the first printer's port settings and emulation.
     */
    public static StarPrinterManager getInstance(Printer printer) {
        if (manager == null) {
            manager = new StarPrinterManager(printer);
        }
        return manager;
    }

    private StarPrinterManager(Printer printer) {
        this.printer = printer;
        // Every command builder made by this instance uses this emulation, so it must match the
        // printer model.
        this.emulation = ModelCapability.getEmulation(printer.modelIndex);
    }

    public void printBitmap(Bitmap bitmap, final PrinterManager.PrinterCallback callback) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

        builder.beginDocument();
        builder.appendBitmap(bitmap, true);
        // The document prints the bitmap and then cuts the paper partway after feeding it.
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        // Turns the send result into a callback. Success calls onPrintSuccess and returns early,
        // so onPrintFailed is not also called. The two checked-block errors keep the starting text
        // "Printer is offline", and results with no case of their own get "Unable to connect to
        // printer".
        Communication.SendCallback print = (success, result) -> {
            String statusString = "Printer is offline";
            switch (result) {
                case Success:
                    callback.onPrintSuccess();
                    return;
                case ErrorOpenPort:
                    statusString = "Fail to openPort";
                    break;
                case ErrorBeginCheckedBlock:
                case ErrorEndCheckedBlock:
                    break;
                case ErrorReadPort:
                    statusString = "Read port error";
                    break;
                case ErrorWritePort:
                    statusString = "Write port error";
                    break;
                default:
                    statusString = "Unable to connect to printer";
                    break;
            }

            callback.onPrintFailed(statusString);
        };

        byte[] commands = builder.getCommands();
        // Sends the commands with a timeout of 10000 and the application context, and the print
        // handler above receives the result.
        Communication.sendCommands(this, commands, printer.portName, printer.portSettings, 10000, AppController.context, print);
    }

    public void openCashBox() {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

        builder.beginDocument();
        // A channel value of 2 selects peripheral No2. Any other value, including 0, selects No1.
        builder.appendPeripheral(printer.cashboxChannel == 2 ? ICommandBuilder.PeripheralChannel.No2 : ICommandBuilder.PeripheralChannel.No1);
        builder.endDocument();

        // This uses the send variant that does not check conditions, and its callback only writes
        // to the log. The caller is not told whether the drawer opened.
        Communication.sendCommandsDoNotCheckCondition(this, builder.getCommands(), printer.portName, printer.portSettings, 10000, AppController.context, new Communication.SendCallback() {
            @Override
            public void onStatus(boolean success, Communication.Result result) {
                Log.e("Cashbox", "Reesult: " + success + " | " + result.name());
            }
        });
    }
}
