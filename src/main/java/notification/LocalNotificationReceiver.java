/*
 * Turns an alarm broadcast into a visible notification. It reads the text, title, badge number and
 * channel from the intent extras, builds an auto-cancelling notification that opens AppActivity
 * when tapped, and posts it under the badge number as its id. Sound and vibration are added only
 * in daytime hours, and any exception is logged, not rethrown.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solvobex.main.AppActivity;
import com.q1.line.R;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "LocalNotification";

	@Override
	public void onReceive(Context context, Intent intent) {

		String alertText = intent.getStringExtra("alertText");
		String alertAction = intent.getStringExtra("alertAction");
		// The -1 default means an intent without a badge number builds a notification but never
		// posts it, because of the check before notify.
		int badgeNumber = intent.getIntExtra("badgeNumber", -1);
		String channelId = intent.getStringExtra("channelId");

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(alertAction)
				.setContentText(alertText)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true);

		// Create an explicit intent for an Activity in your app
		try {
			Intent resultIntent = new Intent(context, AppActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT keeps reusing
			// one PendingIntent; each tap opens AppActivity the same way.
			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);

			Notification notification = mBuilder.build();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Example: at 21:30 the hour is 21 and the alert rings; at 22:05 the hour is 22, so it
			// is posted silently.
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			//免打扰时间段：22点之后～早上7点之前，不响铃不振动。
			if (hour < 22 && hour >= 7) {
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}


			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The badge number doubles as the notification id, so a later alert with the same
			// number replaces the earlier one.
			if (badgeNumber >= 0)
				mNotificationManager.notify(badgeNumber, notification);
			Log.i(TAG, "LocalNotificationReceiver::onReceive End.");
		}catch(Exception e) {
			Log.e(TAG, String.valueOf(e.getLocalizedMessage()));
		}
	}

}
