/*
 * Schedules and cancels local notifications through AlarmManager, using OneSDK.getActivity() as
 * context. A singleton keeps the channel id set by initNotification. scheduleNotification packs
 * the message and that id into an intent for LocalNotificationReceiver and arms a one-shot alarm.
 * unscheduleNotification clears shown notifications and the alarms it can address. Call
 * initNotification before scheduling, or mChannelId is never assigned.
 */
package notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.solvobex.notification.NotificationInterface;
import com.solvobex.onesdk.OneSDK;

public class NotificationsManager extends NotificationInterface {
	private static String TAG = "NotificationManager";
	private static NotificationsManager mInstance = null;
	private String mChannelId;

	/**
	 * Created on first call and reused afterwards.
	 */
	public static NotificationsManager getInstance(){
		if(mInstance==null){
			mInstance = new NotificationsManager();
		}
		return mInstance;
	}

	public void initNotification(String channelName, String channelDesc, String channelId)
	{
		// Notification channels exist only from Android 8.0 (API 26); on older versions only the
		// id is stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(channelDesc);
			NotificationManager notificationManager = OneSDK.getActivity().getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
		mChannelId = channelId;
	}

	@Override
	public void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber){
		Log.i(TAG, "scheduleNotification begin, timeFromNow=" + timeFromNow + ", alertText=" + alertText + ", alertAction=" + alertAction + ", badgeNumber=" + badgeNumber);

		AlarmManager am = (AlarmManager) OneSDK.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(OneSDK.getActivity(), LocalNotificationReceiver.class);
		intent.putExtra("alertText", alertText);
		intent.putExtra("alertAction", alertAction);
		intent.putExtra("badgeNumber", badgeNumber);
		intent.putExtra("channelId", mChannelId);

		// Request code is badgeNumber + 1000, so badge 5 uses 1005; rescheduling the same badge
		// replaces its pending alarm and extras.
		PendingIntent mAlarmSender = PendingIntent.getBroadcast(OneSDK.getActivity(), badgeNumber + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// timeFromNow is in seconds; 1000L forces long math, so 3600 fires an hour later without
		// int overflow.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeFromNow * 1000L, mAlarmSender);
	}

	@Override
	public void unscheduleNotification(){
		NotificationManager nm = (NotificationManager) OneSDK.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		AlarmManager am = (AlarmManager) OneSDK.getActivity().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(OneSDK.getActivity(), LocalNotificationReceiver.class);
		// Covers request codes 1000 to 1031, so only alarms scheduled with badge numbers 0 to 31
		// are cancelled; matching ignores extras, so this bare intent finds them.
		for (int i = 0; i < 32; i++)
		{
			PendingIntent mAlarmSender = PendingIntent.getBroadcast(OneSDK.getActivity(), i + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(mAlarmSender);
		}
	}
}
