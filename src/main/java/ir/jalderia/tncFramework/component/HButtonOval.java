/*
 * A two-state toggle button that flips between a down and an up arrow background on each click.
 * The current state is kept in the view's tag as the ordinal of btnState, and it starts as stDown.
 * Clicks reach an IOnClickListener, which is told whether the button is now up.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import ir.jalderia.tncFramework.R;

public class HButtonOval extends Button{


    public HButtonOval(Context context) {
        super(context);
        initialize();
    }

    public HButtonOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();

    }

    public HButtonOval(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize()
    {
        this.setText("");
        // The tag holds a boxed Integer ordinal (stDown is 1 and stUp is 0), and the click handler
        // compares against it with equals.
        this.setTag(btnState.stDown.ordinal());
        this.setBackgroundResource(R.drawable.navigate_down);

        // The listener is attached via super because this class's own
        // setOnClickListener(View.OnClickListener) override discards what it is given.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isUp = false;
                // Trace: tag 1 (down), then a click shows navigate_up, stores 0 and reports
                // isUpButton true. The next click reverses this and reports false.
                if(v.getTag().equals(btnState.stDown.ordinal())) {
                    HButtonOval.this.setBackgroundResource(R.drawable.navigate_up);
                    v.setTag(btnState.stUp.ordinal());
                    isUp = true;
                    if (onClickListener != null) {
                        onClickListener.onClick(isUp, v);
                    }
                }
                else if(v.getTag().equals(btnState.stUp.ordinal())) {
                    HButtonOval.this.setBackgroundResource(R.drawable.navigate_down);
                    v.setTag(btnState.stDown.ordinal());
                    isUp = false;
                    if (onClickListener != null) {
                        onClickListener.onClick(isUp, v);
                    }
                }


                if (v.getBackground() == HButtonOval.this.getResources().getDrawable(R.drawable.navigate_up)) {
                    HButtonOval.this.setBackgroundResource(R.drawable.navigate_down);
                } else if (v.getBackground() == HButtonOval.this.getResources().getDrawable(R.drawable.navigate_down)) {
                    HButtonOval.this.setBackgroundResource(R.drawable.navigate_up);

                }
            }

        });
    }

    // Plain click listeners are ignored; use the IOnClickListener overload instead
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }

    public void setOnClickListener(IOnClickListener l) {
        this.onClickListener=l;
    }

    public enum btnState
    {
        stUp,
        stDown;

        /**
         * Cached once so that lookups by ordinal do not allocate a fresh array each time.
         */
        private static btnState allValues[] = values();

        /**
         * Maps an ordinal back to its constant, so 0 gives stUp and 1 gives stDown. Any other
         * value throws ArrayIndexOutOfBoundsException.
         */
        public static btnState getbtnState(int value) {
            return allValues[value];
        }
    }

    public interface IOnClickListener {
        void onClick(boolean isUpButton,View view) ;
    }

    /**
     * Null until set, and each call site checks for null before notifying.
     */
    private IOnClickListener onClickListener;

}
