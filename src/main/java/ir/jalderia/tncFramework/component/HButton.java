/*
 * A Button subclass whose constructors all route through one shared initialize hook, which adds no
 * behaviour of its own.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HButton extends Button {

    public HButton(Context context) {
        super(context);
        initialize();
    }

    public HButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();

    }

    public HButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize()
    {
    }


}
