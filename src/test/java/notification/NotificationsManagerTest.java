/*
 * Robolectric tests for NotificationsManager, which is driven through shadow AlarmManager and
 * NotificationManager services. Each test first builds AppActivity and creates the channel with
 * initNotification, and only then schedules anything. A test fires the earliest alarm at a chosen
 * wall-clock time and then checks what was posted or cancelled.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import com.q1.line.R;
import com.solvobex.main.AppActivity;
import com.solvobex.onesdk.OneSDK;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "notification")
public class NotificationsManagerTest {
	/**
	 * This mask lets assertions check only the sound and vibrate bits of defaults and ignore any
	 * other defaults that are set.
	 */
	private static final int SOUND_AND_VIBRATE = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
	private AppActivity mActivity;
	private NotificationsManager mManager;
	private ShadowAlarmManager mAlarms;
	private ShadowNotificationManager mNotifications;

	@Before
	public void start() {
		// setup() runs onCreate, so OneSDK already holds this activity before the manager is
		// fetched and initialized.
		mActivity = Robolectric.buildActivity(AppActivity.class).setup().get();
		mManager = NotificationsManager.getInstance();
		mManager.initNotification("Rewards", "Daily rewards", "rewards");
		mAlarms = shadowOf(mActivity.getSystemService(AlarmManager.class));
		mNotifications = shadowOf(mActivity.getSystemService(NotificationManager.class));
	}

	/**
	 * Builds a local timestamp on one fixed day. Seconds are zeroed, but the milliseconds of the
	 * current time are kept, so at(21, 59) can land up to 999 ms past 21:59:00.
	 */
	private static long at(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(2030, Calendar.JANUARY, 1, hour, minute, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Sets the clock first so that the receiver sees that time, then idles the main looper so that
	 * the broadcast is handled before the test asserts. If no alarm is scheduled, peek returns
	 * nothing and this call fails.
	 */
	private void fireAt(long time) throws Exception {
		SystemClock.setCurrentTimeMillis(time);
		mAlarms.peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void startHandsAppActivityToOneSDK() {
		assertSame(mActivity, OneSDK.getActivity());
	}

	@Test
	public void initNotificationCreatesChannel() {
		NotificationChannel channel = mNotifications.getNotificationChannels().get(0);
		assertEquals("rewards", channel.getId());
		assertEquals("Rewards", channel.getName());
		assertEquals("Daily rewards", channel.getDescription());
	}

	@Test
	public void scheduleKeepsOneWakeupAlarmPerBadge() {
		long now = at(12, 0);
		SystemClock.setCurrentTimeMillis(now);
		mManager.scheduleNotification(60, "Come back", "Reward", 3);
		// The same badge replaces the earlier alarm rather than adding a second one. The expected
		// trigger shows that timeFromNow is in seconds: 3000000 s gives now + 3000000000 ms, which
		// needs a long literal because it exceeds the int range.
		mManager.scheduleNotification(3000000, "Come back", "Reward", 3);
		assertEquals(1, mAlarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(now + 3000000000L, alarm.triggerAtTime);
	}

	@Test
	public void firedAlarmPostsNotificationWithSoundUntil22() throws Exception {
		// The delay does not matter here, because fireAt sends the alarm directly.
		mManager.scheduleNotification(60, "Your chest is open", "Chest", 5);
		fireAt(at(21, 59));
		Notification notification = mNotifications.getNotification(5);
		assertEquals("Chest", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your chest is open", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("rewards", notification.getChannelId());
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(SOUND_AND_VIBRATE, notification.defaults & SOUND_AND_VIBRATE);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
		int reuse = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		assertEquals(reuse, tap.getFlags() & reuse);

		// The same alarm is still scheduled and fires again under id 5. At 22:00 the notification
		// is posted without sound or vibration, while at 21:59 it had both.
		fireAt(at(22, 0));
		assertEquals(0, mNotifications.getNotification(5).defaults & SOUND_AND_VIBRATE);
	}

	@Test
	public void negativeBadgePostsNothing() throws Exception {
		// A negative badge still schedules an alarm, but firing it posts nothing.
		mManager.scheduleNotification(60, "Your chest is open", "Chest", -1);
		fireAt(at(12, 0));
		assertEquals(0, mNotifications.size());
	}

	@Test
	public void unscheduleCancelsShownNotificationsAndAlarms() throws Exception {
		mManager.scheduleNotification(60, "Your chest is open", "Chest", 0);
		fireAt(at(12, 0));
		// Badges 0 and 31 each keep their own alarm, and the alarm for badge 0 stays scheduled
		// after it fires, which makes two in total.
		mManager.scheduleNotification(60, "Your chest is open", "Chest", 31);
		assertEquals(2, mAlarms.getScheduledAlarms().size());
		// A single call clears both the shown notification and every scheduled alarm.
		mManager.unscheduleNotification();
		assertEquals(0, mNotifications.size());
		assertEquals(0, mAlarms.getScheduledAlarms().size());
	}
}
