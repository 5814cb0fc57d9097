package ir.jalderia.tncFramework.baseclass;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

public class GlobalClass {

	public static class MyUserDef {
		public static String UserName = "";
		public static String PassWord = "";
		public static String UserInterFaceKey = "";
		public static String catalogName = "";
		public static String softwareSerial = "";
		public static String packCurSerialTitle = "";
		public static long companyId;
		public static SubSystems mainSubSys;
	}

	public enum SubSystems {
		sysHolooDashBord, sysSpadPortable, sysHolooPortable, sysSpadDashBord, sysHolooPack,
		sysHoloo, sysHolooPishKhan, sysReminder, sysTorfehYar, sysHelia
	}

	public enum FontSizeType { fNone, fNormal, fLarge, fXlarge }

	public enum ActivityShowMode { aMainMode, aInsertMode, aSearchMode, aLookupMode, aReportMode, aDialogMode }

	public enum MessageType { mtConfirm, mtError, mtSecurity, mtInformation, mtWarning }

	public enum dialogMode { mrOk, mrCancel }

	public enum SoftwareStyle { stHoloo, stWhite, stAndroid, stReminder }

	public enum ColumnComponent { aHLable, aHDateLable, aHCheckView, aHImageView }

	public enum CalenderShowText { aJalaliText, aJalaliNum, aGregorianNuum }

	public enum ListMenuItems {
		menuEdit, menuDelete, menuImageDelete, menuImageCamera, menuImageGallery, menuPrintReport,
		menuPartyChequeInfoReport, menuPartyLocationInfoReport;

		public static ListMenuItems getListMenuItems(int itemId) {
			return values()[itemId];
		}
	}

	public enum settingLoadMode {
		stConnectServer, stSMS, stDevice, stPublic, stTransfer;

		public static settingLoadMode getLoadModeEnum(int mode) {
			return values()[mode];
		}
	}

	public static BaseDB TNCCData;
	public static SharedPreferences sharedpreferences;
	public static Settings softwareSettings = new Settings();
	public static Typeface aSoftwareTypeFace;
	public static int aColor = Color.BLACK;
	public static String datePattern = "yyyy/MM/dd";
	public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	public static String timePattern = "HH:mm";
	public static int firstPageSize = 30;
	public static int pageSize = 20;
	public static int minHieghListItem = 48;
	public static int publicRequestCode = 1000;

	private static Context context;
	private static Activity lastShowActivity;
	private static Handler uiHandler;
	private static final int[] themeColors = {0xFF2E7DB5, 0, 0xFF33B5E5, 0xFF4CAF50};

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context c) {
		context = c;
		if (aSoftwareTypeFace == null) {
			try {
				aSoftwareTypeFace = Typeface.createFromAsset(c.getAssets(), "AdobeArabic-Bold.ttf");
			} catch (Exception e) {
				aSoftwareTypeFace = Typeface.DEFAULT;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T getLastShowActivity() {
		return (T) lastShowActivity;
	}

	public static void setLastShowActivity(Activity activity) {
		lastShowActivity = activity;
	}

	public static void unsetLastShowActivity(Activity activity) {
		if (lastShowActivity == activity)
			lastShowActivity = null;
	}

	public static String getStringResource(int resId) {
		return context.getString(resId);
	}

	public static String getStringFromResources(int resId, Object... formatArgs) {
		return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
	}

	public static int getColorFromResources(int resId) {
		return context.getResources().getColor(resId);
	}

	public static Handler getUIHandler() {
		if (uiHandler == null)
			uiHandler = new Handler(Looper.getMainLooper());
		return uiHandler;
	}

	public static void showMeaasge(int resId) {
		showMeaasge(resId, Toast.LENGTH_SHORT);
	}

	public static void showMeaasge(int resId, int toastLen) {
		showMeaasge(getStringResource(resId), toastLen);
	}

	public static void showMeaasge(final String msg, final int toastLen) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, toastLen).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			getUIHandler().post(show);
	}

	public static void showErrorMessage(int resId) {
		showMeaasge(resId, Toast.LENGTH_LONG);
	}

	public static void showErrorMessage(String msg) {
		showMeaasge(msg, Toast.LENGTH_LONG);
	}

	public static void logException(Throwable e) {
		Log.e("TNC", String.valueOf(e.getMessage()), e);
	}

	public static void log(String tag, String msg) {
		Log.d(tag == null || tag.length() == 0 ? "TNC" : tag, String.valueOf(msg));
	}

	public static void setViewProp(View v, String text, int color, FontSizeType size) {
		if (!(v instanceof TextView))
			return;
		TextView tv = (TextView) v;
		if (aSoftwareTypeFace != null)
			tv.setTypeface(aSoftwareTypeFace);
		if (text != null)
			tv.setText(text);
		if (color != 0)
			tv.setTextColor(color);
		if (size != null && size != FontSizeType.fNone)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size == FontSizeType.fNormal ? 14 : size == FontSizeType.fLarge ? 16 : 18);
	}

	public static void setBackGround(View v, Drawable d) {
		if (v == null)
			return;
		loadSoftwareTheme(d);
		v.setBackgroundDrawable(d);
	}

	public static void loadSoftwareTheme(Drawable d) {
		if (d == null)
			return;
		Integer theme = softwareSettings != null ? softwareSettings.getThemeselectorid() : null;
		int color = theme != null && theme >= 0 && theme < themeColors.length ? themeColors[theme] : 0;
		if (color != 0)
			d.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		else
			d.clearColorFilter();
	}

	public static void GetSoftwareSettings() {
		softwareSettings = BaseDB.getSoftwareSettings();
	}

	public static File getDefaultDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "TNC");
	}

	public static boolean isHoloo() {
		return MyUserDef.mainSubSys == SubSystems.sysHoloo;
	}

	public static boolean isReminder() {
		return MyUserDef.mainSubSys == SubSystems.sysReminder;
	}

	public static boolean isSpadOrder() {
		return MyUserDef.mainSubSys == SubSystems.sysSpadPortable || MyUserDef.mainSubSys == SubSystems.sysSpadDashBord;
	}

	public static boolean isHolooOrder() {
		return MyUserDef.mainSubSys == SubSystems.sysHolooPortable || MyUserDef.mainSubSys == SubSystems.sysHolooDashBord;
	}

	public static boolean isHolooResturant() {
		return BaseDB.appNo == 5;
	}

	public static Context unwrap(Context c) {
		while (!(c instanceof Activity) && c instanceof ContextWrapper)
			c = ((ContextWrapper) c).getBaseContext();
		return c;
	}

	public static double roundTwoDecimals(double d) {
		return Math.round(d * 100) / 100d;
	}

	public static String numberFormatter(Double d) {
		return new DecimalFormat("#,###.##").format(d);
	}

	public static String ConvertDateToJalali(Date d) {
		return d == null ? "" : new TNCDateTime(d).getJalaliDateInString();
	}

	public static String getNumStr(int value, int width) {
		return String.format(Locale.US, "%0" + width + "d", value);
	}

	public static String getStringFieldValue(String field, Object entity, boolean isMethod) {
		try {
			Object o;
			if (isMethod) {
				Method m = entity.getClass().getDeclaredMethod(field);
				m.setAccessible(true);
				o = m.invoke(entity);
			} else {
				Field f = entity.getClass().getDeclaredField(field);
				f.setAccessible(true);
				o = f.get(entity);
			}
			return o != null ? o.toString() : "";
		} catch (Exception e) {
			return "Field Not Found";
		}
	}

	public static boolean checkEqualUserName(String owner) {
		return owner != null && owner.equalsIgnoreCase(MyUserDef.UserName);
	}

	public static String hashData(String data) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest((data == null ? "" : data).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean deviceHasCamera() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public static byte[] parseHexBinary(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	public static void saveImage(Bitmap bmp, String path) {
		FileHandler.writeImage(bmp, "jpg", path);
	}

	public static void quitApplication(Activity activity) {
		activity.finishAffinity();
		System.exit(0);
	}
}
