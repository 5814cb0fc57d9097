/*
 * Image view that resizes itself to keep a set ratio between its sides, enabled by a ratio from
 * XML or from setEdgeRatio. On the first measure pass the image and background are detached and
 * kept. After each layout, redrawImage derives a new size from the current width and height,
 * writes it into the layout params and puts the kept drawables back. The touch listener consumes
 * no events.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.jalderia.tncFramework.R;

public class HImageView extends ImageView {
    /*-------------------------------------------------------------------------------------------------------------------------*/
    public HImageView(Context context) {
        super(context);
        initialize();
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    public HImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        readAttributes(attrs);
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    public HImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        readAttributes(attrs);
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    private long mVibratePattern = 50;
    /**
     * A value of 0 or less turns resizing off; -1 is also the XML default.
     */
    private float ratio = -1.0f;
    /**
     * Which side drives the resize; it stays null unless a ratio above zero is set before it.
     */
    private EdgeAlong mEdgeAlong = null;
    /**
     * Makes sure the drawables are detached only once, on the first measure that finds one.
     */
    private boolean isReDrawn = false;

    /*-------------------------------------------------------------------------------------------------------------------------*/
    public enum EdgeAlong {
        MIN,
        WIDTH,
        HEIGHT,
        MAX
    }

    private Drawable redrawnSrc = null;
    private Drawable redrawnBg = null;

    /*-------------------------------------------------------------------------------------------------------------------------*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Drawables taken off here are set again in redrawImage once a size has been computed.
        if (ratio > 0 && !isReDrawn) {
            Drawable t = super.getDrawable();
            if (t != null) {
                redrawnSrc = t;
                super.setImageDrawable(null);
                isReDrawn = true;
            }

            Drawable bg = super.getBackground();
            if (bg != null) {
                redrawnBg = bg;
                super.setBackgroundDrawable(null);
                isReDrawn = true;
            }
        }
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass with resizing on recomputes the size from the bounds just laid out.
        if (ratio > 0) {
            redrawImage();
        }
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    private void initialize() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }

                // Returning false lets every touch event continue to the view's normal handling.
                return false;
            }
        });
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    private void readAttributes(AttributeSet attrs) {
        TypedArray tt = getContext().obtainStyledAttributes(attrs, R.styleable.HImageView);

        setWidthOverHeightRatio(tt.getFloat(R.styleable.HImageView_ratio, -1));
        // Order matters: setEdgeAlong only acts when ratio is already above zero, so the ratio is
        // read first.
        setEdgeAlong(tt.getInt(R.styleable.HImageView_edgeAlong, -1));
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    private void setEdgeAlong(int alongIDX) {
        if (ratio > 0) {
            // Index 3, the -1 default and any other unknown index all map to MAX.
            switch (alongIDX) {
                case 0:
                    mEdgeAlong = EdgeAlong.MIN;
                    break;
                case 1:
                    mEdgeAlong = EdgeAlong.WIDTH;
                    break;
                case 2:
                    mEdgeAlong = EdgeAlong.HEIGHT;
                    break;
                case 3:
                default:
                    mEdgeAlong = EdgeAlong.MAX;
                    break;
            }
        }
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    private void setWidthOverHeightRatio(float val) {
        ratio = val;
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    private void redrawImage() {
        int wid = getWidth();
        int hei = getHeight();

        int ww = 0;
        int hh = 0;
        switch (mEdgeAlong) {
            case MIN:
                // The shorter side is kept and the other is scaled by ratio: 200 wide, 300 high
                // and ratio 0.5 give 200 by 100.
                if (wid < hei) {
                    ww = wid;
                    hh = (int) (wid * ratio);
                } else if (wid > hei) {
                    hh = hei;
                    ww = (int) (hei * ratio);
                } else {
                    hh = hei;
                    ww = wid;
                }
                break;
            case WIDTH:
                // The driving side is multiplied by ratio to get the other side, truncated to int.
                ww = wid;
                hh = (int) (wid * ratio);
                break;
            case HEIGHT:
                hh = hei;
                ww = (int) (hei * ratio);
                break;
            case MAX:
                // The longer side is kept: 300 wide, 200 high and ratio 0.5 give 300 by 150.
                if (wid > hei) {
                    ww = wid;
                    hh = (int) (wid * ratio);
                } else if (wid < hei) {
                    hh = hei;
                    ww = (int) (hei * ratio);
                } else {
                    hh = hei;
                    ww = wid;
                }
                break;
        }

        // The size is written into the current layout params object, which the parent reads on its
        // next layout.
        ViewGroup.LayoutParams ttl = getLayoutParams();
        ttl.width = ww;
        ttl.height = hh;

        // Puts back any drawables detached during the first measure.
        if (redrawnBg != null) {
            setBackgroundDrawable(redrawnBg);
        }

        if (redrawnSrc != null) {
            setImageDrawable(redrawnSrc);
        }

        invalidate();
    }

    /*-------------------------------------------------------------------------------------------------------------------------*/
    public void setEdgeRatio(float val, EdgeAlong eA) {
        ratio = val;
        mEdgeAlong = eA;
    }
}
