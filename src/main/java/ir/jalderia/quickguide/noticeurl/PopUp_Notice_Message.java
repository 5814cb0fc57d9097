/*
 * Variant of the notice popup whose paging and don't-show state come from DA calls keyed by the
 * current content URL, instead of from the entry list and static indexes of Notice_Message. Each
 * button looks up its neighbouring URL, title and content type when it is set up; on click it
 * writes them into the shared model and rebuilds the widgets from it. The content view shows a
 * wait text as the title until the page finishes loading, then the real title, and reports the
 * shown URL through DA.changePropertyWhenShowed.
 */
package ir.jalderia.quickguide.noticeurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jalderia.quickguide.Fragment_Guide_List;
import ir.jalderia.quickguide.GuideEntity;
import ir.jalderia.quickguide.R;
import ir.jalderia.quickguide.noticeurl.noticedata.DA;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.List;

public class PopUp_Notice_Message extends Notice_Message implements
        PopUpInterface {

    public PopUp_Notice_Message() {
        super();
    }

    public PopUp_Notice_Message(Context pContext, GuideEntity pGuideModel,
                                int pGravity, Fragment_Guide_List.GuideListener pGuideListener, View pGuideArcView, List<GuideEntityBase> guidEntityBases) {
        super(pContext, pGuideModel, pGravity, pGuideListener, pGuideArcView, guidEntityBases);
    }

    @Override
    protected void m_init_btnNext(View rootView) {
        createBtn(rootView.findViewById(R.id.guidBtnNext), 1);
    }

    @Override
    protected void m_init_btnPre(View rootView) {
        createBtn(rootView.findViewById(R.id.guidBtnPre), 2);
    }

    /**
     * Unlike the base version, the target is looked up once, when the button is set up, and the
     * click handler uses those captured values.
     */
    @Override
    protected void createBtn(View view, final int direction) {
        view.setVisibility(View.VISIBLE);
        final String url;
        final String title;
        final int contentType;

        if (direction == 1) {
            url = DA.getNextUrl(mGuideModel.getContent());
            title = DA.selectTitle(url);
            contentType = DA.selectContentType(url);
        } else {
            url = DA.getPreUrl(mGuideModel.getContent());
            title = DA.selectTitle(url);
            contentType = DA.selectContentType(url);
        }
        // "no" means there is no item in that direction
        if (url.equals("no"))
            view.setVisibility(View.INVISIBLE);
        else
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Content, title and content type all come from the captured lookup, so
                        // the icon step below sees the new type.
                        mGuideModel.setContent(url);
                        mGuideModel.setTitle(title);
                        mGuideModel.setCodeType(contentType);
                        DA.changePropertyWhenShowed(url);
                        m_init_tvContentText(mRootView);
                        // The buttons are rebuilt after setContent, so their lookups start from
                        // the newly shown URL.
                        m_init_btnNext(mRootView);
                        m_init_btnPre(mRootView);
                        m_init_chkDontShow(mRootView);
                        m_init_tvTitle(mRootView);
                        m_init_imgIcon(mRootView);
                    }
                }
            });
    }

    /**
     * The checkbox appears only when DA.selectCommand gives 1 or 2 and DA.selectCloseState is
     * true; otherwise it is hidden. Its tick comes from DA.getDontShowState, and every change, on
     * or off, calls DA.changeDontShow with the current content.
     */
    @Override
    protected void m_init_chkDontShow(View rootView) {
        int contentCommand = DA.selectCommand(mGuideModel.getContent());
        boolean contentCloseState = DA.selectCloseState(mGuideModel.getContent());
        this.mchkDontShow = (CheckBox) rootView.findViewById(R.id.chkDontShow);
        if ((contentCommand != 1 && contentCommand != 2) || (!contentCloseState)) {
            this.mchkDontShow.setVisibility(View.GONE);
        } else {
            this.mchkDontShow.setVisibility(View.VISIBLE);
            this.mchkDontShow.setChecked(DA.getDontShowState(mGuideModel.getContent()));
            this.mchkDontShow
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            DA.changeDontShow(mGuideModel.getContent());
                        }
                    });
        }
    }

    /**
     * Loads like the base version, but the title shows the wait string until the page finishes,
     * network loading uses LOAD_DEFAULT, and the cache path falls back to mContext when
     * GlobalClass.getLastShowActivity() is null.
     */
    @Override
    protected void m_init_tvContentText(View rootView) {
        this.mtvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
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
        this.mtvTitle
                .setText(mContext.getResources().getString(R.string.wait));
        mtvContentText.setWebViewClient(new WebViewClient() {

                                            @Override
                                            public void onPageFinished(WebView view, String url) {
                                                super.onPageFinished(view, url);
                                                // The real title replaces the wait text only once
                                                // the page has loaded, and the shown URL is then
                                                // reported through DA.changePropertyWhenShowed.
                                                mtvTitle.setText(mGuideModel.getTitle());
                                                PB.setVisibility(View.INVISIBLE);
                                                DA.changePropertyWhenShowed(mGuideModel.getContent());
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
        if (StartNotice.loadFromNetwork == true) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        Boolean[] state = getStorageAvailable();
        // With no last shown activity the cache directories come from the popup's own context; the
        // external one still needs storage that is mounted and writable.
        if (GlobalClass.getLastShowActivity() == null) {
            if (state[0] == null || state[1] == null || state[0] == false || state[1] == false) {
                settings.setAppCachePath(mContext.getCacheDir().toString());
            } else {
                settings.setAppCachePath(mContext.getExternalCacheDir().toString());
            }
        } else {
            if (state[0] == null || state[1] == null || state[0] == false || state[1] == false) {
                settings.setAppCachePath(GlobalClass.getLastShowActivity().getCacheDir().toString());
            } else {
                settings.setAppCachePath(GlobalClass.getLastShowActivity().getExternalCacheDir().toString());
            }
        }
        if ((mGuideModel.getContent() != null)
                && (!mGuideModel.getContent().equals(""))) {
            mtvContentText.loadUrl(mGuideModel.getContent());
        } else {
            mtvContentText.setVisibility(View.GONE);
        }
        // post defers the scroll until the view has been laid out, so the bar scrolls fully right
        // once its real width is known.
        final HorizontalScrollView layAvdBottomScrollBar = (HorizontalScrollView) rootView.findViewById(R.id.layAvdBottomScrollBar);
        layAvdBottomScrollBar.post(new Runnable() {
            public void run() {
                layAvdBottomScrollBar.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public View createView(Context pContext, GuideEntity pGuideModel,
                           int pGravity, Fragment_Guide_List.GuideListener pGuideListener, View pGuideArcView, List<GuideEntityBase> guidEntityBases) {
        return new PopUp_Notice_Message(pContext, pGuideModel, pGravity,
                pGuideListener, pGuideArcView, guidEntityBases).getView();
    }

}
