/*
 * Shows an on-screen guide overlay: a dimmed full-screen bitmap with holes cut around each guide's
 * anchor view, plus an arrow and a pop-up view for each guide, all placed by absolute coordinates
 * in an AbsoluteLayout. The guide list is rebuilt from the fragment arguments (one guide or a
 * list) in both show and onCreate. The list flows through m_init_lyMain, which draws the
 * background and then calls m_show_guide for each guide. m_show_guide either uses the guide's
 * fixed location type or derives one from a 3x3 screen grid. The screen size is cached in
 * mScreenSize by its first lookup and is then shared by the placement, clamping and centre-choice
 * code.
 */
package ir.jalderia.quickguide.noticeurl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.jalderia.quickguide.Fragment_Guide_List;
import ir.jalderia.quickguide.GuideEntity;
import ir.jalderia.quickguide.R;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment that must be created through a newInstance factory, because show and onCreate both read
 * guide data from its arguments.
 */
@SuppressLint("NewApi")
public class Notice_Fragment extends Fragment {
    /**
     * Bundle key for a single guide; m_init_arguments checks it before the list key.
     */
    protected static final String ARG_GUIDE_MODEL = "ARG_GUIDE_MODEL";
    protected static final String ARG_GUIDE_MODELS = "ARG_GUIDE_MODELS";
    protected Fragment_Guide_List.GuideListener mListener;
    /**
     * Cached once by m_getScreenSize; its height already excludes the top offset of the guide used
     * for the first lookup, and later clamping and sizing read it directly.
     */
    protected Point mScreenSize;
    /**
     * Builds each guide's pop-up view; must be set through show before the view is created, since
     * every placement method calls it.
     */
    protected PopUpInterface popUp;
    protected AbsoluteLayout mLayoutMain;
    protected List<GuideEntity> mGuideModels;
    /**
     * Passed unchanged to every popUp.createView call.
     */
    protected List<GuideEntityBase> guidEntityBases;

    public Notice_Fragment() {
        // Required empty public constructor
    }

    /**
     * Reloads mGuideModels from the arguments before the base onCreate runs, replacing any list
     * set earlier through setGuideModels or setGuideModel.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        m_init_arguments();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_guide, container, false);
        // If neither argument key produced a list, the plain inflated layout is returned with no
        // overlay, arrows or pop-ups.
        if (mGuideModels != null)
            m_init_lyMain(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }


    /**
     * Clears any animation still running on each guide's anchor view when the fragment pauses.
     */
    @Override
    public void onPause() {
        for (GuideEntity guide : mGuideModels)
            if (guide.getAnchorView() != null)
                guide.getAnchorView().clearAnimation();
        super.onStop();
    }


    /**
     * Stores the pop-up factory and page guides, rebuilds the guide list from the arguments, and
     * only then decides whether to attach the fragment.
     */
    public void show(Context context, FragmentManager fragmentManager, int containerId, boolean isLogEnterInBack, PopUpInterface popUpClass, List<GuideEntityBase> pageGuideArray) {
        this.guidEntityBases = pageGuideArray;
        this.popUp = popUpClass;
        m_init_arguments();
        // An empty or missing guide list commits nothing, so the fragment is never shown.
        if (mGuideModels != null && mGuideModels.size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Tagged with the class name and replaces whatever fragment currently occupies
            // containerId.
            ft.replace(containerId, this, this.getClass().getName());
            // When requested, the transaction goes on the back stack so a Back press removes the
            // overlay.
            if (isLogEnterInBack) {
                ft.addToBackStack(null);
            }
            ft.commit();
        }
    }


    public void setOnHelpListener(Fragment_Guide_List.GuideListener listener) {
        this.mListener = listener;
    }


    /**
     * Instantiate a new instance of Notice_Fragment.java
     *
     * @return A new instance of fragment Notice_Fragment.java.
     */
    public static Notice_Fragment newInstance(GuideEntity guideModel) {
        Notice_Fragment fragment = new Notice_Fragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GUIDE_MODEL, guideModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiate a new instance of Notice_Fragment.java
     *
     * @return A new instance of fragment Notice_Fragment.java.
     */
    public static Notice_Fragment newInstance(List<GuideEntity> guideModels) {
        Notice_Fragment fragment = new Notice_Fragment();
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList(ARG_GUIDE_MODELS, (ArrayList<GuideEntity>) guideModels);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced by m_init_arguments when show or onCreate runs.
     */
    public void setGuideModels(List<GuideEntity> guideModels) {
        this.mGuideModels = guideModels;
    }

    /**
     * A null guide is ignored and the current list is kept; otherwise the list is replaced by a
     * new one-element list.
     */
    public void setGuideModel(GuideEntity guideModel) {
        if (guideModel != null) {
            mGuideModels = new ArrayList<>();
            mGuideModels.add(guideModel);
        }
    }

    /**
     * Builds the overlay from the background bitmap and then adds one arrow and pop-up per guide.
     * The background runs first, so mScreenSize is filled before any placement code reads it.
     */
    @SuppressLint("NewApi")
    private void m_init_lyMain(View v) {
        mLayoutMain = (AbsoluteLayout) v.findViewById(R.id.lyMainHelp);
        // set bitmap as background to the ImageView
        try {
            ((ImageView) v.findViewById(R.id.imgBG)).setImageBitmap(m_get_background_anchored(mGuideModels));
        } catch (Exception e) {
            // If building the bitmap fails, the exception text is written into the first guide's
            // content, so it shows in that guide's pop-up.
            mGuideModels.get(0).setContent(e.getMessage());
            e.printStackTrace();
        }

        // Setting a listener makes the layout clickable, so taps on the dimmed area are consumed
        // here and do not fall through to views behind the overlay.
        mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Guides are placed in list order; later arrows and pop-ups are added on top of earlier
        // ones.
        for (GuideEntity guide : mGuideModels) {
            m_show_guide(mLayoutMain, guide);
        }

    }


    /**
     * Draws the mask: a screen-sized ARGB_8888 bitmap filled with black at alpha 195. Each shown
     * guide gets a lighter circle, and its anchor rectangle is punched fully transparent. Guides
     * whose isDontShow is true leave no mark.
     */
    private Bitmap m_get_background_anchored(List<GuideEntity> guideModels) throws Exception {
        // The size comes from the first guide, which fixes the top offset for the whole fragment.
        Point size = m_getScreenSize(guideModels.get(0));
        Bitmap overlay = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvasOverlay = new Canvas(overlay);
        canvasOverlay.drawARGB(195, 0, 0, 0);
        // Create a new paint with default settings.
        Paint p1 = new Paint();
        // CLEAR mode erases pixels to fully transparent instead of painting over them.
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Paint p2 = new Paint();
        // Painted after the clear, so the circle ends at alpha 160 and is lighter than the
        // surrounding 195 alpha.
        p2.setColor(Color.argb(160, 0, 0, 0));
        p2.setStyle(Paint.Style.FILL);
        p2.setStrokeWidth(3);
        for (GuideEntity guide : guideModels) {
            if (guide.isDontShow(getActivity())) {
                continue;
            }
            // The radius uses the larger anchor side plus 80; for a 100x40 anchor the radius is
            // 100 + 80 = 180.
            float max = guide.getWidth();
            if (guide.getHeight() > guide.getWidth()) {
                max = guide.getHeight();
            }
            float xCenter = guide.getXCenter();
            float yCenter = guide.getYCenter();
            canvasOverlay.drawCircle(xCenter, yCenter, max + 80, p1);

            canvasOverlay.drawCircle(guide.getXCenter(), guide.getYCenter(), max + 80, p2);
        }

        // Runs as a separate pass after every circle, so a later guide's semi-opaque circle cannot
        // cover an earlier guide's cleared rectangle.
        for (GuideEntity guide : guideModels) {
            if (guide.isDontShow(getActivity())) {
                continue;
            }
            // Cuts the anchor's own bounds fully transparent, with corner radius 10, so the
            // anchored view shows undimmed.
            canvasOverlay.drawRoundRect(new RectF(guide.getRectOfViewAnchor()), 10, 10, p1);
        }

        canvasOverlay.save();
        return overlay;
    }

    /**
     * Computes the size only on the first call; later guides with other top offsets get the cached
     * value.
     */
    private Point m_getScreenSize(GuideEntity guide) {
        if (mScreenSize == null) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            mScreenSize = new Point();
            mScreenSize.x = display.getWidth();
            // The usable height excludes the guide's top offset; for example, a 1920 display with
            // a 120 offset gives 1800.
            mScreenSize.y = display.getHeight() - guide.getTopOffset();
        }
        return mScreenSize;
    }


    /**
     * Guides marked dontShow are reported straight to the listener as accepted and get no arrow or
     * pop-up.
     */
    private void m_show_guide(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        if (guideModel.isDontShow(getActivity())) {
            if (mListener != null) mListener.onOK(guideModel);
            return;
        }

        int locationType = guideModel.getLocationType();
        // -1 means the guide sets no direction, so one is chosen from where the anchor sits on
        // screen.
        if (locationType == -1) {
            locationType = m_get_locationType(guideModel);
        }
        // The codes are 0 bottom-left, 1 bottom-right, 2 top, 3 bottom, 4 top-left, 5 top-right,
        // 10 left and 11 right; any other value adds nothing for this guide.
        switch (locationType) {
            case 0:
                m_show_guide_toBottomLeft(layoutMain, guideModel);
                break;
            case 1:
                m_show_guide_toBottomRight(layoutMain, guideModel);
                break;
            case 2:
                m_show_guide_toTop(layoutMain, guideModel);
                break;
            case 3:
                m_show_guide_toBottom(layoutMain, guideModel);
                break;
            case 4:
                m_show_guide_toTopLeft(layoutMain, guideModel);
                break;
            case 5:
                m_show_guide_toTopRight(layoutMain, guideModel);
                break;
            case 10:
                m_show_guide_toLeft(layoutMain, guideModel);
                break;
            case 11:
                m_show_guide_toRight(layoutMain, guideModel);
                break;
            default:
                break;

        }
    }

    /**
     * Places a downward arrow under the anchor's centre and centres the pop-up horizontally
     * beneath it. The true argument picks the straight arrow image, while the diagonal placements
     * pass false.
     */
    protected void m_show_guide_toBottom(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(true));
        imgArrow.setX(guideModel.getXCenter());
        imgArrow.setY(guideModel.getRectOfViewAnchor().bottom);
        imgArrow.setPivotX(1);
        imgArrow.setPivotY(0);
        // Rotating 90 degrees about pivot (1,0) turns the arrow downward. On screen it then spans
        // its intrinsic height horizontally and its intrinsic width vertically, which is why the
        // offsets below swap them.
        imgArrow.setRotation(90);
        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        // With a 40x60 arrow at x 500 and a max width of 400, the pop-up starts at 500 - 60 - 200
        // = 240; its top sits the arrow's intrinsic width below the arrow.
        rootView.setX(imgArrow.getX() - imgArrow.getDrawable().getIntrinsicHeight() - guideModel.getMaxRootViewWidth() / 2);
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicWidth());
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * Mirror of m_show_guide_toBottom: the arrow is rotated 270 degrees about pivot (0,1) to point
     * up from the anchor's top edge.
     */
    protected void m_show_guide_toTop(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(true));
        imgArrow.setX(guideModel.getXCenter());
        imgArrow.setY(guideModel.getRectOfViewAnchor().top);
        imgArrow.setPivotX(0);
        imgArrow.setPivotY(1);
        imgArrow.setRotation(270);

        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(imgArrow.getX() + imgArrow.getDrawable().getIntrinsicHeight() - guideModel.getMaxRootViewWidth() / 2);
        // The pop-up's bottom edge ends at the arrow's rotated top, found by subtracting the
        // arrow's intrinsic width and the pop-up's full max height.
        rootView.setY(imgArrow.getY() - imgArrow.getDrawable().getIntrinsicWidth() - guideModel.getMaxRootViewHeight());
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * The unrotated arrow starts at the anchor's right edge at its vertical centre, and the pop-up
     * begins where the arrow ends.
     */
    protected void m_show_guide_toRight(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(true));
        imgArrow.setX(guideModel.getRectOfViewAnchor().right);
        imgArrow.setY(guideModel.getYCenter());
        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(guideModel.getRectOfViewAnchor().right + imgArrow.getDrawable().getIntrinsicWidth());
        // Vertical placement puts the pop-up's middle level with the arrow's bottom edge, not its
        // centre.
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() - guideModel.getMaxRootViewHeight() / 2);
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * The arrow is pulled left by its own width so its right edge meets the anchor's left edge.
     * The pop-up ends where the arrow begins.
     */
    protected void m_show_guide_toLeft(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(true));
        imgArrow.setX(guideModel.getRectOfViewAnchor().left - imgArrow.getDrawable().getIntrinsicWidth());
        imgArrow.setY(guideModel.getYCenter());
        // A 180-degree Y rotation mirrors the arrow horizontally so it points left.
        imgArrow.setRotationY(180);
        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(imgArrow.getX() - guideModel.getMaxRootViewWidth());
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() - guideModel.getMaxRootViewHeight() / 2);
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * The diagonal arrow starts at the anchor's horizontal middle and bottom edge, and the pop-up
     * begins at its right end and vertical middle.
     */
    protected void m_show_guide_toBottomRight(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setX(guideModel.getRectOfViewAnchor().left + guideModel.getWidth() / 2);
        imgArrow.setY(guideModel.getRectOfViewAnchor().top + guideModel.getHeight());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(false));

        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(imgArrow.getX() + imgArrow.getDrawable().getIntrinsicWidth());
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() / 2);
        m_validate_x_y_width_height_of(rootView, guideModel);

        // Unlike the other placements, the size comes from the screen, not the guide's max size,
        // so the values adjusted by validation are not used. With a screen width of 1080 and a
        // pop-up x of 300, the width is 1080 - 300*2 = 480.
        int width = (int) (mScreenSize.x - (imgArrow.getX() + imgArrow.getDrawable().getIntrinsicWidth()) * 2);
        int height = (int) (mScreenSize.y - (imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() / 2) * 2);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(width, height));
    }

    /**
     * The diagonal arrow hangs from the anchor's bottom edge and is mirrored to point down-left.
     * The pop-up ends at the arrow's far left end.
     */
    protected void m_show_guide_toBottomLeft(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setX(guideModel.getRectOfViewAnchor().left + guideModel.getWidth() / 2);
        imgArrow.setY(guideModel.getRectOfViewAnchor().bottom);
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(false));
        // With pivot (0,0) the mirror flips about the arrow's left edge, so the image extends
        // leftward from its x. The pop-up offset subtracts the arrow width for this reason.
        imgArrow.setRotationY(180);
        imgArrow.setPivotX(0);
        imgArrow.setPivotY(0);
        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(imgArrow.getX() - guideModel.getMaxRootViewWidth() - imgArrow.getDrawable().getIntrinsicWidth());
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() / 2);
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * The arrow sits just above the anchor's top edge and is flipped vertically to point up-right.
     * The pop-up's bottom edge is level with the arrow's vertical middle.
     */
    protected void m_show_guide_toTopRight(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(false));
        imgArrow.setX(guideModel.getXCenter());
        imgArrow.setY(guideModel.getRectOfViewAnchor().top - imgArrow.getDrawable().getIntrinsicHeight());
        imgArrow.setRotationX(180);

        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(imgArrow.getX() + imgArrow.getDrawable().getIntrinsicWidth());
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() / 2 - guideModel.getMaxRootViewHeight());
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * Like m_show_guide_toTopRight but flipped on both axes and shifted left by its width, so it
     * points up-left. The pop-up ends at the arrow's left edge.
     */
    protected void m_show_guide_toTopLeft(AbsoluteLayout layoutMain, GuideEntity guideModel) {
        ImageView imgArrow = new ImageView(getActivity());
        imgArrow.setImageResource(guideModel.getCustomArrowImageSrcId(false));
        imgArrow.setX(guideModel.getXCenter() - imgArrow.getDrawable().getIntrinsicWidth());
        imgArrow.setY(guideModel.getRectOfViewAnchor().top - imgArrow.getDrawable().getIntrinsicHeight());
        imgArrow.setRotationX(180);
        imgArrow.setRotationY(180);

        layoutMain.addView(imgArrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View rootView = popUp.createView(getActivity(), guideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, imgArrow, guidEntityBases);
        rootView.setX(imgArrow.getX() - guideModel.getMaxRootViewWidth());
        rootView.setY(imgArrow.getY() + imgArrow.getDrawable().getIntrinsicHeight() / 2 - guideModel.getMaxRootViewHeight());
        m_validate_x_y_width_height_of(rootView, guideModel);
        layoutMain.addView(rootView, new LinearLayout.LayoutParams(guideModel.getMaxRootViewWidth(), guideModel.getMaxRootViewHeight()));
    }

    /**
     * Clamps the pop-up into the cached screen area and writes the reduced size back into the
     * guide's stored max width and height. Later reads of those values on the same guide get the
     * shrunk size.
     */
    protected void m_validate_x_y_width_height_of(View popUpView, GuideEntity guide) {
        if (popUpView.getX() < 0) {
            // Shrinking by the overflow plus 10 keeps the right edge fixed: x -50 with width 400
            // becomes x 10 with width 340, and the edge stays at 350.
            guide.setMaxRootViewWidth(guide.getMaxRootViewWidth() + (int) popUpView.getX() - 10);
            popUpView.setX(10);
        }
        if (popUpView.getY() < 0) {
            guide.setMaxRootViewHeight(guide.getMaxRootViewHeight() + (int) popUpView.getY() - 10);
            popUpView.setY(10);
        }
        // A right edge past the screen is trimmed to end exactly at the screen width: x 800 and
        // width 400 on a 1080 screen give width 280.
        if (popUpView.getX() + guide.getMaxRootViewWidth() > mScreenSize.x) {
            guide.setMaxRootViewWidth(mScreenSize.x - (int) popUpView.getX());
        }
        if (popUpView.getY() + guide.getMaxRootViewHeight() > mScreenSize.y) {
            guide.setMaxRootViewHeight(mScreenSize.y - (int) popUpView.getY());
        }
    }

/***************************************************************************************************
 ************************************ Auto definition of arrow direction.
 ***************************************************************************************************/

    /**
     * This Method for detect best possible location for show PopUp. for getting balance
     * in UI we divide screen to 9 part like a soduku table:
     * <p/>
     * top_left    top         top_right
     * <p/>
     * left        center          right
     * <p/>
     * bottom_left  bottom       bottom_right
     *
     * @param guideModel .
     * @return One of ArrowDirection direction.
     */
    private int m_get_locationType(GuideEntity guideModel) {
        // Each grid cell is one third of the cached screen size; for 1080x1800 the cells are 360
        // by 600.
        int width = m_getScreenSize(guideModel).x / 3;
        int height = m_getScreenSize(guideModel).y / 3;
        // Corners are tested before edges, so a centre on a cell boundary, such as x exactly 360,
        // is treated as a corner first. Each case points the pop-up toward the opposite side: an
        // anchor centred at (100, 200) is top-left and returns 1, bottom-right.
        if (m_isAnchorIn_top_left_area(guideModel, width, height))
            return 1;

        if (m_isAnchorIn_top_right_area(guideModel, width, height))
            return 0;

        if (m_isAnchorIn_bottom_left_area(guideModel, width, height))
            return 5;

        if (m_isAnchorIn_bottom_right_area(guideModel, width, height))
            return 4;

        // Reached only when no corner matched; with 360x600 cells, a centre at (360, 700) is left
        // area and returns 11, right.
        if (m_isAnchorIn_left_area(guideModel, width, height))
            return 11;

        if (m_isAnchorIn_right_area(guideModel, width, height))
            return 10;

        if (m_isAnchorIn_top_area(guideModel, width, height))
            return 3;

        if (m_isAnchorIn_bottom_area(guideModel, width, height))
            return 2;

        // Both branches use the free-space choice, so a centre that matches no area is handled the
        // same as the middle cell.
        if (m_isAnchorIn_center_area(guideModel, width, height))
            return m_get_best_center_position(guideModel, width, height);
        else
            return m_get_best_center_position(guideModel, width, height);

    }


    /**
     * Left-column test: the centre x must be at most one cell width and the y within the middle
     * band, with both band edges included.
     */
    private boolean m_isAnchorIn_left_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() > width)
            return false;

        if (guideModel.getYCenter() >= height && guideModel.getYCenter() <= height * 2)
            return true;
        else
            return false;
    }

    private boolean m_isAnchorIn_right_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() < width * 2)
            return false;

        if (guideModel.getYCenter() >= height && guideModel.getYCenter() <= height * 2)
            return true;
        else
            return false;
    }

    private boolean m_isAnchorIn_top_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() >= width && guideModel.getXCenter() <= width * 2) {
            return guideModel.getYCenter() <= height;
        } else
            return false;
    }

    private boolean m_isAnchorIn_bottom_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() >= width && guideModel.getXCenter() <= width * 2) {
            return guideModel.getYCenter() >= height * 2;
        } else
            return false;
    }

    private boolean m_isAnchorIn_bottom_right_area(GuideEntity guideModel, int width, int height) {
        // Uses strict comparisons on both axes, so a centre exactly on the two-thirds lines is not
        // bottom-right.
        if (guideModel.getXCenter() <= width * 2)
            return false;

        if (guideModel.getYCenter() <= height * 2)
            return false;
        else
            return true;

    }

    private boolean m_isAnchorIn_bottom_left_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() > width)
            return false;

        if (guideModel.getYCenter() >= height * 2)
            return true;
        else
            return false;
    }

    private boolean m_isAnchorIn_top_right_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() <= width * 2)
            return false;

        if (guideModel.getYCenter() <= height)
            return true;
        else
            return false;

    }

    private boolean m_isAnchorIn_top_left_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() > width)
            return false;

        if (guideModel.getYCenter() <= height)
            return true;
        else
            return false;
    }

    private boolean m_isAnchorIn_center_area(GuideEntity guideModel, int width, int height) {
        if (guideModel.getXCenter() >= width && guideModel.getXCenter() <= width * 2) {
            return guideModel.getYCenter() >= height && guideModel.getYCenter() <= height * 2;
        } else
            return false;
    }

    /**
     * Picks the side of the anchor rectangle with the most free screen space. Each Point pairs a
     * location code in x with the space on that side in y. It relies on mScreenSize already being
     * set by m_get_locationType.
     */
    private int m_get_best_center_position(final GuideEntity guideModel, int width, int height) {
        // x holds the location type, y the free space on that side
        Collection<Point> cPoints = new ArrayList<>();
        // Space to the left maps to code 10 (left), the top to 2, the right to 11 and the bottom
        // to 3.
        cPoints.add(new Point(10, guideModel.getRectOfViewAnchor().left));
        cPoints.add(new Point(2, guideModel.getRectOfViewAnchor().top));
        cPoints.add(new Point(11, mScreenSize.x - guideModel.getRectOfViewAnchor().right));
        cPoints.add(new Point(3, mScreenSize.y - guideModel.getRectOfViewAnchor().bottom));

        // The comparator orders by the y value alone; with spaces 400, 700, 400 and 900 the bottom
        // entry wins and 3 is returned.
        Point max = Collections.max(cPoints, new Comparator<Point>() {
            @Override
            public int compare(Point one, Point two) {
                if (one.y > two.y) return 1;
                else return -1;
            }
        });
        return max.x;
    }
/***************************************************************************************************
 ************************************End Auto definition of arrow direction
 ***************************************************************************************************/

    private void m_init_arguments() {
        // A single guide under ARG_GUIDE_MODEL takes priority over the list key. If neither key is
        // present, mGuideModels ends up null.
        mGuideModels = new ArrayList<>();
        GuideEntity guideModel = getArguments().getParcelable(ARG_GUIDE_MODEL);
        if (guideModel != null) {
            mGuideModels.add(guideModel);
        } else {
            mGuideModels = getArguments().getParcelableArrayList(ARG_GUIDE_MODELS);
        }
    }
}
