/*
 * Posts one status notification with a custom layout showing the app icon and a text line. The
 * constructor builds the notification and posts the given text at once. Later calls to
 * updateSuccess swap the text and post again under the same ID, and updateError removes the
 * notification.
 */
package com.renvoria.notifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.renvoria.main.R;

public class GTNotifi {
	
	/**
	 * A fixed ID, so every post replaces the same notification instead of adding a new one.
	 */
	final private int notificationID = 0x01;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;

	public GTNotifi(Context context, String value) {
        init(context,value);
    }



    private void init(Context context, String value) {
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "图拍通知";
        remoteViews = new RemoteViews(context.getPackageName(),R.layout.msg_notification);
        remoteViews.setImageViewResource(R.id.IconIV, R.drawable.ic_launcher);
        updateSuccess(value);
    }

    public void updateSuccess(String value) {
        remoteViews.setTextViewText(R.id.textview_des,value);
        notification.contentView = remoteViews;
        // Notifying again with the same ID updates the notification already shown rather than
        // stacking a second one.
        notificationManager.notify(notificationID, notification);
    }

    public void updateError() {
        notificationManager.cancel(notificationID);
    }
}
