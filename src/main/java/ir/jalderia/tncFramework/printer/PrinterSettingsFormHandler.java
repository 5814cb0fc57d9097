/*
 * Runs a printer settings form that lets the user pick a WiFi, USB or Bluetooth printer
 * connection, choose a paper width and send a test print. onCreate builds the three drivers and a
 * handler, then binds the views and loads the saved preferences into them. Checking a connection
 * radio button fills that method's fields or device list and shows its settings view. The Test
 * button and saveValues copy view values back into GlobalClass.printerPreferences. Extra IForm
 * instances registered through the static setReportDesigner are created inside this form and saved
 * with it.
 */
package ir.jalderia.tncFramework.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalClass.FontSizeType;
import ir.jalderia.tncFramework.basegui.IForm;
import ir.jalderia.tncFramework.component.HButton;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HRadioButton;
import ir.jalderia.tncFramework.component.HRadioGroup;
import ir.jalderia.tncFramework.component.HSpinner;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.printer.Preferences.DeviceType;
import ir.jalderia.tncFramework.printer.drivers.BluetoothDriver;
import ir.jalderia.tncFramework.printer.drivers.IDriver;
import ir.jalderia.tncFramework.printer.drivers.PaperWidth;
import ir.jalderia.tncFramework.printer.drivers.USBDriver;
import ir.jalderia.tncFramework.printer.drivers.WIFIDriver;
import ir.jalderia.tncFramework.printer.handlers.BasePrinterService;
import ir.jalderia.tncFramework.printer.handlers.BasePrinterService.DeviceSDK;
import ir.jalderia.tncFramework.printer.handlers.BasePrinterService.IOnDriverConnection;
import ir.jalderia.tncFramework.printer.handlers.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class PrinterSettingsFormHandler implements IForm {

	/**
	 * The only message code handleMessage acts on; sent by runInBgThread once its work has run, to
	 * hide layWait.
	 */
	private final int MSG_DISMISS_PROGRESSBAR=0;

	private HEditText edtIP;
	private HRadioGroup rgConnectionMethods;
	private HRadioButton rbWIFI;
	private HRadioButton rbBluetooth;
	private HRadioButton rbUSB;
	private HButton btnTest;
	private HSpinner spnBluetooth;
	private HSpinner spnUSB;
	private HEditText edtPort;
	private HSpinner spnPrinterSDK;
	private HSpinner spnPaperWidth;
	private HTextView tvPaperWidth;
	private HTextView tvPrinterDriver;
	private HTextView tvBluetoothPairedDevices;
	private HButton btnSavePrinterFormat;
	private LinearLayout layWait;
	/**
	 * Kept as IDriver but cast to USBDriver or BluetoothDriver where device lists are read, so
	 * each field must hold the matching concrete driver created in onCreate.
	 */
	private IDriver usbDriver;
	private IDriver bluetoothDriver;
	private IDriver wifiDriver;
	private Context context;
	private Handler mHandler;
	private LinearLayout layDesignReportForm;
	/**
	 * Static, so forms registered by setReportDesigner are shared by every instance of this
	 * handler and must be registered before onCreate for their views to be built.
	 */
	private static IForm[] mReportDesigner=null;  
	/**
	 * Static copy of the paper width spinner's current item, updated on each selection, so that
	 * getMinPercentForColumn can read it without an instance.
	 */
	private static String paperWidth;

	public PrinterSettingsFormHandler() {
	}

	@Override
	public void onCreate(final Context context, ViewGroup viewGroup) {
		this.context = context;
		wifiDriver = new WIFIDriver(context);
		usbDriver = new USBDriver(context);
		bluetoothDriver = new BluetoothDriver(context);

		// The Handler must exist before createView: loadPreferencesIntoViews calls setChecked,
		// whose listeners post to mHandler. Returning false lets the Handler's own handleMessage
		// run as well, which does nothing here.
		this.mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_DISMISS_PROGRESSBAR:
					layWait.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});

		// Drivers are created before this call because the radio listeners, fired while
		// preferences are loaded, read device lists from them.
		createView(viewGroup);
		decideWhatDevicesMustBeShown();

		// Each registered form builds its views inside layDesignReportForm, which identifyViews
		// has already found.
		if(mReportDesigner!=null)
			for(IForm mForm:mReportDesigner)
				mForm.onCreate(context, layDesignReportForm);
	}

	private void createView(ViewGroup viewGroup) {
		// Preferences are loaded first, because loadPreferencesIntoViews reads them after the
		// listeners are attached.
		GlobalClass.printerPreferences.loadPreferences();
		
		initView(viewGroup);
		loadPreferencesIntoViews();
	}

	private void initView(View viewGroup) {
		identifyViews(viewGroup);
		// Listeners are attached before loadPreferencesIntoViews, so its setChecked call fires
		// them and fills the chosen method's fields.
		setOnRadioButtonsOperations();
		setOnButtonsOperations();
		setOnSpinnerOperations();
	}

	private void identifyViews(View viewGroup) {
		rgConnectionMethods = (HRadioGroup)viewGroup.findViewById(R.id.rgConnectionMethods);
		rbWIFI = (HRadioButton)viewGroup.findViewById(R.id.rbWIFI);
		rbBluetooth = (HRadioButton)viewGroup.findViewById(R.id.rbBluetooth_temp);
		rbUSB = (HRadioButton)viewGroup.findViewById(R.id.rbUSB);
		btnTest = (HButton)viewGroup.findViewById(R.id.btnTest);
		btnSavePrinterFormat = (HButton)viewGroup.findViewById(R.id.btnSavePrinterFormat);
		spnBluetooth = (HSpinner)viewGroup.findViewById(R.id.spnBluetooth);
		spnUSB = (HSpinner)viewGroup.findViewById(R.id.spnUSBDevices);
		spnPaperWidth = (HSpinner)viewGroup.findViewById(R.id.spPaperWidth);
		spnPrinterSDK = (HSpinner)viewGroup.findViewById(R.id.spPrinterDriver);
		edtIP = (HEditText)viewGroup.findViewById(R.id.edtIP);
		edtPort = (HEditText)viewGroup.findViewById(R.id.edtPort);
		tvPaperWidth = (HTextView)viewGroup.findViewById(R.id.tvPaperWidth);
		tvPrinterDriver = (HTextView)viewGroup.findViewById(R.id.tvPrinterDriver);
		tvBluetoothPairedDevices = (HTextView)viewGroup.findViewById(R.id.tvBluetoothPairedDevices);
		layWait = (LinearLayout)viewGroup.findViewById(R.id.layWait);
		layDesignReportForm = (LinearLayout)viewGroup.findViewById(R.id.layReportForm);
		
		// Each view's current text is passed back through GlobalClass.setViewProp with the same
		// fixed arguments.
		GlobalClass.setViewProp(rbWIFI, rbWIFI.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(rbBluetooth, rbBluetooth.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(rbUSB, rbUSB.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(btnTest, btnTest.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(btnSavePrinterFormat, btnSavePrinterFormat.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(edtIP, edtIP.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(edtPort, edtPort.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(tvPaperWidth, tvPaperWidth.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(tvPrinterDriver, tvPrinterDriver.getText().toString(), 0, FontSizeType.fNone);
		GlobalClass.setViewProp(tvBluetoothPairedDevices, tvBluetoothPairedDevices.getText().toString(), 0, FontSizeType.fNone);
	}

	private void setOnRadioButtonsOperations() {
		rbWIFI.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showHideView(buttonView, isChecked);
				if(isChecked){
					if(!GlobalClass.printerPreferences.deviceIP.equals("0.0.0.0"))
						edtIP.setText(GlobalClass.printerPreferences.deviceIP);
					edtPort.setText(GlobalClass.printerPreferences.devicePort+"");
				}
			}
		});

		rbUSB.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showHideView(buttonView, isChecked);
				if(isChecked){
					runInBgThread(new Runnable() {
						@Override
						public void run() {
							// A null array leaves the spinner untouched. An empty one gets a
							// single placeholder name, while the tag still holds the empty device
							// array.
							final UsbDevice[] attachedDevices = ((USBDriver)usbDriver).getAttachedUSBDevices();

							if(attachedDevices!=null){
								String[] names = new String[attachedDevices.length];

								for(int i=0;i<names.length;i++)
									names[i] = attachedDevices[i].getDeviceName()+" : "+attachedDevices[i].getVendorId();

								if(names.length ==0)
									names= new String[]{context.getResources().getString(R.string.txtNoUSBDeviceFound)};

								final String[] tmpNames = names;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										spnUSB.setSpinnerItem(Arrays.asList(tmpNames));
										// The device array is kept in the tag so that a spinner
										// position can be mapped back to a device.
										spnUSB.setTag(attachedDevices);
									}
								});
							}
						}
					});
				}
			}
		});

		rbBluetooth.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showHideView(buttonView, isChecked);
				if(isChecked){
					runInBgThread(new Runnable() {
						@Override
						public void run() {
							final BluetoothDevice[] pairedDevices = ((BluetoothDriver)bluetoothDriver).getPairedDevices();
							int tmpPos = 0;

							if(pairedDevices!=null){
								String[] names = new String[pairedDevices.length];
								final int tmpSelectedDeviceIndex;
								String selectedAddress = GlobalClass.printerPreferences.blueToothDeviceAddress;

								// "x:x:x:x" marks that no address is saved; replacing it with ""
								// means no paired device can match, so position 0 is chosen.
								if(selectedAddress.equals("x:x:x:x"))
									selectedAddress = "";

								// The last device whose address matches wins. With matches at
								// positions 1 and 3, tmpPos ends as 3.
								for(int i=0;i<pairedDevices.length;i++){											
									names[i] = pairedDevices[i].getName();
									if(pairedDevices[i].getAddress().equals(selectedAddress))
										tmpPos = i;										
								}

								if(names.length ==0)
									names= new String[]{context.getResources().getString(R.string.txtNoBluetoothDeviceFound)};
								// Copied into a final local so that the posted Runnable can
								// capture it.
								tmpSelectedDeviceIndex = tmpPos;
								
								final String[] tmpNames = names;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										spnBluetooth.setSpinnerItem(Arrays.asList(tmpNames));
										spnBluetooth.setSelection(tmpSelectedDeviceIndex);
										spnBluetooth.setTag(pairedDevices);
									}
								});
							}
						}
					});
				}
			}
		});
	}

	private void setOnButtonsOperations() {
		btnTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the device list is hidden, the first tap only shows the paired devices
				if(spnBluetooth.getVisibility()==View.GONE){
					// This branch lists paired devices on the calling thread, unlike the radio
					// listener. setNotifierText(..., true) makes spnBluetooth visible, so the next
					// tap takes the else branch and prints.
					final BluetoothDevice[] pairedDevices = ((BluetoothDriver)bluetoothDriver).getPairedDevices();
					int tmpPos = 0;

					if(pairedDevices!=null){
						setNotifierText(R.string.lblSelectBluetoothPairedDevice,true);

						String[] names = new String[pairedDevices.length];
						final int tmpSelectedDeviceIndex;
						String selectedAddress = GlobalClass.printerPreferences.blueToothDeviceAddress;

						if(selectedAddress.equals("x:x:x:x"))
							selectedAddress = "";

						for(int i=0;i<pairedDevices.length;i++){											
							names[i] = pairedDevices[i].getName();
							if(pairedDevices[i].getAddress().equals(selectedAddress))
								tmpPos = i;										
						}

						if(names.length ==0)
							names= new String[]{context.getResources().getString(R.string.txtNoBluetoothDeviceFound)};
						tmpSelectedDeviceIndex = tmpPos;
						
						final String[] tmpNames = names;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								spnBluetooth.setSpinnerItem(Arrays.asList(tmpNames));
								spnBluetooth.setSelection(tmpSelectedDeviceIndex);
								spnBluetooth.setTag(pairedDevices);
							}
						});													
					}

				}else{
					// Preferences are written before the print so that doPrintTest reads the
					// device, SDK and paper width just chosen.
					setValuesIntoPreferences();
					doPrintTest();
				}
			}
		});

		// The save button is shown only when at least one report form is registered; otherwise it
		// is hidden.
		if(mReportDesigner!=null && mReportDesigner.length>0){
			btnSavePrinterFormat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for(IForm mForm:mReportDesigner)
						mForm.saveValues();
				}
			});
		}else{
			btnSavePrinterFormat.setVisibility(View.GONE);
		}
	}

	private void setOnSpinnerOperations() {
		spnPaperWidth.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stored in the static field read by getMinPercentForColumn, so the printer column
				// percentage follows the latest selection.
				paperWidth = (String) spnPaperWidth.getSelectedItem(); 				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void setValuesIntoPreferences() {
		Preferences preferences = GlobalClass.printerPreferences;
		BluetoothDevice dev;
		
		// Only the paper width and the Bluetooth choice are written here. The IP, port and SDK
		// spinner are not read.
		preferences.paperWidth = (String) spnPaperWidth.getSelectedItem();

		// The tag is null until a Bluetooth list has been loaded. An empty array means only the
		// placeholder row is shown, so nothing is stored.
		if(spnBluetooth.getTag()!=null) {
			BluetoothDevice[] items;
			items = (BluetoothDevice[]) spnBluetooth.getTag();
			if (items.length > 0) {
				// The selected item ID is used as an index into the tagged array, so the list
				// order must match the device array order. This holds for the lists built above,
				// where name i belongs to device i.
				dev = items[(int)spnBluetooth.getSelectedItemId()];
				preferences.blueToothDeviceAddress = dev.getAddress();
				preferences.setSelectedDevice(DeviceType.BlueTooth);
			}
		}
	}

	private void doPrintTest() {
		// The service is chosen by the saved device type and SDK, and the test page is printed
		// from the callback once the connection is made.
		BasePrinterService.sendRequestToServiceInstance(context, GlobalClass.printerPreferences.getSelectedDevice(), GlobalClass.printerPreferences.getSelectedSDK(), new IOnDriverConnection() {
			@Override
			public void connectionEstablishedOnService(BasePrinterService service) {
				ArrayList<ValueHolder> arr = new ArrayList<ValueHolder>();

				// The page is a logo bitmap followed by three single-string text rows built from
				// string resources.
				arr.add(new ValueHolder(BitmapFactory.decodeResource(context.getResources(), R.drawable.tnc_logo_small)));
				arr.add(new ValueHolder(true,(byte)0,(byte)15,new String[]{getStringByID(R.string.tvlogo1)}));
				arr.add(new ValueHolder(true,(byte)0,(byte)1,new String[]{getStringByID(R.string.torfeh_link)}));
				arr.add(new ValueHolder(true,(byte)0,(byte)15,new String[]{getStringByID(R.string.txtTanks)}));
				// The stored paper width name is turned into the service's value through its
				// paperWidth lookup.
				service.printReport(arr, service.paperWidth.getValueByName(GlobalClass.printerPreferences.paperWidth));
			}
		});		
	}

	private void showHideView(View v, boolean showHide) {
		// Relies on the layout placing each radio button's settings view as the very next child of
		// the group. Showing or hiding toggles that sibling only.
		rgConnectionMethods.getChildAt(rgConnectionMethods.indexOfChild(v)+1).setVisibility((showHide) ? View.VISIBLE : View.GONE);
		if(!showHide)
			rgConnectionMethods.clearFocus();
	}

	private void loadPreferencesIntoViews() {
		// The SDK spinner is filled here, but no saved selection is applied to it.
		spnPrinterSDK.setSpinnerItem(Arrays.asList(DeviceSDK.valuesInString()));
		
		spnPaperWidth.setSpinnerItem(Arrays.asList(PaperWidth.getPaperWidthNames()));
		setValueOnSpinner(spnPaperWidth,GlobalClass.printerPreferences.paperWidth);
		
		// A saved Bluetooth address makes the device list visible at once, so the Test button
		// prints on its first tap.
		if(!GlobalClass.printerPreferences.blueToothDeviceAddress.equals("x:x:x:x"))
			setNotifierText(R.string.lblSelectBluetoothPairedDevice, true);
		
		// Checking a button fires its listener, which shows that method's view and fills its
		// fields. Any other saved type leaves every button unchecked.
		switch (GlobalClass.printerPreferences.getSelectedDevice()) {
		case WIFI:
			rbWIFI.setChecked(true);
			break;

		case USB:
			rbUSB.setChecked(true);
			break;
			
		case BlueTooth:
			rbBluetooth.setChecked(true);
			break;

		default:
			break;
		}
	}
	
	private void setNotifierText(int resID, boolean withSpinner) {
		tvBluetoothPairedDevices.setText(resID);
		tvBluetoothPairedDevices.setVisibility(View.VISIBLE);
		((View)tvBluetoothPairedDevices.getParent()).setVisibility(View.VISIBLE);

		if(withSpinner)
			spnBluetooth.setVisibility(View.VISIBLE);
	}

	private void runInBgThread(final Runnable mRunnable) {
		// The wait layout is shown first. mRunnable's work runs inside mThread.run() before the
		// dismiss message is sent, so layWait is hidden only when mHandler processes that message
		// after the work.
		layWait.setVisibility(View.VISIBLE);

		Thread mThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				mRunnable.run();
				mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSBAR);
			}
		});
		mThread.run();
	}

	private String getStringByID(int resID){
		return context.getResources().getString(resID);
	}

	private void setValueOnSpinner(Spinner spn, String txt) {
		// Walks from the last item to the first and selects each match, so with duplicates the
		// lowest index ends up selected. If there is no match, the selection is left unchanged.
		for(int i=spn.getCount()-1;i>=0;i--){
			if(spn.getAdapter().getItem(i).equals(txt)){
				spn.setSelection(i);
			}
		}
	}

	private void decideWhatDevicesMustBeShown() {
		// A missing interface gets a toast, a hidden radio button and a hidden settings sibling.
		if(!bluetoothDriver.isEquippedWithTheHardware()){
			Toast.makeText(context, R.string.msgNoBluetoothSensor, Toast.LENGTH_LONG).show();
			rbBluetooth.setVisibility(View.GONE);
			showHideView(rbBluetooth, false);
		}
		if(!wifiDriver.isEquippedWithTheHardware()){
			Toast.makeText(context, R.string.msgNoWIFIHardwareFound, Toast.LENGTH_LONG).show();
			rbWIFI.setVisibility(View.GONE);
			showHideView(rbWIFI, false);
		}
		if(!usbDriver.isEquippedWithTheHardware()){
			Toast.makeText(context, R.string.msgNoUSBPortFound, Toast.LENGTH_LONG).show();
			rbUSB.setVisibility(View.GONE);
			showHideView(rbUSB, false);
		}

		// Only the Bluetooth hardware check leads to the notice without a spinner and to hiding
		// the test, paper width and report design controls.
		if(!bluetoothDriver.isEquippedWithTheHardware()){
			setNotifierText(R.string.msgNoWayToConnectToPrinter, false);
			invisibleEveryThing();
		}
	}

	@Override
	public void saveValues() {
		setValuesIntoPreferences();
		// The view values are written into the shared preferences object before it is saved.
		GlobalClass.printerPreferences.savePreferences();
	}

	public static void setReportDesigner(Class<? extends IForm> ... mClasses){
		// Replaces any earlier registration. Each class is created with its no-argument
		// constructor, and a failure is logged and leaves that slot null.
		mReportDesigner = new IForm[mClasses.length]; 
		for(int i=0;i<mClasses.length;i++)
			try {
				mReportDesigner[i] = mClasses[i].newInstance();
			} catch (InstantiationException e) {
				Log.e("TNC", null, e);
			} catch (IllegalAccessException e) {
				Log.e("TNC", null, e);
			}
	}
	
	private void invisibleEveryThing(){
		btnTest.setVisibility(View.GONE);
		((View)spnPaperWidth.getParent()).setVisibility(View.GONE);
		btnSavePrinterFormat.setVisibility(View.GONE);
		((View)btnSavePrinterFormat.getParent().getParent().getParent()).setVisibility(View.GONE);
		layDesignReportForm.setVisibility(View.GONE);
	}

	public static int getMinPercentForColumn() {
		// Combines the selected SDK with the static paperWidth, which is set only once the paper
		// spinner has reported a selection.
		return BasePrinterService.getPrinterEMSInPercent(GlobalClass.printerPreferences.getSelectedSDK(), paperWidth);
	}
}
