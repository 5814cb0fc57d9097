/*
 * Lets a TextView's compound drawables act as buttons. Attached as an OnTouchListener, it reloads
 * the four drawables on every touch, and on ACTION_DOWN tests the touch point against each
 * drawable's area, widened by fuzz pixels. The sides are tried in the order left, right, top,
 * bottom, and the first hit calls the matching abstract callback, whose return value becomes the
 * touch result. Any other touch returns false, so the view handles it normally.
 */
package ir.jalderia.tncFramework.basegui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class HDrawableClickListener implements View.OnTouchListener {
    public final static int DRAWABLE_INDEX_LEFT = 0;
    public final static int DRAWABLE_INDEX_TOP = 1;
    public final static int DRAWABLE_INDEX_RIGHT = 2;
    public final static int DRAWABLE_INDEX_BOTTOM = 3;
    public static final int DEFAULT_FUZZ = 10;

    private Drawable leftDrawable = null;
    private Drawable topDrawable = null;
    private Drawable rightDrawable = null;
    private Drawable bottomDrawable = null;
    private boolean[] ClickOnDrawable = {false, false, false, false};
    /**
     * True whenever getCompoundDrawables returns an array, even if every slot in it is null.
     */
    private boolean hasDrawable = false;
    private final int fuzz;
    private TextView view;

    /**
     * This constructor sets "fuzz" to a default of 10
     */
    public HDrawableClickListener(TextView view) {
        this(view,DEFAULT_FUZZ);
    }

    /**
     *
     * @param view
     *            the view the listener should be attached to. This should be
     *            a view that can handle drawables, like an EditText or TextView.
     * @param fuzz
     *            extra margin in pixels around each drawable that still counts as a hit
     */
    public HDrawableClickListener(TextView view, int fuzz) {
        this.fuzz = fuzz;
        this.view = view;
        checkDrawable();
    }

    /**
     * Check Drawables
     */
    private void checkDrawable() {
        // Read again on every touch, so drawables changed after construction are picked up.
        Drawable[] drawables = view.getCompoundDrawables();
        hasDrawable = drawables != null;
        if (drawables != null && drawables.length == 4) {
            leftDrawable = drawables[DRAWABLE_INDEX_LEFT];
            topDrawable = drawables[DRAWABLE_INDEX_TOP];
            rightDrawable = drawables[DRAWABLE_INDEX_RIGHT];
            bottomDrawable = drawables[DRAWABLE_INDEX_BOTTOM];
        }
    }

    /**
     * This method will be called when the drawables gets touched
     *
     * @param v The view that was touched
     * @return return true if you have consumed the action, else false
     */

    public abstract boolean onLeftDrawableClick(View v);

    public abstract boolean onTopDrawableClick(View v);

    public abstract boolean onRightDrawableClick(View v);

    public abstract boolean onBottomDrawableClick(View v);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        checkDrawable();

        // Only the initial press is tested; move and up events fall through to false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && hasDrawable) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Left is tested before right, top and bottom, so where areas overlap, as at a corner,
            // the earlier side wins.
            if(leftDrawable != null && isLeftClickOnDrawable(x, y, v, leftDrawable.getBounds(), fuzz))
                return this.onLeftDrawableClick(v);

            if(rightDrawable != null && isRightClickOnDrawable(x, y, v, rightDrawable.getBounds(), fuzz))
                return this.onRightDrawableClick(v);

            if(topDrawable != null && isTopClickOnDrawable(x, y, v, topDrawable.getBounds(), fuzz))
                return this.onTopDrawableClick(v);

            if(bottomDrawable != null && isBottomClickOnDrawable(x, y, v, bottomDrawable.getBounds(), fuzz))
                return this.onBottomDrawableClick(v);
        }
        return false;
    }
    // Basic check approach..

    public boolean isLeftClickOnDrawable(int x, int y, View v, Rect bounds, int fuzz) {
        // The hit area runs from the left padding across the drawable's width, over the full
        // padded height, with each edge widened by fuzz. For example, padding 8, width 24 and fuzz
        // 10 accept x from -2 to 42.
        return x >= (v.getPaddingLeft() - fuzz) && x <= (v.getPaddingLeft() + bounds.width() + fuzz) && y >= (v.getPaddingTop() - fuzz)	&& y <= ((v.getHeight() - v.getPaddingBottom()) + fuzz);
    }

    public boolean isTopClickOnDrawable(int x, int y, View v, Rect bounds, int fuzz) {
        // The hit area is the full padded width, and vertically from the top padding down by the
        // drawable's height, widened by fuzz on every side.
        return x >= (v.getPaddingLeft() - fuzz) && x <= ((v.getWidth() - v.getPaddingRight()) + fuzz) && y >= (v.getPaddingTop() - fuzz) && y <= (v.getPaddingTop() + bounds.height() + fuzz);
    }

    public boolean isRightClickOnDrawable(int x, int y, View v, Rect bounds, int fuzz) {
        // Mirrors the left test from the right edge. With a view width of 200, right padding 8,
        // drawable width 24 and fuzz 10, any x from 158 to 202 is a hit.
        return x >= (v.getWidth() - v.getPaddingRight() - bounds.width() - fuzz) && x <= (v.getWidth() - v.getPaddingRight() + fuzz) && y >= (v.getPaddingTop() - fuzz) && y <= ((v.getHeight() - v.getPaddingBottom()) + fuzz);
    }

    public boolean isBottomClickOnDrawable(int x, int y, View v, Rect bounds, int fuzz) {
        // The hit area is the full padded width, and vertically a band the drawable's height tall
        // above the bottom padding, widened by fuzz on every side.
        return x >= (v.getPaddingLeft() - fuzz) && x <= ((v.getWidth() - v.getPaddingRight()) + fuzz) && y >= (v.getHeight() - v.getPaddingBottom() - bounds.height() - fuzz) && y <= (v.getHeight() - v.getPaddingBottom() + fuzz);
    }
}
