/*
 * Download notification with a custom RemoteViews layout showing a large icon, reshaped title and
 * body text, a 0–100 progress bar and a running chronometer. generateNotification fills the
 * layout, then gives it to the builder on the newer API path, with a working stop button, or to
 * lowVersionNotification on the older path, with the stop button hidden; the base class posts it
 * in both cases. updateNotification(int) writes new progress into the same RemoteViews and asks
 * the base to refresh. The delete intent carries the last progress value.
 */
package ir.jalderia.tncFramework.basegui;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.BaseNotification;
import ir.jalderia.tncFramework.baseclass.NotificationListener;
import ir.jalderia.tncFramework.baseclass.PersianReshape;

public class SimpleDownloadNotification extends BaseNotification {
    /**
     * Value placed under the "reason" extra of the stop button's pending intent.
     */
    public static final String CANCEL_BUTTON_PRESSED = "_canceled";
    /**
     * Extra key under which the delete intent carries the last progress.
     */
    public static final String PROGRESS = "_progress";
    private String txtTicker, txtTitle, txtBody;
    private Integer imgTickerResource, imgBodyResource;
    private RemoteViews contentView;
    private int progress = 0;
    private boolean indeterminate;

    public SimpleDownloadNotification(Context context, Integer iconRes, String txtTicker, Integer largeIconRes,
                                      String txtTitle, String txtBody, boolean indeterminate) {
        super(context);
        this.txtTicker = txtTicker;
        this.txtTitle = txtTitle;
        this.txtBody = txtBody;
        this.imgTickerResource = iconRes;
        this.imgBodyResource = largeIconRes;
        this.indeterminate = indeterminate;
        // Built once and reused, so updateNotification changes the same views that
        // generateNotification configured.
        contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download);

    }

    @Override
    public void generateNotification(NotificationListener aNotificationListener) {
        if (getAPIVersion().equals(APIVersions.versoinUp3)) {
            // Null resources fall back to the library download icon, and on the small-icon line
            // below to the platform down arrow.
            contentView.setImageViewResource(R.id.imgLarge, imgBodyResource != null ? imgBodyResource : R.drawable.download_icon);
            contentView.setTextViewText(R.id.tvTitle, PersianReshape.reshape(txtTitle));
            contentView.setTextViewText(R.id.tvBody, PersianReshape.reshape(txtBody));
            // The maximum is fixed at 100, matching the range accepted by updateNotification; in
            // indeterminate mode the progress value is not shown.
            contentView.setProgressBar(R.id.pbProgress, 100, progress, indeterminate);
            // The base is the current elapsed time, so the clock counts from zero each time
            // generateNotification runs; "%s" shows the elapsed time alone.
            contentView.setChronometer(R.id.chronometer, SystemClock.elapsedRealtime(), "%s", true);
            // The stop button fires a pending intent built by the base class, with the reason
            // extra set to CANCEL_BUTTON_PRESSED.
            contentView.setOnClickPendingIntent(R.id.imgbtnStop, getPendingIntent(new IFillIntent() {
                @Override
                public void fillExtras(Intent extras) {
                    extras.putExtra("reason", CANCEL_BUTTON_PRESSED);
                }
            }));
            builder.setTicker(PersianReshape.reshape(txtTicker));
            builder.setSmallIcon(imgTickerResource != null ? imgTickerResource : android.R.drawable.arrow_down_float);
            builder.setContent(contentView);
        } else {
            contentView.setImageViewResource(R.id.imgLarge, imgBodyResource != null ? imgBodyResource : R.drawable.download_icon);
            contentView.setTextViewText(R.id.tvTitle, PersianReshape.reshape(txtTitle));
            contentView.setTextViewText(R.id.tvBody, PersianReshape.reshape(txtBody));
            contentView.setProgressBar(R.id.pbProgress, 100, progress, indeterminate);
            // On this path the value is also pushed through setProgress when the bar is
            // determinate.
            if (!indeterminate)
                contentView.setInt(R.id.pbProgress, "setProgress", progress);
            contentView.setChronometer(R.id.chronometer, SystemClock.elapsedRealtime(), "%s", true);
            // The stop button is hidden and no click intent is attached on the older path.
            contentView.setInt(R.id.imgbtnStop, "setVisibility", View.GONE);
            lowVersionNotification.tickerText = txtTicker;
            lowVersionNotification.icon = imgTickerResource != null ? imgTickerResource : android.R.drawable.arrow_down_float;
            lowVersionNotification.contentView = contentView;

        }
        super.generateNotification(aNotificationListener);
    }

    public void updateNotification(int progress) {
        // Ignored in indeterminate mode or outside 0..100; for example 150 or -1 leaves the stored
        // progress unchanged, while 0 and 100 are accepted.
        if (indeterminate || !(progress >= 0 && progress <= 100))
            return;
        this.progress = progress;
        // Only the bar value changes; the text and chronometer keep what generateNotification set.
        contentView.setInt(R.id.pbProgress, "setProgress", progress);
        super.updateNotification();
    }

    @Override
    protected void putExtraForOnDeleteClick(Intent deleteIntent) {
        super.putExtraForOnDeleteClick(deleteIntent);
        // Progress is added only for a determinate bar, so receivers must allow the extra to be
        // absent.
        if (!indeterminate)
            deleteIntent.putExtra(PROGRESS, progress);
    }


}
