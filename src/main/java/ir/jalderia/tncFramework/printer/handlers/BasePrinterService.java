/*
 * Base for printer back ends: it picks and connects a transport driver for a device type, sends
 * text or raw bytes through it, and leaves report layout, paper width and character width to
 * subclasses. Connected drivers are cached per device type in a static map shared by every
 * service. The first successful connection for a type is reused by later services, and a failed
 * one is retried the next time. sendRequestToServiceInstance builds the concrete service on a
 * background thread and hands it to a callback. Set the error and finish handlers before printing,
 * because DriverInstance applies them on the same queue as print jobs.
 */
package ir.jalderia.tncFramework.printer.handlers;

import android.content.Context;
import android.graphics.Bitmap;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.printer.Preferences;
import ir.jalderia.tncFramework.printer.commands.WoosimHandler;
import ir.jalderia.tncFramework.printer.drivers.BluetoothDriver;
import ir.jalderia.tncFramework.printer.drivers.PaperWidth;
import ir.jalderia.tncFramework.printer.drivers.USBDriver;
import ir.jalderia.tncFramework.printer.drivers.WIFIDriver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePrinterService {
	protected Context context;
	private static HashMap<Preferences.DeviceType, DriverInstance> repo = new HashMap<Preferences.DeviceType, DriverInstance>();
	protected DriverInstance driver = null;
	public PaperWidth paperWidth;

	protected BasePrinterService(Context context,
			Preferences.DeviceType deviceType) throws Exception {
		this.context = context;
		// getPaperWidth is abstract, so the subclass override runs here before that subclass's own
		// field initializers have run.
		this.paperWidth = getPaperWidth();
		if (deviceType != Preferences.DeviceType.None) {
			driver = repo.get(deviceType);
			if (driver == null) {
				switch (deviceType) {
				case WIFI:
					driver = new DriverInstance(new WIFIDriver(context));
					// Only a successful connection goes into the cache; after a failure the lookup
					// below turns driver back to null.
					if (this.driver.connect(
							GlobalClass.printerPreferences.deviceIP,
							GlobalClass.printerPreferences.devicePort))
						repo.put(deviceType, driver);
					break;
				case USB:
					driver = new DriverInstance(new USBDriver(context));
					if (driver.connect(new USBDriver.USBFeaturesEntity(null,
							GlobalClass.printerPreferences.usbDeviceID,
							GlobalClass.printerPreferences.usbVendorID,
							GlobalClass.printerPreferences.usbProductID,
							null, null, null)))
						repo.put(deviceType, driver);
					break;
				case BlueTooth:
					driver = new DriverInstance(new BluetoothDriver(context));
					if (driver.connect(GlobalClass.printerPreferences.blueToothDeviceAddress))
						repo.put(deviceType, driver);
					break;
				default:
					break;
				}
			}
		}
		// Read again from the cache, so a failed connect, DeviceType.None or an unhandled type
		// leaves driver null and ends in the exception below.
		this.driver = repo.get(deviceType);
		if (this.driver == null)
			throw new Exception("Driver couldn't be established");

	}

	/**
	 * Leaves context, driver and paperWidth unset; getPrinterEMSInPercent uses it to read getEMS
	 * and getPaperWidth without connecting.
	 */
	protected BasePrinterService() {

	}

	public boolean isDeviceReady() {
		return this.driver != null;
	}

	public void setOnErrorHandler(IPrintErrorHandler peh) {
		this.driver.setOnErrorHandler(peh);
	}

	public void setOnFinishJob(IPrinterJobFinished pjf) {
		this.driver.setOnFinishHandler(pjf);
	}

	public void printText(String text) {
		try {
			// Text goes out as UTF-8 unless a subclass overrides getStringAsBytes; if encoding
			// fails, nothing is printed.
			this.driver.print(getStringAsBytes(text));
		} catch (UnsupportedEncodingException e) {
		}
	}

	public void printData(byte[] data) {
		this.driver.print(data);
	}

	public void disconnect() {
		this.driver.disconnect();
	}

	protected byte[] getStringAsBytes(String text)
			throws UnsupportedEncodingException {
		return text.getBytes("UTF-8");
	}

	public enum DeviceSDK {
		Woosim;

		public static String[] valuesInString() {
			return new String[] { DeviceSDK.Woosim.toString() };
		}
	}

	public interface IOnDriverConnection {
		public void connectionEstablishedOnService(BasePrinterService bps);
	}

	public static void sendRequestToServiceInstance(final Context context,
			final Preferences.DeviceType mDeviceType,
			final DeviceSDK mDeviceSDK, final IOnDriverConnection callback) {
		// A new thread is used because the constructor opens the connection, which blocks on I/O;
		// the callback therefore runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BasePrinterService service = null;
					switch (mDeviceSDK) {
					case Woosim:
						service = new WoosimHandler(context, mDeviceType);
						break;
					default:
						break;
					}
					if (service != null) {
						callback.connectionEstablishedOnService(service);
					}
				} catch (Exception e) {
					// TODO save error information
					GlobalClass.sendMessageOverUIThread(100,
							R.string.msgSetTargetDevice, 0,
							null);
				}

			}
		}).start();
	}

	/**
	 * Returns null for any name other than Woosim's; the comparison is case-sensitive.
	 */
	public static Class<?> getPrinterSDKByName(String deviceSDKName) {
		if (deviceSDKName.equals(DeviceSDK.Woosim.toString()))
			return WoosimHandler.class;
		return null;
	}

	public static int getPrinterEMSInPercent(DeviceSDK mDeviceSDK,
			String printerUsedPaperWidth) {
		int ret = -1;
		BasePrinterService service = null;
		switch (mDeviceSDK) {
		case Woosim:
			service = new WoosimHandler();
			break;
		default:
			break;
		}
		if (service != null) {
			int valueByConstants = service.getEMS();
			PaperWidth ps = service.getPaperWidth();
			int pwInConstants = ps
					.getValueByName(printerUsedPaperWidth);

			// The EMS as a whole percentage of the paper width, truncated: EMS 12 on width 384
			// gives 1200 / 384 = 3.125, returned as 3. An unknown SDK returns -1.
			ret = (int) ((float) (valueByConstants * 100) / pwInConstants);
		}
		return ret;
	}

	public abstract void printReport(ArrayList<ValueHolder> report, int reportWidth);

	public abstract int getEMS();

	public abstract PaperWidth getPaperWidth();
	
	protected abstract void pirntBMPImage(int leftMargine, int topMargin, int bmpWidth, int bmpHeight, Bitmap bmp);

}
