/*
 * A FrameLayout that derives one side from the other using a ratio. The constructors that take
 * attributes read the edge rule and the ratio from XML. onMeasure then replaces one of the two
 * incoming measure specs according to the rule, keeps the mode of the spec it replaces, and hands
 * both specs to FrameLayout. When the ratio is not positive, or either spec int is not positive,
 * measuring falls through unchanged.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ir.jalderia.tncFramework.R;

public class HSquareFrameLayout extends FrameLayout {

	private int newWidthMeasureSpec;
	private int newHeightMeasureSpec;

	/**
	 * -1 disables resizing. In the WIDTH case the new height is width × ratio, and in the HEIGHT
	 * case the new width is height × ratio.
	 */
	private float ratio = -1;
	private EdgeAlong mEdgeAlong = EdgeAlong.MIN;
	/**
	 * Overwritten with the incoming specs on every qualifying measure pass, so the MAX_VALUE start
	 * value is never read.
	 */
	private int minWidthMeasureSpec = Integer.MAX_VALUE;
	private int minHeightMeasureSpec = Integer.MAX_VALUE;

	public HSquareFrameLayout(Context context) {
		super(context);
	}

	public HSquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public HSquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	public enum EdgeAlong {
		MIN, WIDTH, HEIGHT, MAX
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With UNSPECIFIED = 0, EXACTLY = 1<<30 and AT_MOST = 2<<30, an AT_MOST spec is a negative
		// int and an UNSPECIFIED spec of size 0 is 0. Both fail this test and get plain
		// FrameLayout measuring.
		if (ratio > 0 && widthMeasureSpec>0 && heightMeasureSpec>0) {
			minWidthMeasureSpec = widthMeasureSpec;
			minHeightMeasureSpec = heightMeasureSpec;
			newWidthMeasureSpec = minWidthMeasureSpec;
			newHeightMeasureSpec = minHeightMeasureSpec;
			
			int widthSize = 0;
			int widthMode = 0;
			
			int heightSize = 0;
			int heightMode = 0;
			
			
			 widthSize = MeasureSpec.getSize(minWidthMeasureSpec);
			 widthMode = MeasureSpec.getMode(minWidthMeasureSpec);
			 heightSize = MeasureSpec.getSize(minHeightMeasureSpec);
	         heightMode = MeasureSpec.getMode(minHeightMeasureSpec);
	         
	        
			// With width 400, height 600 and ratio 1, MIN takes the first branch and sets a height
			// of 400, a square on the shorter side. MAX takes the else branch and sets a width of
			// 600.
			switch (mEdgeAlong) {
				case MIN:
					if (heightSize > widthSize) {
						heightMode = MeasureSpec.getMode(minHeightMeasureSpec);
						newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio), heightMode);
					} 
					else {
						widthSize = MeasureSpec.getSize(minWidthMeasureSpec);
						widthMode = MeasureSpec.getMode(minWidthMeasureSpec);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightSize * ratio), widthMode);
					}
					break;
				case WIDTH:
					widthSize = MeasureSpec.getSize(minWidthMeasureSpec);
					widthMode = MeasureSpec.getMode(minWidthMeasureSpec);
					// With width 300 and ratio 0.5, the new height spec has size 150 in the
					// incoming height mode; the (int) cast truncates fractions.
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio), heightMode);
					break;
				case HEIGHT:
					heightSize = MeasureSpec.getSize(minHeightMeasureSpec);
			        heightMode = MeasureSpec.getMode(minHeightMeasureSpec);
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightSize * ratio), widthMode);
					break;
				case MAX:
					if (heightSize < widthSize) {
						heightMode = MeasureSpec.getMode(minHeightMeasureSpec);
						newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio), heightMode);
					} 
					else {
						widthSize = MeasureSpec.getSize(minWidthMeasureSpec);
						widthMode = MeasureSpec.getMode(minWidthMeasureSpec);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightSize * ratio), widthMode);
					}
			}
			
			super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
		} 
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HSquareFrameLayout);
		// Index 0 maps to MIN, 1 to WIDTH, 2 to HEIGHT, and anything else, including the
		// missing-attribute default -1, maps to MAX. The MIN field default therefore holds only
		// for the one-argument constructor.
		setEdgeAlong(a.getInt(R.styleable.HSquareFrameLayout_edgeAlong, -1));
		setWidthOverHeight(a.getFloat(R.styleable.HSquareFrameLayout_ratio, -1));
	}

	private void setEdgeAlong(int i) {
		if (i == 0) {
			mEdgeAlong = EdgeAlong.MIN;
		} else if (i == 1) {
			mEdgeAlong = EdgeAlong.WIDTH;
		} else if (i == 2) {
			mEdgeAlong = EdgeAlong.HEIGHT;
		} else {
			mEdgeAlong = EdgeAlong.MAX;
		}
	}

	public void setWidthOverHeight(float ratio) {
		this.ratio = ratio;
	}

	public void setEdgeAlong(EdgeAlong e) {
		mEdgeAlong = e;
	}
}
