/*
 * Holds printer connection settings (Bluetooth address, network IP and port, USB IDs, paper width,
 * connection type and SDK) and copies them to and from a SharedPreferences store. Call
 * loadPreferences before reading the fields; until then they hold Java defaults. savePreferences
 * writes every field back in one commit. The connection type and SDK are stored as enum ordinals.
 */
package ir.jalderia.tncFramework.printer;

import android.content.SharedPreferences;

import ir.jalderia.tncFramework.printer.drivers.PaperWidth;
import ir.jalderia.tncFramework.printer.handlers.BasePrinterService;

public class Preferences {
    protected SharedPreferences prefs;

    public String blueToothDeviceAddress;
    public String deviceIP;
    public int devicePort;
    public int usbDeviceID;
    public int usbVendorID;
    public int usbProductID;
    public String paperWidth;
    private int selectedDevice;
    private int printerSDK;

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void savePreferences(){
        SharedPreferences.Editor e = prefs.edit();
        // String.valueOf turns a null address into the text "null", which is what gets stored.
        e.putString("blueToothDeviceAddress", String.valueOf(blueToothDeviceAddress));
        e.putString("deviceIP", String.valueOf(deviceIP));
        e.putInt("devicePort", devicePort);
        e.putInt("usbDeviceID", usbDeviceID);
        e.putInt("usbProductID", usbProductID);
        e.putInt("usbVendorID", usbVendorID);
        e.putString("paperWidth", paperWidth);
        e.putInt("selectedDevice", selectedDevice);
        e.putInt("printerSDK", printerSDK);
        // commit writes synchronously on the calling thread.
        e.commit();
    }
    public void loadPreferences(){
        blueToothDeviceAddress = prefs.getString("blueToothDeviceAddress", "x:x:x:x");
        deviceIP = prefs.getString("deviceIP", "0.0.0.0");
        devicePort = prefs.getInt("devicePort", 9100);
        usbDeviceID = prefs.getInt("usbDeviceID", 0);
        usbVendorID = prefs.getInt("usbVendorID", 0);
        usbProductID = prefs.getInt("usbProductID", 0);
        // The default is the third entry of the paper width name list.
        paperWidth = prefs.getString("paperWidth", PaperWidth.getPaperWidthNames()[2]);
        // -1 marks that no connection type has been chosen yet.
        selectedDevice = prefs.getInt("selectedDevice", -1);
        printerSDK = prefs.getInt("printerSDK", BasePrinterService.DeviceSDK.Woosim.ordinal());
    }

    ;

    public void setSelectedDevice(Preferences.DeviceType deviceType) {
        // Stores the ordinal, so reordering DeviceType constants changes what saved values mean.
        selectedDevice = deviceType.ordinal();
    }

    public DeviceType getSelectedDevice() {
        // Any negative value, such as the -1 default, maps to None.
        return selectedDevice >= 0 ? DeviceType.values()[selectedDevice] : DeviceType.None;

    }

    public BasePrinterService.DeviceSDK getSelectedSDK() {
        return BasePrinterService.DeviceSDK.values()[printerSDK];
    }


    public enum DeviceType {
        WIFI,
        USB,
        BlueTooth,
        None,
    }
}
