/*
 * Shows a list of guide entries passed in through newInstance, lets the user tick which guides
 * stay enabled, and reports the result through GuideListener. onCreateView inflates the layout and
 * then wires the list, the OK and Cancel buttons and the theme, in that order. Tapping a row flips
 * its check mark and the entry's don't-show flag together. show adds the fragment under its class
 * name as tag only when no fragment with that tag is already in the manager; otherwise it hands
 * this instance's listener to the existing one.
 */
package ir.jalderia.quickguide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Guide_List extends Fragment {

    /**
     * Key under which newInstance stores the entry list and m_init_adapter reads it back.
     */
    private static final String ARG_LIST_OF_HELP_MODEL = "ARG_LIST_OF_HELP_MODEL";
    private ListView mListview;
    private Adapter_Guide mAdapter;
    /**
     * Set through setOnHelpListener and may stay null, in which case taps on OK and Cancel do
     * nothing.
     */
    private GuideListener mListener;

    public Fragment_Guide_List() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_list, container, false);

        m_init_listview(rootView);
        m_init_OKCancel(rootView);
        // The theme step runs last because m_init_theme styles mListview, which m_init_listview
        // assigns.
        m_init_theme(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void m_onListView_ItemClick(AdapterView<?> parent, CheckedTextView checkedTextView, int position, long id) {
        // A checked row means the guide stays enabled, so the flag is stored as the inverse.
        // Tapping an unchecked row checks it and sets dontShow to false. notifyDataSetChanged
        // redraws the list so recycled rows show the new state.
        checkedTextView.setChecked(!checkedTextView.isChecked());
        ((GuideEntityBase) mAdapter.getItem(position)).setDontShow(!checkedTextView.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    private void m_onCancel_click(View v) {
        if (mListener != null)
            mListener.onCancel(null);
    }

    private void m_onOK_click(View v) {

        if (mListener != null)
            mListener.onGuideListOK(mAdapter.getItems());

    }

    public interface GuideListener {
        void onOK(GuideEntity mGuideModel);

        void onGuideListOK(List<GuideEntityBase> items);

        void onCancel(List<GuideEntity> mGuideModels);
    } //interface

    public void show(FragmentManager supportFragmentManager, int layoutId, boolean addToBackStack) {
        // The class name is the tag, so while a fragment of this class is in the manager a second
        // show call adds nothing.
        if (!isAllreadyInFragmenentManager(supportFragmentManager)) {
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.replace(layoutId, this, getClass().getName());
            if (addToBackStack)
                ft.addToBackStack(null);
            ft.commit();
        }
    } //method

    public boolean isAllreadyInFragmenentManager(FragmentManager supportFragmentManager) {
        final Fragment fragment = supportFragmentManager.findFragmentByTag(getClass().getName());
        if (fragment != null) {
            ((Fragment_Guide_List) fragment).setOnHelpListener(mListener);
            return true;
        } else
            return false;
    }

    public static Fragment_Guide_List newInstance(List<GuideEntityBase> mSteps) {
        Fragment_Guide_List fragment = new Fragment_Guide_List();
        Bundle args = new Bundle();
        // The cast requires an ArrayList of Parcelable elements; any other List type throws
        // ClassCastException here.
        args.putParcelableArrayList(ARG_LIST_OF_HELP_MODEL, (ArrayList<? extends Parcelable>) mSteps);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnHelpListener(GuideListener listener) {
        mListener = listener;

    }

    private void m_init_listview(View rootView) {
        mListview = (ListView) rootView.findViewById(R.id.listview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Relies on Adapter_Guide storing a ViewHolder as each row's tag; position indexes
                // into the adapter's items.
                Adapter_Guide.ViewHolder holder = (Adapter_Guide.ViewHolder) v.getTag();
                CheckedTextView checkedTextView = holder.checkedTextView;
                m_onListView_ItemClick(parent, checkedTextView, position, id);
            }
        });
        m_init_adapter();
        mListview.setAdapter(mAdapter);

    } //method

    private void m_init_adapter() {
        // The adapter is built once per instance, so when the view is recreated, the same adapter
        // and its toggled flags are reused instead of the arguments being read again.
        if (mAdapter == null) {
            final ArrayList<GuideEntityBase> parcelableArrayList = getArguments().getParcelableArrayList(Fragment_Guide_List.ARG_LIST_OF_HELP_MODEL);
            mAdapter = new Adapter_Guide(getActivity(), parcelableArrayList);
        }
    } //method

    private void m_add_sample_items() {
        for (int i = 0; i < 100; i++) {
            GuideEntity mGuideModel = new GuideEntity(i, "help " + i, "content", 0, true, null);
            mGuideModel.setDontShow(getActivity(), (i % 2 == 0) ? true : false);
            mAdapter.add(mGuideModel);
        }
    } //method

    private void m_init_OKCancel(View rootView) {
        View view = null;

        view = rootView.findViewById(R.id.btnSave);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_onOK_click(v);
            }
        });

        view = rootView.findViewById(R.id.btnCancel);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_onCancel_click(v);
            }
        });
    }

    private void m_init_theme(View rootView) {
        final Drawable win = rootView.findViewById(R.id.lyRoot).getBackground();
        GlobalClass.loadSoftwareTheme(win);
        // Takes mListview, so it needs m_init_listview to have run first.
        GlobalClass.setViewProp(mListview, "", 0, GlobalClass.FontSizeType.fNone);
    }

}
