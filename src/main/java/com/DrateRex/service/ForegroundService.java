/*
 * Shows an incoming call as a foreground service with a high-priority heads-up notification. Each
 * start builds three PendingIntents to InCallActivity2, one to answer, one to reject and one
 * plain, and wires them to notification actions and a custom layout. It then makes sure the call
 * channel exists and calls startForeground under notif_id. The caller's number arrives in the
 * "calling" extra, and onDestroy cancels the same notif_id.
 */
package com.DrateRex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.DrateRex.R;
import com.DrateRex.ui.InCallActivity2;
import com.DrateRex.utils.Log;

public class ForegroundService extends Service {
    private String tag = ForegroundService.class.getSimpleName();

    /**
     * Used by both startForeground and the cancel in onDestroy; the two must use the same value.
     */
    public int notif_id=102;
    private static final String THIS_FILE = "ForegroundService";


    @Override
    public void onCreate() {
        super.onCreate();
        //调用startService时候 执行onCreate和onStartComman

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notif_id);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // 开启前台服务

        // A sticky restart delivers a null intent
        String calling = intent != null ? intent.getStringExtra("calling") : null;

        // A Service has no task of its own, so NEW_TASK is needed to start an activity; SINGLE_TOP
        // sends the intent to an existing top instance instead of creating another one.
        Intent  i = new Intent(this, InCallActivity2.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extras are the only difference between the three intents sent to the same activity.
        i.putExtra("receivecall","1");

        Log.d(THIS_FILE, "onStartCommand call --------------------------calling:"+calling);

        int requestCode1 = 10;
        // The distinct request codes 10, 11 and 12 keep the three PendingIntents apart; intents
        // that differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would
        // overwrite one's extras with another's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent  i2 = new Intent(this, InCallActivity2.class);
        i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i2.putExtra("rejectcall","2");
        int requestCode2 = 11;
        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, requestCode2, i2, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent  i3 = new Intent(this, InCallActivity2.class);
        i3.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int requestCode3 = 12;
        PendingIntent pendingIntent3 = PendingIntent.getActivity(this, requestCode3, i3, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel must exist before posting on Android 8+; recreating an existing id is
        // allowed and keeps its importance.
        createNotificationChannel("default_notification_channel_id_call");
        //Creating Notification - NotificationCompat.Builder

        //-----------自定义通知内容-----------------------------
        //创建remoteViews
        RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.layout_heads_up_notification);
        remoteViews.setOnClickPendingIntent(R.id.reject_call, pendingIntent2);
        remoteViews.setOnClickPendingIntent(R.id.accept_call, pendingIntent);
        remoteViews.setTextViewText(R.id.incomingcall_number, calling);


        //-----------自定义通知内容-----------------------------

        NotificationCompat.Action action1 = new NotificationCompat.Action.Builder(
                R.drawable.ic_jog_dial_answer, getString(R.string.receive_call), pendingIntent).build();
        // Actions are added reject first, so reject is shown before answer.
        NotificationCompat.Action action2 = new NotificationCompat.Action.Builder(
                R.drawable.ic_jog_dial_decline, getString(R.string.reject_call), pendingIntent2).build();
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the one created above; on Android 8+ sound, vibration and
        // priority come from the channel, and these builder settings apply on older versions.
        NotificationCompat.Builder builder =	new NotificationCompat.Builder(this, "default_notification_channel_id_call")
                .setSmallIcon(R.drawable.icon50)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon50))
                .setContentTitle(getString(R.string.calltype_incoming))
                .setContentText(calling)
                .setWhen(System.currentTimeMillis())
                .setChannelId("default_notification_channel_id_call")

                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(calling))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[0])
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .addAction(action2)
                .addAction(action1)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_CALL);

        // Above API 28, a full-screen intent lets the call screen open over the lock screen even
        // though background activity starts are restricted; older versions open it only when
        // tapped.
        if (Build.VERSION.SDK_INT > 28){
            Log.d(THIS_FILE, "onStartCommand call ------1-----------------SDK_INT:"+Build.VERSION.SDK_INT);
            builder.setFullScreenIntent(pendingIntent3, true);
        }else {
            Log.d(THIS_FILE, "onStartCommand call --------------------------calling:"+calling);

            Log.d(THIS_FILE, "onStartCommand call ------2---------------SDK_INT:"+Build.VERSION.SDK_INT);
            builder.setContentIntent(pendingIntent3);
        }

        // Public visibility shows the caller's number on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        Log.i(THIS_FILE, "onStartCommand call --------------------------notif_id:"+notif_id);
        Notification notification = builder.build();


        // Posting under the same notif_id on each start replaces the previous call notification
        // instead of adding another.
        startForeground(notif_id, notification);
        // After the system kills the service, START_STICKY restarts it and the notification is
        // rebuilt with no number.
        return START_STICKY;


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    /**
     * Returns null below Android 8, where channels do not exist and the builder ignores the
     * channel id.
     */
    private NotificationChannel createNotificationChannel(String _id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        } else {
            NotificationChannel notificationChannel = new NotificationChannel(_id, "Channel call notification", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Call In Coming");
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC );
            ((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            return notificationChannel;
        }
    }
}
