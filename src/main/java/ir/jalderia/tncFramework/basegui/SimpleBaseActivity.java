/*
 * Base activity that sets up each screen in a fixed order during onCreate. It hides the soft
 * keyboard, restores the "menu_id" from the intent or the saved state, and creates the fragment
 * manager. It then removes the title bar, runs initParam, and runs setComponents, which builds the
 * header and applies the app typeface. Finally it attaches a hidden focus holder. When a menu id
 * is set, setContentView wraps the content in a SlidingMenu taken from a static map shared by all
 * activities. The back key may ask for exit confirmation, end the process or follow default
 * handling, depending on the mode, the save flag and a pending long press.
 */
package ir.jalderia.tncFramework.basegui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ir.jalderia.tncFramework.DialogOkCancel;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.GlobalInterFace;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.component.HTextView;
import ir.jalderia.tncFramework.fragments.TNCFragmentManager;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A simple class that contains some basic rules for all activities
 */
public abstract class SimpleBaseActivity extends FragmentActivity
        implements ISimpleBase {
    /**
     * Created in setComponents.
     */
    public HeaderActivity headeractivity;
    public FooterActivity Footeractivity;
    public SimpleBaseActivity MyCurActivity;

    /**
     * hasSerialTitle get/set
     */
    private boolean hasSerialTitle = false;

    public boolean isHasSerialTitle() {
        return hasSerialTitle;
    }

    public void setHasSerialTitle(boolean hasSerialTitle) {
        this.hasSerialTitle = hasSerialTitle;
    }

    /**
     * CheckSaveState get/set
     */
    private boolean CheckSaveState = false;

    public boolean isCheckSaveState() {
        return CheckSaveState;
    }

    public void setCheckSaveState(boolean checkSaveState) {
        CheckSaveState = checkSaveState;
    }

    /**
     * CurTitle get/set
     */
    private String acurActivityTitle;

    public String getAcurActivityTitle() {
        return acurActivityTitle;
    }

    public void setAcurActivityTitle(String acurActivityTitle) {
        this.acurActivityTitle = acurActivityTitle;
    }

    /**
     * CurMode get/set
     */
    private GlobalClass.ActivityShowMode acurActivityMode;

    public GlobalClass.ActivityShowMode getAcurActivityMode() {
        return acurActivityMode;
    }

    public void setAcurActivityMode(GlobalClass.ActivityShowMode acurActivityMode) {
        this.acurActivityMode = acurActivityMode;
    }

    /**
     * Set Custom Title for Activity
     */
    public void setCustomTitleForActivity(String CustomTitle)
    {
        // MyCurActivity is assigned in onCreate, so this works only after onCreate has begun.
        HTextView lbl_AppTitle = (HTextView) MyCurActivity.findViewById(R.id.lblAppTitle);
        if (lbl_AppTitle!=null)
        {
            GlobalClass.setViewProp(lbl_AppTitle, CustomTitle, -1, GlobalClass.FontSizeType.fLarge);

        }

    }

    /**
     * Ensures the typeface walk runs at most once per activity.
     */
    protected boolean isSetFontTypeFace = false;

    @Override
    public void initParam() {
        setTheme(android.R.style.Theme);
    }

    @Override
    public void setComponents() {
        //هدر
        headeractivity = new HeaderActivity(this, getAcurActivityTitle(), getAcurActivityMode(), isHasSerialTitle());
        setFontActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MyCurActivity = this;

        // -1000 means no menu id. The intent is checked first, then the saved state; for example,
        // no intent extra but a saved value of 5 gives _MenuID = 5.
        int id = getIntent().getIntExtra("menu_id", -1000);
        if (id == -1000 && savedInstanceState != null) {
            id = savedInstanceState.getInt("menu_id", -1000);
        }
        if (id != -1000){
            _MenuID = id;
        }

        mFrgManager = new TNCFragmentManager(MyCurActivity);

        //توابع مقدار دهی اولیه
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        initParam();
        setComponents();
        // Added last, after the content and header exist.
        initializeInvisibleFocusedEditText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.simple_base, menu);
        return true;
    }

    private boolean isLongClickOp = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key-up that follows a long press is swallowed once: the flag is cleared and false is
        // returned.
        if (isLongClickOp) {
            isLongClickOp = false;
            return false;
        }

        Boolean result = true;

        // Back in insert mode with the save check on: if confirm-exit is enabled, a dialog is
        // shown and the activity finishes only on accept, and the key is reported as handled;
        // otherwise default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (this.getAcurActivityMode()
                == GlobalClass.ActivityShowMode.aInsertMode) && isCheckSaveState()) {
        //بررسی اینکه آیا نیاز به سوال هست یا خیر
            if (GlobalClass.softwareSettings.getConfirmexit() != null
                    && GlobalClass.softwareSettings.getConfirmexit()) {
                DialogOkCancel cDlg = new DialogOkCancel(MyCurActivity,
                        GlobalClass.MessageType.mtConfirm, getString(R.string.cancelConfirm_msg));
                cDlg.show();
                cDlg.setOnclick_accept(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            } else
                //ادامه رفتار
                result = super.onKeyUp(keyCode, event);

        } else if ((keyCode == KeyEvent.KEYCODE_BACK)
                && allowKill()) {

            // Back on a main-mode screen with no fragment back stack ends the whole process rather
            // than just finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            //ادامه رفتار
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        GlobalClass.setLastShowActivity(this);
        super.onResume();

        if (_MenuID != null) {
            View contener = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            // Hands the menu the first child of the content frame, which is the current content
            // root.
            getSlidingMenu(_MenuID).callExtendMehod(contener);
        }

        // Moves focus to the zero-size edit text, so no visible field holds focus after resume.
        invisibleFocusedEditText.requestFocus();
    }

    private GlobalInterFace.IOnActivityResult iOnActivityResult=null;

    public GlobalInterFace.IOnActivityResult getiOnActivityResult() {
        return iOnActivityResult;
    }

    public void setiOnActivityResult(GlobalInterFace.IOnActivityResult iOnActivityResult) {
        this.iOnActivityResult = iOnActivityResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the registered listener after the framework has handled them.
        if (iOnActivityResult!=null)
            iOnActivityResult.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Returns true only when no long press is pending, the fragment back stack is empty and the
     * mode is aMainMode.
     */
    protected boolean allowKill() {

        if (isLongClickOp) {
            return false;
        }

        int BackStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (BackStackCount > 0) {
            return false;
        }
        // باید قبلا این متغیر مقدار دهی شده باشد
        GlobalClass.ActivityShowMode curActivityMode = getAcurActivityMode();

        if (curActivityMode == GlobalClass.ActivityShowMode.aMainMode) {

            return true;
        }
        return false;
    }

    public void setFontActivity() {
        if (!isSetFontTypeFace) {
            isSetFontTypeFace = true;
            ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the view set by setContentView, or the
            // sliding-menu wrapper.
            ViewGroup root = (ViewGroup) parent.getChildAt(0);

            if (root != null) {
                setFontActivity(root);
            }
        }
    }

    /**
     * Walks the tree depth-first: groups are descended into, and only non-group children get a
     * typeface.
     */
    private void setFontActivity(ViewGroup mViewSet) {
        for (int i = 0; i < mViewSet.getChildCount(); i++) {
            if (mViewSet.getChildAt(i) instanceof ViewGroup) {
                ViewGroup childview = (ViewGroup) mViewSet.getChildAt(i);
                setFontActivity(childview);
            } else {
                setFontActivity(mViewSet.getChildAt(i));
            }
        }
    }

    private void setFontActivity(View mViewSet) {
        try {
            // Reflection gives the shared typeface to any view with a public
            // setTypeface(Typeface). For views without it, getMethod throws NoSuchMethodException,
            // which is caught, and the view is skipped.
            Method method = mViewSet.getClass().getMethod("setTypeface", Typeface.class);
            if (method != null) {
                method.invoke(mViewSet, GlobalClass.aSoftwareTypeFace);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (_MenuID != null) {
            // The layout is inflated without a parent so the menu wrapper can host it.
            View contentView = LayoutInflater.from(SimpleBaseActivity.this).inflate(layoutResID, null);
            setContentViewContainingMenu(_MenuID, contentView);
        } else
            super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        if (_MenuID != null) {
            setContentViewContainingMenu(_MenuID, view);
        } else
            super.setContentView(view);
    }

    /**
     * Looks only at the intent extra, not at saved state or addMenu calls.
     */
    protected boolean hasMenu() {
        if (getIntent() != null)
            return getIntent().getIntExtra("menu_id", -1000) != -1000;
        return false;
    }

    //Menus registered by id, shared by all activities
    private static HashMap<Integer, SlidingMenu> _MenuHolder;

    /**
     * Must run before setContentView for the wrapping to take effect. A repeated id keeps the old
     * menu but still selects that id.
     */
    protected void addMenu(int mMenuID, SlidingMenu menu) {
        if (_MenuHolder == null)
            _MenuHolder = new HashMap<>(1);
        if (_MenuHolder.get(mMenuID) == null) {
            _MenuHolder.put(mMenuID, menu);
        }
        _MenuID = mMenuID;
    }

    Integer _MenuID = null;

    /**
     * Falls back to plain content when no menu is registered under the id.
     */
    private void setContentViewContainingMenu(int id, View contentView) {
        boolean isSet = false;
        if (_MenuHolder != null) {
            final SlidingMenu curMenu = _MenuHolder.get(id);
            if (curMenu != null) {
                ViewGroup sideMenu = curMenu
                        .attachMenuToViewResID(MyCurActivity, contentView);
                super.setContentView(sideMenu);

                //Margins:
                setMarginForMenu(sideMenu);

                // The menu handler receives the wrapped root only after it has become the content
                // view.
                curMenu.getMenuHandler().onCreateMenu(sideMenu);
                isSet = true;
            }
        }
        if (!isSet)
            super.setContentView(contentView);
    }

    protected SlidingMenu getSlidingMenu(int menuID) {
        return _MenuHolder.get(_MenuID);
    }
    protected SlidingMenu getMyMenuObject()
    {
        if (_MenuID != null) {
            return getSlidingMenu(_MenuID);
        }
        return null;

    }


    /**
     * Posted so that the header and footer have been laid out and report real heights. The wrapped
     * root must contain a view tagged "slide_menu_side_tag".
     */
    private void setMarginForMenu(final ViewGroup sideMenuRoot) {
        sideMenuRoot.post(new Runnable() {
            @Override
            public void run() {
                int pageHeaderHeight = 0;
                View pageHeader = sideMenuRoot.findViewWithTag("page_header_tag");
                if (pageHeader != null)
                    pageHeaderHeight = pageHeader.getHeight();
                int pageFooterHeight = 0;
                View pageFooter = sideMenuRoot.findViewWithTag("page_footer_tag");
                if (pageFooter != null)
                    pageFooterHeight = pageFooter.getHeight();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sideMenuRoot
                        .findViewWithTag("slide_menu_side_tag").getLayoutParams();

                // The side panel starts below the header and ends above the footer; a missing
                // header or footer gives a zero margin.
                lp.topMargin = pageHeaderHeight;
                lp.bottomMargin = pageFooterHeight;
            }
        });
    }

    @Override
    protected void onPause() {
        GlobalClass.unsetLastShowActivity(this);

        if (_MenuID != null) {
            // Closes the menu on pause; a menu must be registered under _MenuID.
            _MenuHolder.get(_MenuID).closeMenu();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the menu id when the activity is recreated.
        if (_MenuID != null)
            outState.putInt("menu_id", _MenuID);
    }

    /**
     * Marks a long press so the following key-up is ignored; a long back press toggles the menu
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        // The flag is set for any key, so the next key-up is ignored; only the back key toggles
        // the menu.
        isLongClickOp = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && _MenuID != null) {
            _MenuHolder.get(_MenuID).toggleMenuHandle();
        }
        return true;
    }

    /**
     * Fragment Management
     */
    private TNCFragmentManager mFrgManager = null;

    /**
     * mFrgManager is created in onCreate, so this must not be called earlier.
     */
    protected void putFragmentIntoView(int resID, Fragment frg, String action, TNCFragmentManager.OnAttachAction attachAction) {
        mFrgManager.pushFragment(frg, action, resID, attachAction);
    }

    protected Fragment getTopFragmentOfView(Integer resID) {
        if (mFrgManager != null)
            return mFrgManager.getMostTopFragment(resID);
        return null;
    }

    protected boolean popTopFragment() {
        // False when there is no manager or nothing was popped.
        return mFrgManager != null && mFrgManager.pop();
    }

    public View getCurrentMenuView(int mMenuID)
    {
        if (_MenuID != null) {
            return _MenuHolder.get(mMenuID).getCurrentViewObject();
        }
        return null;
    }

    private HEditText invisibleFocusedEditText;

    /**
     * Creates a focusable edit text of zero width and height and attaches it to the window's decor
     * root. onResume gives it focus.
     */
    private void initializeInvisibleFocusedEditText() {
        invisibleFocusedEditText = new HEditText(this);
        invisibleFocusedEditText.setFocusable(true);
        invisibleFocusedEditText.setFocusableInTouchMode(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        invisibleFocusedEditText.setLayoutParams(params);
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        rootView.addView(invisibleFocusedEditText);
    }
}
