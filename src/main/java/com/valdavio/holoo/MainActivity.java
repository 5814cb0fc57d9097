/*
 * Builds the app's tabbed home screen and runs its start-up chores: it logs an install or run
 * action, adds the five section tabs, and drives a two-step first-use tour whose progress is saved
 * in GlobalSetting through Kernel. When the static updated flag is set, it shows a one-time dialog
 * listing update messages taken from the session store. Once the tour's settings step is done, the
 * first resume shows server notices and tries a software update. checkFirstRun compares the stored
 * build number with the current one to tell a first run from an upgrade.
 */
package com.valdavio.holoo;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdavio.holoo.dbdataservice.DB;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.quickguide.noticeurl.PopUp_Notice_Message;
import ir.jalderia.quickguide.noticeurl.StartNotice;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.SessionRepository;
import ir.jalderia.tncFramework.wsManager.LogSender;
import ir.jalderia.tncFramework.wsManager.TNCLoggerClient;

import java.util.ArrayList;

public class MainActivity extends TabActivity {
    /**
     * Set in the constructor, so it refers to the most recently constructed instance.
     */
    public static MainActivity Current;
    /**
     * Static, so it survives this activity being recreated; onCreate clears it once the update
     * dialog has been built, so the dialog appears at most once per setUpdated(true).
     */
    private static boolean IsUpdated;
    /**
     * True from onStart/onResume until onPause/onStop.
     */
    static boolean active = false;
    public Footer Footer;
    /**
     * Starts false on every new instance and becomes true in onPostResume once notices and the
     * update check have run, so they run only once for that instance.
     */
    private boolean onOpenTheApp = false;
    private Integer FontSize = 15;
    private int defaultTab;
    private Header header;
    private GlobalSetting globalSetting;
    /**
     * Set to 1 when the income step of the tour is set up, telling the settings step not to show
     * its overlay at once, because that overlay is revealed when the income step's button is
     * tapped.
     */
    private int flag = 0;
    private RelativeLayout tour_layout;
    private RelativeLayout tour_layout_setting;
    private Button btn_tour;
    private Button btn_tour_setting;
    private TextView txt_tour;
    private TextView txt_useWidget;
    private TextView txt_tour_setting;
    private final int IMPORT_DATA_ID = 1002;

    public MainActivity() {
        Current = this;
    }

    public static void setUpdated(boolean updated) {
        IsUpdated = updated;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework's global context and last-shown activity are registered before any of the
        // logging or settings calls below use them.
        GlobalClass.setContext(this);
        GlobalClass.setLastShowActivity(this);
        MyActivity.tryInitGlobalClass(this);
        // On a freshly created instance this flag is still false, so each onCreate logs once: an
        // install action the first time Install_LogSend is missing, and a run action after that.
        if (!onOpenTheApp) {

            DeviceInfo deviceInfo = new DeviceInfo(this);
            GlobalClass.GetSoftwareSettings();
            boolean firstInstallEntry = GlobalClass.sharedpreferences.getBoolean("Install_LogSend", false);
            if (!firstInstallEntry) {
                SharedPreferences.Editor editor = GlobalClass.sharedpreferences.edit();
                editor.putBoolean("Install_LogSend", true);
                // The flag is committed before the install log is inserted, so later launches take
                // the run branch.
                editor.commit();

                LogSender logSender = new LogSender(this);
                logSender.insertLog(LogSender.INSTALL_ACTION_NO);
            } else {
                LogSender logSender = new LogSender(this);
                logSender.insertLog(LogSender.RUN_ACTION_NO);
            }
        }
        setContentView(R.layout.activity_main);
        // The settings are read once here; onResume and checkFirstRun use this copy, so
        // keep-screen-on changes saved elsewhere are only seen after the activity is recreated.
        globalSetting = Kernel.GetSetting(GlobalSetting.class);
        defaultTab = globalSetting.DefaultTab;

        header = new Header(this, getResources().getString(R.string.HomePage), true);
        Footer = new Footer(this, false);

        TabHost tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        TabHost.TabSpec spec1;
        TabHost.TabSpec spec2;
        TabHost.TabSpec spec3;
        TabHost.TabSpec spec4;
        TabHost.TabSpec spec5;

        spec2 = tabHost.newTabSpec("Income");
        spec2.setIndicator(getTab(PersianReshapeHoloo.reshape(getResources().getString(R.string.IncomeTab)), R.drawable.tab_ico_income));
        Intent income = new Intent(this, IncomeActivity.class);
        spec2.setContent(income);

        spec1 = tabHost.newTabSpec("Expense");
        spec1.setIndicator(getTab(PersianReshapeHoloo.reshape(getResources().getString(R.string.ExpenseTab)), R.drawable.tab_ico_expense));
        Intent Expense = new Intent(this, ExpenseActivity.class);
        spec1.setContent(Expense);

        spec5 = tabHost.newTabSpec("Check");
        spec5.setIndicator(getTab(PersianReshapeHoloo.reshape(getResources().getString(R.string.CheckTab)), R.drawable.tab_ico_check));
        Intent check = new Intent(this, CheckActivity.class);
        spec5.setContent(check);

        spec3 = tabHost.newTabSpec("Loan");
        spec3.setIndicator(getTab(PersianReshapeHoloo.reshape(getResources().getString(R.string.LoanTab)), R.drawable.tab_ico_loan));
        Intent Loan = new Intent(this, LoanActivity.class);
        spec3.setContent(Loan);

        spec4 = tabHost.newTabSpec("Report");
        spec4.setIndicator(getTab(PersianReshapeHoloo.reshape(getResources().getString(R.string.ReportTab)), R.drawable.tab_ico_report));
        Intent report = new Intent(this, ReportActivity.class);
        spec4.setContent(report);

        // Tabs are added in a different order from their creation, so index 0 is Expense, then
        // Income, Check, Loan and Report; defaultTab and the tour's tab-0 checks use these
        // indexes.
        tabHost.addTab(spec1); // Expense
        tabHost.addTab(spec2); // Income
        tabHost.addTab(spec5); // Check
        tabHost.addTab(spec3); // Loan
        tabHost.addTab(spec4); // Report
        final Animation animationAlpha = AnimationUtils.loadAnimation(
                MainActivity.this, R.anim.fade_out);
        final Animation animationAlpha_fade_in = AnimationUtils.loadAnimation(
                MainActivity.this, R.anim.fade_in);
        // This local shadows the field and is what the tour and update-dialog conditions below
        // read.
        final GlobalSetting globalSetting = Kernel.GetSetting(GlobalSetting.class);
        tour_layout = (RelativeLayout) findViewById(R.id.tour_layout);
        tour_layout_setting = (RelativeLayout) findViewById(R.id.tour_layout_setting);

        btn_tour = (Button) findViewById(R.id.btn_tour);
        btn_tour_setting = (Button) findViewById(R.id.btn_tour_setting);

        tour_layout_setting.setVisibility(View.GONE);
        btn_tour_setting.setVisibility(View.GONE);
        // Returning true while the overlay is visible consumes the touch, so the screen underneath
        // cannot be used until the tour step is dismissed; once hidden, touches pass through.
        tour_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // just eat the message
                int vis = v.getVisibility();
                return (vis == View.VISIBLE);
            }
        });
        tour_layout_setting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // just eat the message
                int vis = v.getVisibility();
                return (vis == View.VISIBLE);
            }
        });
        final Typeface tf_tour = Typeface.createFromAsset(getAssets(),
                "DastNevis.ttf");
        // This is checked before setCurrentTab(defaultTab) runs, so it sees the tab that adding
        // the tabs left selected, not the user's default tab.
        if (globalSetting.TourEnable == 0
                && globalSetting.TourAddIncomme == 0 && tabHost.getCurrentTab() == 0) {
            flag = 1;
            btn_tour.setTypeface(tf_tour);
            btn_tour.setTextSize(20);

            txt_useWidget = (TextView) findViewById(R.id.txt_useWidget);
            txt_tour = (TextView) findViewById(R.id.txt_tour);

            txt_tour.setTypeface(tf_tour);
            txt_useWidget.setTypeface(tf_tour);
            txt_tour.setTextSize(23);
            txt_useWidget.setTextSize(23);

            btn_tour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both tour buttons share animationAlpha and each sets its own listener before
                    // starting it, so the listener that runs is the one set by the last button
                    // tapped.
                    animationAlpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tour_layout.setVisibility(View.GONE);
                            btn_tour.setVisibility(View.GONE);
                            // Settings are read again here rather than reusing an earlier copy, so
                            // the saved TourAddIncomme=1 does not overwrite changes made since
                            // onCreate.
                            GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
                            gs.TourAddIncomme = 1;
                            Kernel.SetSetting(gs);

                        }
                    });
                    tour_layout.startAnimation(animationAlpha);
                    // Read right after the fade starts; TourSetting decides whether the settings
                    // step follows the income step.
                    GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);

                    if (gs.TourSetting == 0) {
                        tour_layout_setting.setVisibility(View.VISIBLE);
                        btn_tour_setting.setVisibility(View.VISIBLE);
                        tour_layout_setting.startAnimation(animationAlpha_fade_in);
                    }
                }
            });
        } else {
            tour_layout.setVisibility(View.GONE);
        }

        if (globalSetting.TourEnable == 0
                && globalSetting.TourSetting == 0 && tabHost.getCurrentTab() == 0) {
            // With flag 0 the income step was skipped, so the settings overlay is shown directly;
            // otherwise it stays hidden until btn_tour reveals it.
            if (flag == 0) {
                btn_tour_setting.setVisibility(View.VISIBLE);
                tour_layout_setting.setVisibility(View.VISIBLE);
            }

            btn_tour_setting.setTypeface(tf_tour);
            btn_tour_setting.setTextSize(20);

            txt_tour_setting = (TextView) findViewById(R.id.txt_tour_setting);
            txt_tour_setting.setTypeface(tf_tour);
            txt_tour_setting.setTextSize(23);
            btn_tour_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tour_layout_setting.setVisibility(View.GONE);
                    animationAlpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tour_layout_setting.setVisibility(View.GONE);
                            btn_tour_setting.setVisibility(View.GONE);
                            GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
                            gs.TourSetting = 1;
                            Kernel.SetSetting(gs);
                        }
                    });
                    tour_layout_setting.startAnimation(animationAlpha);
                }
            });
        } else {
            tour_layout_setting.setVisibility(View.GONE);
        }
        // The default tab is applied only after both tour checks, which look for tab 0.
        tabHost.setCurrentTab(defaultTab);
        // When PreTourIsShow is 1 and no update is pending, neither branch does anything visible.
        if (globalSetting.PreTourIsShow == 1 || IsUpdated) {
            if (IsUpdated) {
                setUpdated(false);
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.update_tour);
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                Typeface tfn_tour_update = Typeface.createFromAsset(getAssets(),
                        "AdobeArabic-Bold.ttf");

                TextView textView = (TextView) dialog
                        .findViewById(android.R.id.text1);
                TextView tv_title = (TextView) dialog
                        .findViewById(R.id.txt_title);
                tv_title.setTypeface(tfn_tour_update);
                tv_title.setTextSize(19);
                tv_title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.NewUpdatesList)));

                Button dialogButton = (Button) dialog
                        .findViewById(R.id.btn_yesdialog);
                dialogButton.setTag(Persian.reshape(getResources().getString(R.string.btn_accept)));
                dialogButton.setTypeface(tfn_tour_update);
                dialogButton.setTextSize(FontSize);
                textView.setTypeface(tfn_tour_update);
                textView.setTextSize(FontSize);
                textView.setMovementMethod(new ScrollingMovementMethod());
                // Update messages come from the session stored under this package's name and
                // default to an empty list; the session is then cleared so the same messages are
                // not shown again.
                ArrayList<String> keyvalues = (ArrayList<String>) SessionRepository.getSession(MainActivity.class.getPackage().getName())
                        .get("updateMsgLst", new ArrayList<String>(0));
                SessionRepository.clearSession(MainActivity.class.getPackage().getName());

                // Messages are joined with an HTML line break after each one, for example
                // ["a","b"] becomes "a<br>b<br>", which Tools.getTextAsHtml renders as separate
                // lines.
                StringBuilder sb = new StringBuilder(500);
                for (String m : keyvalues) {
                    sb.append(m);
                    sb.append("<br>");
                }
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // An empty message list leaves the dialog unshown even though the update flag was
                // already cleared.
                if (sb.length() > 0) {
                    textView.setText(Tools.getTextAsHtml(sb.toString()));
                    dialog.show();
                }
            }
        } else {
            Kernel.SetSetting(globalSetting);
            tour_layout.setVisibility(View.GONE);
            int oldstate = this.globalSetting.PersianReshape;
            this.globalSetting.PersianReshape = 1;
            this.globalSetting.PersianReshape = oldstate;
        }
        checkFirstRun();

    }

    @Override
    protected void onResume() {
        active = true;
        header.RefreshHeader();
        super.onResume();
        // These views are assigned only when their tour step was set up in onCreate, hence the
        // null checks; their text is set on every resume, reshaped for Persian display.
        if (btn_tour != null) {
            btn_tour.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Tour_Continue)));
        }
        if (txt_tour != null) {
            txt_tour.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Tour_IncomeAccept)));
        }
        if (txt_useWidget != null) {
            txt_useWidget.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.UseWidget)));
        }
        if (btn_tour_setting != null) {
            btn_tour_setting.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Tour_Continue)));
        }
        if (txt_tour_setting != null) {
            txt_tour_setting.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Tour_Setting)));
        }
        // Keeps the screen on only when DisplayStatus is 1, using the settings copy loaded in
        // onCreate.
        if (globalSetting.DisplayStatus == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Notices and the update check wait until the settings step of the tour is finished, so a
        // user still in the tour sees neither; after they run once, onOpenTheApp stops them
        // repeating on this instance.
        if (!onOpenTheApp) {
            GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
            if (gs.TourSetting != 0)
            {
                showNotice();
                Tools.tryUpdateSoftware();//try update software if has new version.
                onOpenTheApp = true;
            }
        }
    }

    /**
     * Inflates one tab indicator with the given reshaped title and icon; the Arabic typeface is
     * loaded from assets on each call, once per tab.
     */
    private View getTab(String title, int logoId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.tab_indicator, null);
        Typeface tfn = Typeface.createFromAsset(getAssets(),
                "AdobeArabic-Bold.ttf");
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        ImageView tabImage = (ImageView) view.findViewById(android.R.id.icon);

        textView.setTypeface(tfn);
        textView.setTextSize(FontSize);
        textView.setText(title);
        tabImage.setImageResource(logoId);
        return view;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with StartVisit in onStart to bracket the time spent on the main page.
        VisitPage.EndVisit(this, "MainPage");
        active = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        VisitPage.StartVisit(this, "MainPage");
        active = true;
    }

    private void showNotice() {
        // The notice request is posted on the home logo with a one-second delay and anchored to
        // that view, which must exist in activity_main.
        final ImageView logoImg = (ImageView) findViewById(R.id.imgHome);

        logoImg.postDelayed(new Runnable() {
            public void run() {
                StartNotice.Builder startNotice = new StartNotice.Builder(MainActivity.this, logoImg, TNCLoggerClient.MethodName.getNotices.name(), String.valueOf(DB.appNo), new PopUp_Notice_Message());
                startNotice.addSerial("10101110110");
                startNotice.build();
            }
        }, 1000);
    }


    /**
     * A stored build number of -1 (the default when none is saved) means first run: the keyboard
     * setting is set to 1 and the current build is stored. A smaller stored number means an
     * upgrade, for example stored 5 and current 7 logs an update action and stores 7; an equal or
     * larger stored number changes nothing.
     */
    private void checkFirstRun() {
        int currentVersionId = DeviceInfo.getApkVrId();
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        int storedVerId = sPrefs.getInt("storedVerID", -1);
        if (storedVerId < 0) {
            //its first run
            globalSetting.Keyboard = 1;
            // Saves the settings object read in onCreate, so it carries that copy's values along
            // with the new Keyboard value.
            Kernel.SetSetting(globalSetting);
            sPrefs.edit().putInt("storedVerID", currentVersionId).commit();
        } else
        if (storedVerId < currentVersionId) {
            LogSender logSender = new LogSender(this);
            logSender.insertLog(LogSender.UPDATE_ACTION_NO);
            //its upgrade
            sPrefs.edit().putInt("storedVerID", currentVersionId).commit();
        }

    }
}
