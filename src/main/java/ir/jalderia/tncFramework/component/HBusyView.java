/*
 * A full-size overlay that covers its parent with the disabled background colour and shows a
 * centred progress bar while work runs. Every constructor builds the same child bar, and the view
 * starts hidden. Callers toggle it with show and may switch the bar to a fixed range with
 * makeIndeterminate before feeding it values through setProgress.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ir.jalderia.tncFramework.R;

public class HBusyView extends FrameLayout{

    public HBusyView(Context context) {
        super(context);
        initialize();
    }

    public HBusyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HBusyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * The only child view, created in initialize and used by the progress methods.
     */
    private ProgressBar mProgress;

    private void initialize(){
        this.setBackgroundColor(getResources().getColor(R.color.disabledBG));
        mProgress=new ProgressBar(getContext());
        addView(mProgress);
        // WRAP_CONTENT with CENTER gravity keeps the bar at its natural size in the middle of the
        // overlay, whatever the overlay's size.
        FrameLayout.LayoutParams af=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        af.gravity= Gravity.CENTER;
        mProgress.setLayoutParams(af);
        // Making the overlay clickable lets it take the touches that would otherwise reach the
        // views under it.
        this.setClickable(true);
        show(false);
    }

    /**
     * Turns indeterminate mode off and sets the upper bound, so later setProgress values are
     * measured against maxProgress. For example, a max of 200 and a progress of 50 is a quarter.
     */
    public void makeIndeterminate(int maxProgress){
        mProgress.setIndeterminate(false);
        mProgress.setMax(maxProgress);
    }

    public void setProgress(int progressVal){
        mProgress.setProgress(progressVal);
    }

    public void show(boolean val){

        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        if (val)
            setVisibility(VISIBLE);
        else
            setVisibility(View.GONE);
    }

    // Consumes all touches so the views underneath stay blocked while busy
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
