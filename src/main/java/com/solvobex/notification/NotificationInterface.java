/*
 * An abstract contract for scheduling a local notification some time from now and for cancelling
 * scheduled ones.
 */
package com.solvobex.notification;

public abstract class NotificationInterface {
	public abstract void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber);

	public abstract void unscheduleNotification();
}
