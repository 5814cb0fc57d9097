/*
 * Text view that uses the app typeface, reads a hasStyle flag from the HTextView attributes, and
 * rewrites its own text through Utils.normalizeFaster whenever the text changes. It also shows a
 * remove icon on its left side, with a drawable touch listener whose four handlers all return
 * false.
 */
package ir.jalderia.tncFramework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;

@SuppressLint("Recycle")
public class HExtraTextView extends TextView{
	
	private Context context;
	/**
	 * Default for the hasStyle attribute when it is absent.
	 */
	final boolean DEFHASSTYLE = false;
	private boolean hasStyle;
	Drawable drLeft;
	/* ---------------------------------------------------------------------------------------------------- */
	public HExtraTextView(Context context) {
		super(context);
		this.context = context;
		initialize(null);
	}
	/* ---------------------------------------------------------------------------------------------------- */
	public HExtraTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize(attrs);
	}
	/* ---------------------------------------------------------------------------------------------------- */
	public HExtraTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize(attrs);
	}
	//  MARK: PROPERTIES
	public boolean isHasStyle() {
		return hasStyle;
	}

	public void setHasStyle(boolean hasStyle) {
		this.hasStyle = hasStyle;
	}

	// MARK: METHODS

	/* ---------------------------------------------------------------------------------------------------- */
	private void setAttr(AttributeSet attrs) {
		TypedArray tt = context.obtainStyledAttributes(attrs, R.styleable.HTextView);

		setHasStyle(
				tt.getBoolean(R.styleable.HTextView_hasStyle, DEFHASSTYLE));

	}
	
	/* --------------------------------------------------------------------------------------------------- */
    private void initialize(AttributeSet attrs){
		setTypeface(GlobalClass.aSoftwareTypeFace);
				
		if(attrs != null) {
			setAttr(attrs);
		}
		setImage();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// setText inside onTextChanged fires this method again, and the lock makes that nested
		// call skip normalizing. When the normalizer returns null, the text is kept as it is.
		if(!textChangeLock && text != null && text.length() > 0) {
			textChangeLock = true;

			String r = Utils.normalizeFaster(text.toString());
			if(r != null) setText(r);

			textChangeLock = false;
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	/**
	 * True only while this view is replacing its text with the normalized form.
	 */
	private boolean textChangeLock = false;

	private void setImage(){
		drLeft = getResources().getDrawable(R.drawable.remove);
		setCompoundDrawablesWithIntrinsicBounds(drLeft, null, null, null);
		// All four drawable handlers return false, so no drawable tap is handled here.
		setOnTouchListener(new HDrawableClickListener(this, 2) {

			@Override
			public boolean onTopDrawableClick(View view) {
				return false;
			}

			@Override
			public boolean onBottomDrawableClick(View view) {
				return false;
			}

			@Override
			public boolean onLeftDrawableClick(View view) {
				return false;

			}

			@Override
			public boolean onRightDrawableClick(View view) {
				return false;
			}
		});


	}
	
}
