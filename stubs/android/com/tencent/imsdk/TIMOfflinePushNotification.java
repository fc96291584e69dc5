// Stand-in for Tencent IM SDK TIMOfflinePushNotification: a message that arrived while no screen was in front; doNotify shows it in the status bar.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL = "im_messages";

    private final int id;
    private final String title;
    private final String content;
    private final long time;
    private final TIMGroupReceiveMessageOpt opt;

    TIMOfflinePushNotification(TIMMessage m) {
        id = m.getSender().hashCode();
        title = m.senderName.isEmpty() ? m.getSender() : m.senderName;
        StringBuilder b = new StringBuilder();
        for (TIMElem e : m.elems()) {
            if (e instanceof TIMTextElem) b.append(((TIMTextElem) e).getText());
            else if (e instanceof TIMSoundElem) b.append("[语音]");
        }
        content = b.toString();
        time = m.timestamp() * 1000;
        opt = m.getRecvFlag();
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return opt;
    }

    /** Shows the message (title: the sender's name, text: its content) with {@code icon}; a tap opens the app. */
    public void doNotify(Context context, int icon) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        b.setSmallIcon(icon).setContentTitle(title).setContentText(content).setTicker(title + ":" + content)
                .setWhen(time).setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, b.build());   // one notification per sender, the latest message
    }
}
