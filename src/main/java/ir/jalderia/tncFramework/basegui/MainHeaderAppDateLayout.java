/*
 * Lays out the app-name and date views on one row, moving the date below the app name when the two
 * don't fit. On each layout it checks whether their measured widths together reach the container's
 * width. On the first layout it posts one extra layout request, so that rule changes made there
 * take effect.
 */
package ir.jalderia.tncFramework.basegui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import ir.jalderia.tncFramework.R;

public class MainHeaderAppDateLayout extends RelativeLayout {
    public MainHeaderAppDateLayout(Context context) {
        super(context);
    }

    public MainHeaderAppDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainHeaderAppDateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean isReformed = false;

    /**
     * Only the layout params change here: the right view gets a BELOW rule on the left view's id
     * and its vertical centring is cleared. No layout is requested.
     */
    private void makeMeVertical(View leftView, View rightView) {
        LayoutParams lp = (LayoutParams) rightView.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, leftView.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (findViewById(R.id.tvAppName) != null) {
            View leftView = findViewById(R.id.tvAppName);
            View rightView = findViewById(R.id.tvDate);

            // For example, widths of 300 and 250 in a 500-wide container sum to 550, which is at
            // least 500, so the date is stacked below.
            if (rightView != null && leftView != null)
                if (leftView.getMeasuredWidth() + rightView.getMeasuredWidth() >= this.getMeasuredWidth())
                    makeMeVertical(leftView, rightView);
            // Rules changed during onLayout apply only on a later pass, so one pass is posted per
            // instance.
            if (!isReformed) {
                redrawView();
                isReformed = true;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void redrawView() {
        this.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
