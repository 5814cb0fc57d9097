/*
 * Keeps app settings as name/value text rows in the TNCSettings table, reached through
 * BaseDB.tncSettingsDao, plus a cached copy of each value in this object's fields. The public
 * updateAble flag switches the property getters between two modes: while it is false they return
 * the cached field, and while it is true they read the row, parse its text and fall back to a
 * default. saveEntity and getItemValue do nothing or return null while the flag is false, so
 * writes only reach the table while it is true. loadSettingFromDB raises the flag, copies every
 * stored value into its field through the getters, then lowers it again. The static helpers read
 * rows through GlobalClass.softwareSettings and ignore the flag.
 */
package ir.jalderia.tncFramework.dataprovider;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class Settings implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Cached values, filled by loadSettingFromDB and returned by the getters while updateAble is
	 * false; a setter does not update them, so they stay stale until the next load.
	 */
	private Integer Connecttype;
	private String Serverip;
	private Integer Portno;
	private String InternetServerip;
	private Integer InternetPortno;
	private Integer Smstype;
	private Integer Ordertype;
	private Integer Showarticletype;
	private Boolean Isuserlogin;
	private String DeviceiP;
	private Integer Serverno;
	private Integer Deviceconnecttype;
	private Integer Devicetype;
	private String Pincode;
	private String Transferrate;
	private Integer Transfertype;
	private Boolean Confirmexit;
	private Boolean activereshaper;
	private Integer Invoiceshowstyletype;
	private String Newpassword;
	private String Oldpassword;
	private Integer Themeselectorid;
	private String Selectfiledialogpath;
	private String Userinterfacekey;
	private Integer Dbversion;
	private Integer invoiceStructure;
	private Boolean insertAfterSave;
	private Boolean loadInvoicePrice;
	private Integer galleryArticleAddingMode;
	private Integer btnDimenOffset[];
	private Boolean galleryIsMutablePrice;
	private boolean useBarcodeReader;
	private String companyName;
	private String companyLogoPath;
	private boolean isRefreshRate;
	private String pickerRefreshRate;
	private int priceTypeLocation;
	private boolean showPricePlusLevy;
	private boolean showCompanyLogoName;
	private boolean settingPrinterPreFactor;
    /**
     * Mode switch shared by all accessors: true means read and write the table, false means serve
     * cached fields and ignore setters.
     */
    public boolean updateAble = false;
    private boolean showOnlyAvailableArticles;
    private String articleOrderKey;

	/**
	 * The flag must be raised first, or each getter would just hand back its own field and nothing
	 * would be read. Lowering it at the end returns the object to cached mode. If a getter throws
	 * on badly formatted stored text, the method exits with the flag still true.
	 */
	public void loadSettingFromDB() {
		updateAble = true;
		Connecttype = getConnecttype();
		Serverip = getServerip();
		Portno = getPortno();
		InternetServerip = getInternetServerip();
		InternetPortno = getInternetPortno();
		Smstype = getSmstype();
		Ordertype = getOrdertype();
		Showarticletype = getShowarticletype();
		Isuserlogin = getIsuserlogin();
		DeviceiP = getDeviceiP();
		Serverno = getServerno();
		Deviceconnecttype = getDeviceconnecttype();
		Devicetype = getDevicetype();
		Pincode = getPincode();
		Transferrate = getTransferrate();
		Transfertype = getTransfertype();
		Confirmexit = getConfirmexit();
		activereshaper = getActivereshaper();
		Invoiceshowstyletype = getInvoiceshowstyletype();
		Newpassword = getNewpassword();
		Oldpassword = getOldpassword();
		Themeselectorid = getThemeselectorid();
		Selectfiledialogpath = getSelectfiledialogpath();
		Userinterfacekey = getUserinterfacekey();
		Dbversion = getDbversion();
		invoiceStructure = getInvoiceStructure();
		insertAfterSave = getInsertAfterSave();
		btnDimenOffset = getBtnDimensionsOffset();
		galleryArticleAddingMode = getGalleryArticleAddingMode();
		galleryIsMutablePrice = isGalleryMutablePrice();
		loadInvoicePrice = getLoadInvoicePrice();
		useBarcodeReader = getUseBarcodeReader();
		showOnlyAvailableArticles=getShowOnlyAvailableArticles();
		showPricePlusLevy=getShowPricePlusLevy();
		showCompanyLogoName=getShowCompanyLogoName();
		companyName=getCompanyName();
		companyLogoPath=getCompanyLogoPath();
		priceTypeLocation=getPriceTypeLocation();
		settingPrinterPreFactor=getSettingPrinterPreFactor();
		articleOrderKey = getArticleOrderKey();
		pickerRefreshRate=getPickerRefreshRate();
		isRefreshRate=isRefreshRate();
		updateAble = false;
	}

	/**
	 * Returns null both in cached mode and when no row exists, so the caller's default applies in
	 * either case.
	 */
	private String getItemValue(String s) {
		if (!updateAble)
			return null;
		TNCSettings tncSettings = getEntity(s, true);
		if (tncSettings == null)
			return null;
		return tncSettings.getItemvalue();
	}

	/**
	 * With justget true a missing row yields null. Otherwise it yields a new, unsaved TNCSettings
	 * carrying only the name, which saveEntity then inserts. When several rows share a name, only
	 * the first one returned by the query is used.
	 */
	private TNCSettings getEntity(String name, boolean justget) {
		List<TNCSettings> tempRows = BaseDB.tncSettingsDao.queryBuilder().where(TNCSettingsDao.Properties.Itemname.eq(name)).list();
		if (tempRows == null || tempRows.size() == 0) {
			if (justget)
				return null;
			return new TNCSettings(null, null, name, null);
		}
		return tempRows.get(0);
	}
    /**
     * Looks up or creates the row for itemName, sets its value and lets insertOrReplace store it,
     * so an existing row is overwritten and a missing one is added.
     */
    private void saveEntity(String itemName, String invValue) {
        if (!updateAble)
            return;
        // String.valueOf on a null object gives the text "null", which the setters pass in for
        // null arguments; it is stored as a real null so the getters' defaults apply later.
        if (invValue == "null")
            invValue = null;
        TNCSettings tncSettings;
        tncSettings = getEntity(itemName, false);
        tncSettings.setItemvalue(invValue);
        BaseDB.tncSettingsDao.insertOrReplace(tncSettings);
    }

	public Integer getConnecttype() {
		if (!updateAble)
			return Connecttype;
		String val = getItemValue("Connecttype");
		// Missing rows give 0, and stored text that is not an integer makes Integer.valueOf throw
		// NumberFormatException. Most Integer getters below follow this same pattern.
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setConnecttype(Integer invValue) {
		saveEntity("Connecttype", String.valueOf(invValue));
	}

	public String getServerip() {
		if (!updateAble)
			return Serverip;
		String val = getItemValue("Serverip");
		return val != null ? val : "";
	}

	public void setServerip(String invValue) {
		saveEntity("Serverip", invValue);
	}

	public Integer getPortno() {
		if (!updateAble)
			return Portno;
		String val = getItemValue("Portno");
		// A blank or missing value becomes "5000", so for example "  " gives 5000, while "8080" is
		// parsed as 8080.
		if (val == null || val.trim().equalsIgnoreCase(""))
			val = "5000";
		return Integer.valueOf(val);
	}

	public void setPortno(Integer invValue) {
		saveEntity("Portno", String.valueOf(invValue));
	}

	public String getInternetServerip() {
		if (!updateAble)
			return InternetServerip;
		String val = getItemValue("InternetServerip");
		return val != null ? val : "";
	}

	public void setInternetServerip(String invValue) {
		saveEntity("InternetServerip", String.valueOf(invValue));
	}

	public Integer getInternetPortno() {
		if (!updateAble)
			return InternetPortno;
		String val = getItemValue("InternetPortno");
		if (val == null || val.trim().equalsIgnoreCase(""))
			val = "5000";
		return Integer.valueOf(val);
	}

	public void setInternetPortno(Integer invValue) {
		saveEntity("InternetPortno", String.valueOf(invValue));
	}

	public Integer getSmstype() {
		if (!updateAble)
			return Smstype;
		String val = getItemValue("Smstype");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setSmstype(Integer invValue) {
		saveEntity("Smstype", String.valueOf(invValue));
	}

	public Integer getOrdertype() {
		if (!updateAble)
			return Ordertype;
		String val = getItemValue("Ordertype");
		if (val != null)
			return Integer.valueOf(val);
		// With no stored value the default depends on BaseDB.appNo: 0 when it is 3 or 15, and 1
		// for any other value.
		return (BaseDB.appNo != 3 && BaseDB.appNo != 15) ? 1 : 0;
	}

	public void setOrdertype(Integer invValue) {
		saveEntity("Ordertype", String.valueOf(invValue));
	}

	public Integer getShowarticletype() {
		if (!updateAble)
			return Showarticletype;
		String val = getItemValue("Showarticletype");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setShowarticletype(Integer invValue) {
		saveEntity("Showarticletype", String.valueOf(invValue));
	}

	public Boolean getIsuserlogin() {
		if (!updateAble)
			return Isuserlogin;
		String val = getItemValue("Isuserlogin");
		return val != null ? Boolean.valueOf(val) : false;
	}

	public void setIsuserlogin(Boolean invValue) {
		saveEntity("Isuserlogin", String.valueOf(invValue));
	}

	public String getDeviceiP() {
		if (!updateAble)
			return DeviceiP;
		String val = getItemValue("DeviceiP");
		return val != null ? val : "";
	}

	public void setDeviceiP(String invValue) {
		saveEntity("DeviceiP", String.valueOf(invValue));
	}

	public Integer getServerno() {
		if (!updateAble)
			return Serverno;
		String val = getItemValue("Serverno");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setServerno(Integer invValue) {
		saveEntity("Serverno", String.valueOf(invValue));
	}

	public Integer getDeviceconnecttype() {
		if (!updateAble)
			return Deviceconnecttype;
		String val = getItemValue("Deviceconnecttype");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setDeviceconnecttype(Integer invValue) {
		saveEntity("Deviceconnecttype", String.valueOf(invValue));
	}

	public Integer getDevicetype() {
		if (!updateAble)
			return Devicetype;
		String val = getItemValue("Devicetype");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setDevicetype(Integer invValue) {
		saveEntity("Devicetype", String.valueOf(invValue));
	}

	public String getPincode() {
		if (!updateAble)
			return Pincode;
		String val = getItemValue("Pincode");
		return val != null ? val : "";
	}

	public void setPincode(String invValue) {
		saveEntity("Pincode", String.valueOf(invValue));
	}

	public String getTransferrate() {
		if (!updateAble)
			return Transferrate;
		String val = getItemValue("Transferrate");
		return val != null ? val : "";
	}

	public void setTransferrate(String invValue) {
		saveEntity("Transferrate", String.valueOf(invValue));
	}

	public Integer getTransfertype() {
		if (!updateAble)
			return Transfertype;
		String val = getItemValue("Transfertype");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setTransfertype(Integer invValue) {
		saveEntity("Transfertype", String.valueOf(invValue));
	}

	public Boolean getConfirmexit() {
		if (!updateAble)
			return Confirmexit;
		String val = getItemValue("Confirmexit");
		return val != null ? Boolean.valueOf(val) : false;
	}

	public void setConfirmexit(Boolean invValue) {
		saveEntity("Confirmexit", String.valueOf(invValue));
	}

	public Boolean getActivereshaper() {
		if (!updateAble)
			return activereshaper;
		String val = getItemValue("activereshaper");
		return val != null ? Boolean.valueOf(val) : false;
	}

	public void setActivereshaper(Boolean invValue) {
		saveEntity("activereshaper", String.valueOf(invValue));
	}

	public Integer getInvoiceshowstyletype() {
		if (!updateAble)
			return Invoiceshowstyletype;
		String val = getItemValue("Invoiceshowstyletype");
		return val != null ? Integer.valueOf(val) : 1;
	}

	public void setInvoiceshowstyletype(Integer invValue) {
		saveEntity("Invoiceshowstyletype", String.valueOf(invValue));
	}

	public String getNewpassword() {
		if (!updateAble)
			return Newpassword;
		String val = getItemValue("Newpassword");
		return val != null ? val : "";
	}

	public void setNewpassword(String invValue) {
		saveEntity("Newpassword", String.valueOf(invValue));
	}

	public String getOldpassword() {
		if (!updateAble)
			return Oldpassword;
		String val = getItemValue("Oldpassword");
		return val != null ? val : "";
	}

	public void setOldpassword(String invValue) {
		saveEntity("Oldpassword", String.valueOf(invValue));
	}

	public Integer getThemeselectorid() {
		if (!updateAble)
			return Themeselectorid;
		String val = getItemValue("Themeselectorid");
		if (val != null)
			return Integer.valueOf(val);
		Integer theme;
		// With no stored theme, the default is the ordinal of a SoftwareStyle chosen from the
		// current main subsystem, and unlisted subsystems get stHoloo.
		switch (GlobalClass.MyUserDef.mainSubSys) {
			case sysHolooDashBord:
			case sysHolooPortable:
				theme = GlobalClass.SoftwareStyle.stHoloo.ordinal();
				break;
			case sysSpadDashBord:
			case sysSpadPortable:
			case sysHoloo:
				theme = GlobalClass.SoftwareStyle.stWhite.ordinal();
				break;
			case sysHolooPishKhan:
				theme = GlobalClass.SoftwareStyle.stAndroid.ordinal();
				break;
			case sysReminder:
				theme = GlobalClass.SoftwareStyle.stReminder.ordinal();
				break;
			default:
				theme = GlobalClass.SoftwareStyle.stHoloo.ordinal();
				break;
		}
		return theme;
	}

	public void setThemeselectorid(Integer invValue) {
		saveEntity("Themeselectorid", String.valueOf(invValue));
	}

	public String getSelectfiledialogpath() {
		// Even in cached mode the path goes through getDefaultPath, so each call may add the
		// subsystem/catalog folders and create them on disk.
		if (!updateAble)
			return getDefaultPath(Selectfiledialogpath, false);
		String val = getItemValue("Selectfiledialogpath");
		// A blank or missing value falls back to the default directory extended with the
		// subsystem/catalog folders.
		return val != null && !val.trim().equalsIgnoreCase("") ? val : getDefaultPath(GlobalClass.getDefaultDirectory().getAbsolutePath(), false);
	}

	public void setSelectfiledialogpath(String path) {
		// Everything from the first occurrence of the subsystem name onward is cut off, so only
		// the base folder is stored. For example, base/Sys/Cat/ with subsystem Sys is saved as
		// base/. The getter then adds the folders back.
		int catFolderIndex = path.indexOf(GlobalClass.MyUserDef.mainSubSys.name());
		if (catFolderIndex >= 0)
			path = path.substring(0, catFolderIndex);
		saveEntity("Selectfiledialogpath", getDefaultPath(path, true));
	}

	/**
	 * With useFile false and a non-empty catalogName, it builds defaultDir as
	 * "<subsystem><sep><catalog><sep>", places it under the given path and creates the folders if
	 * they are missing. With useFile true it only guarantees the trailing separator. Example:
	 * "/data/x" with subsystem S and catalog C becomes "/data/x/S/C/".
	 */
	private String getDefaultPath(String pathofSetting, boolean useFile) {
		if (!useFile) {
			String defaultDir = "";
			if (GlobalClass.MyUserDef.catalogName != null && GlobalClass.MyUserDef.catalogName.length() > 0) {
				if (GlobalClass.MyUserDef.mainSubSys != null && GlobalClass.MyUserDef.mainSubSys.name() != null && GlobalClass.MyUserDef.mainSubSys.name().length() > 0)
					defaultDir += GlobalClass.MyUserDef.mainSubSys.name() + File.separator;
				if (GlobalClass.MyUserDef.catalogName != null && GlobalClass.MyUserDef.catalogName.length() > 0)
					defaultDir += GlobalClass.MyUserDef.catalogName + File.separator;
				File f = new File(pathofSetting);
				// The check is plain text containment, so a path like "/a/S/C/" that already holds
				// the folders is not nested a second time.
				if (!pathofSetting.contains(defaultDir))
					f = new File(pathofSetting, defaultDir);
				if (!f.exists())
					f.mkdirs();
				pathofSetting = f.getAbsolutePath();
			}
		}
		// File.getAbsolutePath drops any trailing separator, so it is added back here, and callers
		// can append file names directly.
		if (!pathofSetting.endsWith(File.separator))
			pathofSetting += File.separator;
		return pathofSetting;
	}

	public String getUserinterfacekey() {
		if (!updateAble)
			return Userinterfacekey;
		String val = getItemValue("Userinterfacekey");
		// Missing or blank values fall back to the fixed text "0000".
		return val != null && !val.trim().equalsIgnoreCase("") ? val : "0000";
	}

	public void setUserinterfacekey(String invValue) {
		saveEntity("Userinterfacekey", String.valueOf(invValue));
	}

	public Integer getDbversion() {
		if (!updateAble)
			return Dbversion;
		String val = getItemValue("Dbversion");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setDbversion(Integer invValue) {
		saveEntity("Dbversion", String.valueOf(invValue));
	}

	public Integer getInvoiceStructure() {
		if (!updateAble)
			return invoiceStructure;
		String val = getItemValue("invoiceStructure");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setInvoiceStructure(Integer invValue) {
		saveEntity("invoiceStructure", String.valueOf(invValue));
	}

	public Boolean getInsertAfterSave() {
		if (!updateAble)
			return insertAfterSave;
		String val = getItemValue("insertAfterSave");
		return val != null ? Boolean.valueOf(val) : false;
	}

	public void setInsertAfterSave(Boolean invValue) {
		saveEntity("insertAfterSave", String.valueOf(invValue));
	}

	public Boolean getLoadInvoicePrice() {
		if (!updateAble)
			return loadInvoicePrice;
		String val = getItemValue("loadInvoicePrice");
		return val != null ? Boolean.valueOf(val) : true;
	}

	public void setLoadInvoicePrice(Boolean invValue) {
		saveEntity("loadInvoicePrice", String.valueOf(invValue));
	}

	public Integer[] getBtnDimensionsOffset() {
		if (!updateAble) {
			if (btnDimenOffset != null) {
				// Cached mode returns a new array holding the same elements, so a caller changing
				// its entries does not alter the cached offsets.
				Integer output[] = new Integer[btnDimenOffset.length];
				for (int i = 0; i < output.length; i++)
					output[i] = btnDimenOffset[i];
				return output;
			}
			return null;
		} else {
			// The row name differs from the method and field names, so renaming it would orphan
			// stored values.
			String val = getItemValue("sampleBtnDimenOffset");
			if (val != null) {
				// The stored text is two integers joined by "x", for example "12x-4" gives {12,
				// -4}. Parts after a second "x" are ignored, and text without an "x" or with
				// non-numeric parts throws.
				String splitArr[] = val.split("x");
				return new Integer[]{Integer.parseInt(splitArr[0]), Integer.parseInt(splitArr[1])};
			}
			return null;
		}
	}

	public void setBtnDimensionsOffset(Integer[] invValue) {
		// Only the first two elements are written, in the "AxB" form the getter splits. A null or
		// one-element array throws before anything is saved.
		saveEntity("sampleBtnDimenOffset", invValue[0] + "x" + invValue[1]);
	}

	public Integer getGalleryArticleAddingMode() {
		if (!updateAble)
			return galleryArticleAddingMode;
		String val = getItemValue("galleryArticleAddingMode");
		return val != null ? Integer.valueOf(val) : 0;
	}

	public void setGalleryArticleAddingMode(Integer invValue) {
		saveEntity("galleryArticleAddingMode", String.valueOf(invValue));
	}

	public Boolean isGalleryMutablePrice() {
		if (!updateAble)
			return galleryIsMutablePrice;
		String val = getItemValue("isGalleryMutablePrice");
		return val != null ? Boolean.valueOf(val) : true;
	}

	public void setGalleryMutablePrice(Boolean invValue) {
		saveEntity("isGalleryMutablePrice", String.valueOf(invValue));
	}
	/**
	 * Reads the row directly through the global settings instance, bypassing updateAble and the
	 * cached fields, and returns null when the row is absent.
	 */
	public static String getValue(String settingName) {
		TNCSettings tempRow = GlobalClass.softwareSettings.getEntity(settingName, true);
		if (tempRow == null)
			return null;
		return tempRow.getItemvalue();
	}
    /** return boolean value of 'settingName'. return false when the setting has no value*/
	@Deprecated
	public static Boolean getBooleanValue(String settingName) {
		// Expects integer text. A missing row counts as "0", so the result is false, and only a
		// stored value of exactly 1 gives true.
		String value = getValue(settingName);
		if (value == null)
			value = "0";
		return Integer.valueOf(value) == 1;
	}
    /** return boolean value of 'settingName'. return 'defualtValue' for empty or null value*/
	public Boolean getBoolean(String settingName , Boolean defualtValue) {
        // Uses getItemValue, so in cached mode this always returns defualtValue.
        String value = getItemValue(settingName);
        if (value != null && value.trim().length()>0) {
            value = value.trim();
            // A one-character value is read as a number ("1" gives true, "0" gives false, a letter
            // throws), while longer text goes through Boolean.valueOf, so "true" in any case gives
            // true and anything else gives false.
            if (value.length() == 1)
                return (Integer.valueOf(value) == 1);
            return Boolean.valueOf(value);
        }
        return defualtValue;
	}
	public static int getIntValue(String settingName) {
		// A missing row yields -1, which lets callers tell it apart from a stored 0.
		String value = getValue(settingName);
		if (value == null)
			value = "-1";
		return Integer.valueOf(value);
	}

	public Boolean getUseBarcodeReader() {
		if (!updateAble)
			return useBarcodeReader;
		String val = getItemValue("useBarcodeReader");
		return val != null ? Boolean.valueOf(val) : false;
	}

	public void setUseBarcodeReader(Boolean invValue) {
		saveEntity("useBarcodeReader", String.valueOf(invValue));
	}
	public boolean getShowOnlyAvailableArticles(){
		if (!updateAble)
			return showOnlyAvailableArticles;
		String val = getItemValue("showOnlyAvailableArticles");
		// Like the other Boolean getters, any stored text other than "true" (ignoring case) parses
		// as false, and a missing row also gives false.
		return val != null ? Boolean.valueOf(val) : false;
    }
	public void setShowOnlyAvailableArticles(boolean value){
		saveEntity("showOnlyAvailableArticles", String.valueOf(value));
    }
    public boolean getShowPricePlusLevy() {
		if (!updateAble)
			return showPricePlusLevy;
		String val = getItemValue("showPricePlusLevy");
		return val != null ? Boolean.valueOf(val) : false;
	}
	public void setShowPricePlusLevy(boolean value) {
		saveEntity("showPricePlusLevy", String.valueOf(value));
	}

	public boolean getShowCompanyLogoName() {
		if (!updateAble)
			return showCompanyLogoName;
		String val = getItemValue("showCompanyLogoName");
		return val != null ? Boolean.valueOf(val) : false;
	}
	public void setShowCompanyLogoName(boolean value) {
		saveEntity("showCompanyLogoName", String.valueOf(value));
	}

	public String getCompanyName() {
		if (!updateAble)
			return companyName;
		String val = getItemValue("companyName");
		// String setters such as setCompanyName pass their argument through unchanged, so a null
		// argument clears the stored value directly.
		return val != null ? val : "";
	}
	public void setCompanyName(String val) {
		saveEntity("companyName", val);
	}

	public String getCompanyLogoPath() {
		if (!updateAble)
			return companyLogoPath;
		String val = getItemValue("companyLogoPath");
		return val != null ? val : "";
	}
	public void setCompanyLogoPath(String val) {
		saveEntity("companyLogoPath", val);
	}
	public void setPickerRefreshRate(String rate) {
		saveEntity("pickerRefreshRate", rate);
	}

	public String getPickerRefreshRate() {
		if (!updateAble)
			return pickerRefreshRate;
		String val = getItemValue("pickerRefreshRate");
		return val != null ? val : "";
	}

	public boolean isRefreshRate() {
		if (!updateAble)
			return isRefreshRate;
		String val = getItemValue("isRefreshRate");

		// The field and this getter share the name isRefreshRate; the row name is "isRefreshRate"
		// as well.
		return val != null ? Boolean.valueOf(val) : false;
	}
	public void setRefreshRate(boolean refreshRate) {
		saveEntity("isRefreshRate", String.valueOf(refreshRate));
	}
	public int getPriceTypeLocation() {
		if (!updateAble)
			return priceTypeLocation;
		String val = getItemValue("priceTypeLocation");
		// The stored text is parsed as a Byte, so it must lie in -128..127 or
		// NumberFormatException is thrown. The result is then widened to int.
		return val != null ? Byte.valueOf(val) : 0;
	}
	public void setPriceTypeLocation(int val) {
		saveEntity("priceTypeLocation",String.valueOf(val));
	}

	public void setSettingPrinterPreFactor(Boolean val){//default true
		// Stored under "isSettingPrinterPreFactor", which differs from the field name; the getter
		// must use the same row name.
		saveEntity("isSettingPrinterPreFactor",String.valueOf(val));
	}
	public Boolean getSettingPrinterPreFactor() {
		if (!updateAble)
			return settingPrinterPreFactor;
		String val = getItemValue("isSettingPrinterPreFactor");
		// A missing row gives true, unlike most Boolean settings here, which default to false.
		return  val!= null ? Boolean.valueOf(val) : true;
	}
	public String getArticleOrderKey() {
		if (!updateAble)
			return articleOrderKey;
		String sOrder = getItemValue("articleOrderKey");
		// With no stored value the fixed key "0id" is returned; a stored value is returned as-is,
		// with no blank check.
		return sOrder == null ? "0id" : sOrder;
	}

	public void setArticleOrderKey(String value) {
		saveEntity("articleOrderKey", value);
	}
}
