/*
 * Displays guide entities in a Fragment_Guide_List. On confirmation it applies each entity's
 * dontShow flag and returns the list as the result. Every static startActivity overload ends in
 * the four-argument one, which removes entries a GuideFilter rejects and puts the rest into the
 * intent. m_getGuideFilterBy turns an integer filter type and parameter into such a filter. On
 * recreation the fragment is looked up rather than created again, and the listener is attached in
 * both cases.
 */
package ir.jalderia.quickguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.ArrayList;
import java.util.List;

public class QuickGuideListActivity extends FragmentActivity {

	/**
	 * Filter type that selects code-type filtering; any other type means no filtering.
	 */
	public final static int	REQUEST_FILTER_BY_CODE_TYPE	= 12;

	public static interface GuideFilter {
		public boolean accept(GuideEntityBase guide);
	}

	public final static int	RESULT_HELP_MODEL_LIST		= 6450;
	public final static String	EXTRA_HELP_MODEL_LIST = "EXTRA_HELP_MODEL_LIST";
	public final static String	EXTRA_FILTER = "EXTRA_FILTER";
	public final static String	EXTRA_FILTER_PARAMETER = "EXTRA_FILTER_PARAMETER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		m_init_fragment(savedInstanceState);
	}

	public static void startActivity(Context context, List<GuideEntityBase> guides, boolean newTask,
            final GuideFilter filter) {
        // Filtering mutates the caller's list in place. Example: with [A, B, C] and A rejected,
        // index 0 is removed and i goes back to -1 then 0, so B, now at 0, is still tested.
        if(filter!=null)
        for (int i = 0; i < guides.size(); i++) {
            if(!filter.accept(guides.get(i))){
                guides.remove(i);
                i--;
            }
        }

		Intent intent = new Intent(context, QuickGuideListActivity.class);
        // Required when the context is not an activity, as with the broadcast receiver.
        if (newTask)
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putParcelableArrayListExtra(EXTRA_HELP_MODEL_LIST, (ArrayList<GuideEntityBase>) guides);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, List<GuideEntityBase> guides, boolean newTask) {
		startActivity(context, guides, newTask, null);
	}

    public static void startActivity(Context context, List<GuideEntityBase> guides, boolean newTask,
            int filterType, int filterParameter) {
        startActivity(context, guides, newTask, m_getGuideFilterBy(filterType, filterParameter));
    }

	public static void startActivity(Context context, List<GuideEntityBase> guides) {
		startActivity(context, guides, false);
	}


    public static void startActivity(Context context, List<GuideEntityBase> guides, int filterType,
            int filterParameter) {
        startActivity(context, guides, false, m_getGuideFilterBy(filterType, filterParameter));
    }

    /**
     * Example: type 12 with parameter 1 keeps only guides whose getCodeType() is 1. Any other type
     * yields null, so nothing is removed.
     */
    private static GuideFilter m_getGuideFilterBy(final int filterType, final int filterParameter) {
        return (filterType == REQUEST_FILTER_BY_CODE_TYPE) ? new GuideFilter() {
            @Override
            public boolean accept(GuideEntityBase guide) {
                return guide.getCodeType() == filterParameter;
            }
        } : null;
    }

    public static void startActivity(Context context, List<GuideEntityBase> guides, GuideFilter filter) {
        startActivity(context, guides, false, filter);
    }

	public static void startActivity(Context context, GuideEntityBase... guides) {
		// The list is built fresh, so filter removals never touch the caller's array, and null
		// entries are dropped.
		startActivity(context, m_convert_array_to_list(guides), false);
	}

	public static void startActivity(Context context, GuideFilter filter, GuideEntityBase... guides) {
		startActivity(context, m_convert_array_to_list(guides), false, filter);
	}

	private static List<GuideEntityBase> m_convert_array_to_list(GuideEntityBase[] guides){
		List<GuideEntityBase> guidList = new ArrayList<GuideEntityBase>();
		for (GuideEntityBase guideEntityBase : guides) {
			if (guideEntityBase != null)
				guidList.add(guideEntityBase);
		}
		return guidList;
	}

	private void m_init_fragment(Bundle savedInstanceState) {
		Fragment_Guide_List fragment = null;
		// With saved state the fragment manager already holds the fragment, so it is found by its
		// class-name tag. The listener is set after both branches so the current activity instance
		// gets the callbacks.
		if (savedInstanceState == null) {
			fragment = Fragment_Guide_List.newInstance(m_getList_fromIntent());
			fragment.show(getSupportFragmentManager(), R.id.container, false);
		} else {
			fragment = ((Fragment_Guide_List) getSupportFragmentManager().findFragmentByTag(
					Fragment_Guide_List.class.getName()));
		}
		fragment.setOnHelpListener(new Fragment_Guide_List.GuideListener() {
			@Override
			public void onOK(GuideEntity guide) {
			}

			@Override
			public void onCancel(List<GuideEntity> guides) {
				finish();
			}

			@Override
			public void onGuideListOK(List<GuideEntityBase> guides) {
				// Flags are written back before the list is returned and the activity finishes.
				m_save_guides(guides);
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(EXTRA_HELP_MODEL_LIST, (ArrayList<GuideEntityBase>) guides);
				setResult(RESULT_HELP_MODEL_LIST, intent);
				finish();
			}
		});
	}

	private List<GuideEntityBase> m_getList_fromIntent() {
		return getIntent().getParcelableArrayListExtra(EXTRA_HELP_MODEL_LIST);
	}

	/**
	 * Passes each guide's current isDontShow value back through setDontShow with the base context,
	 * so changes the list fragment made to the entities go through their own setter.
	 */
	private void m_save_guides(List<GuideEntityBase> guides) {
		for (GuideEntityBase guide : guides) {
			guide.setDontShow(getBaseContext(), guide.isDontShow(getBaseContext()));
		}
	}

}
