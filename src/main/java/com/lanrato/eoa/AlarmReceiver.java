/*
 * Schedules local notifications with AlarmManager and shows them when the alarm's broadcast comes
 * back to this receiver. startAlarm packs title, message and id into an intent for this class,
 * wraps it in a broadcast PendingIntent keyed by id, and sets the alarm. onReceive reads the same
 * extras and posts a notification under that id. The static alarms list is the shared state:
 * startAlarm adds to it and clearNotification cancels and empties it. startAlarm needs
 * MainActivity.context set before it is called.
 */
package com.lanrato.eoa;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Local notifications: startAlarm sets an alarm that broadcasts to this receiver, which then shows
 * the notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "LocalNotify";
    /**
     * FLAG_UPDATE_CURRENT reuses the PendingIntent that matches a request code but puts in the new
     * extras, so rescheduling an id also replaces its title and message; FLAG_IMMUTABLE is
     * required on apps targeting Android 12 or later.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /** The alarms set in this process, which clearNotification cancels. */
    private static final List<PendingIntent> alarms = new ArrayList<PendingIntent>();

    /**
     * Fires delayTime seconds from now, and with repeat every day after. id is the request code,
     * so a later alarm with the same id replaces the earlier one.
     */
    public static void startAlarm(String identifier, String title, String message, int delayTime, int id, boolean repeat) {
        Intent intent = new Intent(MainActivity.context, AlarmReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        PendingIntent operation = PendingIntent.getBroadcast(MainActivity.context, id, intent, FLAGS);
        AlarmManager alarmManager = (AlarmManager) MainActivity.context.getSystemService(Context.ALARM_SERVICE);
        // The long literal makes the product 64-bit, so a delayTime of 60 gives now plus 60000 ms
        // and large delays cannot wrap negative.
        long triggerAt = System.currentTimeMillis() + delayTime * 1000L;
        if (repeat) {
            // From API 19 both setRepeating and set are inexact, so the system may shift delivery
            // to batch alarms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        }
        // Held only in memory, so it covers alarms set since this process started; a rescheduled
        // id adds its PendingIntent again.
        alarms.add(operation);
    }

    public static void clearNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent operation : alarms) {
            alarmManager.cancel(operation);
        }
        alarms.clear();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A notification needs a small icon to be posted. The tap intent uses id as its request
        // code, so each notification keeps its own.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, launch, FLAGS));
        // Posting an id that is already shown replaces that notification.
        manager.notify(id, builder.build());
    }
}
