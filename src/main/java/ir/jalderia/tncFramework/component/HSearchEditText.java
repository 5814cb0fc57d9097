/*
 * A search field that shows a search icon on the right while it is empty and a clear icon on the
 * left once it has text. Tapping the clear icon empties the field, and a TextWatcher swaps the
 * icons after every change so they follow the text.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;

public class HSearchEditText extends HEditText {

    Drawable drRight;
    Drawable drLeft;

    public HSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImage();
    }

    public HSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImage();
    }

    public HSearchEditText(Context context) {
        super(context);
        setImage();
    }

    private void setImage() {

        // Both drawables are loaded here and reused by the watcher below.
        drLeft = getResources().getDrawable(R.drawable.find_clear);
        drRight = getResources().getDrawable(R.drawable.find);

        if (getText().toString().length() > 0) {
            setCompoundDrawablesWithIntrinsicBounds(drLeft,
                    null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    null, drRight, null);
        }

        // Only left-side taps act. Clearing the text triggers the watcher, which brings back the
        // right-hand search icon.
        this.setOnTouchListener(new HDrawableClickListener(this, 2) {
            @Override
            public boolean onTopDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onRightDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onLeftDrawableClick(View v) {
                setText("");
                return false;
            }

            @Override
            public boolean onBottomDrawableClick(View v) {
                return false;
            }
        });
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean doSearch;
                // Uses the new text s, so icons follow any change, including text set in code.
                doSearch = s != null && s.length() > 0;
                if (doSearch) {
                    setCompoundDrawablesWithIntrinsicBounds(drLeft,
                            null, null, null);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drRight, null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


}
