/*
 * Places a guide popup and its arrow image at absolute pixel positions around an anchor rectangle,
 * with one override of Fragment_Guide per direction. Each override decodes the arrow the model
 * picks and redraws it rotated or mirrored into a new ARGB_8888 bitmap. It then adds the arrow to
 * the AbsoluteLayout beside the anchor and builds a Popup_Message view placed relative to the
 * arrow's layout params. m_validate_x_y_width_height_of clamps that view before it is added,
 * writing the shrunk size back into the GuideEntity, so model and view params share the final
 * width and height. mListener and mScreenSize come from the superclass.
 */
package ir.jalderia.quickguide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Guide_Support extends Fragment_Guide {

    @Override
    protected void m_show_guide_toBottom(AbsoluteLayout layout, GuideEntity mGuideModel) {
        // copy with true yields a mutable ARGB_8888 bitmap; getCustomArrowImageSrcId(true) is used
        // by the four straight directions, false by the four diagonal ones.
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(true))
                .copy(Bitmap.Config.ARGB_8888, true);


        // Width and height are swapped because a quarter turn swaps them. rotate(90) maps (x, y)
        // to (-y, x), so drawing at (0, -h) puts source point (sx, sy) at (h - sy, sx), inside h
        // by w. For example, a 40×20 source gives a 20×40 bitmap, and source corner (40, 0) lands
        // at (20, 40).
        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getHeight(), srcBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        canvas.rotate(90);
        canvas.drawBitmap(srcBitmap, 0, -srcBitmap.getHeight(), null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        params_bottom.x = mGuideModel.getXCenter();
        // The arrow's left edge sits on the anchor's horizontal center and its top on the anchor's
        // bottom.
        params_bottom.y = mGuideModel.getRectOfViewAnchor().bottom;

        // Adding with params makes them the arrow's layout params, which the popup placement below
        // reads back, so this must come before that.
        layout.addView(iv_bottom, params_bottom);

        final View view = new Popup_Message(getActivity(), mGuideModel, Gravity.TOP | Gravity.CENTER_HORIZONTAL, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        // Centers the popup on the arrow's left edge, just below the arrow. For example, an arrow
        // at (300, 500) with intrinsic height 40 and max width 200 gives a popup at (200, 540).
        param.x = ((AbsoluteLayout.LayoutParams) iv_bottom.getLayoutParams()).x - mGuideModel.getMaxRootViewWidth() / 2;
        param.y = ((AbsoluteLayout.LayoutParams) iv_bottom.getLayoutParams()).y + iv_bottom.getDrawable().getIntrinsicHeight();

        view.setLayoutParams(param);

        // Must follow setLayoutParams, since the clamp reads and edits the view's params.
        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    } //method

    @Override
    protected void m_show_guide_toTop(AbsoluteLayout layout, GuideEntity mGuideModel) {

        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(true))
                .copy(Bitmap.Config.ARGB_8888, true);

        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getHeight(), srcBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        // rotate(270) maps (x, y) to (y, -x), so drawing at (-w, 0) puts (sx, sy) at (sy, w - sx),
        // again inside the swapped bitmap.
        canvas.rotate(270);
        canvas.drawBitmap(srcBitmap, -srcBitmap.getWidth(), 0, null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        params_bottom.x = mGuideModel.getXCenter();
        // The arrow's bottom touches the anchor's top; the bitmap height here equals the source
        // width after the swap.
        params_bottom.y = mGuideModel.getRectOfViewAnchor().top - destinationBitmap.getHeight();


        layout.addView(iv_bottom, params_bottom);

        final View view = new Popup_Message(getActivity(), mGuideModel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);

        // The popup's center lands at the arrow x plus the drawable's intrinsic height, and its
        // bottom on the arrow's top. For example, an arrow at (300, 400) with intrinsic height 40
        // and max size 200×100 gives a popup at (240, 300).
        param.x = m_getX(iv_bottom) + iv_bottom.getDrawable().getIntrinsicHeight()
                - mGuideModel.getMaxRootViewWidth() / 2;
        param.y = m_getY(iv_bottom) - mGuideModel.getMaxRootViewHeight();

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    }

    @Override
    protected void m_show_guide_toRight(AbsoluteLayout layout, GuideEntity mGuideModel) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(true))
                .copy(Bitmap.Config.ARGB_8888, true);

        // The arrow is drawn unchanged, at the source size.
        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom_left = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        // The arrow starts at the anchor's right edge, with its top at the anchor's vertical
        // center.
        params_bottom_left.x = mGuideModel.getRectOfViewAnchor().right;
        params_bottom_left.y = mGuideModel.getYCenter();
        layout.addView(iv_bottom, params_bottom_left);

        View view = new Popup_Message(getActivity(), mGuideModel, Gravity.LEFT | Gravity.CENTER_VERTICAL, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        param.x = mGuideModel.getRectOfViewAnchor().right + iv_bottom.getDrawable().getIntrinsicWidth();
        // The popup starts right of the arrow and is centered vertically on the arrow's bottom.
        // For example, with anchor right 400, a 40×20 arrow at y 300 and max height 100, the popup
        // lands at (440, 270).
        param.y = m_getY(iv_bottom) + iv_bottom.getDrawable().getIntrinsicHeight() - mGuideModel.getMaxRootViewHeight() / 2;

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    } //method

    @Override
    protected void m_show_guide_toLeft(AbsoluteLayout layout, GuideEntity mGuideModel) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(true))
                .copy(Bitmap.Config.ARGB_8888, true);

        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        // rotate(180) maps (x, y) to (-x, -y), so drawing at (-w, -h) puts (sx, sy) at (w - sx, h
        // - sy), a half turn within the same size.
        canvas.rotate(180);
        canvas.drawBitmap(srcBitmap, -srcBitmap.getWidth(), -srcBitmap.getHeight(), null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom_left = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        // The arrow's right edge touches the anchor's left edge.
        params_bottom_left.x = mGuideModel.getRectOfViewAnchor().left - iv_bottom.getDrawable().getIntrinsicWidth();
        params_bottom_left.y = mGuideModel.getYCenter();
        layout.addView(iv_bottom, params_bottom_left);

        View view = new Popup_Message(getActivity(), mGuideModel, Gravity.RIGHT | Gravity.CENTER_VERTICAL, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        // The popup ends at the arrow's left edge and is centered vertically on the arrow's top.
        param.x = m_getX(iv_bottom) - mGuideModel.getMaxRootViewWidth();
        param.y = m_getY(iv_bottom) - mGuideModel.getMaxRootViewHeight() / 2;

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    }

    @Override
    protected void m_show_guide_toBottomRight(AbsoluteLayout layout, GuideEntity mGuideModel) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(false))
                .copy(Bitmap.Config.ARGB_8888, true);

        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        // The diagonal arrow is drawn unchanged.
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom_left = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        // The arrow is placed from the model's own width and height rather than the anchor's right
        // and bottom: at left plus half width, and top plus height.
        params_bottom_left.x = mGuideModel.getRectOfViewAnchor().left + mGuideModel.getWidth() / 2;
        params_bottom_left.y = mGuideModel.getRectOfViewAnchor().top + mGuideModel.getHeight();
        layout.addView(iv_bottom, params_bottom_left);

        View view = new Popup_Message(getActivity(), mGuideModel, Gravity.TOP | Gravity.LEFT, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        // The popup starts right of the arrow, with its top at the arrow's vertical middle.
        param.x = m_getX(iv_bottom) + iv_bottom.getDrawable().getIntrinsicWidth();
        param.y = m_getY(iv_bottom) + iv_bottom.getDrawable().getIntrinsicHeight() / 2;

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    } //method

    @Override
    protected void m_show_guide_toBottomLeft(AbsoluteLayout layout, GuideEntity mGuideModel) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(false))
                .copy(Bitmap.Config.ARGB_8888, true);

        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        // Scaling by -1 on x about the bitmap's center, with halves rounded down, mirrors the
        // arrow left to right.
        canvas.scale(-1, 1, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom_left = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        params_bottom_left.x = mGuideModel.getRectOfViewAnchor().left + mGuideModel.getWidth() / 2;
        params_bottom_left.y = mGuideModel.getRectOfViewAnchor().bottom;
        layout.addView(iv_bottom, params_bottom_left);

        View view = new Popup_Message(getActivity(), mGuideModel, Gravity.TOP | Gravity.RIGHT, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        // The popup ends at the arrow's left edge, with its top at the arrow's vertical middle.
        param.x = m_getX(iv_bottom) - mGuideModel.getMaxRootViewWidth();
        param.y = m_getY(iv_bottom) + iv_bottom.getDrawable().getIntrinsicHeight() / 2;

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    } //method

    @Override
    protected void m_show_guide_toTopRight(AbsoluteLayout layout, GuideEntity mGuideModel) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(false))
                .copy(Bitmap.Config.ARGB_8888, true);

        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        // Scaling by -1 on y about the center mirrors the arrow upside down.
        canvas.scale(1, -1, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom_left = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        params_bottom_left.x = mGuideModel.getXCenter();
        // The arrow's bottom sits on the anchor's top.
        params_bottom_left.y = mGuideModel.getRectOfViewAnchor().top - iv_bottom.getDrawable().getIntrinsicHeight();
        layout.addView(iv_bottom, params_bottom_left);

        View view = new Popup_Message(getActivity(), mGuideModel, Gravity.BOTTOM, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        param.x = m_getX(iv_bottom) + iv_bottom.getDrawable().getIntrinsicWidth();
        // The popup's bottom lands at the arrow's vertical middle and its left at the arrow's
        // right. For example, a 40×40 arrow at (300, 200) with max size 200×100 gives a popup at
        // (340, 120).
        param.y = m_getY(iv_bottom) + iv_bottom.getDrawable().getIntrinsicHeight() / 2 - mGuideModel.getMaxRootViewHeight();

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    } //method

    @Override
    protected void m_show_guide_toTopLeft(AbsoluteLayout layout, GuideEntity mGuideModel) {
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
                mGuideModel.getCustomArrowImageSrcId(false))
                .copy(Bitmap.Config.ARGB_8888, true);

        Bitmap destinationBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destinationBitmap);

        // Flipping both axes about the center equals a half turn.
        canvas.scale(-1, -1, srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.save();

        ImageView iv_bottom = new ImageView(getActivity());

        iv_bottom.setImageBitmap(destinationBitmap);

        AbsoluteLayout.LayoutParams params_bottom_left = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        // The arrow's right edge sits on the anchor's horizontal center.
        params_bottom_left.x = mGuideModel.getXCenter() - iv_bottom.getDrawable().getIntrinsicWidth();
        params_bottom_left.y = mGuideModel.getRectOfViewAnchor().top - iv_bottom.getDrawable().getIntrinsicHeight();
        layout.addView(iv_bottom, params_bottom_left);

        View view = new Popup_Message(getActivity(), mGuideModel, Gravity.BOTTOM | Gravity.RIGHT, mListener, iv_bottom).getView();

        AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(mGuideModel.getMaxRootViewWidth(), mGuideModel.getMaxRootViewHeight(), 0, 0);
        // The popup ends at the arrow's left edge, with its bottom at the arrow's vertical middle.
        param.x = m_getX(iv_bottom) - mGuideModel.getMaxRootViewWidth();
        param.y = m_getY(iv_bottom) + iv_bottom.getDrawable().getIntrinsicHeight() / 2 - mGuideModel.getMaxRootViewHeight();

        view.setLayoutParams(param);

        m_validate_x_y_width_height_of(view, mGuideModel);

        layout.addView(view);
    } //method

    /**
     * Pulls the popup onto the screen; it moves the view only past the left or top edge and
     * otherwise shrinks it, storing each new size in both the model and the view's params. Left
     * and top are handled first, so the right and bottom checks see the moved origin.
     */
    @Override
    protected void m_validate_x_y_width_height_of(View view, GuideEntity mGuideModel) {
        if (m_getX(view) < 0) {
            // Trims the overhang plus a 10 px margin. For example, x -30 with max width 200 gives
            // width 160 at x 10, spanning 10 to 170.
            mGuideModel.setMaxRootViewWidth(mGuideModel.getMaxRootViewWidth() + m_getX(view) - 10);
            view.getLayoutParams().width = mGuideModel.getMaxRootViewWidth();
            m_setX(view, 10);
        }
        if (m_getY(view) < 0) {
            mGuideModel.setMaxRootViewHeight(mGuideModel.getMaxRootViewHeight() + m_getY(view) - 10);
            view.getLayoutParams().height = mGuideModel.getMaxRootViewHeight();
            m_setY(view, 10);
        }
        if (m_getX(view) + mGuideModel.getMaxRootViewWidth() > mScreenSize.x) {
            // For example, x 900 with width 200 on a 1080 px screen reaches 1100, so width becomes
            // 170 and leaves a 10 px gap.
            mGuideModel.setMaxRootViewWidth(mScreenSize.x - m_getX(view) - 10);
            view.getLayoutParams().width = mGuideModel.getMaxRootViewWidth();
        }
        if (m_getY(view) + mGuideModel.getMaxRootViewHeight() > mScreenSize.y) {
            // Unlike the other edges, the bottom gets no 10 px margin; the height becomes exactly
            // the room left.
            mGuideModel.setMaxRootViewHeight(mScreenSize.y - m_getY(view));
            view.getLayoutParams().height = mGuideModel.getMaxRootViewHeight();
        }
    }

    /**
     * These four accessors cast to AbsoluteLayout.LayoutParams, which the overrides above set; any
     * other params type throws ClassCastException.
     */
    private int m_getX(View view) {
        return ((AbsoluteLayout.LayoutParams) view.getLayoutParams()).x;
    }

    private int m_getY(View view) {
        return ((AbsoluteLayout.LayoutParams) view.getLayoutParams()).y;
    }

    private void m_setX(View view, int x) {
        ((AbsoluteLayout.LayoutParams) view.getLayoutParams()).x = x;
    }

    private void m_setY(View view, int y) {
        ((AbsoluteLayout.LayoutParams) view.getLayoutParams()).y = y;
    }

    public static Fragment_Guide_Support newInstance(GuideEntity mGuideModel) {
        Fragment_Guide_Support frag = new Fragment_Guide_Support();
        final Bundle b = new Bundle();
        // The arguments bundle set here is kept by the framework when the fragment is recreated.
        b.putParcelable("ARG_GUIDE_MODEL", mGuideModel);
        frag.setArguments(b);
        return frag;

    } //method

    public static Fragment_Guide_Support newInstance(List<GuideEntity> mGuideModels) {
        Fragment_Guide_Support frag = new Fragment_Guide_Support();
        final Bundle b = new Bundle();
        // The cast requires an ArrayList; any other List type throws ClassCastException here.
        b.putParcelableArrayList("ARG_GUIDE_MODELS", (ArrayList<? extends Parcelable>) mGuideModels);
        frag.setArguments(b);
        return frag;
    } //method

} //class
