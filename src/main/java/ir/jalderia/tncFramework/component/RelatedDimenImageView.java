/*
 * An ImageView whose measured size can be replaced by a strategy chosen from XML attributes.
 * onMeasure first measures as usual and then, if a strategy is set, overrides the size with that
 * strategy's result. implantInParentBy picks one of three strategies. drawInsideParentBounds, when
 * it has a drawable, posts a task that pins the size to the parent's size, replacing any earlier
 * strategy, and then sets that drawable. The one-argument constructor reads no attributes, so it
 * keeps the default measuring.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import ir.jalderia.tncFramework.R;

public class RelatedDimenImageView extends ImageView{
	private IMeasureExecutor myMeasureExecutor = null;
	public RelatedDimenImageView(Context context) {
		super(context);
	}
	public RelatedDimenImageView(Context context,AttributeSet attrs) {
		super(context, attrs);
		setAttrs(attrs);
	}
	public RelatedDimenImageView(Context context,AttributeSet attrs,int default_style) {
		super(context, attrs, default_style);
		setAttrs(attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(myMeasureExecutor != null){
			// The first element of the result is the width and the second is the height.
			int [] measures = myMeasureExecutor.calculate(widthMeasureSpec, heightMeasureSpec);
			this.setMeasuredDimension(measures[0], measures[1]);
		}
	}
	private void setAttrs(AttributeSet attrs){
	    TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.RelatedDimenImageView);
	    // The default of -1 falls to the default branch, which leaves no strategy.
	    implantInParent(a.getInt(R.styleable.RelatedDimenImageView_implantInParentBy, -1));
	    drawInsideParentBounds(a.getDrawable(R.styleable.RelatedDimenImageView_drawInsideParentBounds));
	}
	private void implantInParent(int id){
		switch (id) {
		case 0:// width AND height
			myMeasureExecutor = new IMeasureExecutor() {
				@Override
				public int[] calculate(int widthMeasureSpec,int heightMeasureSpec) {
					// Both sizes come from the specs' sizes alone, whatever their modes.
					int height = MeasureSpec.getSize(heightMeasureSpec);
					int width = MeasureSpec.getSize(widthMeasureSpec);
					return new int[]{width,height};
				}
			};
			break;
		case 1:// width
			myMeasureExecutor = new IMeasureExecutor() {
				@Override
				public int[] calculate(int widthMeasureSpec,int heightMeasureSpec) {
					// Only the width is taken from its spec's size here.
					int width = MeasureSpec.getSize(widthMeasureSpec);
					return new int[]{width,heightMeasureSpec};
				}
			};
			break;
		case 2:// height
			myMeasureExecutor = new IMeasureExecutor() {
				@Override
				public int[] calculate(int widthMeasureSpec,int heightMeasureSpec) {
					int height = MeasureSpec.getSize(heightMeasureSpec);
					return new int[]{widthMeasureSpec,height};
				}
			};
			break;
		default:
			break;
		}
	}
	private void drawInsideParentBounds(final Drawable d){
		if(d != null)
		this.post(new Runnable() {
			@Override
			public void run() {
				View parent = (View) getParent();
				// The parent's size is captured once, so later parent resizes do not change this
				// view's size.
				final int [] myCoord = {parent.getWidth(),parent.getHeight()};
				myMeasureExecutor = new IMeasureExecutor() {
					@Override
					public int[] calculate(int widthMeasureSpec,int heightMeasureSpec) {
						return myCoord;
					}
				};
				setImageDrawable(d);
			}
		});
	}
	/**
	 * A measuring strategy: it takes the incoming specs and returns {width, height}.
	 */
	private interface IMeasureExecutor{
		public int[] calculate(int widthMeasureSpec,int heightMeasureSpec);
	}
}
