/*
 * Shows guide entities one at a time, each in a Fragment_Guide in R.id.container, and then
 * finishes. onCreate reads either one entity (EXTRA_GUIDE_MODEL) or a list (EXTRA_GUIDE_MODELS)
 * from the launching intent. If every entity reports dontShow, it closes at once; otherwise it
 * shows the first entity that should be shown. mCurrentGuideEntityIndex is the shared cursor. Each
 * OK returns the entity as the result, runs the default back handling, and after 300 ms moves the
 * cursor to the next entity. The screen orientation is locked before anything is shown.
 */
package ir.jalderia.quickguide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.View;

import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.ArrayList;
import java.util.List;

public class QuickGuideActivity extends FragmentActivity {

	/**
	 * Request code that startActivity uses, so callers can match this activity's result in
	 * onActivityResult.
	 */
	public final static int	REQUEST_RETURN_DONT_SHOW	= 46546;
	public final static int	RESULT_HELP_MODEL			= 654;
	public final static int	CODE_TYPE_INFO				= 0;
	public final static int	CODE_TYPE_ERROR				= 1;
	public final static int	CODE_TYPE_WARNING			= 2;
	public final static int	CODE_TYPE_SECURITY			= 3;

	public final static String	EXTRA_GUIDE_MODELS				= "EXTRA_GUIDE_MODELS";
	public final static String	EXTRA_GUIDE_MODEL				= "EXTRA_GUIDE_MODEL";

	private List<GuideEntity>	mGuideModels;

	/**
	 * Starts at -1 so the first increment in m_getNextValidGuide lands on index 0.
	 */
	private int					mCurrentGuideEntityIndex		= -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		lockOrientation();
		m_init_mGuideEntities();
		// For an empty list m_isDontShow finds no shown entity and returns true, so the activity
		// also closes without showing anything.
		if (mGuideModels != null && m_isDontShow(mGuideModels)) {
			finish();
		} else
			m_init_fragments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The sequence ends whenever state is saved, because onCreate has no path that restores
		// mCurrentGuideEntityIndex.
		finish();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole sequence instead of moving to the next guide.
		finish();
	}

	/**
	 * Each call replaces the previous result, so only the most recently confirmed entity reaches
	 * the caller under RESULT_HELP_MODEL.
	 */
	private void m_onDontShow_changed(GuideEntity guideEntity) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_GUIDE_MODEL, guideEntity);
		setResult(RESULT_HELP_MODEL, intent);
	}

	/**
	 * The cast requires the list to be an ArrayList; the varargs overload builds one.
	 */
	public static void startActivity(Activity activity, List<GuideEntity> guides) {
		Intent intent = new Intent(activity, QuickGuideActivity.class);
		intent.putParcelableArrayListExtra(EXTRA_GUIDE_MODELS, (ArrayList<GuideEntity>) guides);
		activity.startActivityForResult(intent, REQUEST_RETURN_DONT_SHOW);
	}

	public static void startActivity(Activity activity, GuideEntity... guides) {
		List<GuideEntity> guidList = new ArrayList<GuideEntity>();
		// Null entries are dropped so the activity never receives a null element.
		for (GuideEntity guideEntityBase : guides) {
			if (guideEntityBase != null)
				guidList.add(guideEntityBase);
		}
		startActivity(activity, guidList);
	}

	/**
	 * A single EXTRA_GUIDE_MODEL takes precedence. Otherwise the field becomes the
	 * EXTRA_GUIDE_MODELS list, which is null when that extra is absent.
	 */
	private void m_init_mGuideEntities() {
		mGuideModels = new ArrayList<GuideEntity>();
		GuideEntity guideEntity = getIntent().getParcelableExtra(EXTRA_GUIDE_MODEL);
		if (guideEntity != null)
			mGuideModels.add(guideEntity);
		else {
			mGuideModels = getIntent().getParcelableArrayListExtra(EXTRA_GUIDE_MODELS);
		}

	}

	private void m_init_fragments() {
		// Create Fragment Help
		GuideEntity guide = m_getNextValidGuide();
		// A null guide means the cursor reached the end and finish() was already called.
		if (guide != null) {
			Fragment_Guide fragment = Fragment_Guide.newInstance(guide);
			fragment.setOnHelpListener(new Fragment_Guide_List.GuideListener() {
				@Override
				public void onOK(GuideEntity guide) {
					m_onDontShow_changed(guide);
					m_show_next_guide_fragment();
				}

				@Override
				public void onCancel(List<GuideEntity> guides) {
					finish();
				}

				@Override
				public void onGuideListOK(List<GuideEntityBase> guides) {

				}
			});
			fragment.show(this, getSupportFragmentManager(), R.id.container, true);
		}
	}

	private void m_show_next_guide_fragment() {
		// Default back handling removes the current guide. The 300 ms delay separates that from
		// showing the next one.
		super.onBackPressed();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				m_init_fragments();
			}
		}, 300);
	}

	/**
	 * Advances the cursor past entities whose isDontShow is true. Example: from -1 with
	 * [A(dontShow), B], index 0 skips A and index 1 returns B. Reaching size() finishes and
	 * returns null. If the entity's anchor view is INVISIBLE or GONE, the activity finishes but
	 * that entity is still returned.
	 */
	private GuideEntity m_getNextValidGuide() {
		GuideEntity guide = null;
		do {
			mCurrentGuideEntityIndex++;
			if (mCurrentGuideEntityIndex == mGuideModels.size()) {
				finish();
				return null;
			}
			guide = mGuideModels.get(mCurrentGuideEntityIndex);
			if (guide.getAnchorView() != null) {
				boolean invisible = guide.getAnchorView().getVisibility() == View.INVISIBLE;
				boolean gone = guide.getAnchorView().getVisibility() == View.GONE;
				if (gone || invisible) {
					finish();
					return guide;
				}
			}
		} while (guide.isDontShow(this));
		return guide;
	}

	private boolean m_isDontShow(List<GuideEntity> mGuideModels2) {
		for (GuideEntity guide : mGuideModels2) {
			if (!guide.isDontShow(this)) {
				return false;
			}
		}
		return true;
	}

	private void lockOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		Configuration config = getResources().getConfiguration();
		// Natural landscape is detected when the config reports landscape at 0/180 degrees, or
		// portrait at 90/270 degrees.
		boolean naturalLandscape = false;
		switch (rotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				naturalLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				naturalLandscape = config.orientation == Configuration.ORIENTATION_PORTRAIT;
				break;
			default:
		}

		// devices whose natural orientation is landscape are shifted by one rotation step
		if (naturalLandscape) {
			// Example: a natural-landscape device at ROTATION_270 (3) becomes 4 % 4 = 0 and is
			// locked to PORTRAIT; at ROTATION_0 it becomes 1 and is locked to LANDSCAPE.
			rotation++;
			rotation = rotation % 4;
		}

		switch (rotation) {
			case Surface.ROTATION_0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			default:
				break;
		}
	}
}
