/*
 * Builds a guide popup that shows a web page with a title and icon, and pages through a list of
 * GuideEntityBase entries with next and previous buttons. The constructor inflates the layout and
 * runs the m_init_ steps, each of which binds one widget to the current mGuideModel. A button
 * click copies an entry's content and title into that model and reruns those steps. Entries are
 * reached through ShowId, a list of indexes that the don't-show checkbox shrinks and restores.
 * position, prePos, nextPos and checkedState are static and so shared by every instance, and the
 * OK button resets them before handing the model back to the listener.
 */
package ir.jalderia.quickguide.noticeurl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jalderia.quickguide.Fragment_Guide_List;
import ir.jalderia.quickguide.GuideEntity;
import ir.jalderia.quickguide.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Notice_Message implements PopUpInterface {
    protected WebView mtvContentText;
    private ImageView mImageIcon;
    protected TextView mtvTitle;
    protected Context mContext;
    protected GuideEntity mGuideModel;
    protected Fragment_Guide_List.GuideListener mListener;
    protected View mRootView;
    protected CheckBox mchkDontShow;
    private int mGravity;
    private View mArcView;
    /**
     * True only between a tick of the don't-show box, which removed the current index from ShowId,
     * and the next navigation or checkbox re-init, which clear it; while true, Next does not
     * advance position.
     */
    private static Boolean checkedState = false;
    /**
     * Static, so the current index into ShowId and the targets of the last move carry over to
     * every later instance until the OK button resets all three to 0.
     */
    protected static int position, prePos, nextPos;
    /**
     * Indexes into guidEntityBases; navigation reads entries only through this list, so an index
     * removed by the checkbox is skipped.
     */
    private List<Integer> ShowId = new ArrayList<Integer>();
    private Notice_Message noticeMessage;
    private List<GuideEntityBase> guidEntityBases;

    public Notice_Message() {
        super();
    }

    @SuppressLint("InflateParams")
    public Notice_Message(Context pContext, GuideEntity pGuideModel,
                          int pGravity, Fragment_Guide_List.GuideListener pGuideListener, View pGuideArcView, List<GuideEntityBase> guidEntityBases) {
        super();
        this.guidEntityBases = guidEntityBases;
        // One index per entry, so three entries give ShowId [0, 1, 2].
        for (int i = 0; i < guidEntityBases.size(); i++)
            ShowId.add(i);
        noticeMessage = this;
        mArcView = pGuideArcView;
        mListener = pGuideListener;
        mContext = pContext;
        mGuideModel = pGuideModel;
        mGravity = pGravity;
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.notice_message, null, true);
        // The init steps need a model; m_init_theme reads the title view, so it must run after
        // m_init_tvTitle.
        if (mGuideModel != null) {
            m_init_lyGravity(mRootView);
            m_init_imgIcon(mRootView);
            m_init_tvContentText(mRootView);
            m_init_tvTitle(mRootView);
            m_init_btnOK(mRootView);
            m_init_theme(mRootView);
            m_init_createbtnNextPre(mRootView);
            m_init_chkDontShow(mRootView);
        }
        // Starts a blink on the anchor view; finish stops it again through
        // m_stop_animation_of_viewAnchor.
        m_start_animation_of_viewAnchor(pGuideModel.getAnchorView());

    }

    private void m_init_createbtnNextPre(View rootView) {
        m_init_btnNext(rootView);
        m_init_btnPre(rootView);
        // Cleared so a freshly built popup starts with no pending removal.
        checkedState = false;
    }

    protected void m_init_btnNext(View rootView) {
        createBtn(rootView.findViewById(R.id.guidBtnNext), 1);
    }

    protected void m_init_btnPre(View rootView) {
        createBtn(rootView.findViewById(R.id.guidBtnPre), 2);
    }

    // direction: 1 = next item, 2 = previous item
    protected void createBtn(View view, final int direction) {
        // Made visible first and hidden again only when showbtn finds no entry that way, so a
        // rebuild can bring back a button hidden earlier.
        view.setVisibility(View.VISIBLE);
        if (!showbtn(direction)) {
            checkedState = false;
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Normal move: nextPos or prePos is set from the old position and position
                        // then steps by one, so both end equal to the new position, e.g. position
                        // 2 going back gives prePos 1 and position 1.
                        if (!checkedState) {
                            if (direction == 1) {
                                setNextPos();
                                position++;
                            } else {
                                setPrePos();
                                position--;
                            }

                        } else {
                            // After a tick the following entry has shifted down into the current
                            // index, so Next targets position itself without incrementing: with
                            // ShowId [0, 1, 2] and position 1, ticking leaves [0, 2] and Next sets
                            // nextPos 1, showing entry 2. Previous is not affected by the removal
                            // and moves back as usual.
                            if (direction == 1) {
                                setCheckedNextPos();
                                checkedState = false;
                            } else {
                                setPrePos();
                                position--;
                            }
                        }
                        // Copies the chosen entry into the shared model, then rebuilds every
                        // widget from it so button visibility matches the new position.
                        if (direction == 1) {
                            mGuideModel.setContent(getNextUrl());
                            mGuideModel.setTitle(getNextTitle());
                        } else {
                            mGuideModel.setContent(getPreUrl());
                            mGuideModel.setTitle(getPreTitle());
                        }
                        m_init_btnNext(mRootView);
                        m_init_btnPre(mRootView);
                        // Rerunning this step clears checkedState and captures the ShowId entry at
                        // the new position.
                        m_init_chkDontShow(mRootView);
                        m_init_tvContentText(mRootView);
                        m_init_tvTitle(mRootView);
                        m_init_imgIcon(mRootView);
                    }
                }
            });
        }

    }

    /**
     * Clamps at 0: position 1 and position 0 both give prePos 0.
     */
    private void setPrePos() {
        if (position - 1 > 0)
            prePos = position - 1;
        else
            prePos = 0;
    }

    private void setNextPos() {
        nextPos = position + 1;
    }

    /**
     * Used after a removal, when the following entry already sits at the current index.
     */
    private void setCheckedNextPos() {

        nextPos = position;

    }

    /**
     * Next is offered while an index remains after position, e.g. size 3 allows it at positions 0
     * and 1; Previous is offered when position is at least 1. Both give false when ShowId is
     * empty.
     */
    private Boolean showbtn(int i) {
        Boolean state = false;
        if (checkSize() == true)
            if (i == 1)
                return (ShowId.size() > position + 1 ? true : false);
            else
                return ((position - 1 > 0 || (position - 1) == 0) ? true : false);
        return state;
    }

    /**
     * These four helpers map prePos or nextPos through ShowId into guidEntityBases, so they read
     * only entries that have not been removed.
     */
    private String getPreTitle() {
        return guidEntityBases.get(ShowId.get(prePos)).getTitle();
    }

    private String getPreUrl() {
        return guidEntityBases.get(ShowId.get(prePos)).getContent();

    }

    private String getNextTitle() {
        return guidEntityBases.get(ShowId.get(nextPos)).getTitle();
    }

    private String getNextUrl() {
        return guidEntityBases.get(ShowId.get(nextPos)).getContent();
    }

    private boolean checkSize() {
        return ShowId.size() > 0;
    }

    /**
     * Each call clears checkedState and saves the ShowId entry at the current position, so an
     * untick can put back exactly what the tick removed.
     */
    protected void m_init_chkDontShow(View rootView) {
        checkedState = false;
        final int temp = ShowId.get(position);
        CheckBox btn = (CheckBox) rootView.findViewById(R.id.chkDontShow);
        btn.setChecked(checkedState);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty in this class; called on every click before ShowId is changed.
                changeGuidEntityStateInDb();
                view.setTag(position);
                if (((CheckBox) view).isChecked()) {
                    checkedState = true;
                    // position is an int, so this is List.remove by index, not by value; later
                    // entries shift down one place.
                    ShowId.remove(position);
                } else {
                    // Reinserts the saved entry at the same index, undoing the removal.
                    ShowId.add(position, temp);
                }
            }
        });
    }

    /**
     * Does nothing here; a protected hook that a subclass can override.
     */
    protected void changeGuidEntityStateInDb() {
    }

    public void setOnGuideListener(Fragment_Guide_List.GuideListener pListener) {
        mListener = pListener;
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Code types 0 to 3 each select a drawable; 4 and any other value hide the icon.
     */
    protected void m_init_imgIcon(View rootView) {
        mImageIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
        mImageIcon.setVisibility(View.VISIBLE);
        if (mGuideModel.getCodeType() == 0)
            mImageIcon.setImageResource(R.drawable.ads_ic);
        else if (mGuideModel.getCodeType() == 1)
            mImageIcon.setImageResource(R.drawable.notice_ic);
        else if (mGuideModel.getCodeType() == 2)
            mImageIcon.setImageResource(R.drawable.poll_ic);
        else if (mGuideModel.getCodeType() == 3)
            mImageIcon.setImageResource(R.drawable.answers_ic);
        else if (mGuideModel.getCodeType() == 4)
            mImageIcon.setVisibility(View.GONE);
        else
            mImageIcon.setVisibility(View.GONE);
    }

    /**
     * A null or empty title hides the view instead of showing blank text.
     */
    protected void m_init_tvTitle(View rootView) {
        mtvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        if ((mGuideModel.getTitle() != null)
                && (!mGuideModel.getTitle().equals(""))) {
            mtvTitle.setText(mGuideModel.getTitle());
        } else {
            mtvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the content's id when its URL carries one, then sets up the WebView and loads the URL;
     * it reruns on each navigation, so an entry with an id is logged every time it is shown.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void m_init_tvContentText(View rootView) {
        final ProgressBar PB = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        LogSender logger=new LogSender(mContext);
        String adURL=mGuideModel.getContent();
        if(adURL != null) {
            Integer id = fetchContentIDFromURL(adURL);
            if(id != null) {
                logger.insertAdvertisementLog(id);
            }
        }
        PB.setVisibility(View.VISIBLE);
        mtvContentText = (WebView) rootView.findViewById(R.id.tvContent);
        WebSettings settings = mtvContentText.getSettings();
        mtvContentText.setWebViewClient(new WebViewClient() {

                                            @Override
                                            public void onPageFinished(WebView view, String url) {
                                                super.onPageFinished(view, url);
                                                PB.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                if (url != null && url.startsWith("http://")) {
                                                    view.getContext().startActivity(
                                                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        }
        );
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        // When StartNotice.loadFromNetwork is set the cache is bypassed; otherwise a cached copy
        // is used whenever one exists.
        if (StartNotice.loadFromNetwork == true) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The external cache is used only when storage is both mounted and writable; any other
        // state falls back to the activity's internal cache directory.
        Boolean[] state = getStorageAvailable();
        if (state[0] == null || state[1] == null || state[0] == false || state[1] == false) {
            settings.setAppCachePath(GlobalClass.getLastShowActivity().getCacheDir().toString());
        } else {
            settings.setAppCachePath(GlobalClass.getLastShowActivity().getExternalCacheDir().toString());
        }
        // No URL means no page, so the WebView is hidden.
        if ((mGuideModel.getContent() != null)
                && (!mGuideModel.getContent().equals(""))) {
            mtvContentText.loadUrl(mGuideModel.getContent());
        } else {
            mtvContentText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns {available, writable}: MEDIA_MOUNTED gives {true, true}, MEDIA_MOUNTED_READ_ONLY
     * gives {true, false}, and every other state gives {false, false}.
     */
    protected Boolean[] getStorageAvailable() {
        Boolean[] state = {false, false};
        Boolean mExternalStorageAvailable = false;
        Boolean mExternalStorageWriteable = false;
        String s = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(s)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(s)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        state[0] = mExternalStorageAvailable;
        state[1] = mExternalStorageWriteable;
        return state;
    }

    /**
     * Places the popup content inside its layout with the gravity passed to the constructor.
     */
    private void m_init_lyGravity(View rootView) {
        LinearLayout lyGravity = (LinearLayout) rootView
                .findViewById(R.id.lyGravity);
        lyGravity.setGravity(mGravity);
    }

    private void m_init_btnOK(View rootView) {
        View btnOK = rootView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the static paging state so the next popup starts at the first entry, then
                // closes this one; without a listener the button does nothing.
                if (mListener != null) {
                    position = 0;
                    prePos = 0;
                    nextPos = 0;
                    checkedState = false;

                    finish();
                }

            }
        });

    }

    /**
     * Stops the anchor blink, hides the popup and the arc view, then passes the model to the
     * listener; mListener must be non-null, which the OK handler checks first.
     */
    protected void finish() {
        m_stop_animation_of_viewAnchor(mGuideModel);
        mRootView.setVisibility(View.GONE);
        mArcView.setVisibility(View.GONE);
        mListener.onOK(mGuideModel);
    }

    private void m_start_animation_of_viewAnchor(View pView) {
        if (pView != null)
            pView.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.blink));
    }

    private void m_stop_animation_of_viewAnchor(GuideEntity pGuideModel) {
        if (pGuideModel.getAnchorView() != null)
            pGuideModel.getAnchorView().clearAnimation();
    }

    /**
     * Applies the app theme to the title bar background and title text; reads mtvTitle, so
     * m_init_tvTitle must already have run.
     */
    private void m_init_theme(View rootView) {
        GlobalClass.loadSoftwareTheme(rootView.findViewById(R.id.lyTitle)
                .getBackground());

        GlobalClass.setViewProp(mtvTitle, mtvTitle.getText().toString(), 0,
                GlobalClass.FontSizeType.fNone);
    }

    /**
     * Lets an instance made with the no-argument constructor build a fully set-up popup and return
     * its root view.
     */
    @Override
    public View createView(Context pContext, GuideEntity pGuideModel,
                           int pGravity, Fragment_Guide_List.GuideListener pGuideListener, View pGuideArcView, List<GuideEntityBase> guidEntityBases) {
        return new Notice_Message(pContext, pGuideModel, pGravity,
                pGuideListener, pGuideArcView, guidEntityBases).getView();
    }

    // Extracts the numeric "id" parameter from the URL, or null if absent or invalid
    protected Integer fetchContentIDFromURL(String adURL) {
        // Matches '?' or ',' then id and '=' with optional spaces or %20 around them, then digits;
        // a parameter after '&' is not matched. For page?id=42 the match is ?id=42 and the part
        // after '=' is 42; for page?id%20=%2017 that part is %2017, which becomes 17 once %20 is
        // removed.
        Matcher m = Pattern.compile("[?,]( |%20)*id( |%20)*=( |%20)*\\d+").matcher(adURL);
        if(m.find()) {
            int rs = m.start();
            int re = m.end();
            // Digits too long for an int, such as ?id=99999999999, make Integer.valueOf throw, and
            // the catch turns that into null.
            try {
                return Integer.valueOf(adURL.substring(rs,re).split("=")[1].replace("%20","").trim());
            } catch (Exception ex) {
                return null;
            }
        } else
            return null;
    }
}
