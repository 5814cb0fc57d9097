/*
 * Wraps an activity view in a RelativeLayout and adds a SlidingDrawer side menu from
 * simple_sliding_drawer. The handle image goes into the drawer handle and the menu layout into the
 * drawer content. The side is static, so it is shared by every instance and set by the most recent
 * constructor. The menu width comes from measuring its content and can be capped by a rule from
 * setMenuMaxDimensionByWeight, which must be called before attaching to take effect. The handle
 * can be hidden by setting its width to zero and restored, which also opens the drawer; extension
 * callbacks are stored and run by callExtendMehod.
 */
package ir.jalderia.tncFramework.basegui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu {
    /**
     * Any constructor overwrites this; addMenuToView reads it at attach time.
     */
    public static MenuSide side;
    private int slideMenuResource;
    private int menuIMGHandle;
    private Context context;
    private LayoutInflater inflater;
    private SlidingDrawer mView;
    private IOnCreateMenu menuHandler;
    private IOnMeasureMenuDimension menuDimenExecutor;
    /**
     * Callbacks run in insertion order; null entries are skipped.
     */
    private List<IOnExtendMehod> onExtendMehod = new ArrayList<SlidingMenu.IOnExtendMehod>();
    private View currentView;

    public SlidingMenu(int slideMenuResource, MenuSide side,
                       int menuIMGHandle, IOnCreateMenu menuHandler) {
        this(slideMenuResource, side, menuIMGHandle);
        setMenuHandler(menuHandler);
    }

    public SlidingMenu(int slideMenuResource, MenuSide side, int menuIMGHandle) {
        super();

        this.slideMenuResource = slideMenuResource;
        this.menuIMGHandle = menuIMGHandle;
        SlidingMenu.side = side;
    }


    public void setMenuHandler(IOnCreateMenu menuHandler) {
        // A null handler is replaced by a no-op, so getMenuHandler returns non-null after this
        // call; the three-argument constructor leaves it null.
        if (menuHandler != null)
            this.menuHandler = menuHandler;
        else
            this.menuHandler = new IOnCreateMenu() {

                @Override
                public void onCreateMenu(View view) {

                }
            };
    }


    /**
     * Fractions of the display or parent size. Example: width 0.8 on a 1080-pixel display gives
     * 864. A null width gives -2 (WRAP_CONTENT) and a null height gives -1 (MATCH_PARENT). With a
     * parent, its size is read at attach time, so an unlaid-out parent gives 0.
     */
    public void setMenuMaxDimensionByWeight(final Float width, final Float height, final ViewGroup parent) {

        if (parent == null)
            menuDimenExecutor = new IOnMeasureMenuDimension() {
                @Override
                public int[] getMenuDimention() {
                    return new int[]{
                            (int) (width != null ? width * DeviceInfo.getDispWidthInPix() : -2),
                            (int) (height != null ? height * DeviceInfo.getDispHeightInPix() : -1)
                    };
                }
            };
        else
            menuDimenExecutor = new IOnMeasureMenuDimension() {
                @Override
                public int[] getMenuDimention() {
                    return new int[]{
                            (int) (width != null ? width * parent.getWidth() : -2),
                            (int) (height != null ? height * parent.getHeight() : -1)
                    };
                }
            };
    }

    private void updateContext(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be an Activity because of the cast; mView found here is replaced by the
        // drawer inflated in addMenuToView.
        mView = (SlidingDrawer) ((Activity) context).findViewById(R.id.slidingDrawer_sideMenu);
    }


    public void toggleMenuHandle() {
        FrameLayout handle = (FrameLayout) mView.getHandle();
        // A nonzero handle width means the handle is visible, so it is hidden; a zero width brings
        // it back.
        if (handle.getWidth() != 0)
            animateHideHandle(handle);
        else
            animateUnhideHandle(handle);
    }

    /**
     * Returns the wrapper layout, which the caller must use as content in place of the original
     * view.
     */
    public ViewGroup attachMenuToViewResID(Context context, View view) {
        updateContext(context);
        RelativeLayout rlayout = new RelativeLayout(context);
        rlayout.addView(view);
        addMenuToView(rlayout);
        return rlayout;
    }

    public ViewGroup attachMenuToView(Context context, ViewGroup view) {
        updateContext(context);
        RelativeLayout rlayout = new RelativeLayout(context);
        rlayout.addView(view);
        addMenuToView(rlayout);
        return rlayout;
    }

    public IOnCreateMenu getMenuHandler() {
        return menuHandler;
    }

    public Context getContext() {
        return context;
    }

    public View getCurrentViewObject() {
        return currentView;
    }

    public void closeMenu() {
        // Does nothing before a drawer is known or while it is closed.
        if (mView != null && mView.isOpened())
            mView.animateClose();
    }

    private void addMenuToView(ViewGroup rlayout) {
        inflater.inflate(R.layout.simple_sliding_drawer, rlayout);
        // Inflating with a root appends the drawer as the wrapper's last child, which is the one
        // taken here.
        mView = (SlidingDrawer) rlayout.getChildAt(rlayout.getChildCount() - 1);
        RelativeLayout.LayoutParams slidingParam = (RelativeLayout.LayoutParams) mView.getLayoutParams();

        //set menuHandle
        ImageView handle = new ImageView(context);
        handle.setImageResource(menuIMGHandle);
        FrameLayout handlePAD = (FrameLayout) mView.getHandle();
        handlePAD.addView(handle);
        //set MenuContent
        FrameLayout content = (FrameLayout) mView.getContent();
        View menuContent = inflater.inflate(slideMenuResource, null);
        currentView = menuContent;
        content.addView(menuContent);

        // For LEFT the drawer is mirrored 180° around Y so it opens from the left edge, and the
        // handle and content are mirrored again so the two rotations cancel and they render
        // unflipped.
        if (side == MenuSide.RIGHT)
            slidingParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
        else if (side == MenuSide.LEFT) {
            slidingParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            mView.setRotationY(180);
            handlePAD.setRotationY(180);
            content.setRotationY(180);
        }
        // Natural content width, capped by the rule. Example: content 600 with cap 864 stays 600,
        // and content 1000 becomes 864. With a null width fraction the cap is -2, so any positive
        // width becomes WRAP_CONTENT. When a rule exists, height is always taken from it.
        slidingParam.width = estimateMenuOriginalwidth(menuContent);
        if (menuDimenExecutor != null) {
            int[] dieninons = menuDimenExecutor.getMenuDimention();
            if (slidingParam.width > dieninons[0])
                slidingParam.width = dieninons[0];
            slidingParam.height = dieninons[1];

        }

    }

    private int estimateMenuOriginalwidth(View menuContent) {
        menuContent.forceLayout();
        // A raw 4000 has zero mode bits, which MeasureSpec reads as UNSPECIFIED, so the content
        // reports its desired size with no limit.
        menuContent.measure(4000, 4000);
        return menuContent.getMeasuredWidth();

    }

    private void animateHideHandle(final View handle) {

        // The drawer starts closing first; the width change is posted to the drawer's queue and
        // runs after that.
        if (mView.isOpened())
            mView.animateClose();
        final ViewGroup.LayoutParams handleParam = handle.getLayoutParams();
        mView.post(new Runnable() {
            @Override
            public void run() {
                handleParam.width = 0;
                handle.requestLayout();

            }
        });

    }

    private void animateUnhideHandle(final View handle) {

        final ViewGroup.LayoutParams handleParam = handle.getLayoutParams();
        // Width is restored at once; opening and relayout are posted to run afterwards.
        handleParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        mView.post(new Runnable() {
            @Override
            public void run() {
                mView.animateOpen();
                handle.requestLayout();
            }
        });
    }

    public void addExtendMehod(IOnExtendMehod extendMehod) {
        onExtendMehod.add(extendMehod);
    }

    public void callExtendMehod(View currentView) {
        for (IOnExtendMehod item : onExtendMehod) {
            if (item != null)
                item.onExe(currentView);
        }
    }

    public int[] getMenuHandleDimension() {
        // Returns 0,0 before layout and needs a drawer to be attached.
        View handle = mView.getHandle();
        return new int[]{handle.getWidth(), handle.getHeight()};
    }


    public static enum MenuSide {
        LEFT,
        RIGHT
    }

    public static interface IOnExtendMehod {
        public void onExe(View view);
    }

    public static interface IOnCreateMenu {
        public void onCreateMenu(View menuView);
    }

    /**
     * Returns {width, height} in pixels or as layout constants.
     */
    private static interface IOnMeasureMenuDimension {
        public int[] getMenuDimention();
    }
}
