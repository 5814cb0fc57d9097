/*
 * Builds a framed panel: a horizontal header strip (left image, stretching middle area, right
 * image) drawn over a vertical body that starts with a spacer as tall as the header. Every addView
 * overload goes through addChildView. The first child placed in the frame lands in the header's
 * middle area, the second lands in the body under the spacer, and any more are logged and dropped.
 * The header's natural size is measured once and shared by all instances. onLayout then narrows
 * the side images if the frame is too narrow and keeps the body's spacer and top margin matched to
 * the header height.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import ir.jalderia.tncFramework.R;

public class TNCFrame extends FrameLayout {

    private static final int MATCH_PARENT_VAL = LayoutParams.MATCH_PARENT;
    private static final int WRAP_CONTENT_VAL = LayoutParams.WRAP_CONTENT;

    /**
     * Body top margin is this fraction of the header height: a 120 px header gives (int)(120 / 12)
     * = 10 px.
     */
    private static final float BODY_TOP_MARGIN_RATIO = 1/12f;
    private static final int RADIUS = 30;
    /**
     * Static, so the header's natural {width, height} is estimated by the first instance and
     * reused by every later one; initView fills it before building the body, whose spacer needs
     * index 1.
     */
    private static int[] originalHeaderWidthHeight;

    private LinearLayout layHeader;
    private LinearLayout layBody;
    private LinearLayout llMiddle;

    /**
     * Set after the first onLayout so the side-image narrowing runs only once per instance.
     */
    private boolean isReformed = false;
	/**
	 * Read by initView when choosing the body background; starts true, and the XML attribute can
	 * turn it off before the body is built.
	 */
	boolean hasBodyBack = true;
    private Context MyContext;

    public TNCFrame(Context context) {
        super(context);
        MyContext = context;
        initView(null);
    }

    public TNCFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        MyContext = context;
        initView(attrs);
    }

    public TNCFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MyContext = context;
        initView(attrs);
    }

    /**
     * Reads the hasBodyBack attribute, keeping the current field value as the default; initView
     * calls this before the body exists so the value decides the background.
     */
    private void setAttr(AttributeSet attrs) {
        TypedArray a = MyContext.obtainStyledAttributes(attrs, R.styleable.TNCFrame);
        setHasBodyBack(a.getBoolean(R.styleable.TNCFrame_hasBodyBack, hasBodyBack));
    }

    /**
     * Only updates the field; the body background is chosen once in initView, so a call after
     * construction leaves the drawn background as it is.
     */
    public void setHasBodyBack(boolean hasBodyBack) {
       this.hasBodyBack = hasBodyBack;
    }
	
	public boolean isHasBodyBack() {
		return hasBodyBack;
	}

    @Override
    public void addView(View child) {
        if(! addChildView(child))
            super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if(! addChildView(child))
            super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(! addChildView(child))
            super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if(! addChildView(child))
            super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        if(! addChildView(child))
            super.addView(child, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int b) {
        super.onLayout(changed, left, top, right, b);

        //for reforming after measure
        if (!isReformed) {
            // Width left for header content after both side paddings; e.g. a 500 px frame gives
            // 440.
            int w = getMeasuredWidth() - 2*RADIUS;
            // If that is below the header's natural width, each side image gets a quarter of it
            // (440 gives 110 px left and right), and the weighted middle takes the rest.
            if (w < originalHeaderWidthHeight[0]) {
                int newWidth = w / 4;
                layHeader.getChildAt(0).getLayoutParams().width = newWidth;
                layHeader.getChildAt(2).getLayoutParams().width = newWidth;
            }
            isReformed = true;
        }

        // On a size change the body's top margin becomes 1/12 of the header height and the spacer
        // (body child 0) takes the full header height, so body content starts below the
        // overlapping header.
        if (changed) {
            int headerHeight = layHeader.getMeasuredHeight();
            LayoutParams params = (LayoutParams) layBody.getLayoutParams();
            params.setMargins(0, (int) (headerHeight * BODY_TOP_MARGIN_RATIO), 0, 0);

            View v = layBody.getChildAt(0);
            ViewGroup.LayoutParams lParams = v.getLayoutParams();
            lParams.height = headerHeight;
        }
    }

    /**
     * Returns false for the frame's own header and body so they are added normally. Any other view
     * is consumed: the first goes into the header middle, the second into the body while it holds
     * only its spacer, and later ones are logged and added nowhere.
     */
    private boolean addChildView(View child) {
        if (child == layHeader || child == layBody)
            return false;

        if (llMiddle.getChildCount() == 0)
            llMiddle.addView(child);
        else if (layBody.getChildCount() == 1)
            layBody.addView(child);
        else
            Log.e("TNC", "only 2 children are acceptable");

        return true;
    }

    private void initView( AttributeSet attrs) {
		if(attrs != null){
			setAttr(attrs);
		}
		
        // ======================= Header ========================
        layHeader = new LinearLayout(getContext());
        layHeader.setOrientation(LinearLayout.HORIZONTAL);
        layHeader.setPadding(RADIUS, 0, RADIUS, 0);

        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(MATCH_PARENT_VAL, WRAP_CONTENT_VAL);
        layHeader.setLayoutParams(headerParams);

        ImageView leftParentImgView = new ImageView(getContext());
        leftParentImgView.setImageResource(R.drawable.header_l);
        leftParentImgView.setLayoutParams(getLayoutParamInstance(WRAP_CONTENT_VAL, MATCH_PARENT_VAL));
        leftParentImgView.setScaleType(ScaleType.FIT_XY);
        layHeader.addView(leftParentImgView);

        llMiddle = new LinearLayout(getContext());
        llMiddle.setBackgroundResource(R.drawable.header_m);
        llMiddle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams middleLayParam = getLayoutParamInstance(MATCH_PARENT_VAL, WRAP_CONTENT_VAL);
        // Weight 1 lets the middle area absorb all width the side images don't take.
        middleLayParam.weight = 1;
        llMiddle.setLayoutParams(middleLayParam);
        llMiddle.setPadding(0, 5, 0, 5);
        layHeader.addView(llMiddle);

        ImageView rightParentImgView = new ImageView(getContext());
        rightParentImgView.setImageResource(R.drawable.header_r);
        rightParentImgView.setLayoutParams(getLayoutParamInstance(WRAP_CONTENT_VAL, MATCH_PARENT_VAL));
        rightParentImgView.setScaleType(ScaleType.FIT_XY);
        layHeader.addView(rightParentImgView);

        // Measured after the three header children exist but before the header is attached to this
        // frame.
        if (originalHeaderWidthHeight == null)
            originalHeaderWidthHeight = estimateViewDimension(layHeader);

        // ======================= Body ========================
        layBody = new LinearLayout(getContext());
        layBody.setOrientation(LinearLayout.VERTICAL);
        layBody.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isHasBodyBack())
		    layBody.setBackgroundResource(R.drawable.frame_bg);
		
        LinearLayout.LayoutParams bodyLayParam = getLayoutParamInstance(MATCH_PARENT_VAL, MATCH_PARENT_VAL);
        bodyLayParam.weight = 1;
        layBody.setLayoutParams(bodyLayParam);

        //for margin of header in body
        View v = new View(getContext());
        // Spacer of width 1 and the estimated header height pushes body content below the header;
        // onLayout later resets its height to the measured header height.
        v.setLayoutParams(getLayoutParamInstance(1, originalHeaderWidthHeight[1]));
        layBody.addView(v);

        // ============ Addition of Header & Body in the Frame =============

        super.addView(layBody);
        super.addView(layHeader);
    }

    private LinearLayout.LayoutParams getLayoutParamInstance(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    /**
     * Returns the view's natural {width, height}. The view is put into a throwaway parent only for
     * measuring, then removed with its original layout params restored, because a view that still
     * had a parent could not be added to this frame afterwards.
     */
    private int[] estimateViewDimension(View view) {
        FrameLayout dummyParent = new FrameLayout(getContext());
        LayoutParams originalLayoutParam = (LayoutParams) view.getLayoutParams();

        dummyParent.addView(view, new AbsListView.LayoutParams(WRAP_CONTENT_VAL, WRAP_CONTENT_VAL));

        view.forceLayout();
        // Plain 1000 values carry no mode bits, which Android reads as MeasureSpec.UNSPECIFIED, so
        // the view reports the size its content wants.
        view.measure(1000, 1000);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        dummyParent.removeAllViews();
        if (originalLayoutParam != null)
            view.setLayoutParams(originalLayoutParam);

        return new int[] {w, h};
    }

    /**
     * Adds straight into the body after the spacer, outside the two-child limit of addView.
     */
    public void addCustomView(View view) {
        layBody.addView(view);
    }

}
