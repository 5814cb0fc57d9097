/*
 * Places a guide arrow and its pop-up around an anchor rectangle inside an AbsoluteLayout, with
 * one overriding method for each of eight directions, four straight and four diagonal. Each method
 * decodes the arrow resource chosen through GuideEntity, rotates or mirrors it onto a fresh
 * ARGB_8888 bitmap, and adds it as an ImageView at a point derived from the anchor rectangle. It
 * then asks the inherited popUp builder for the pop-up view and positions that view relative to
 * the arrow. The pop-up's layout params must be set before m_validate_x_y_width_height_of runs,
 * because that method reads and shrinks them against mScreenSize and writes the reduced sizes back
 * into the GuideEntity. Two factory methods put one entity, or a list of them, into the fragment's
 * argument Bundle.
 */
package ir.jalderia.quickguide.noticeurl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import ir.jalderia.quickguide.GuideEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice fragment that draws the arrow image and the guide pop-up for each direction.
 */
@SuppressWarnings("SuspiciousNameCombination")
public class Notice_Fragment_Support extends Notice_Fragment
{

    /**
     * Puts the arrow below the anchor with its left edge at the anchor's horizontal centre, then
     * hangs the pop-up under the arrow, centred on that left edge. Example: anchor bottom 300, x
     * centre 200, rotated arrow 20 wide by 40 tall, max root width 400 gives an arrow at (200,
     * 300) and a pop-up at x 200 - 200 = 0, y 300 + 40 = 340.
     */
    @Override
    protected void m_show_guide_toBottom(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get and Rotate Arrow Image
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(true)).copy(Bitmap.Config.ARGB_8888, true);

        // The target swaps width and height because a quarter turn does, so a 40 by 20 source
        // becomes a 20 by 40 bitmap.
        Bitmap rotateImageBitmap = Bitmap.createBitmap(arrowBitmap.getHeight(), arrowBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(rotateImageBitmap);
        // rotate(90) maps (a, b) to (-b, a), so drawing at (0, -height) sends source point (x, y)
        // to (height - y, x), inside the swapped bitmap; drawing at (0, 0) would land at negative
        // x and leave the bitmap blank.
        tempCanvas.rotate(90);
        tempCanvas.drawBitmap(arrowBitmap, 0, -arrowBitmap.getHeight(), null);
        tempCanvas.save();


        //  --------------------------------------------------------------------- Create ImageView and Add to absoluteLayout
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(rotateImageBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getXCenter();
        imageViewParam.y = guideKey.getRectOfViewAnchor().bottom;
        // addView stores imageViewParam on the view, and the later casts of getLayoutParams rely
        // on that.
        absoluteLayout.addView(implementImageView, imageViewParam);


        //  --------------------------------------------------------------------- Implement guide information
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        // The pop-up gets the entity's max root size as its fixed width and height; the validation
        // step may reduce both.
        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = ((AbsoluteLayout.LayoutParams) implementImageView.getLayoutParams()).x - guideKey.getMaxRootViewWidth() / 2;
        // The drawable's intrinsic size is used rather than the view's width and height, because
        // the new view has not been measured yet when this is computed.
        absParams.y = ((AbsoluteLayout.LayoutParams) implementImageView.getLayoutParams()).y + implementImageView.getDrawable().getIntrinsicHeight();
        popUpView.setLayoutParams(absParams);

        // Must follow setLayoutParams, since validation reads x and y through the
        // AbsoluteLayout.LayoutParams cast and edits width and height in place before the view is
        // added.
        m_validate_x_y_width_height_of(popUpView, guideKey);

        // Added after the arrow, so where the two overlap the pop-up is drawn on top.
        absoluteLayout.addView(popUpView);
    }

    /**
     * Puts the arrow above the anchor with its bottom edge on the anchor's top, and the pop-up's
     * bottom edge on the arrow's top. Example: anchor top 500, x centre 200, rotated bitmap 40
     * tall with intrinsic height 40, max root 400 by 300 gives arrow y 460, pop-up x 200 + 40 -
     * 200 = 40 and y 460 - 300 = 160.
     */
    @Override
    protected void m_show_guide_toTop(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get and Rotate Arrow Image
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(true)).copy(Bitmap.Config.ARGB_8888, true);

        Bitmap rotateImageBitmap = Bitmap.createBitmap(arrowBitmap.getHeight(), arrowBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(rotateImageBitmap);
        // rotate(270) maps (a, b) to (b, -a), so drawing at (-width, 0) sends source (x, y) to (y,
        // width - x), which again fits the swapped bitmap.
        tempCanvas.rotate(270);
        tempCanvas.drawBitmap(arrowBitmap, -arrowBitmap.getWidth(), 0, null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- ImageView create and add to absoluteLayout
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(rotateImageBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getXCenter();
        // Subtracting the rotated height makes the arrow end at the anchor's top rather than cover
        // it.
        imageViewParam.y = guideKey.getRectOfViewAnchor().top - rotateImageBitmap.getHeight();
        absoluteLayout.addView(implementImageView, imageViewParam);


        //  --------------------------------------------------------------------- Implement guide information
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = m_getX(implementImageView) + implementImageView.getDrawable().getIntrinsicHeight() - guideKey.getMaxRootViewWidth() / 2;
        // Taking the pop-up's full height off the arrow's y makes its bottom edge meet the arrow's
        // top edge.
        absParams.y = m_getY(implementImageView) - guideKey.getMaxRootViewHeight();
        popUpView.setLayoutParams(absParams);

        m_validate_x_y_width_height_of(popUpView, guideKey);

        absoluteLayout.addView(popUpView);
    }

    /**
     * Uses the straight image unrotated: the arrow's left edge touches the anchor's right side
     * with its top at the anchor's vertical centre, and the pop-up starts just past the arrow.
     * Example: anchor right 300, y centre 400, arrow 40 by 20, max root height 200 gives an arrow
     * at (300, 400) and a pop-up at (340, 400 + 20 - 100 = 320).
     */
    @Override
    protected void m_show_guide_toRight(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get Arrow Image
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(true)).copy(Bitmap.Config.ARGB_8888, true);
        // Same-size target drawn at the origin with no transform, so the result is a pixel copy;
        // decodeResource returns null for an undecodable resource, which would fail on the copy
        // call above.
        Bitmap implementBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(implementBitmap);
        tempCanvas.drawBitmap(arrowBitmap, 0, 0, null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- ImageView create and add to absoluteLayout
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(implementBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getRectOfViewAnchor().right;
        imageViewParam.y = guideKey.getYCenter();
        absoluteLayout.addView(implementImageView, imageViewParam);


        //  --------------------------------------------------------------------- Implement guide information
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = guideKey.getRectOfViewAnchor().right + implementImageView.getDrawable().getIntrinsicWidth();
        // Adding the arrow's intrinsic height lines the pop-up's vertical centre up with the
        // arrow's bottom edge.
        absParams.y = m_getY(implementImageView) + implementImageView.getDrawable().getIntrinsicHeight() - guideKey.getMaxRootViewHeight() / 2;
        popUpView.setLayoutParams(absParams);

        m_validate_x_y_width_height_of(popUpView, guideKey);

        absoluteLayout.addView(popUpView);
    }

    /**
     * Mirror of the right case: the arrow's right edge touches the anchor's left side, and the
     * pop-up's right edge meets the arrow's left edge with its vertical centre on the arrow's top.
     * Example: anchor left 500, y centre 400, arrow 40 wide, max root 300 by 200 gives an arrow at
     * (460, 400) and a pop-up at (160, 300).
     */
    @Override
    protected void m_show_guide_toLeft(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get image for Implement to MaxRootView
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(true)).copy(Bitmap.Config.ARGB_8888, true);

        Bitmap implementBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(implementBitmap);
        // rotate(180) maps (a, b) to (-a, -b), so drawing at (-width, -height) sends source (x, y)
        // to (width - x, height - y), a half turn that keeps the original size.
        tempCanvas.rotate(180);
        tempCanvas.drawBitmap(arrowBitmap, -arrowBitmap.getWidth(), -arrowBitmap.getHeight(), null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- Create Imageview and set properties
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(implementBitmap);

        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        // getDrawable is already set by setImageBitmap above, so its intrinsic width can shift the
        // arrow left of the anchor before any layout pass.
        imageViewParam.x = guideKey.getRectOfViewAnchor().left - implementImageView.getDrawable().getIntrinsicWidth();
        imageViewParam.y = guideKey.getYCenter();

        absoluteLayout.addView(implementImageView, imageViewParam); // Add to AbsoluteLayout


        // --------------------------------------------------------------------- Implement MaxRootView params for this location
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = m_getX(implementImageView) - guideKey.getMaxRootViewWidth();
        absParams.y = m_getY(implementImageView) - guideKey.getMaxRootViewHeight() / 2;

        popUpView.setLayoutParams(absParams); // Set params to popUpView

        m_validate_x_y_width_height_of(popUpView, guideKey);

        absoluteLayout.addView(popUpView); // Add to AbsoluteLayout

    }

    /**
     * Uses the diagonal image unmodified; the arrow's top-left corner sits at left + getWidth()/2,
     * top + getHeight(), and the pop-up starts at the arrow's right edge with its top at the
     * arrow's vertical middle. Example: left 100, top 200, width 80, height 60, arrow 30 by 30
     * gives an arrow at (140, 260) and a pop-up at (170, 275).
     */
    @Override
    protected void m_show_guide_toBottomRight(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get diagonal arrow image from image source
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(false)).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap implementBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(implementBitmap);

        tempCanvas.drawBitmap(arrowBitmap, 0, 0, null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- make imageView and add to the MaxRootView
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(implementBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getRectOfViewAnchor().left + guideKey.getWidth() / 2;
        imageViewParam.y = guideKey.getRectOfViewAnchor().top + guideKey.getHeight();

        absoluteLayout.addView(implementImageView, imageViewParam);


        //  --------------------------------------------------------------------- Implementation to guide information [design]
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = m_getX(implementImageView) + implementImageView.getDrawable().getIntrinsicWidth();
        // Halving is integer division, so a 31-pixel arrow puts the pop-up 15 pixels below the
        // arrow's top.
        absParams.y = m_getY(implementImageView) + implementImageView.getDrawable().getIntrinsicHeight() / 2;
        popUpView.setLayoutParams(absParams);

        m_validate_x_y_width_height_of(popUpView, guideKey);
        absoluteLayout.addView(popUpView);
    }

    /**
     * Same arrow x as bottom-right, but y comes from the anchor rect's bottom; the pop-up's right
     * edge meets the arrow's left edge. Example: arrow at (140, 260), 30 tall, max root width 300
     * gives a pop-up at (-160, 275), which validation moves to x 10 and narrows to 300 - 160 - 10
     * = 130.
     */
    @Override
    protected void m_show_guide_toBottomLeft(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get diagonal arrow image from image source
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(false)).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap implementBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(implementBitmap);

        // mirror horizontally to make bottomLeft from bottomRight
        tempCanvas.scale(-1, 1, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);
        tempCanvas.drawBitmap(arrowBitmap, 0f, 0f, null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- make imageView and add to the MaxRootView
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(implementBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getRectOfViewAnchor().left + guideKey.getWidth() / 2;
        imageViewParam.y = guideKey.getRectOfViewAnchor().bottom;

        absoluteLayout.addView(implementImageView, imageViewParam);


        //  --------------------------------------------------------------------- Implementation to guide information [design]
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = m_getX(implementImageView) - guideKey.getMaxRootViewWidth();
        absParams.y = m_getY(implementImageView) + implementImageView.getDrawable().getIntrinsicHeight() / 2;
        popUpView.setLayoutParams(absParams);

        m_validate_x_y_width_height_of(popUpView, guideKey);
        absoluteLayout.addView(popUpView);
    }

    /**
     * Flips the diagonal image vertically and sets the arrow's bottom edge on the anchor's top at
     * its horizontal centre, with the pop-up to the arrow's right and its bottom at the arrow's
     * vertical middle. Example: x centre 200, top 500, arrow 30 by 30, max root height 200 gives
     * an arrow at (200, 470) and a pop-up at (230, 285).
     */
    @Override
    protected void m_show_guide_toTopRight(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get diagonal arrow image from image source
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(false)).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap implementBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(implementBitmap);

        // Scaling y by -1 about the bitmap's centre turns the image upside down inside the same
        // bounds.
        tempCanvas.scale(1, -1, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);
        tempCanvas.drawBitmap(arrowBitmap, 0f, 0f, null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- make imageView and add to the MaxRootView
        ImageView implementImageView = new ImageView(this.getActivity());
        implementImageView.setImageBitmap(implementBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getXCenter();
        imageViewParam.y = guideKey.getRectOfViewAnchor().top - implementImageView.getDrawable().getIntrinsicHeight();

        absoluteLayout.addView(implementImageView, imageViewParam);

        //  --------------------------------------------------------------------- Implementation to guide information [design]
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = m_getX(implementImageView) + implementImageView.getDrawable().getIntrinsicWidth();
        absParams.y = m_getY(implementImageView) + implementImageView.getDrawable().getIntrinsicHeight() / 2 - guideKey.getMaxRootViewHeight();
        popUpView.setLayoutParams(absParams);

        m_validate_x_y_width_height_of(popUpView, guideKey);
        absoluteLayout.addView(popUpView);

    }

    /**
     * Flips the diagonal image both ways; the arrow's right edge meets the anchor's horizontal
     * centre and its bottom the anchor's top, and the pop-up sits to the arrow's left. Example: x
     * centre 200, top 500, arrow 30 by 30, max root 300 by 200 gives an arrow at (170, 470) and a
     * pop-up at (-130, 285), which validation moves to x 10 with width 160.
     */
    @Override
    protected void m_show_guide_toTopLeft(AbsoluteLayout absoluteLayout, GuideEntity guideKey)
    {
        //  --------------------------------------------------------------------- Get diagonal arrow image from image source
        Bitmap arrowBitmap = BitmapFactory.decodeResource(this.getResources(), guideKey.getCustomArrowImageSrcId(false)).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap implementBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(implementBitmap);
        // Scaling by -1 on both axes about the centre equals a half turn of the bottom-right
        // image.
        tempCanvas.scale(-1, -1, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);
        tempCanvas.drawBitmap(arrowBitmap, 0f, 0f, null);
        tempCanvas.save();

        //  --------------------------------------------------------------------- make imageView and add to the MaxRootView
        ImageView implementImageView = new ImageView(getActivity());
        implementImageView.setImageBitmap(implementBitmap);
        AbsoluteLayout.LayoutParams imageViewParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        imageViewParam.x = guideKey.getXCenter() - implementImageView.getDrawable().getIntrinsicWidth();
        imageViewParam.y = guideKey.getRectOfViewAnchor().top - implementImageView.getDrawable().getIntrinsicHeight();

        absoluteLayout.addView(implementImageView, imageViewParam);

        //  --------------------------------------------------------------------- Implementation to guide information [design]
        View popUpView = popUp.createView(getActivity(), guideKey, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, implementImageView, guidEntityBases);

        AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(guideKey.getMaxRootViewWidth(), guideKey.getMaxRootViewHeight(), 0, 0);
        absParams.x = m_getX(implementImageView) - guideKey.getMaxRootViewWidth();
        absParams.y = m_getY(implementImageView) + implementImageView.getDrawable().getIntrinsicHeight() / 2 - guideKey.getMaxRootViewHeight();
        popUpView.setLayoutParams(absParams);

        m_validate_x_y_width_height_of(popUpView, guideKey);
        absoluteLayout.addView(popUpView);
    }

    /**
     * Keeps the pop-up within the screen mostly by shrinking it; only a negative x or y is moved,
     * to 10. Both the params and the GuideEntity's max root size are rewritten, so later calls
     * with the same entity start from the reduced size. Checks run left, top, right, bottom, each
     * seeing the result of the ones before.
     */
    @Override
    protected void m_validate_x_y_width_height_of(View popUpView, GuideEntity guideKey)
    {
        if (m_getX(popUpView) < 0) {
            // Width shrinks by the overhang plus 10, so the right edge stays put: x -50 with width
            // 400 becomes x 10 with width 340, still ending at 350.
            guideKey.setMaxRootViewWidth(guideKey.getMaxRootViewWidth() + m_getX(popUpView) - 10);
            popUpView.getLayoutParams().width = guideKey.getMaxRootViewWidth();

            m_setX(popUpView, 10);
        }
        if (m_getY(popUpView) < 0) {

            // Same rule for the top: y -30 with height 300 becomes y 10 with height 260, still
            // ending at 270.
            guideKey.setMaxRootViewHeight(guideKey.getMaxRootViewHeight() + m_getY(popUpView) - 10);
            popUpView.getLayoutParams().height = guideKey.getMaxRootViewHeight();

            m_setY(popUpView, 10);
        }
        // Runs after the left fix, so a pop-up too wide on both sides is clamped twice: x -100,
        // width 1300, screen width 1080 gives x 10 and width 1190, then width 1080 - 10 - 10 =
        // 1060.
        if (m_getX(popUpView) + guideKey.getMaxRootViewWidth() > mScreenSize.x) {
            guideKey.setMaxRootViewWidth(mScreenSize.x - m_getX(popUpView) - 10);
            popUpView.getLayoutParams().width = guideKey.getMaxRootViewWidth();
        }
        if (m_getY(popUpView) + guideKey.getMaxRootViewHeight() > mScreenSize.y) {
            // No 10-pixel margin is kept on this edge: y 900 with height 300 on a screen 1080 tall
            // gives height 180.
            guideKey.setMaxRootViewHeight(mScreenSize.y - (m_getY(popUpView)));
            popUpView.getLayoutParams().height = guideKey.getMaxRootViewHeight();
        }
    }


    //  --------------------------------------------------------------------- Private x-y helper
    private int m_getX(View popUpView)
    {
        // These helpers cast to AbsoluteLayout.LayoutParams, so they work only on a view whose
        // params came from addView with such params or from setLayoutParams; otherwise the cast
        // throws.
        return ((AbsoluteLayout.LayoutParams) popUpView.getLayoutParams()).x;
    }
    private int m_getY(View popUpView)
    {
        return ((AbsoluteLayout.LayoutParams) popUpView.getLayoutParams()).y;
    }
    /**
     * The setters edit the stored params in place without requesting layout, which takes effect
     * here because validation runs before the pop-up is added.
     */
    private void m_setX(View popUpView, int x)
    {
        ((AbsoluteLayout.LayoutParams) popUpView.getLayoutParams()).x = x;
    }
    private void m_setY(View popUpView, int y)
    {
        ((AbsoluteLayout.LayoutParams) popUpView.getLayoutParams()).y = y;
    }

    /**
     * Stores the entity as a Parcelable under ARG_GUIDE_MODEL in the fragment's arguments, which
     * the framework keeps when it re-creates the fragment.
     */
    public static Notice_Fragment_Support newInstance(GuideEntity guideModel)
    {
        Notice_Fragment_Support fragment = new Notice_Fragment_Support();
        Bundle args = new Bundle();
        args.putParcelable("ARG_GUIDE_MODEL", guideModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the list under ARG_GUIDE_MODELS; the cast requires the caller to pass an ArrayList,
     * since any other List throws ClassCastException here.
     */
    public static Notice_Fragment_Support newInstance(List<GuideEntity> guideModels)
    {
        Notice_Fragment_Support fragment = new Notice_Fragment_Support();
        Bundle args = new Bundle();
        args.putParcelableArrayList("ARG_GUIDE_MODELS", (ArrayList<? extends Parcelable>) guideModels);
        fragment.setArguments(args);
        return fragment;
    }
}
