/*
 * Shows and updates one download's system notification, keyed by the item's download id as tag and
 * the fixed id 1000. The constructor prepares a shared builder with icons and a tap intent that
 * opens the given activity class. showProgress then updates the title, the speed and a 0 to 100
 * bar while the notice is ongoing. showCompleted cancels the entry and reposts it as a finished,
 * dismissable notice. All calls reuse the same builder, so settings from one call remain for the
 * next.
 */
package com.bravavo.mercury.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravavo.mercury.R;
import com.bravavo.mercury.utils.FileUtils;
import com.bravavo.mercury.utils.SpeedTextFormatter;

public class DownloadNotification{

    private Context context;
    private PendingIntent contentIntent;
    private DownloadItem info;
    private NotificationManager notificationManager;
    /**
     * Stays empty when the item is null, so such notifications share the empty tag with id 1000.
     */
    private String tag = "";

    private NotificationCompat.Builder builder;


    public DownloadNotification(Context context,Class<?> clz,DownloadItem info){
        this.context=context;
        this.contentIntent=createContentIntent(context,clz);
        this.info=info;
        if(this.info != null)
            this.tag=this.info.getDownloadId();

        notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_notify_download_anim);
        builder.setContentIntent(contentIntent);

    }

    private PendingIntent createContentIntent(Context context, Class<?> clz) {
        Intent notificationIntent = new Intent(context.getApplicationContext(), clz);
        return PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
    }

    /**
     * Returns empty text for a null item or when nothing has been downloaded. It returns only the
     * downloaded size when the total is zero, and otherwise formatFileSize(downloaded) + "/" +
     * formatFileSize(total).
     */
    private static String formatProgress(DownloadItem item) {
        String result = null;
        if(item == null) {
            result = "";
        } else {
            long downloadedSize = item.getDownloadedSize();
            long totalSize = item.getTotalSize();
            if(downloadedSize == 0) {
                result = "";
            } else if(totalSize == 0) {
                result = FileUtils.formatFileSize(downloadedSize);
            } else {
                result = FileUtils.formatFileSize(downloadedSize) + "/" + FileUtils.formatFileSize(totalSize);
            }
        }
        return result;
    }

    /**
     * 取消下载通知。
     */
    public void cancel(){
        notificationManager.cancel(tag, 1000);
    }

    /**
     * 下载完成后显示下载完成通知。
     *
     * @param tiker the ticker and title text
     */
    public void showCompleted(String tiker){
        // Cancelling first removes the ongoing progress notice before the completed one is posted
        // under the same tag and id.
        cancel();
        builder.setTicker(tiker);
        builder.setSmallIcon(R.drawable.ic_stat_download_completed);
        builder.setContentTitle(tiker);
        builder.setContentText(context.getString(R.string.download_item_notification_download_complete));
        // A zero maximum and zero progress hide the bar left by showProgress.
        builder.setProgress(0, 0, false);
        builder.setOngoing(false);
        notificationManager.notify(tag, 1000, builder.build());
    }

    /**
     * 显示更新进度。
     *
     */
    public void showProgress(String tikert,int rate) {

        builder.setTicker(tikert);
        builder.setContentTitle(tikert);
        // Percent done, computed in float; for example, 256 of 1024 bytes gives 25. info must be
        // non-null. With a zero total, the float result is infinity or NaN, which the int cast
        // turns into Integer.MAX_VALUE or 0.
        final int progress=(int)(info.getDownloadedSize() * 100.0F / info.getTotalSize());
        // On Honeycomb and later, the text shows the speed and sizes alongside a progress bar;
        // earlier versions show the speed and the percent as text only.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.setContentText(SpeedTextFormatter.formatSpeed(rate)+"  "+formatProgress(info));
            builder.setProgress(100, (int)(info.getDownloadedSize() * 100.0F / info.getTotalSize()), false);
        } else {
            builder.setContentText(SpeedTextFormatter.formatSpeed(rate)+" "+progress + "%");
        }
        // Ongoing keeps the notification from being swiped away while progress is shown.
        builder.setOngoing(true);
        notificationManager.notify(tag, 1000, builder.build());
    }

}
