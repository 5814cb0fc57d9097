/*
 * Lets the user view and edit the application's shared settings on one of several screens:
 * connection, SMS device, device security or the general tabbed page. The screen is picked by an
 * integer mode passed as an intent extra. initParam turns that extra into aSettingLoadMode and
 * inflates the matching layout. setComponents then binds only that layout's views. onCreate fills
 * them from the shared Settings entity through SetComponentsValues, so the mode and those view
 * fields must already be set when super.onCreate returns. Saving runs getComponentsValues, which
 * writes the view state back into the same entity. The general page also backs up and restores the
 * database file, picks a company logo and opens a ping dialog for each server address.
 */
package ir.jalderia.tncFramework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalClass.FontSizeType;
import ir.jalderia.tncFramework.baseclass.GlobalClass.MessageType;
import ir.jalderia.tncFramework.baseclass.GlobalClass.dialogMode;
import ir.jalderia.tncFramework.basegui.IForm;
import ir.jalderia.tncFramework.basegui.SimpleBaseActivity;
import ir.jalderia.tncFramework.component.FileDialogOptions;
import ir.jalderia.tncFramework.component.HButton;
import ir.jalderia.tncFramework.component.HCheckedBox;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HRadioButton;
import ir.jalderia.tncFramework.component.HRadioGroup;
import ir.jalderia.tncFramework.component.HSelectFileDialog;
import ir.jalderia.tncFramework.component.HSpinner;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.component.HValuePicker;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One activity class serves every settings mode. Each mode-dependent method switches on
 * aSettingLoadMode, so a view field is only bound, and only safe to touch, in the modes whose
 * setComponents branch assigns it.
 */
public class DEConnectSetting extends SimpleBaseActivity {
    /**
     * Key of the intent extra that carries the mode ordinal. onbtnSmsSettingClick writes it and
     * initParam reads it, and both use this same field, so the two sides always agree on the key.
     */
    public static String SETTINGLOADMODE = "";
    /**
     * Printer-settings form handed in from outside the class. The printer tab listener copies it
     * into frmPrinterHandler the first time that tab changes state, so it must be assigned before
     * the user opens the printer tab.
     */
    public static IForm form;
    /**
     * Stays null until the printer tab first fires its listener. getComponentsValues treats null
     * as nothing extra to save and counts that as a successful save.
     */
    private IForm frmPrinterHandler;
    /**
     * Optional map-settings form. If it is non-null when setComponents runs in general mode, the
     * map tab and its delimiter are shown. Its saveValues result then decides the value that
     * getComponentsValues returns.
     */
    public static IForm frmMapSettingHandler;

    /**
     * Panels of the general settings page. Each one is paired with a tab radio button below, and
     * that button's checked-change listener shows or hides the panel.
     */
    private LinearLayout frmPublicSetting;
    private LinearLayout frmPortableInvSetting;
    private RelativeLayout frmPrinterSetting;
    private RadioButton tabPublicSetting;
    private RadioButton tabPortableInvSetting;
    private RadioButton tabPrinterSetting;

    private LinearLayout frmMapSetting;
    private RadioButton tabMapSetting;
    private ImageView tabMapSettingDelimiter;

    /**
     * The entity being edited. initParam sets it to GlobalClass.softwareSettings, so every setter
     * call changes the shared settings object directly rather than a copy.
     */
    Settings entity;
    /**
     * The mode decoded from the intent extra. Every switch in this class branches on it.
     */
    private GlobalClass.settingLoadMode aSettingLoadMode;
    /**
     * Raw ordinal read from the intent. It defaults to the ordinal of stConnectServer when the
     * extra is missing.
     */
    private int aLoadMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the stored settings into the views that setComponents bound for the current mode.
        SetComponentsValues(entity);

    }

    /**
     * Reloads the logo bitmap whenever the activity comes back to the front. The logo button must
     * be visible and a logo path must be set. This covers a return from the restore file dialog or
     * the ping dialog, where the image would otherwise not be redrawn.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The null check on ibCompanyLogo matters because only the general mode binds that button.
        // In every other mode it is still null here.
        if(ibCompanyLogo != null && ibCompanyLogo.getVisibility() == View.VISIBLE
                && imgPath != null && imgPath.length() > 0){
            refreshCompanyLogo();
        }

    }

    // HConnectSetting
    HImageView BtnPing, BtnInternetPing;
    HTextView lbServerNo, lbSecretKey, lbServerIp, lbPortNo, lbInternetServerIp, lbInternetPortNo;

    HRadioGroup rgConnectType, rgSmsType;
    HRadioButton rgItemWifi, rgItemInternet, rgItemSms, rgItemSimCard, rgItemModem;
    HEditText edServerNo, edSecretKey, edServerIp, edPortNo, edInternetServerIp, edInternetPortNo;
    HButton btnSmsConfig;
    /**
     * Both flags are read only in the request-code 2501 and 2502 branches of onActivityResult.
     * While a flag is false, that branch may report a broken connection instead of an invalid
     * address.
     */
    boolean showWifiMessage = false;
    boolean showInternetMessage = false;

    //HPublicSetting
    TableLayout SecurityLay6;
    HValuePicker pickerBtnWidth, pickerBtnHeight;

    HCheckedBox cbUserLogin, cbConfirmExit, cbInsertAfterSave
            , cbactiveReshaper, cbGalleryIsMutablePrice, cbUseBarcodeReader, cbOnlyShowAvailableArticles
            , cbCompanyLogoName, chkPricePlusLevy, chkLoadInvoicePrice ,chkSettingPrinterPreFactor;

    HTextView lbDeviceIP, lbThemeTitle,
            lbSelectFilePath, lbInvoicePriceTypeLocation, lbLoadData;
    HTextView lbPinCode, lbTransferRate, lbDeviceType, lbSecuritySetting, lbDeviceProp;
    HTextView lbDeviceConnect, lbShargState, lbModemSettig, lbNewPass, lbOldPass, lbTransferType, lbOrderType,
            lbShowArticleType, lbShowInvoicecap;
    HRadioButton rgItemSendPost, rgItemSendFav, rgItemRegOrder, rgItemRegInvoice, rgItemArticleList, rgItemArticlePic
            , rgItemshowHD, rgItemshowDH;
    HRadioButton rgItemInvoiceSpeedStructure, rgItemInvoiceNormalStructure;
    HRadioButton rbItemPriceTypeInComplementary, rbItemPriceTypeInRow;

    HButton btnArticleData, btnPartyData, btnTableData, btnPreview;
    HEditText edPinCode;
    HEditText edTransferRate, edNewPass, edOldPass, edDeviceIP;
    HSpinner spDeviceConnect, spDeviceType, spThemeSelector, spGalletyArticleAddinfMode;

    HRadioGroup rgTransferType, rgShowArticleType, rgInvoiceShowStyle, rgOrderType, rgPriceTypeLocation, rgInvoiceStructure;
    HSelectFileDialog edSelectFileDialog;
    HImageView btnSave, btnCancel;

    /**
     * Pushes stored values into the widgets of the current mode. Integer codes become checked
     * radio buttons or spinner positions, and null codes leave the layout defaults in place. Some
     * defaults are written back into the settings object itself, so the entity can change before
     * the user presses save.
     */
    public void SetComponentsValues(Settings settings) {
        switch (aSettingLoadMode) {
            case stConnectServer:
                // Connection type codes are 0 for Wi-Fi, 1 for internet and 2 for SMS. The change
                // handler is called directly after setChecked. Checking a button that is already
                // checked fires no group listener, so without this call the enabled and required
                // flags of the address fields could stay out of step with the selection.
                if (settings.getConnecttype() != null) {
                    switch (settings.getConnecttype()) {
                        case 0:
                            rgItemWifi.setChecked(true);
                            onRgConnectTypeCheckedChanged(rgConnectType, R.id.rgItemWifi);
                            break;
                        case 1:
                            rgItemInternet.setChecked(true);
                            onRgConnectTypeCheckedChanged(rgConnectType, R.id.rgItemInternet);
                            break;
                        case 2:
                            rgItemSms.setChecked(true);
                            onRgConnectTypeCheckedChanged(rgConnectType, R.id.rgItemSms);
                            break;
                        default:
                            break;
                    }
                } else
                    onRgConnectTypeCheckedChanged(rgConnectType, R.id.rgItemWifi);
                // SMS type codes are 0 for SIM card and 1 for modem. When the stored value is
                // null, the handler runs as if SIM card were chosen, which hides the modem
                // configuration button.
                if (settings.getSmstype() != null) {
                    switch (settings.getSmstype()) {
                        case 0:
                            rgItemSimCard.setChecked(true);
                            break;
                        case 1:
                            rgItemModem.setChecked(true);
                            break;
                        default:
                            break;
                    }
                } else
                    onrgSmsTypeCheckedChanged(rgSmsType, R.id.rgItemSimCard);
                if (settings.getServerip() != null) edServerIp.setText(settings.getServerip());
                if (settings.getInternetServerip() != null)
                    edInternetServerIp.setText(settings.getInternetServerip());

                // A missing or zero port becomes 5000 in the entity itself. This happens before
                // the field is filled, so the null check on the next line always passes.
                if (settings.getPortno() == null || settings.getPortno() == 0)
                    settings.setPortno(5000);
                if (settings.getPortno() != null) edPortNo.setText(String.valueOf(settings.getPortno()));

                // The internet port gets the same 5000 default as the direct port.
                if (settings.getInternetPortno() == null || settings.getInternetPortno() == 0) {
                    settings.setInternetPortno(5000);
                }
                if (settings.getInternetPortno() != null)
                    edInternetPortNo.setText(String.valueOf(settings.getInternetPortno()));

                if (settings.getServerno() != null) edServerNo.setText(String.valueOf(settings.getServerno()));
                // An empty or null secret key becomes "0000" in the entity. The required key field
                // therefore starts with a value.
                if ((settings.getUserinterfacekey() == null) || (settings.getUserinterfacekey().isEmpty()))
                    settings.setUserinterfacekey("0000");
                if (settings.getUserinterfacekey() != null)
                    edSecretKey.setText(settings.getUserinterfacekey());

                break;
            case stSMS:
                if (settings.getPincode() != null) edPinCode.setText(settings.getPincode());
                if (settings.getTransferrate() != null) edTransferRate.setText(settings.getTransferrate());
                // The stored integers are used directly as spinner positions. getComponentsValues
                // saves getSelectedItemPosition, so the same indices round-trip.
                if (settings.getDeviceconnecttype() != null)
                    spDeviceConnect.setSelection(settings.getDeviceconnecttype());
                if (settings.getDevicetype() != null) spDeviceType.setSelection(settings.getDevicetype());
                break;
            // In device mode a null login flag leaves the checkbox as it is. The handler is still
            // called so the password table matches the checkbox's current state.
            case stDevice:
                if (settings.getIsuserlogin() != null)
                    cbUserLogin.setChecked(settings.getIsuserlogin());
                else
                    oncbUserLoginCheckedChanged(cbUserLogin, cbUserLogin.isChecked());
                if (settings.getDeviceiP() != null) edDeviceIP.setText(settings.getDeviceiP());
                break;
            // General mode restores every control on the tabbed page, including radio groups that
            // share the same 0 and 1 codes as other modes.
            case stPublic:
                if (settings.getThemeselectorid() != null)
                    spThemeSelector.setSelection(settings.getThemeselectorid());
                if (settings.getGalleryArticleAddingMode() != null)
                    spGalletyArticleAddinfMode
                            .setSelection(settings.getGalleryArticleAddingMode());
                if (settings.isGalleryMutablePrice() != null)
                    cbGalleryIsMutablePrice.setChecked(settings
                                    .isGalleryMutablePrice());

                if (settings.getSelectfiledialogpath() != null)
                    edSelectFileDialog.setCurrentPath(settings.getSelectfiledialogpath());
                // Order type 0 selects the order option and 1 selects the invoice option. Any
                // other value leaves both buttons as laid out.
                if (settings.getOrdertype() != null) {
                    switch (settings.getOrdertype()) {
                        case 0:
                            rgItemRegOrder.setChecked(true);
                            break;
                        case 1:
                            rgItemRegInvoice.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }

                // Article display type 0 shows a list and 1 shows pictures.
                if (settings.getShowarticletype() != null) {
                    switch (settings.getShowarticletype()) {
                        case 0:
                            rgItemArticleList.setChecked(true);
                            break;
                        case 1:
                            rgItemArticlePic.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }

                if (settings.getConfirmexit() != null) cbConfirmExit.setChecked(settings.getConfirmexit());
                if (settings.getActivereshaper() != null) cbactiveReshaper.setChecked(settings.getActivereshaper());
                // Invoice style 0 checks rgItemshowHD and 1 checks rgItemshowDH.
                if (settings.getInvoiceshowstyletype() != null) {
                    switch (settings.getInvoiceshowstyletype()) {
                        case 0:
                            rgItemshowHD.setChecked(true);
                            break;
                        case 1:
                            rgItemshowDH.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                // Same login-flag rule as in device mode, since the general layout also holds the
                // login checkbox and password table.
                if (settings.getIsuserlogin() != null) cbUserLogin.setChecked(settings.getIsuserlogin());
                else
                    oncbUserLoginCheckedChanged(cbUserLogin, cbUserLogin.isChecked());

                // Transfer type 0 checks the post option and 1 the favourite option.
                if (settings.getTransfertype() != null) {
                    switch (settings.getTransfertype()) {
                        case 0:
                            rgItemSendPost.setChecked(true);
                            break;
                        case 1:
                            rgItemSendFav.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                if (settings.getInsertAfterSave() != null) cbInsertAfterSave.setChecked(settings.getInsertAfterSave());
                if (settings.getLoadInvoicePrice() != null)
                    chkLoadInvoicePrice.setChecked(settings.getLoadInvoicePrice());

                // Invoice structure 0 checks the speed layout and 1 the normal layout. Checking
                // one of them fires its listener, which shows or hides the rows tied to it.
                if (settings.getInvoiceStructure() != null) {
                    switch (settings.getInvoiceStructure()) {
                        case 0:
                            rgItemInvoiceSpeedStructure.setChecked(true);
                            break;

                        case 1:
                            rgItemInvoiceNormalStructure.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                // The preview button's tag holds the default width and default padding. It is
                // cloned so that the resource-derived defaults stay unchanged.
                Integer[] btnPreviewSizes = getClone((Integer[]) btnPreview.getTag());
                // A stored offset holds the width as a difference from the default and the height
                // as an absolute padding. For example, a default width of 120 with a stored pair
                // of 30 and 8 sets the width picker to 150 and the height picker to 8.
                if(settings.getBtnDimensionsOffset() != null){
                    Integer[] sizes = settings.getBtnDimensionsOffset();
                    pickerBtnWidth.setText(btnPreviewSizes[0] + sizes[0]);
                    pickerBtnHeight.setText(sizes[1]);
                }else{
                    pickerBtnWidth.setText(btnPreviewSizes[0]);
                    pickerBtnHeight.setText(btnPreviewSizes[1]);
                }
                if(settings.getUseBarcodeReader() != null) {
                    cbUseBarcodeReader.setChecked(settings.getUseBarcodeReader());
                }

                cbOnlyShowAvailableArticles.setChecked(settings.getShowOnlyAvailableArticles());

                chkPricePlusLevy.setChecked(settings.getShowPricePlusLevy());

                cbCompanyLogoName.setChecked(settings.getShowCompanyLogoName());
                companyName = settings.getCompanyName();
                etCompanyName.setText(companyName);
                imgPath = settings.getCompanyLogoPath();
                // An empty stored rate leaves the picker showing its own current value. Otherwise
                // the stored text is shown as it is.
                if (settings.getPickerRefreshRate().length() == 0) {
                    pickerRefreshRate.getTextView().setText(String.valueOf(pickerRefreshRate.getText()));
                } else {
                    pickerRefreshRate.getTextView().setText((settings.getPickerRefreshRate()));
                }
                chRefreshRate.setChecked(settings.isRefreshRate());
                chkSettingPrinterPreFactor.setChecked(settings.getSettingPrinterPreFactor());

                // A location code of 0 checks the in-row option, and any other value checks the
                // complementary option.
                if(settings.getPriceTypeLocation() == 0)
                    rbItemPriceTypeInRow.setChecked(true);
                else
                    rbItemPriceTypeInComplementary.setChecked(true);

                // Load Article Sort Parameter and Sort Direction
                String articleSort = settings.getArticleOrderKey();
                // The stored sort key is a direction digit followed by a column name. A leading
                // '0' means direction 0, any other first character means 1, and the key must hold
                // at least one character. For example, "1costSale" becomes direction 1 and column
                // costSale.
                int dir = (articleSort.charAt(0) == '0'?0:1);
                int parm = 0;
                articleSort = articleSort.substring(1);
                // The position is found by walking the map values in insertion order, which is the
                // same order the spinner items were built in. "costSale" is the third entry, so it
                // selects position 2. If nothing matches, neither spinner is changed.
                for(String item: articleSortType.values()) {
                    if(articleSort.equals(item)){
                        spArticleSortParam.setSelection(parm);
                        spArticleSortParamDir.setSelection(dir);
                        break;
                    }
                    ++parm;
                }
                break;
            // Transfer mode restores only the transfer type radio buttons, using the same 0 and 1
            // codes as general mode.
            case stTransfer:
                if (settings.getTransfertype() != null) {
                    switch (settings.getTransfertype()) {
                        case 0:
                            rgItemSendPost.setChecked(true);
                            break;
                        case 1:
                            rgItemSendFav.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
            {}
        }

    }


    /**
     * Copies the widget state of the current mode into settings and returns whether the required
     * fields passed. Values for fields that fail are not written. Some setters run before the
     * checks, so a false result can still leave the entity partly updated.
     */
    public boolean getComponentsValues(Settings settings) {

        boolean ret = true;

        switch (aSettingLoadMode) {
            case stConnectServer:

                // Each branch records the mode code and nulls some address fields. The steps
                // further down write back only the fields that pass their checks.
                if (rgConnectType.getCheckedRadioButtonId() == R.id.rgItemWifi) {
                    settings.setConnecttype(0);
                    settings.setServerno(null);
                } else if (rgConnectType.getCheckedRadioButtonId() == R.id.rgItemSms) {
                    settings.setConnecttype(2);
                    settings.setServerip(null);
                    settings.setPortno(null);
                } else if (rgConnectType.getCheckedRadioButtonId() == R.id.rgItemInternet) {
                    settings.setConnecttype(1);
                    settings.setInternetServerip(null);
                    settings.setInternetPortno(null);
                }

                // If neither SMS type button is checked, the stored type is left unchanged.
                if (rgSmsType.getCheckedRadioButtonId() == R.id.rgItemSimCard) {
                    settings.setSmstype(0);
                } else if (rgSmsType.getCheckedRadioButtonId() == R.id.rgItemModem) {
                    settings.setSmstype(1);
                }
                // The secret key is always required, because setComponents marks it required.
                // Later checks in this mode run only if the key passes.
                ret = edSecretKey.checkRequired("");
                if (ret) {
                    settings.setUserinterfacekey(edSecretKey.getText(true).trim());
                    // For Wi-Fi and internet, both address pairs go through checkRequired. Whether
                    // a disabled, non-required field passes is up to HEditText.checkRequired.
                    // onRgConnectTypeCheckedChanged switches that required flag with the
                    // connection type.
                    if (rgConnectType.getCheckedRadioButtonId() != R.id.rgItemSms) {

                        ret = edServerIp.checkRequired("") && edPortNo.checkRequired("");
                        if (ret) {
                            settings.setServerip(edServerIp.getText(true).trim());
                            // The trimmed port text must parse as an int. Non-numeric text throws
                            // NumberFormatException here, and nothing in this method catches it.
                            settings.setPortno(Integer.parseInt(edPortNo.getText(true).trim()));
                        }

                        // The check on the direct pair feeds into this one. If the Wi-Fi pair
                        // fails, the internet pair is not checked and its values are not written.
                        ret = ret && edInternetServerIp.checkRequired("") && edInternetPortNo.checkRequired("");

                        if (ret) {
                            settings.setInternetServerip(edInternetServerIp.getText(true).trim());
                            settings.setInternetPortno(Integer.parseInt(edInternetPortNo.getText(true).trim()));
                        }

                    } else {
                        // In SMS mode only the server number is required. It is parsed without
                        // trimming, unlike the port fields.
                        ret = edServerNo.checkRequired("");
                        if (ret) {
                            settings.setServerno(Integer.parseInt(edServerNo.getText(true)));
                        }
                    }
                }


                break;
            case stSMS:
                // Spinner positions are stored as integers, matching the setSelection calls in
                // SetComponentsValues.
                settings.setDeviceconnecttype(spDeviceConnect.getSelectedItemPosition());
                settings.setDevicetype(spDeviceType.getSelectedItemPosition());
                // Only the transfer rate is required here. The PIN code is stored whatever it
                // holds.
                ret = edTransferRate.checkRequired("");
                if (ret) settings.setTransferrate(edTransferRate.getText(true));
                settings.setPincode(edPinCode.getText(true));
                break;
            case stDevice:
                settings.setIsuserlogin(cbUserLogin.isChecked());
                ret = edDeviceIP.checkRequired("");
                if (ret) {
                    settings.setDeviceiP(edDeviceIP.getText(true));
                }
                // A password field that is empty saves null rather than an empty string. This
                // applies to both the old and the new password.
                if (edOldPass.getText().length() > 0)
                    settings.setOldpassword(edOldPass.getText(true));
                else
                    settings.setOldpassword(null);
                if (edNewPass.getText().length() > 0)
                    settings.setNewpassword(edNewPass.getText(true));
                else
                    settings.setNewpassword(null);

                break;
            case stPublic:
                settings.setThemeselectorid(spThemeSelector.getSelectedItemPosition());

                settings.setConfirmexit(cbConfirmExit.isChecked());
                settings.setActivereshaper(cbactiveReshaper.isChecked());
                // The file dialog path is overwritten only when the field is non-empty. Clearing
                // the field therefore keeps the previous path.
                if (edSelectFileDialog.getText() != null && edSelectFileDialog.getText().length() > 0)
                    settings.setSelectfiledialogpath(edSelectFileDialog.getText().toString());

                if (rgOrderType.getCheckedRadioButtonId() == R.id.rgItemRegOrder) {
                    settings.setOrdertype(0);

                } else if (rgOrderType.getCheckedRadioButtonId() == R.id.rgItemRegInvoice) {
                    settings.setOrdertype(1);

                }
                if (rgInvoiceShowStyle.getCheckedRadioButtonId() == R.id.rgItemshowHD) {
                    settings.setInvoiceshowstyletype(0);
                } else if (rgInvoiceShowStyle.getCheckedRadioButtonId() == R.id.rgItemshowDH) {

                    settings.setInvoiceshowstyletype(1);
                }

                if (rgShowArticleType.getCheckedRadioButtonId() == R.id.rgItemArticleList) {
                    settings.setShowarticletype(0);
                } else if (rgShowArticleType.getCheckedRadioButtonId() == R.id.rgItemArticlePic) {
                    settings.setShowarticletype(1);
                }

                if (edOldPass.getText().length() > 0)
                    settings.setOldpassword(edOldPass.getText(true));
                else
                    settings.setOldpassword(null);
                if (edNewPass.getText().length() > 0)
                    settings.setNewpassword(edNewPass.getText(true));
                else
                    settings.setNewpassword(null);


                if (rgTransferType.getCheckedRadioButtonId() == R.id.rgItemSendPost) {
                    settings.setTransfertype(0);
                } else if (rgTransferType.getCheckedRadioButtonId() == R.id.rgItemSendFav) {
                    settings.setTransfertype(1);
                }
                settings.setInsertAfterSave(cbInsertAfterSave.isChecked());
                settings.setLoadInvoicePrice(chkLoadInvoicePrice.isChecked());
                // Neither structure button being checked leaves the stored structure unchanged.
                if (rgInvoiceStructure.getCheckedRadioButtonId() == R.id.rgItemSpeedInvoice)
                    settings.setInvoiceStructure(0);
                else if (rgInvoiceStructure.getCheckedRadioButtonId() == R.id.rgItemNormalInvoice){
                    settings.setInvoiceStructure(1);
                }


                // This is the reverse of the load step. The width is saved as the picker value
                // minus the default width, and the height as the raw picker value. For example, a
                // width of 150 with a default of 120 stores 30.
                Integer[] minSize = getClone((Integer[]) btnPreview.getTag());
                minSize[0] = Integer.parseInt(pickerBtnWidth.getText().toString()) - minSize[0];
                minSize[1] = Integer.parseInt(pickerBtnHeight.getText().toString());
                settings.setBtnDimensionsOffset(minSize);

                settings.setGalleryArticleAddingMode(spGalletyArticleAddinfMode
                        .getSelectedItemPosition());

                settings.setGalleryMutablePrice(cbGalleryIsMutablePrice.isChecked());
                settings.setUseBarcodeReader(cbUseBarcodeReader.isChecked());
                settings.setShowOnlyAvailableArticles(cbOnlyShowAvailableArticles.isChecked());
                settings.setShowPricePlusLevy(chkPricePlusLevy.isChecked());

                settings.setShowCompanyLogoName(cbCompanyLogoName.isChecked());
                // The company name is saved only when the field's text is available.
                if (etCompanyName.getText() != null && etCompanyName.getText().toString() != null)
                    settings.setCompanyName(etCompanyName.getText().toString());
                settings.setPickerRefreshRate(pickerRefreshRate.getTextView().getText().toString());
                settings.setRefreshRate(chRefreshRate.isChecked());
                // A null imgPath keeps the stored logo path. The empty string that the logo
                // dialog's cancel button sets is saved as it is, which clears the stored logo.
                if (imgPath != null) settings.setCompanyLogoPath(imgPath);
                settings.setSettingPrinterPreFactor(chkSettingPrinterPreFactor.isChecked());

                // Saves 0 when the in-row option is checked, otherwise 1, mirroring the load step.
                settings.setPriceTypeLocation(rbItemPriceTypeInRow.isChecked()?0:1);

                // The printer form gets to save its own values. Its result becomes the return
                // value, and a missing form counts as success.
                if (frmPrinterHandler != null) {
                    ret = frmPrinterHandler.saveValues();
                } else
                    ret = true;


                // When the map form exists, its result replaces the printer form's result, so the
                // method returns whatever the map form reports.
                if (frmMapSettingHandler != null) {
                    ret = frmMapSettingHandler.saveValues();
                }

                // Save Article Sort Parameter and Sort Direction
                settings.setArticleOrderKey(spArticleSortParamDir.getSelectedItemPosition() +
                        articleSortType.get(spArticleSortParam.getSelectedItem())
                );
                break;
            default:
            {}
        }
        return ret;
     }

    /**
     * Reads the mode from the intent, inflates that mode's layout, sets its background drawables
     * and title, and finally puts the activity in insert mode. entity is taken from the shared
     * settings before super.initParam runs.
     */
    @Override
    public void initParam() {
        entity = GlobalClass.softwareSettings;
        super.initParam();

        aLoadMode = getIntent().getIntExtra(SETTINGLOADMODE, GlobalClass.settingLoadMode.stConnectServer.ordinal());
        // getLoadModeEnum turns the integer ordinal back into the enum value the switches use.
        aSettingLoadMode = GlobalClass.settingLoadMode.getLoadModeEnum(aLoadMode);
        switch (aSettingLoadMode) {
            case stConnectServer:
                setContentView(R.layout.activity_connection_setting);

                // Each mode has its own root view ID, so a background is set only after that
                // mode's layout has been inflated.
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.MainSettingLay),
                        getResources().getDrawable(R.drawable.main_background));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.laySecretKey),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.rgConnectType),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.rgWifiLay),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.rgWifiLay),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.rgInternetLay),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.MainServerLay),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.rgSmsLay),
                        getResources().getDrawable(R.drawable.border_grad_trans_with_all));

                setAcurActivityTitle(getResources().getString(R.string.connection_setting_title));

                break;
            case stSMS:
                setContentView(R.layout.activity_sms_setting);
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.smsMainLay),
                        getResources().getDrawable(R.drawable.main_background));
                setAcurActivityTitle(getResources().getString(R.string.simSetting_title));

                break;
            case stDevice:
                setContentView(R.layout.activity_security_setting);

                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.MainSecurityLay),
                        getResources().getDrawable(R.drawable.main_background));
                setAcurActivityTitle(getResources().getString(R.string.deviceSetting_title));

                break;
            case stPublic:
                setContentView(R.layout.activity_public_setting);
                GlobalClass.setBackGround(MyCurActivity.findViewById(R.id.PublicMainLay),
                        getResources().getDrawable(R.drawable.main_background));
                setAcurActivityTitle(getResources().getString(R.string.publicSetting_title));

                break;
            default:
            {}
        }
        // btnCancelClick compares against insert mode when deciding whether to ask for
        // confirmation.
        setAcurActivityMode(GlobalClass.ActivityShowMode.aInsertMode);
    }

    /**
     * Blocking reachability probe that prints its progress to standard output. isReachable waits
     * up to 5000 ms. Any exception, such as an unresolvable host, is passed to
     * GlobalClass.logException rather than thrown.
     */
    public static void Ping(String host) {
        System.out.println("Ping Poller Starts...");
        try {
            InetAddress address = InetAddress.getByName(host);
            System.out.println("Sending Ping Request to " + host);
            if (address.isReachable(5000)) {
                System.out.println("Status : Host is reachable");
            } else {
                System.out.println("Status : Host is not reachable");
            }
        } catch (Exception e) {
            GlobalClass.logException(e);
        }
    }


    @Override
    public void setComponents() {
        btnSave = (HImageView) MyCurActivity.findViewById(R.id.btnSave);
        btnCancel = (HImageView) MyCurActivity.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnSaveClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnCancelClick(v);
            }
        });


        switch (aSettingLoadMode) {
            case stConnectServer:


                rgConnectType = (HRadioGroup) MyCurActivity.findViewById(R.id.rgConnectType);
                rgSmsType = (HRadioGroup) MyCurActivity.findViewById(R.id.rgSmsType);
                // Choosing the modem option shows the configuration button, and choosing the SIM
                // card option hides it.
                rgSmsType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onrgSmsTypeCheckedChanged(group, checkedId);
                    }
                });

                BtnPing = (HImageView) MyCurActivity.findViewById(R.id.btnPing);
                // Each ping button tests the address typed in its own field: the direct server or
                // the internet server.
                BtnPing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doPing(edServerIp);
                    }
                });

                BtnInternetPing = (HImageView) MyCurActivity.findViewById(R.id.btnInternetPing);
                BtnInternetPing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doPing(edInternetServerIp);
                    }
                });

                // Switching the connection type enables and marks as required only the fields that
                // type uses.
                rgConnectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onRgConnectTypeCheckedChanged(group, checkedId);
                    }
                });

                rgItemWifi = (HRadioButton) MyCurActivity
                        .findViewById(R.id.rgItemWifi);
                GlobalClass.setViewProp(rgItemWifi, getString(R.string.rgItemWifi_cap),
                        0, FontSizeType.fNone);
                rgItemInternet = (HRadioButton) MyCurActivity
                        .findViewById(R.id.rgItemInternet);
                GlobalClass.setViewProp(rgItemInternet, getString(R.string.rgItemInternet_cap),
                        0, FontSizeType.fNone);
                rgItemSms = (HRadioButton) MyCurActivity
                        .findViewById(R.id.rgItemSms);
                GlobalClass.setViewProp(rgItemSms, getString(R.string.rgItemSms_cap),
                        0, FontSizeType.fNone);
                rgItemSimCard = (HRadioButton) MyCurActivity
                        .findViewById(R.id.rgItemSimCard);
                GlobalClass.setViewProp(rgItemSimCard, getString(R.string.rgItemSimCard_cap),
                        0, FontSizeType.fNone);
                rgItemModem = (HRadioButton) MyCurActivity
                        .findViewById(R.id.rgItemModem);
                GlobalClass.setViewProp(rgItemModem, getString(R.string.rgItemModem_cap),
                        0, FontSizeType.fNone);

                lbServerIp = (HTextView) MyCurActivity
                        .findViewById(R.id.lbServerIp);
                GlobalClass.setViewProp(lbServerIp, getString(R.string.lbServerIp_cap),
                        0, FontSizeType.fNone);


                lbPortNo = (HTextView) MyCurActivity
                        .findViewById(R.id.lbPortNo);
                GlobalClass.setViewProp(lbPortNo, getString(R.string.lbPortNo_cap),
                        0, FontSizeType.fNone);

                edServerIp = (HEditText) MyCurActivity
                        .findViewById(R.id.edServerIp);
                GlobalClass.setViewProp(edServerIp, null, 0, FontSizeType.fNone);

                edPortNo = (HEditText) MyCurActivity
                        .findViewById(R.id.edPortNo);
                // Both port fields are given "5000" as their text, which matches the default
                // SetComponentsValues writes for a missing port.
                GlobalClass.setViewProp(edPortNo, "5000", 0, FontSizeType.fNone);
                lbInternetServerIp = (HTextView) MyCurActivity
                        .findViewById(R.id.lbInternetServerIp);
                GlobalClass.setViewProp(lbInternetServerIp, getString(R.string.lbServerIp_cap),
                        0, FontSizeType.fNone);
                lbInternetPortNo = (HTextView) MyCurActivity
                        .findViewById(R.id.lbInternetPortNo);
                GlobalClass.setViewProp(lbInternetPortNo, getString(R.string.lbPortNo_cap),
                        0, FontSizeType.fNone);
                edInternetServerIp = (HEditText) MyCurActivity
                        .findViewById(R.id.edInternetServerIp);
                GlobalClass.setViewProp(edInternetServerIp, null, 0, FontSizeType.fNone);

                edInternetPortNo = (HEditText) MyCurActivity
                        .findViewById(R.id.edInternetPortNo);
                GlobalClass.setViewProp(edInternetPortNo, "5000", 0, FontSizeType.fNone);

                lbServerNo = (HTextView) MyCurActivity
                        .findViewById(R.id.lbServerNo);
                GlobalClass.setViewProp(lbServerNo, getString(R.string.lbServerNo_cap),
                        0, FontSizeType.fNone);

                edServerNo = (HEditText) MyCurActivity
                        .findViewById(R.id.edServerNo);
                GlobalClass.setViewProp(edServerNo, null, 0, FontSizeType.fNone);


                btnSmsConfig = (HButton) MyCurActivity
                        .findViewById(R.id.btnSmsConfig);
                GlobalClass.setViewProp(btnSmsConfig, getString(R.string.lbModemSettig_cap),
                        0, FontSizeType.fNone);

                lbSecretKey = (HTextView) MyCurActivity
                        .findViewById(R.id.lbSecretKey);
                GlobalClass.setViewProp(lbSecretKey, getString(R.string.lbSecretKey_cap),
                        0, FontSizeType.fNone);

                edSecretKey = (HEditText) MyCurActivity
                        .findViewById(R.id.edSecretKey);
                // Marked required so that checkRequired in getComponentsValues rejects an empty
                // key.
                edSecretKey.setRequired(true);
                GlobalClass.setViewProp(edSecretKey, "0000", 0, FontSizeType.fNone);


                // Opens a second instance of this activity in SMS mode for the modem settings.
                btnSmsConfig.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onbtnSmsSettingClick(v, GlobalClass.settingLoadMode.stSMS);
                    }
                });
                break;

            case stSMS:
                lbDeviceConnect = (HTextView) MyCurActivity
                        .findViewById(R.id.lbDeviceConnect);
                GlobalClass.setViewProp(lbDeviceConnect, getString(R.string.lbDeviceConnect_cap),
                        0, FontSizeType.fNone);
                lbDeviceType = (HTextView) MyCurActivity
                        .findViewById(R.id.lbDeviceType);
                GlobalClass.setViewProp(lbDeviceType, getString(R.string.lbDeviceType_cap),
                        0, FontSizeType.fNone);

                lbModemSettig = (HTextView) MyCurActivity
                        .findViewById(R.id.lbModemSettig);
                GlobalClass.setViewProp(lbModemSettig, getString(R.string.lbModemSettig_cap),
                        0, FontSizeType.fNone);

                lbPinCode = (HTextView) MyCurActivity
                        .findViewById(R.id.lbPinCode);
                GlobalClass.setViewProp(lbPinCode, getString(R.string.lbPinCode_cap),
                        0, FontSizeType.fNone);

                edPinCode = (HEditText) MyCurActivity
                        .findViewById(R.id.edPinCode);
                GlobalClass.setViewProp(edPinCode, null, 0, FontSizeType.fNone);


                lbTransferRate = (HTextView) MyCurActivity
                        .findViewById(R.id.lbTransferRate);
                GlobalClass.setViewProp(lbTransferRate, getString(R.string.lbTransferRate_cap),
                        0, FontSizeType.fNone);

                edTransferRate = (HEditText) MyCurActivity
                        .findViewById(R.id.edTransferRate);
                GlobalClass.setViewProp(edTransferRate, null, 0, FontSizeType.fNone);


                spDeviceConnect = (HSpinner) MyCurActivity
                        .findViewById(R.id.spDeviceConnect);
                List<String> list;
                list = new ArrayList<String>();
                list.clear();
                // The spinner items are copied in array order, so a stored index selects the item
                // at the same position in the resource array.
                String[] deviceConnectItem = getResources().getStringArray(R.array.deviceConnectItem);

                for (int i = 0; i < deviceConnectItem.length; i++) {
                    list.add(deviceConnectItem[i]);
                }
                spDeviceConnect.setSpinnerItem(list);


                spDeviceType = (HSpinner) MyCurActivity
                        .findViewById(R.id.spDeviceType);
                list = new ArrayList<String>();
                list.clear();
                String[] DeviceTypeItem = getResources().getStringArray(R.array.DeviceTypeItem);

                for (int i = 0; i < DeviceTypeItem.length; i++) {
                    list.add(DeviceTypeItem[i]);
                }
                spDeviceType.setSpinnerItem(list);

                break;
            case stDevice:

                lbSecuritySetting = (HTextView) MyCurActivity
                        .findViewById(R.id.lbSecuritySetting);
                GlobalClass.setViewProp(lbSecuritySetting, getString(R.string.lbSecuritySetting_cap),
                        0, FontSizeType.fNone);
                lbDeviceProp = (HTextView) MyCurActivity
                        .findViewById(R.id.lbDeviceProp);
                GlobalClass.setViewProp(lbDeviceProp, getString(R.string.lbDeviceProp_cap),
                        0, FontSizeType.fNone);
                lbDeviceIP = (HTextView) MyCurActivity
                        .findViewById(R.id.lbDeviceIP);
                GlobalClass.setViewProp(lbDeviceIP, getString(R.string.lbDeviceIP_cap),
                        0, FontSizeType.fNone);
                edDeviceIP = (HEditText) MyCurActivity
                        .findViewById(R.id.edDeviceIP);
                GlobalClass.setViewProp(edDeviceIP, null, 0, FontSizeType.fNone);
                lbShargState = (HTextView) MyCurActivity
                        .findViewById(R.id.lbShargState);
                GlobalClass.setViewProp(lbShargState, getString(R.string.lbShargState_cap),
                        0, FontSizeType.fNone);
                cbUserLogin = (HCheckedBox) MyCurActivity
                        .findViewById(R.id.cbUserLogin);
                GlobalClass.setViewProp(cbUserLogin, getString(R.string.cbUserLogin_cap),
                        0, FontSizeType.fNone);
                SecurityLay6 = (TableLayout) MyCurActivity
                        .findViewById(R.id.SecurityLay6);
                // In device mode the login checkbox shows or hides the password table through
                // oncbUserLoginCheckedChanged.
                cbUserLogin
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button,
                                                         boolean isChecked) {
                                oncbUserLoginCheckedChanged(button, isChecked);
                            }
                        });

                lbOldPass = (HTextView) MyCurActivity.findViewById(R.id.lbOldPass);
                GlobalClass.setViewProp(lbOldPass, getString(R.string.lbOldPass_cap),
                        0, FontSizeType.fNone);
                lbNewPass = (HTextView) MyCurActivity.findViewById(R.id.lbNewPass);
                GlobalClass.setViewProp(lbNewPass, getString(R.string.lbNewPass_cap),
                        0, FontSizeType.fNone);

                edOldPass = (HEditText) MyCurActivity.findViewById(R.id.edOldPass);
                GlobalClass.setViewProp(edOldPass, null, 0, FontSizeType.fNone);
                edNewPass = (HEditText) MyCurActivity.findViewById(R.id.edNewPass);
                GlobalClass.setViewProp(edNewPass, null, 0, FontSizeType.fNone);

                break;
            case stPublic:

                frmPublicSetting = (LinearLayout) MyCurActivity.findViewById(R.id.frmPublicSetting);
                frmPortableInvSetting = (LinearLayout) MyCurActivity.findViewById(R.id.frmPortableInvSetting);
                frmPrinterSetting = (RelativeLayout) MyCurActivity.findViewById(R.id.frmPrinterSetting);
                tabPublicSetting = (RadioButton) MyCurActivity.findViewById(R.id.tabPublicSetting);
                tabPortableInvSetting = (RadioButton) MyCurActivity.findViewById(R.id.tabPortableInvSetting);
                tabPrinterSetting = (RadioButton) MyCurActivity.findViewById(R.id.tabPrinterSetting);
                frmMapSetting = (LinearLayout) MyCurActivity.findViewById(R.id.frmMapSetting);
                tabMapSetting = (RadioButton) MyCurActivity.findViewById(R.id.tabMapSetting);
                tabMapSettingDelimiter = (ImageView) MyCurActivity.findViewById(R.id.tabMapSettingDelimiter);

                // Colour values for the tab labels. A checked tab uses white text and an unchecked
                // one black.
                int _black = getResources().getColor(R.color.Black);
                int _white = getResources().getColor(R.color.White);

                // Each tab is a radio button that shows its own panel while checked and hides it
                // otherwise.
                tabPublicSetting.setOnCheckedChangeListener((cb, isChecked) -> {
                    frmPublicSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    tabPublicSetting.setTextColor(isChecked ? _white : _black);
                });

                tabPortableInvSetting.setOnCheckedChangeListener((cb, isChecked) -> {
                    frmPortableInvSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    tabPortableInvSetting.setTextColor(isChecked ? _white : _black);

                });

                // The printer form is built lazily the first time its tab changes state, and only
                // once. It is attached to the printer container using the application context.
                tabPrinterSetting.setOnCheckedChangeListener((cb, isChecked) -> {
                    frmPrinterSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    tabPrinterSetting.setTextColor(isChecked ? _white : _black);
                    if (frmPrinterHandler == null) {
                        frmPrinterHandler = form;
                        frmPrinterHandler.onCreate(getApplicationContext(), frmPrinterSetting);
                    }
                });

                // The map tab exists only when a map form was supplied. Its onCreate is called on
                // every change of the tab, checked or unchecked.
                if (frmMapSettingHandler != null) {
                    tabMapSetting.setVisibility(View.VISIBLE);
                    tabMapSettingDelimiter.setVisibility(View.VISIBLE);
                    tabMapSetting.setOnCheckedChangeListener((cb, isChecked) -> {
                        frmMapSetting.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        tabMapSetting.setTextColor(!isChecked ? _black: _white);
                        frmMapSettingHandler.onCreate(getApplicationContext(), frmMapSetting);
                    });
                }

                final HorizontalScrollView tabHeader = (HorizontalScrollView) MyCurActivity.findViewById(R.id.tabHeader);
                // Posted to the view queue so it runs after layout, when fullScroll can measure
                // the header. Checking the public tab then fires its listener, which shows the
                // first panel.
                tabHeader.post(new  Runnable(){
                    @Override
                    public void run() {
                        tabHeader.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        tabPublicSetting.setChecked(true);
                    }
                });

                rgTransferType = (HRadioGroup) MyCurActivity
                        .findViewById(R.id.rgTransferType);
                rgItemSendPost = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemSendPost);
                GlobalClass.setViewProp(rgItemSendPost, getString(R.string.rgItemSendPost_cap),
                        0, FontSizeType.fNone);
                rgItemSendFav = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemSendFav);
                GlobalClass.setViewProp(rgItemSendFav, getString(R.string.rgItemSendFav_cap),
                        0, FontSizeType.fNone);

                // The general layout also contains the login checkbox and password fields. They
                // are bound here with the same handler used in device mode.
                cbUserLogin = (HCheckedBox) MyCurActivity
                        .findViewById(R.id.cbUserLogin);
                GlobalClass.setViewProp(cbUserLogin, getString(R.string.cbUserLogin_cap),
                        0, FontSizeType.fNone);
                SecurityLay6 = (TableLayout) MyCurActivity
                        .findViewById(R.id.SecurityLay6);
                cbUserLogin
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button,
                                                         boolean isChecked) {
                                oncbUserLoginCheckedChanged(button, isChecked);
                            }
                        });

                lbOldPass = (HTextView) MyCurActivity.findViewById(R.id.lbOldPass);
                GlobalClass.setViewProp(lbOldPass, getString(R.string.lbOldPass_cap),
                        0, FontSizeType.fNone);
                lbNewPass = (HTextView) MyCurActivity.findViewById(R.id.lbNewPass);
                GlobalClass.setViewProp(lbNewPass, getString(R.string.lbNewPass_cap),
                        0, FontSizeType.fNone);

                edOldPass = (HEditText) MyCurActivity.findViewById(R.id.edOldPass);
                GlobalClass.setViewProp(edOldPass, null, 0, FontSizeType.fNone);
                edNewPass = (HEditText) MyCurActivity.findViewById(R.id.edNewPass);
                GlobalClass.setViewProp(edNewPass, null, 0, FontSizeType.fNone);

                rgOrderType = (HRadioGroup) MyCurActivity.findViewById(R.id.rgOrderType);

                rgShowArticleType = (HRadioGroup) MyCurActivity.findViewById(R.id.rgShowArticleType);
                rgInvoiceShowStyle = (HRadioGroup) MyCurActivity.findViewById(R.id.rgInvoiceShowStyle);
                lbOrderType = (HTextView) MyCurActivity.findViewById(R.id.lbOrderType);
                GlobalClass.setViewProp(lbOrderType, getString(R.string.lbOrderType_cap),
                        0, FontSizeType.fNone);
                lbShowArticleType = (HTextView) MyCurActivity.findViewById(R.id.lbShowArticleType);
                GlobalClass.setViewProp(lbShowArticleType, getString(R.string.lbShowArticleType_cap),
                        0, FontSizeType.fNone);
                rgItemRegOrder = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemRegOrder);
                GlobalClass.setViewProp(rgItemRegOrder, getString(R.string.rgItemRegOrder_cap),
                        0, FontSizeType.fNone);
                rgItemRegInvoice = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemRegInvoice);
                GlobalClass.setViewProp(rgItemRegInvoice, getString(R.string.rgItemRegInvoice_cap),
                        0, FontSizeType.fNone);
                rgItemArticleList = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemArticleList);
                GlobalClass.setViewProp(rgItemArticleList, getString(R.string.rgItemArticleList_cap),
                        0, FontSizeType.fNone);
                rgItemArticlePic = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemArticlePic);
                GlobalClass.setViewProp(rgItemArticlePic, getString(R.string.rgItemArticlePic_cap),
                        0, FontSizeType.fNone);

                cbConfirmExit = (HCheckedBox) MyCurActivity.findViewById(R.id.cbConfirmExit);
                GlobalClass.setViewProp(cbConfirmExit, getString(R.string.cbConfirmExit_cap),
                        0, FontSizeType.fNone);
                cbactiveReshaper = (HCheckedBox) MyCurActivity.findViewById(R.id.cbactiveReshaper);
                GlobalClass.setViewProp(cbactiveReshaper, getString(R.string.cbactiveReshaper_cap),
                        0, FontSizeType.fNone);

                lbShowInvoicecap = (HTextView) MyCurActivity.findViewById(R.id.lbShowInvoicecap);
                GlobalClass.setViewProp(lbShowInvoicecap, getString(R.string.lbShowInvoicecap_cap),
                        0, FontSizeType.fNone);

                rgItemshowHD = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemshowHD);
                GlobalClass.setViewProp(rgItemshowHD, getString(R.string.rgItemshowHD_cap),
                        0, FontSizeType.fNone);
                rgItemshowDH = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemshowDH);
                GlobalClass.setViewProp(rgItemshowDH, getString(R.string.rgItemshowDH_cap),
                        0, FontSizeType.fNone);


                lbThemeTitle = (HTextView) MyCurActivity.findViewById(R.id.lbThemeTitle);
                GlobalClass.setViewProp(lbThemeTitle, getString(R.string.lbThemeTitle_cap),
                        0, FontSizeType.fNone);


                lbSelectFilePath = (HTextView) MyCurActivity.findViewById(R.id.lbSelectFilePath);
                GlobalClass.setViewProp(lbSelectFilePath, getString(R.string.lbSelectFilePath_cap),
                        0, FontSizeType.fNone);
                edSelectFileDialog = (HSelectFileDialog) MyCurActivity.findViewById(R.id.edSelectFileDialog);
                GlobalClass.setViewProp(edSelectFileDialog, null, 0, FontSizeType.fNone);


                spThemeSelector = (HSpinner) MyCurActivity.findViewById(R.id.spThemeSelector);


                // Load Invoice Setting Mode
                chkLoadInvoicePrice = (HCheckedBox) MyCurActivity
                        .findViewById(R.id.chkLoadInvoicePrice);
                // Passing the view's own current text keeps the caption from the layout while the
                // other view properties are applied.
                GlobalClass.setViewProp(chkLoadInvoicePrice, chkLoadInvoicePrice.getText().toString(), 0, FontSizeType.fNone);

                list = new ArrayList<String>();
                list.clear();
                String[] softwareThemeItem = getResources().getStringArray(R.array.softwareThemeItem);
                for (int i = 0; i < softwareThemeItem.length; i++) {
                    list.add(softwareThemeItem[i]);
                }
                spThemeSelector.setSpinnerItem(list);
                spThemeSelector
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view, int position, long id) {

                            }

                            @Override
                            public void onNothingSelected(
                                    AdapterView<?> parent) {
                            }
                        });
                spGalletyArticleAddinfMode = (HSpinner) MyCurActivity
                        .findViewById(R.id.spGalletyArticleAddinfMode);
                // The spinner starts at the globally stored mode. SetComponentsValues later
                // selects the same value again, because entity is that same global object.
                spGalletyArticleAddinfMode.setSpinnerItem(R.array.galleryArticleAddingModes);
                spGalletyArticleAddinfMode.setSelection(GlobalClass.softwareSettings.getGalleryArticleAddingMode());
                // Mode Label
                HTextView lbGalleryAddingMode = (HTextView) MyCurActivity
                        .findViewById(R.id.lbGalletyArticleAddinfMode);

                GlobalClass.setViewProp(lbGalleryAddingMode, lbGalleryAddingMode.getText().toString(), 0, FontSizeType.fNone);

                // cbGalleryMutablePrice
                cbGalleryIsMutablePrice = (HCheckedBox) MyCurActivity.findViewById(R.id.chkGalleryIsMutable);
                GlobalClass.setViewProp(cbGalleryIsMutablePrice, cbGalleryIsMutablePrice.getText().toString(), 0, FontSizeType.fNone);


                Button btnQuickGuideList = (Button) findViewById(R.id.btnQuickGuideList);
                GlobalClass.setViewProp(btnQuickGuideList, btnQuickGuideList.getText().toString(), -1, FontSizeType.fNone);

                // The quick-guide row is hidden when the guide list is null or empty.
                List<GuideEntityBase> guideEntityList = BaseDB.getGuideEntityList();
                if (guideEntityList == null || BaseDB.getGuideEntityList().size() == 0) {
                    LinearLayout linearLayout = (LinearLayout) MyCurActivity.findViewById(R.id.settingPublicLay8);
                    linearLayout.setVisibility(View.GONE);
                }

                Button btnBackup = (Button) findViewById(R.id.btnBackup);
                GlobalClass.setViewProp(btnBackup, btnBackup.getText().toString(), -1, FontSizeType.fNone);
                // Copies the current database file into the backup directory, creating the
                // directory first if needed. The file name is the database name, a hyphen, a
                // timestamp and ".tdb". Because the name is appended straight after backupDir,
                // that path must end with a separator. A success dialog shows the full path, and a
                // failed copy shows nothing.
                btnBackup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String backupDir = BaseDB.getBackupDir();
                        File file = BaseDB.GetDBFile();
                        File dir = new File(backupDir);
                        if(!dir.exists()) {
                            dir.mkdirs();
                        }
                        String backupPath = backupDir + BaseDB.getCurrentdbName() + "-" + (new SimpleDateFormat("yyyy-MM-dd hh-mm-ss"))
                                .format(new Date()) + ".tdb";
                        File backup = new File(backupPath);
                        if (CopyFile(file, backup)) {
                            new DialogOkCancel(DEConnectSetting.this, MessageType.mtInformation,
                                    GlobalClass.getStringFromResources(R.string.successfulBackup, backupPath),
                                    dialogMode.mrOk, GlobalClass.getStringFromResources(R.string.lblBackup)).show();
                        }
                    }
                });

                Button btnRestore = (Button) findViewById(R.id.btnRestore);
                GlobalClass.setViewProp(btnRestore, btnRestore.getText().toString(), -1, FontSizeType.fNone);
                // Opens the file chooser at the backup directory, limited to "tdb" files. The
                // chosen file comes back under request code 1002 in onActivityResult.
                btnRestore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new FileDialogOptions().createFileDialogIntent(GlobalClass.getLastShowActivity());
                        String backupDir = BaseDB.getBackupDir();
                        intent.putExtra("START_PATH", backupDir);
                        intent.putExtra("FORMAT_FILTER", new String[] { "tdb" });

                        startActivityForResult(intent, 1002);
                    }
                });



                LinearLayout pricePlusVat = (LinearLayout) findViewById(R.id.settingPublicLay9);
                // The row's layout visibility stays as inflated unless this GlobalClass check is
                // true.
                if (GlobalClass.isSpadOrder()) {
                    pricePlusVat.setVisibility(View.VISIBLE);

                }

                LinearLayout settingArticleRefreshRate = (LinearLayout) findViewById(R.id.settingArticleRefreshRate);
                // The refresh-rate row is shown only when the GlobalClass check and the
                // allowRejectInvoiceView setting are both true.
                settingArticleRefreshRate.setVisibility(GlobalClass.isSpadOrder() &&
                        Settings.getBooleanValue("allowRejectInvoiceView")?View.VISIBLE:View.GONE);

                // Insert Status After Save Invoice Mode
                cbInsertAfterSave = (HCheckedBox) MyCurActivity.findViewById(R.id.cbInsertAfterSave);
                GlobalClass.setViewProp(cbInsertAfterSave, cbInsertAfterSave.getText().toString(), 0, FontSizeType.fNone);

                // rgItemInvoiceNormalStructure
                rgItemInvoiceNormalStructure = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemNormalInvoice);
                // Selecting the normal invoice structure shows the barcode-reader row and leaving
                // it hides the row. The null guard is needed because cbUseBarcodeReader is
                // assigned further down, so a change fired before then is ignored.
                rgItemInvoiceNormalStructure.setOnCheckedChangeListener((view, isChecked) -> {
                    if(cbUseBarcodeReader != null) {
                        if(isChecked) {
                            ((View)cbUseBarcodeReader.getParent()).setVisibility(View.VISIBLE);
                        } else {
                            ((View)cbUseBarcodeReader.getParent()).setVisibility(View.GONE);
                        }
                    }
                });

                GlobalClass.setViewProp(rgItemInvoiceNormalStructure, rgItemInvoiceNormalStructure.getText().toString(),
                        0, FontSizeType.fNone);
                // rgItemInvoiceSpeedStructure
                rgItemInvoiceSpeedStructure = (HRadioButton) MyCurActivity.findViewById(R.id.rgItemSpeedInvoice);
                GlobalClass.setViewProp(rgItemInvoiceSpeedStructure, rgItemInvoiceSpeedStructure.getText().toString(),
                        0, FontSizeType.fNone);
                // rgInvoiceStructure
                rgInvoiceStructure = (HRadioGroup) MyCurActivity.findViewById(R.id.rgStructureInvoice);
                HTextView lblInvoiceStructure = MyCurActivity.findViewById(R.id.lblInvoiceStructure);
                GlobalClass.setViewProp(lblInvoiceStructure, lblInvoiceStructure.getText().toString(), 0,
                        FontSizeType.fNone);
                // rgItemSpeedInvoice
                rgItemInvoiceSpeedStructure.setOnCheckedChangeListener((view, isChecked) -> {
                            View layParent = MyCurActivity.findViewById(R.id.settingPortableInvLay12);
                            layParent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        }
                );

                pickerBtnHeight = MyCurActivity.findViewById(R.id.pickerHeightSize);
                pickerBtnWidth = MyCurActivity.findViewById(R.id.pickerWidthSize);
                HTextView lbPartyArticleBtn = findViewById(R.id.lbPartyArticleBtnSetting);
                GlobalClass.setViewProp(lbPartyArticleBtn, lbPartyArticleBtn.getText().toString(), 0,
                        FontSizeType.fNone);

                // The preview button is created in code and added to its container.
                // fetchPreviewBtnDefaultDimens stores the default width and padding in its tag,
                // and the load and save steps read that tag.
                btnPreview = new HButton(MyCurActivity);
                RelativeLayout previewParent = findViewById(R.id.previewButtonContainer);
                previewParent.addView(btnPreview);
                btnPreview.setText(R.string.sampleBtnCap);
                btnPreview.setBackgroundResource(R.drawable.button_3d_selector);
                GlobalClass.setViewProp(btnPreview,
                        btnPreview.getText().toString(), View.NO_ID, FontSizeType.fNormal);
                fetchPreviewBtnDefaultDimens(btnPreview);
                Integer[] mSizes = (Integer[]) btnPreview.getTag();
                btnPreview.setWidth(mSizes[0]);
                btnPreview.setPadding(mSizes[1], mSizes[1], mSizes[1], mSizes[1]);
                // The smallest width allowed is the larger of the stored btnSampleMinWidth
                // preference (0 when unset) and the default width. With a default of 120 and a
                // preference of 100, min is 120, giving the spec "120...400,-d 120".
                int min = PreferenceManager.getDefaultSharedPreferences(MyCurActivity)
                        .getInt("btnSampleMinWidth", 0);
                if(mSizes[0] > min) {
                    min = mSizes[0];
                }

                pickerBtnWidth.initSet("" + min + "...400,-d " + min);

                GlobalClass.setViewProp(pickerBtnHeight, "" + mSizes[1], 0, FontSizeType.fLarge);
                GlobalClass.setViewProp(pickerBtnWidth, null, 0, FontSizeType.fLarge);

                // The height picker drives the preview padding on all four sides, and the width
                // picker drives its width. Each value is parsed as an int, so the picker text must
                // be numeric.
                pickerBtnHeight.setTextWatcher(new HValuePicker.IOnTextChanged() {
                    @Override
                    public void onTextChanged(String s) {
                        int pad = Integer.parseInt(s);
                        btnPreview.setPadding(pad, pad, pad, pad);
                    }
                });
                pickerBtnWidth.setTextWatcher(new HValuePicker.IOnTextChanged() {
                    @Override
                    public void onTextChanged(String s) {
                        int width = Integer.parseInt(s);
                        btnPreview.setWidth(width);
                    }
                });


                // rgTransferType
                lbTransferType = (HTextView) MyCurActivity.findViewById(R.id.lbTransferType);
                GlobalClass.setViewProp(lbTransferType, getString(R.string.lbTransferType_cap),
                        0, FontSizeType.fNone);
                // These rows are hidden for every app number. The switch then hides further rows
                // depending on BaseDB.appNo.
                goneView(R.id.settingPortableInvLay1);
                goneView(R.id.settingPublicLay1);
                goneView(R.id.settingPublicLay3);
                switch (BaseDB.appNo) {
                    case 3:
                        goneView(R.id.settingPortableInvLay7);
                        break;

                    case 5:
                        // For app number 5 the second tab is relabelled with lbResturanSettings
                        // and several general and portable-invoice rows are removed.
                        tabPortableInvSetting.setText(R.string.lbResturanSettings);
                        goneView(R.id.settingPublicLay4);
                        goneView(R.id.settingPublicLay5);
                        goneView(R.id.settingPortableInvLay3);
                        goneView(R.id.settingPortableInvLay2);
                        goneView(R.id.settingPublicLay7);
                        break;

                    case 15:
                        goneView(R.id.settingPortableInvLay7);
                        break;
                    default:
                        break;
                }

                if(BaseDB.appNo == 5) {
                    tabPortableInvSetting.setText(R.string.lbResturanSettings);
                    goneView(R.id.settingPublicLay1);
                    goneView(R.id.settingPortableInvLay1);
                    goneView(R.id.settingPublicLay3);
                    goneView(R.id.settingPublicLay4);
                    goneView(R.id.settingPublicLay5);
                    goneView(R.id.settingPortableInvLay3);
                    goneView(R.id.settingPortableInvLay2);
                    goneView(R.id.settingPublicLay7);
                }
                // Use Barcode Reader
                cbUseBarcodeReader = (HCheckedBox) MyCurActivity.findViewById(R.id.chkUseBarcodeReader);
                GlobalClass.setViewProp(cbUseBarcodeReader, cbUseBarcodeReader.getText().toString(), 0, FontSizeType.fNone);
                // The structure listener only reacts to changes, so the barcode row's starting
                // visibility is set here from the current selection.
                if(!rgItemInvoiceNormalStructure.isChecked()) {
                    ((View)cbUseBarcodeReader.getParent()).setVisibility(View.GONE);
                }

                cbOnlyShowAvailableArticles =
                        MyCurActivity.findViewById(R.id.chkOnlyShowAvailableArticles);
                GlobalClass.setViewProp(cbOnlyShowAvailableArticles,
                        cbOnlyShowAvailableArticles.getText().toString(), 0, FontSizeType.fNone);

                chkPricePlusLevy = MyCurActivity.findViewById(R.id.chkPricePlusLevy);
                GlobalClass.setViewProp(chkPricePlusLevy, chkPricePlusLevy.getText().toString(), 0,
                        FontSizeType.fNone);
                // The price-plus-levy row stays only when both a GlobalClass check and the
                // ArticleHasTax setting are true.
                if(!(GlobalClass.isHolooResturant() && Settings.getBooleanValue("ArticleHasTax"))) {
                    ((LinearLayout) findViewById(R.id.settingPricePlusLevy)).setVisibility(View.GONE);
                }

                // Refresh Rate
                pickerRefreshRate = MyCurActivity.findViewById(R.id.pickerRefreshRate);
                GlobalClass.setViewProp(pickerRefreshRate.getTextView(), pickerRefreshRate.getTextView().getText().toString(), 0, FontSizeType.fXlarge);

                chRefreshRate = (HCheckedBox) MyCurActivity.findViewById(R.id.chRefreshRate);

                // company logo name
                etCompanyName = (HEditText) MyCurActivity.findViewById(R.id.etCompanyName);
                GlobalClass.setViewProp(etCompanyName, etCompanyName.getText().toString(), 0, FontSizeType.fNone);

                ibCompanyLogo = (ImageButton) MyCurActivity.findViewById(R.id.ibCompanyLogo);
                cbCompanyLogoName = (HCheckedBox) MyCurActivity.findViewById(R.id.cbCompanyLogoName);
                GlobalClass.setViewProp(cbCompanyLogoName, cbCompanyLogoName.getText().toString(), 0, FontSizeType.fNone);
                // The company logo and name row is hidden unless a GlobalClass check passes.
                if(!GlobalClass.isSpadOrder()){
                    ((LinearLayout) findViewById(R.id.settingCompanyLogoName)).setVisibility(View.GONE);
                }
                // Checking the box shows the name field and logo button and redraws a previously
                // chosen logo. Unchecking hides both without clearing imgPath.
                cbCompanyLogoName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            etCompanyName.setVisibility(EditText.VISIBLE);
                            ibCompanyLogo.setVisibility(ImageButton.VISIBLE);
                            if(imgPath != null && imgPath.length() > 0)
                                refreshCompanyLogo();

                        } else {
                            etCompanyName.setVisibility(EditText.GONE);
                            ibCompanyLogo.setVisibility(ImageButton.GONE);
                        }
                    }
                });
                // Lists the PNG files in the "logo" folder under the stored file-dialog path and
                // offers them in a dialog as radio buttons. If no images are found, a message is
                // shown with the folder path put in place of "{0}".
                ibCompanyLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        File logoDir = new File(GlobalClass.softwareSettings.getSelectfiledialogpath(), "logo");
                        // Load Images list;
                        File[] files = getAllImages(logoDir);
                        if (files != null && files.length > 0) {
                            final Dialog dg = new Dialog(DEConnectSetting.this.MyCurActivity);
                            // A one-element array lets the anonymous listeners below record the
                            // chosen file, since captured locals must be effectively final.
                            final File[] imgFile = new File[1];
                            HRadioGroup rgImages = new HRadioGroup(DEConnectSetting.this.MyCurActivity);
                            rgImages.setOrientation(LinearLayout.VERTICAL);
                            HRadioButton rbImage;
                            for (int i = 0; i < files.length; i++) {
                                rbImage = new HRadioButton(DEConnectSetting.this.MyCurActivity);
                                rbImage.setText(files[i].getName());
                                rgImages.addView(rbImage);
                                final int constantI = i;
                                rbImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView, boolean isChecked) {
                                        // Only the file whose button becomes checked is kept.
                                        // Unchecking does not clear it, but the radio group leaves
                                        // only the latest choice checked.
                                        if (isChecked) imgFile[0] = files[constantI];
                                    }
                                });
                            }
                            LinearLayout layL = new LinearLayout(DEConnectSetting.this.MyCurActivity);
                            layL.setBackgroundResource(R.drawable.main_background);
                            layL.setOrientation(LinearLayout.VERTICAL);
                            layL.setPadding(3, 3, 3, 3);

                            LinearLayout layBtn = new LinearLayout(DEConnectSetting.this.MyCurActivity);
                            layBtn.setOrientation(LinearLayout.HORIZONTAL);
                            layBtn.setPadding(10, 5, 10, 5);
                            layBtn.setBackgroundColor(Color.BLACK);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            param.weight = 1;

                            ImageView btnOk = new ImageView(DEConnectSetting.this.MyCurActivity);
                            btnOk.setImageResource(R.drawable.ok);
                            btnOk.setLayoutParams(param);
                            ImageView btnCancel = new ImageView(DEConnectSetting.this.MyCurActivity);
                            btnCancel.setImageResource(R.drawable.cancel);
                            btnCancel.setLayoutParams(param);
                            // Cancel is added before OK, so in a left-to-right layout it sits on
                            // the left, each taking an equal share through weight 1.
                            layBtn.addView(btnCancel);
                            layBtn.addView(btnOk);
                            layL.addView(rgImages);
                            layL.addView(layBtn);
                            dg.setContentView(layL);
                            dg.setTitle(R.string.select_image);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel clears the logo choice rather than just closing.
                                    // imgPath becomes empty and the default image returns, and
                                    // saving then stores the empty path.
                                    imgPath = "";
                                    ibCompanyLogo.setImageResource(R.drawable.company);
                                    dg.dismiss();
                                }
                            });
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // OK with no selection closes the dialog and leaves the
                                    // current logo as it is.
                                    if (imgFile[0] != null) {
                                        imgPath = imgFile[0].getAbsolutePath();
                                        ibCompanyLogo.setImageURI(Uri.fromFile(imgFile[0]));
                                    }
                                    dg.dismiss();
                                }
                            });
                            dg.show();
                        } else {
                            String msg = GlobalClass.getStringResource(R.string.msgLogoCompany)
                                    .replace("{0}", logoDir.getAbsolutePath());
                            new DialogOkCancel(DEConnectSetting.this.MyCurActivity, MessageType.mtInformation, msg).show();
                        }
                    }
                });

                // SettingPrinterPreFactor
                chkSettingPrinterPreFactor = (HCheckedBox) MyCurActivity.findViewById(R.id.chkSettingPrinterPreFactor);
                GlobalClass.setViewProp(chkSettingPrinterPreFactor, chkSettingPrinterPreFactor.getText().toString(),
                        0, FontSizeType.fNone);

                LinearLayout layout11 = MyCurActivity.findViewById(R.id.settingPortableInvLay11);
                // The price-type location row appears only when the IsKitPriceType setting is
                // true.
                layout11.setVisibility(Settings.getBooleanValue("IsKitPriceType") ? View.VISIBLE : View.GONE);
                lbInvoicePriceTypeLocation = layout11.findViewById(R.id.lbInvoicePriceTypeLocation);
                GlobalClass.setViewProp(lbInvoicePriceTypeLocation, lbInvoicePriceTypeLocation.getText().toString(),
                        0, FontSizeType.fNone);
                rgPriceTypeLocation = layout11.findViewById(R.id.rgPriceTypeLocation);
                rbItemPriceTypeInComplementary = rgPriceTypeLocation.findViewById(R.id.rbItemPriceTypeInComplementary);
                rbItemPriceTypeInRow = rgPriceTypeLocation.findViewById(R.id.rbItemPriceTypeInRow);
                GlobalClass.setViewProp(rbItemPriceTypeInRow, rbItemPriceTypeInRow.getText().toString(),
                        0, FontSizeType.fNone);
                GlobalClass.setViewProp(rbItemPriceTypeInComplementary, rbItemPriceTypeInComplementary.getText().toString(),
                        0, FontSizeType.fNone);

                // Article Sort Parameter and Sort Direction
                HTextView lbArticleSortParam = MyCurActivity.findViewById(R.id.lbArticleSortParam);
                GlobalClass.setViewProp(lbArticleSortParam, lbArticleSortParam.getText().toString(),
                        0, FontSizeType.fNone);
                HTextView lbArticleSortDir = MyCurActivity.findViewById(R.id.lbArticleSortDir);
                GlobalClass.setViewProp(lbArticleSortDir, lbArticleSortDir.getText().toString(),
                        0, FontSizeType.fNone);
                HTextView lbArticleSortTitle = MyCurActivity.findViewById(R.id.lbArticleSortParamTitle);
                GlobalClass.setViewProp(lbArticleSortTitle, lbArticleSortTitle.getText().toString(),
                        0, FontSizeType.fNone);
                spArticleSortParam = (HSpinner) MyCurActivity.findViewById(R.id.spArticleSortParam);
                // The spinner lists the map's label keys in insertion order. Spinner positions
                // therefore line up with the values() loop in SetComponentsValues and the get()
                // lookup in getComponentsValues.
                ArrayList<String> sortList = new ArrayList<>(articleSortType.size());
                Collections.addAll(sortList, articleSortType.keySet().toArray(new String[0]));
                spArticleSortParam.setSpinnerItem(sortList);
                spArticleSortParamDir = (HSpinner) MyCurActivity.findViewById(R.id.spArticleSortParamDir);
                // Position 0 is increasing and position 1 decreasing, which matches the direction
                // digit at the start of the sort key.
                list = new ArrayList<>(2);
                list.add(GlobalClass.getStringFromResources(R.string.lblIncremental));
                list.add(GlobalClass.getStringFromResources(R.string.lblDecremental));
                spArticleSortParamDir.setSpinnerItem(list);
                break;

            case stTransfer:
                lbTransferType = (HTextView) MyCurActivity.findViewById(R.id.lbTransferType);
                GlobalClass.setViewProp(lbTransferType, getString(R.string.lbTransferType_cap),
                        0, FontSizeType.fNone);
                break;
            default:
            {}
        }
        super.setComponents();

    }

    /**
     * Creates the folder if it is missing and returns its ".png" files, matching the extension in
     * any letter case. mkdir makes a single level, so the parent must already exist. listFiles
     * returns null when the folder cannot be listed, and the caller checks for that.
     */
    private File[] getAllImages(File dir) {
        if (!dir.exists()) {
            dir.mkdir();
        }

        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {

                return name.toLowerCase().endsWith(".png");
            }
        };
        return dir.listFiles(filter);
    }

    /**
     * Enables, and marks as required, the direct address pair for Wi-Fi or the internet pair for
     * internet. When neither is chosen (SMS), the SIM, modem and server number controls are
     * enabled instead. The address field of the chosen type also gets focus.
     */
    public void onRgConnectTypeCheckedChanged(RadioGroup group, int checkedId) {
        boolean enableWifi = (checkedId == R.id.rgItemWifi);
        boolean enableInternet = (checkedId == R.id.rgItemInternet);

        if(enableWifi){
            edServerIp.requestFocus();
        }
        if(enableInternet){
            edInternetServerIp.requestFocus();
        }

        edPortNo.setEnabled(enableWifi);
        edServerIp.setEnabled(enableWifi);
        edPortNo.setRequired(enableWifi);
        edServerIp.setRequired(enableWifi);

        edInternetPortNo.setEnabled(enableInternet);
        edInternetServerIp.setEnabled(enableInternet);
        edInternetPortNo.setRequired(enableInternet);
        edInternetServerIp.setRequired(enableInternet);


        rgItemSimCard.setEnabled(!enableWifi && !enableInternet);
        edServerNo.setEnabled(!enableWifi && !enableInternet);
        edServerNo.setRequired(!enableWifi && !enableInternet);
        rgItemModem.setEnabled(!enableWifi && !enableInternet);
        // The modem configuration button is only enabled or disabled while it is visible. Its
        // visibility belongs to the SMS type handler.
        if (btnSmsConfig.getVisibility() == View.VISIBLE)
            btnSmsConfig.setEnabled(!enableWifi && !enableInternet);
    }

    /**
     * The modem option shows and enables the configuration button. Any other option hides it.
     */
    public void onrgSmsTypeCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rgItemModem) {
            btnSmsConfig.setVisibility(View.VISIBLE);
            btnSmsConfig.setEnabled(true);
        } else
            btnSmsConfig.setVisibility(View.GONE);
    }


    /**
     * Checking the box shows the password table and empties both password fields.
     * getComponentsValues then saves null for any field left empty.
     */
    public void oncbUserLoginCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            SecurityLay6.setVisibility(View.VISIBLE);
            edNewPass.getText().clear();
            edOldPass.getText().clear();
        } else SecurityLay6.setVisibility(View.GONE);
    }

    /**
     * Starts this same activity in the given mode. Request code 0 has no branch of its own and
     * goes to the superclass handler.
     */
    public void onbtnSmsSettingClick(View v, GlobalClass.settingLoadMode pSettingLoadMode) {
        Intent intent = new Intent(this,
                ir.jalderia.tncFramework.DEConnectSetting.class);
        intent.putExtra(SETTINGLOADMODE, pSettingLoadMode.ordinal());
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restore path. data must be non-null here because its extras are read directly. The
        // chosen file must contain the current database name and ".tdb", and its folder must equal
        // the backup directory once slashes are removed. For example, "/a/bk/main-x.tdb" with
        // backup directory "/a/bk/" compares "abk" with "abk".
        if (requestCode == 1002) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("RESULT_FILE");
            if(path == null || path.length() <= 0) return;
            String[] parts = path.split("/");
            String dbNaem = parts[parts.length-1];
            String dirPath = path.replace(dbNaem, "");
            if(!(dbNaem.contains(BaseDB.getCurrentdbName())
                    && dbNaem.contains(".tdb") &&
                    dirPath.replace("/","").equals(BaseDB.getBackupDir().replace("/","")))) return;
            File from = BaseDB.GetDBFile();
            File backup = new File(path);
            // The live database file is made writable and deleted before the backup is copied into
            // its place.
            if(from.exists()) {
                from.setWritable(true);
                from.delete();
            }
            if(CopyFile(backup, from)) {
                DialogOkCancel dialog = new DialogOkCancel(DEConnectSetting.this, MessageType.mtInformation,
                        GlobalClass.getStringFromResources(R.string.successfulRestore),
                        GlobalClass.dialogMode.mrOk, GlobalClass.getStringFromResources(R.string.lblRestore));
                // After a successful restore, dismissing the dialog quits the application.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GlobalClass.quitApplication(DEConnectSetting.this);
                    }

                });
                dialog.show();
            }

            from.setWritable(true);
            backup.setWritable(true);

        } else if(requestCode == 2501) {
            WifiManager wifiManager = (WifiManager) MyCurActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (resultCode == RESULT_OK && data.getExtras().getBoolean("isPing", false)) {
                GlobalClass.showMeaasge(R.string.IPIsValid_msg);  // msg ok
            } else if (resultCode == RESULT_OK && !data.getExtras().getBoolean("isPing", false) && !showWifiMessage && wifiManager != null && !wifiManager.isWifiEnabled()) {
                GlobalClass.showErrorMessage(R.string.msgConnectionIsBroken);
            } else {
                GlobalClass.showMeaasge(R.string.IPIsNotValid_msg);  // msg not Valid
            }
        } else if(requestCode == 2502) {
            boolean isData = mobileDataEnabled(MyCurActivity);
            if (resultCode == RESULT_OK && data.getExtras().getBoolean("isPing", false)) {
                GlobalClass.showMeaasge(R.string.IPIsValid_msg);  // msg ok
            } else if (resultCode == RESULT_OK && !data.getExtras().getBoolean("isPing", false) && !showInternetMessage && !isData) {
                GlobalClass.showMeaasge(R.string.msgConnectionIsBroken);
            } else {
                GlobalClass.showMeaasge(R.string.IPIsNotValid_msg);  // msg not Valid
            }
        } else if(requestCode == 2503) {
            if(resultCode == RESULT_OK) {
                Byte result = data.getByteExtra("CONNECTION_RESULT", (byte)0);
                if(result != 0) {
                    GlobalClass.showMeaasge(result > 0 ? R.string.IPIsValid_msg : R.string.IPIsNotValid_msg);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the field's text to DialogPing under request code 2503. An empty address does nothing.
     */
    private void doPing(HEditText edServer) {
        String ip = edServer.getText(true);
        if (ip.isEmpty()) return;
        Intent intent = new Intent(this, DialogPing.class);
        intent.putExtra("pingStr", ip);
        startActivityForResult(intent, 2503);
    }

    /**
     * Reads the mobile data switch by reflection on ConnectivityManager's non-public
     * getMobileDataEnabled. Any failure to find or call it returns false.
     */
    private boolean mobileDataEnabled(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");

            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            return (boolean)method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessible private API
            return false;
        }
    }

    /**
     * Refuses to save while the logo-name box is checked and the company name is empty. Otherwise
     * it sets updateAble, collects the values, and on success clears the flag, reloads the global
     * settings, copies the user interface key from them and closes. On failure updateAble stays
     * true and the activity stays open.
     */
    public void btnSaveClick(View v) {

        if(cbCompanyLogoName != null && cbCompanyLogoName.isChecked()
                && etCompanyName.getText().toString().length() == 0) {
            GlobalClass.showMeaasge(R.string.msgEnterCompanyName, 1);
            return;
        }

        entity.updateAble = true;
        boolean valid = getComponentsValues(entity);
        if (valid) {
            entity.updateAble = false;
            GlobalClass.GetSoftwareSettings();
            GlobalClass.MyUserDef.UserInterFaceKey = GlobalClass.softwareSettings.getUserinterfacekey();
            this.finish();
        }
    }

    /**
     * Asks for confirmation only when the stored confirm-exit flag is true, the activity is in
     * insert mode and isCheckSaveState() agrees. Accepting the dialog closes the activity, and
     * otherwise it closes at once.
     */
    public void btnCancelClick(View v) {
        if (GlobalClass.softwareSettings.getConfirmexit() != null && GlobalClass.softwareSettings.getConfirmexit()
                && MyCurActivity.getAcurActivityMode() == GlobalClass.ActivityShowMode.aInsertMode && isCheckSaveState()) {

            DialogOkCancel dialog = new DialogOkCancel(MyCurActivity, MessageType.mtConfirm,
                    getString(R.string.cancelConfirm_msg));
            dialog.show();
            dialog.setOnclick_accept(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DEConnectSetting.this.finish();
                }
            });
        } else {
            this.finish();
        }

    }

    /**
     * Broadcasts the guide list under action "QG". The cast requires BaseDB to return an ArrayList
     * whose items are Parcelable.
     */
    public void onShowQuickGuideList_click(View view) {
        Intent intent = new Intent("QG");
        intent.putParcelableArrayListExtra("QG_LIST", (ArrayList<? extends Parcelable>) BaseDB.getGuideEntityList());
        sendBroadcast(intent);

    }

    private void refreshCompanyLogo() {
        // Loads the logo at imgPath scaled to 90 by 90 before showing it on the button.
        Bitmap bitmap = Utils.loadImageFileBySize(imgPath, 90, 90);
        ibCompanyLogo.setImageBitmap(bitmap);
    }

    /**
     * Copies from into to in 1024-byte chunks and returns true only if every read and write
     * succeeded. FileOutputStream creates or truncates the target, and each stream is closed in
     * its own try so one close failure does not skip the other. An IOException prints its stack
     * trace and leaves the result false.
     */
    private boolean CopyFile(File from, File to) {
        boolean ret = false;
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }



    /**
     * Copies the elements into a new array, so offset arithmetic on the copy never changes the tag
     * stored on the preview button.
     */
    private Integer[] getClone(Integer[] original) {
        Integer[] clone = new Integer[original.length];
        for (int i = 0; i < clone.length; i++) {
            clone[i] = original[i];
        }
        return clone;
    }

    /**
     * Reads the default width and padding from dimension resources as pixels, cast to int, and
     * stores the pair as btnPreview's tag. Index 0 is the width and index 1 the padding.
     */
    private void fetchPreviewBtnDefaultDimens(HButton btn) {
        Integer dims[] = {
                (int) getResources().getDimension(R.dimen.articleList_width),
                (int) getResources().getDimension(R.dimen.radioButton_padding)

        };

        btnPreview.setTag(dims);
    }


    /**
     * Hides a view by ID, and does nothing when the current layout has no view with that ID.
     */
    private void goneView(int id) {
        View v = MyCurActivity.findViewById(id);
        if(v != null)
            v.setVisibility(View.GONE);
    }

    /**
     * Returning false means the panel menu is not shown for this activity.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    private String companyName;
    private ImageButton ibCompanyLogo;
    private HEditText etCompanyName;
    private HCheckedBox chRefreshRate;
    private HValuePicker pickerRefreshRate;
    /**
     * A null path means no logo has been chosen in this session, so saving keeps the stored one.
     * An empty string means the user cleared it in the logo dialog.
     */
    private String imgPath = null;
    /**
     * Maps localized sort labels to column names in a fixed insertion order. The spinner shows the
     * keys and the stored key uses the values. If two resource strings resolve to the same text,
     * the later put replaces the value but keeps the first position.
     */
    private LinkedHashMap<String, String> articleSortType = new LinkedHashMap<String, String>() {
        {

            put(R.string.lblArticleCode, "code");
            put(R.string.sampleBtnCap, "title");
            put(R.string.lblArticlePrice, "costSale");
            put(R.string.lblArticleRemain, "articlestore");

        }

        // Resolves a string resource ID to its text so that the initializer can list entries by
        // ID.
        void put(int key, String val) {
            put(GlobalClass.getStringFromResources(key), val);
        }
    };


    /**
     * Sort column and sort direction spinners of the general page. They are read together when the
     * sort key is loaded and saved.
     */
    HSpinner spArticleSortParam;
    HSpinner spArticleSortParamDir;
}
