/*
 * Schedules a one-shot alarm that later posts a notification reopening the app. setAlarm clears
 * any prior notification and alarm, then registers a broadcast PendingIntent aimed at this
 * receiver; when it fires, onReceive builds and posts the notification. The fixed NOTIFICATION_ID
 * and ALARM_ID let the static clear methods cancel exactly what was posted or scheduled.
 */
package jp.Velrifen;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class RecoveryNotificationSender extends BroadcastReceiver{

    /**
     * Used both as the notify/cancel ID and as the request code of the tap PendingIntent.
     */
    private static int NOTIFICATION_ID=222;
    private static int ALARM_ID=2222;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs when the alarm set in setAlarm delivers its broadcast.
        send(context);
    }

    /////////////////////////////////////////////////
    // notification操作
    /////////////////////////////////////////////////

    private void send(Context context){
        // パッケージインテントを生成
        Intent intent= context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Brings an already running activity to the front instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PendingIntent pintent=PendingIntent.getActivity(context,NOTIFICATION_ID,intent,0);

        // ノーティフィケーション生成
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.recovery_text));
        builder.setContentIntent(pintent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setTicker(context.getString(R.string.recovery_text));
        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);

        // ノーティフィケーション発行
        NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify(NOTIFICATION_ID,builder.getNotification());
    }

    /////////////////////////////////////////////////
    // alarm操作
    /////////////////////////////////////////////////

    /**
    * アラームをセットする。同時に既存アラームとノーティフィケーションをクリアする。
    * @param context
    * @param timeMills
    */
    public static void setAlarm(Context context,long timeMills){

        // Removes a notification left from an earlier alarm before scheduling the next one.
        clearNotificationAndAlarm(context);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // timeMills is wall-clock milliseconds; RTC does not wake a sleeping device, so delivery
        // waits until it is awake.
        am.set(AlarmManager.RTC, timeMills, getAlarmIntent(context));
    }

    /**
     * ノーティフィケーションをクリアする。
     * @param context
     */
    public static void clearNotification(Context context){
        NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * 既存アラームとノーティフィケーションをクリアする。
     */
    public static void clearNotificationAndAlarm(Context context){
        NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getAlarmIntent(context));
    }

    private static PendingIntent getAlarmIntent(Context context){
        Intent i = new Intent(context,RecoveryNotificationSender.class);
        // The same explicit intent and ALARM_ID yield a matching PendingIntent, which lets
        // am.cancel remove the alarm set earlier.
        PendingIntent pi = PendingIntent.getBroadcast(context, ALARM_ID, i, 0);

        return pi;
    }

}
