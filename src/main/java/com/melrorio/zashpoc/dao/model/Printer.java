/*
 * A printer configuration, kept Serializable so it can be stored or passed whole along with its
 * PrinterSetting. Each constructor except the empty one stamps an id from the clock, sets
 * cashboxChannel to 1 and fills a different subset of fields. The last two constructors create a
 * default PrinterSetting, while the first takes one from the caller.
 */
package com.melrorio.zashpoc.dao.model;

import java.io.Serializable;

public class Printer implements Serializable {
    public String modelName; // like "TM-T88V"
    public String macAddress;  // like "AA:BB:CC:DD:EE:FF"
    public boolean isBuiltIn; // true: build in printer, else false
    public int modelIndex;

    public long id;

    public String portName;    // like "TCP:192.168.3.68". Set this item at first.
    public String portSettings; // like "Global"

    public int paperSize;   // 384, 576, 832, 576d, 832d

    public boolean drawerStatus; // true: ON, false: OFF
    public int cashboxChannel;  // 1 or 2

    public int manufacturer;  // 1,2,3 for OLD types, 0 for new Types

    public String connType; // BLE or Wifi

    /**
     * Java serialization of a Printer fails with NotSerializableException unless this field's type
     * stays Serializable.
     */
    public PrinterSetting printerSetting;

    public Printer() {
    }

    public Printer(String modelName, PrinterSetting printerSetting, boolean isBuiltIn) {
        setGeneratedId();
        this.modelName = modelName;
        this.isBuiltIn = isBuiltIn;
        this.printerSetting = printerSetting;
        this.cashboxChannel = 1;
    }

    public Printer(String modelName, String macAddress, String portName) {
        setGeneratedId();
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.portName = portName;
        this.manufacturer = 1; //old type
        this.cashboxChannel = 1;
        this.printerSetting = new PrinterSetting();
    }

    public Printer(int modelIndex, String modelName, String portName, String portSettings, String macAddress,
                   boolean drawerStatus, int paperSize) {
        setGeneratedId();
        this.modelIndex = modelIndex;
        this.modelName = modelName;
        this.portName = portName;
        this.portSettings = portSettings;
        this.macAddress = macAddress;
        this.drawerStatus = drawerStatus;
        this.paperSize = paperSize;
        this.cashboxChannel = 1;
        this.printerSetting = new PrinterSetting();
    }

    /**
     * The id counts tenths of a second since the epoch; for example, 12345 ms gives 123. Printers
     * created within the same 100 ms therefore get the same id.
     */
    public void setGeneratedId() {
        this.id = System.currentTimeMillis() / 100L;
    }
}
