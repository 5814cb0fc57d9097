/*
 * Four arrow states, each holding a Drawable loaded from its resource when the enum initializes.
 * GlobalClass's context must therefore be available before any constant is first used.
 */
package ir.jalderia.tncFramework.basegui;

import android.graphics.drawable.Drawable;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

public enum ArrowDrawable {
	Up(R.drawable.up_arrow),
	Down(R.drawable.down_arrow),
	Neutral(R.drawable.neutral),
	Hidden(R.drawable.nothing);

	private Drawable drb;
	private ArrowDrawable(int resId) {
		drb = GlobalClass.getContext().getResources().getDrawable(resId);
	}

	public Drawable getDrb() {
		return drb;
	}
}
