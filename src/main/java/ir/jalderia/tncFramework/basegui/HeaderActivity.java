/*
 * Fills in the shared header of a screen or a dialog: the title label, app icon, operation bar,
 * serial title, popup menu button and company name and logo. The Dialog constructor looks its
 * views up in the dialog and always hides the menu button. The Context constructor looks them up
 * in an Activity and can also show the menu button, the serial title and the company block. In
 * both, the operation bar is visible only in insert or search mode. The popup's refresh button
 * starts the class held in the static className, so setClassName must be called before refresh is
 * tapped.
 */
package ir.jalderia.tncFramework.basegui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HButton;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.dataprovider.BaseDB;
import ir.jalderia.tncFramework.dataprovider.Settings;

import java.io.File;

public class HeaderActivity extends SimpleBaseActivity {
    HTextView lbl_AppTitle;
    HTextView lblCompanyTitle;
    HImageView btnAppIcon;
    HImageView btnCompanyIcon;
    HTextView tvCurSerial;
    LinearLayout lay_Operation;
    LinearLayout layHeaderCompany;
    LinearLayout laySelectSerialTitle;
    public HeaderActivity() {
    }

    Dialog curDialog;

    Activity CurActivity;

    /**
     * Only the operation bar, title and icon are set here; mContext stays unset, so this instance
     * never opens the popup menu.
     */
    public HeaderActivity(Dialog context, String aActivityTitle, GlobalClass.ActivityShowMode curActivityMode, int AppIconId) {
        curDialog = context;
        lay_Operation = (LinearLayout) curDialog.findViewById(R.id.layOperation);
        lbl_AppTitle = (HTextView) curDialog.findViewById(R.id.lblAppTitle);
        btnAppIcon = (HImageView) curDialog.findViewById(R.id.btnAppIcon);

        if (lay_Operation != null) {
            // Only aInsertMode and aSearchMode show the bar; every other mode, including null,
            // hides it.
            if (curActivityMode == GlobalClass.ActivityShowMode.aInsertMode
                    || curActivityMode == GlobalClass.ActivityShowMode.aSearchMode) {
                lay_Operation.setVisibility(View.VISIBLE);
            } else {
                lay_Operation.setVisibility(View.GONE);
            }
        }

        GlobalClass.setViewProp(lbl_AppTitle, aActivityTitle, -1, GlobalClass.FontSizeType.fLarge);

        if (btnAppIcon != null) {
            // AppIconId must be a valid drawable resource, because it is applied without a check.
            btnAppIcon.setImageResource(AppIconId);
        }

        buttonMenu = (HButton) curDialog.findViewById(R.id.buttonMenu);
        if (buttonMenu != null) {
            buttonMenu.setVisibility(View.GONE);
        }
    }

    /**
     * The context is cast to Activity, so passing a non-Activity Context throws
     * ClassCastException.
     */
    public HeaderActivity(Context context, String aActivityTitle
            , GlobalClass.ActivityShowMode curActivityMode, boolean isHasSerialTitle) {
        mContext = context;
        CurActivity = (Activity) context;
        lay_Operation = (LinearLayout) CurActivity.findViewById(R.id.layOperation);
        lbl_AppTitle = (HTextView) CurActivity.findViewById(R.id.lblAppTitle);

        if (lay_Operation != null) {
            if (curActivityMode == GlobalClass.ActivityShowMode.aInsertMode
                    || curActivityMode == GlobalClass.ActivityShowMode.aSearchMode) {
                lay_Operation.setVisibility(View.VISIBLE);
            } else {
                lay_Operation.setVisibility(View.GONE);
            }
        }

        GlobalClass.setViewProp(lbl_AppTitle, aActivityTitle, -1, GlobalClass.FontSizeType.fLarge);

        tvCurSerial = (HTextView) CurActivity.findViewById(R.id.tvCurSerial);
        laySelectSerialTitle = (LinearLayout) CurActivity.findViewById(R.id.laySelectSerialTitle);

        // The serial title is shown only when all four hold: the sub-system is sysHolooPack, the
        // screen asks for it, both views exist and packCurSerialTitle is non-empty. Otherwise the
        // row keeps whatever visibility the layout gave it.
        if (GlobalClass.MyUserDef.mainSubSys == GlobalClass.SubSystems.sysHolooPack
                && isHasSerialTitle && tvCurSerial != null && laySelectSerialTitle != null
                && !GlobalClass.MyUserDef.packCurSerialTitle.equals("")) {
            GlobalClass.setViewProp(tvCurSerial, GlobalClass.MyUserDef.packCurSerialTitle, 0, GlobalClass.FontSizeType.fLarge);
            laySelectSerialTitle.setVisibility(View.VISIBLE);
        }

        buttonMenu = (HButton) CurActivity.findViewById(R.id.buttonMenu);

        // The menu button is shown only when the title equals one of four string resources; on any
        // other title it keeps its layout visibility. aActivityTitle must be non-null whenever the
        // button exists.
        if (buttonMenu != null && (aActivityTitle.equals(mContext.getResources().getString(R.string.checkTitle1))
                || aActivityTitle.equals(mContext.getResources().getString(R.string.checkTitle2))
                || aActivityTitle.equals(mContext.getResources().getString(R.string.partyEntryTitle))
                || aActivityTitle.equals(mContext.getResources().getString(R.string.publicSetting_title)))) {
            buttonMenu.setVisibility(View.VISIBLE);

            buttonMenu.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {
                                 showPopUpMenuWindow(buttonMenu);
                             }
                         }
            );
        }
        Settings currentSettings = null;

        // Any exception raised while reading the settings or filling the company block is caught
        // and ignored. The header then stays as the layout defined it, for example when
        // layHeaderCompany is absent.
        try {
            currentSettings = BaseDB.getSoftwareSettings();
            layHeaderCompany = (LinearLayout) CurActivity.findViewById(R.id.layHeaderCompany);
            if (currentSettings.getShowCompanyLogoName()){
                layHeaderCompany.setVisibility(View.VISIBLE);
                lblCompanyTitle = (HTextView) CurActivity.findViewById(R.id.lblCompanyTitle);
                GlobalClass.setViewProp(lblCompanyTitle, currentSettings.getCompanyName(), -1, GlobalClass.FontSizeType.fLarge);

                btnCompanyIcon = (HImageView) CurActivity.findViewById(R.id.btnCompanyIcon);
                // A null or empty logo path hides the icon; otherwise the image is loaded from a
                // file URI built from that path.
                if (currentSettings.getCompanyLogoPath()!= null && currentSettings.getCompanyLogoPath().length() > 0) {
                    btnCompanyIcon.setImageURI(Uri.fromFile(new File(currentSettings.getCompanyLogoPath())));

                } else {
                    btnCompanyIcon.setVisibility(View.GONE);
                }


            }else{
                layHeaderCompany.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    @Override
    public void initParam() {
    }

    ;

    @Override
    public void setComponents() {
    }

    ;

    //خصوصیات منوی هدر
    private Context mContext;

    /**
     * The popup window is created on the first showPopUpMenuWindow call and reused on later calls.
     */
    private PopupWindow pWindo = null;

    private HButton buttonMenu;

    ViewGroup.LayoutParams aLayParam;

    /**
     * Static, so every instance shares one target class and the last setClassName call wins.
     */
    private static Class<?> className;

    public static Class<?> getClassName() {
        return className;
    }

    public void setClassName(Class<?> nameClass) {
        className = nameClass;
    }

    /**
     * Inflates the popup layout and builds the window once, with a transparent background,
     * outside-touch dismissal, focus and an animation. It then shows the window at the top-right
     * and wires the refresh button.
     */
    private void showPopUpMenuWindow(View anchorView) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_menu_update, null);

        if (pWindo == null) {
            pWindo = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pWindo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent_bg));
            pWindo.setOutsideTouchable(true);
            pWindo.setFocusable(true);
            pWindo.setIgnoreCheekPress();
            pWindo.setAnimationStyle(R.style.popup_animation);

        }

        // The vertical offset from the top-right corner is 35 on large screens and 110 otherwise,
        // as chosen by isTablet.
        if (isTablet(mContext)) {
            pWindo.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, 35);
        } else
            pWindo.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, 110);

        final HButton button = (HButton) popupView.findViewById(R.id.refresh);
        GlobalClass.setViewProp(button, mContext.getResources().getString(R.string.popupMenuRefresh), -1, GlobalClass.FontSizeType.fLarge);

        button.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          // Opens a new screen of the class last registered
                                          // through setClassName, then closes the popup.
                                          Intent cIntent = new Intent(view.getContext(), HeaderActivity.getClassName());
                                          view.getContext().startActivity(cIntent);
                                          pWindo.dismiss();
                                      }
                                  }
        );
    }

    /**
     * Masks out the screen-size bits and compares them with LARGE, so both large and xlarge
     * screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }



}
