/*
 * A RadioGroup subclass whose constructors both call an initialize hook that currently does
 * nothing.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class HRadioGroup extends RadioGroup {

    public HRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HRadioGroup(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
    }

}
