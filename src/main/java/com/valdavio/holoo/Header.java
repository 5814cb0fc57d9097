/*
 * Binds the header views of whichever activity is passed in: the page title, a home or save icon,
 * a news count badge, and buttons that open the settings, transfer list, message list, about and
 * contact screens. The constructor looks up the views, applies the font, wires every click handler
 * and starts a news refresh whose callback fills the badge. The navigation handlers check
 * MyActivity.CurrentActivity so that they skip or clear the stack instead of stacking a duplicate
 * screen. Hosts build it in onCreate after setContentView and call RefreshHeader from onResume to
 * update the badge.
 */
package com.valdavio.holoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavio.holoo.repositories.RssNews;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class Header extends Activity {

    private RelativeLayout headerLayout;
    private ImageView imgHome;
    private String currentPageTitle;
    private Integer FontSize=16;
    private Boolean isHome;
    private TextView txt_pageTitle;
    private Activity activity;
    ImageView imgsave;
    private ImageButton img_setting,img_transfer,img_messages;
    private ImageView imgInfo,imgContactUs;
    private RelativeLayout message_layout;
    private TextView txt_message;
    /**
     * Latest count read from RssNews with argument 0; both the refresh callback and RefreshHeader
     * overwrite it.
     */
    private int NewsCount = 0;
    /**
     * Action for the save icon; it stays null until SetOnimgSaveClick is called, and clicks do
     * nothing until then.
     */
    private Runnable imgsave_click;
    private boolean IsNewsCount = false;


    /**
     * context must be an Activity whose layout already holds every header view, because the cast
     * and all findViewById calls run here; a missing view makes the setter calls that follow
     * throw.
     */
    public Header(Context context, String pageTitle,Boolean ishome){
        activity=(Activity) context;
        currentPageTitle=pageTitle;
        isHome=ishome;
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "AdobeArabic-Bold.ttf");

        headerLayout= (RelativeLayout) activity.findViewById(R.id.header_Layout);
        txt_pageTitle= (TextView) activity.findViewById(R.id.txt_pageTitle);
        txt_pageTitle.setTypeface(tf);
        txt_pageTitle.setTextSize(FontSize);
        imgHome= (ImageView)activity.findViewById(R.id.imgHome);
        imgsave=(ImageView) activity.findViewById(R.id.imgsave);
        img_setting=(ImageButton)activity.findViewById(R.id.img_setting);
        img_transfer=(ImageButton)activity.findViewById(R.id.img_transfer);
        img_messages=(ImageButton)activity.findViewById(R.id.img_messages);
        imgContactUs=(ImageView)activity.findViewById(R.id.imgContactUs);
        imgInfo=(ImageView)activity.findViewById(R.id.imgInfo);
        message_layout=(RelativeLayout)activity.findViewById(R.id.messageLayout);
        // The badge stays hidden until a count above zero arrives.
        message_layout.setVisibility(View.GONE);

        txt_message=(TextView)activity.findViewById(R.id.txt_message);
        txt_message.setTypeface(tf);
        txt_message.setTextSize(13);
        GetNewsCount(context,new Runnable() {
            @Override
            public void run() {
                try {
                    NewsCount = RssNews.GetNewsCount(0);
                    // For example, a count of 3 shows the badge with the text "3", and 0 hides it;
                    // the count is concatenated with an empty string because setText with an int
                    // would be read as a resource id.
                    message_layout.setVisibility(NewsCount <= 0 ? View.GONE : View.VISIBLE);
                    txt_message.setText(NewsCount + "");
                }catch(Exception ex){}
            }
        });

// One listener serves both the messages button and the badge; it does nothing when the list screen
// already shows MessageList, and CLEAR_TOP is used only when a list screen is current.
View.OnClickListener  messageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if(MyActivity.CurrentActivity instanceof ListManagment) {
            if (!((ListManagment) MyActivity.CurrentActivity).className.equals("MessageList")) {

                Intent intent = new Intent(activity, ListManagment.class);
                intent.putExtra("ClassName", "MessageList");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
        else
        {
            Intent intent = new Intent(activity, ListManagment.class);
            intent.putExtra("ClassName", "MessageList");
            activity.startActivity(intent);
        }

    }
};
        img_messages.setOnClickListener(messageClickListener);
        message_layout.setOnClickListener(messageClickListener);

        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyActivity.CurrentActivity instanceof Setting){
                    return;
                }
                else {
                    Intent intent = new Intent(activity, Setting.class);
                    activity.startActivity(intent);

                }
            }
        });



        // Returning false leaves the long press unconsumed, so after the options menu opens, the
        // normal click handler still runs when the finger lifts.
        img_setting.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                MyActivity.CurrentActivity.openOptionsMenu();
                return false;
            }
        });


        // Unlike the messages handler, both branches here set CLEAR_TOP.
        img_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyActivity.CurrentActivity instanceof ListManagment) {
                    if (!((ListManagment) MyActivity.CurrentActivity).className.equals("TransferList")) {

                        Intent intent = new Intent(activity, ListManagment.class);
                        intent.putExtra("ClassName", "TransferList");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                }
                else
                {
                    Intent intent = new Intent(activity, ListManagment.class);
                    intent.putExtra("ClassName", "TransferList");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            }
        });

        // A null title leaves the layout's text as it is.
        if (currentPageTitle!=null) {
            txt_pageTitle.setText(PersianReshapeHoloo.reshape(currentPageTitle));
        }
        // Home pages show the home icon; content pages switch the background and show the save
        // icon in its place.
        if (!isHome){
            headerLayout.setBackgroundResource(R.drawable.header_content);
            imgHome.setVisibility(View.GONE);
            imgsave.setVisibility(View.VISIBLE);
        }
        else
        {
            imgsave.setVisibility(View.GONE);
            imgHome.setVisibility(View.VISIBLE);
        }
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while MainActivity reports itself active.
                if (!MainActivity.active){

                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    finish();
                }
            }
        });

        imgsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (imgsave_click!=null) {
                     imgsave_click.run();
                 }
            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
            }
        });
        imgContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ContactUs.class);
                activity.startActivity(intent);
            }
        });
    }

    private void GetNewsCount(Context context,final Runnable callback) {
        if (IsNewsCount)callback.run();
        IsNewsCount=true;
        RssNews.RefreshNews(context,0,20, new Runnable() {
            @Override
            public void run() {
                NewsCount = RssNews.GetNewsCount(0);
                // The callback is posted to the current activity's UI thread because it changes
                // views.
                MyActivity.CurrentActivity.runOnUiThread(callback);
            }
        });

    }

    /**
     * The listener reads this field at click time, so it may be set after construction.
     */
    public void  SetOnimgSaveClick(final Runnable callback){
        imgsave_click=callback;
    }

    /**
     * Rereads the count without a network refresh; any exception is swallowed and leaves the badge
     * unchanged.
     */
    public void RefreshHeader()
    {
        try {
            NewsCount = RssNews.GetNewsCount(0);
            message_layout.setVisibility(NewsCount <= 0 ? View.GONE : View.VISIBLE);
            txt_message.setText(NewsCount + "");
        }catch (Exception ex){}
    }
}
