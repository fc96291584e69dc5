/*
 * Shows a status-bar notification for each incoming chat message that should alert the user while
 * the app is in the background. The single instance is created when the class loads, and its
 * constructor registers it with MessageEvent, so update() is called for every event that
 * MessageEvent publishes. update() passes only TIMMessage payloads on to PushNotify. PushNotify
 * filters the message, looks up a display name for the sender in a local SQLite table, and posts
 * the notification. Every notification uses one shared id, so reset() clears whichever one is
 * showing.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.application.MyApplication;
import com.galrera.hqgj.huaqi_cs.model.CustomMessage;
import com.galrera.hqgj.huaqi_cs.model.Message;
import com.galrera.hqgj.huaqi_cs.model.MessageFactory;
import com.galrera.hqgj.huaqi_cs.ui.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.db.TIMDataBase;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer {
    /**
     * Every notification is posted and cancelled under this one id, so a newer message replaces
     * the notification already shown instead of adding a second one.
     */
    private final int pushId = 1;
    /**
     * Built eagerly at class load; the constructor's observer registration means notifications
     * only start once the class has been touched, for example through getInstance().
     */
    private static PushUtil instance = new PushUtil();
    private static final String TAG = "PushUtil";
    SQLiteDatabase db;
    TIMDataBase timDataBase;
    private static int pushNum;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    /**
     * 处理推送
     * @param message 收到的消息
     */
    private void PushNotify(TIMMessage message){
        // The checks run in order and each one returns early: null message, app in the foreground,
        // conversation neither Group nor C2C or sent by this user, receive-without-notify flag,
        // custom message, and no parsed Message. In the type check below, && binds tighter than
        // ||, so a self-sent C2C message is still dropped.
        if (message == null) {
            return;
        }
        //当前用户在前台不显示通知
        if (Foreground.get().isForeground()){
            return;
        }
        //不是群或者c2c消息或者自己发的消息不进行通知
        if (message.getConversation().getType()!= TIMConversationType.Group
                && message.getConversation().getType()!= TIMConversationType.C2C
                || message.isSelf()){
            return;
        }
        //消息设置为接受消息不提示，不进行通知
        if (message.getRecvFlag()== TIMGroupReceiveMessageOpt.ReceiveNotNotify){
            return;
        }

        //自定义消息不进行通知
        if (MessageFactory.getMessage(message) instanceof CustomMessage){
            return;
        }
        //初始化标题（发送者）和摘要（消息内容）
        String title="";
        String summary;
        //获取消息内容
        Message data = MessageFactory.getMessage(message);
        if (data==null){
            return;
        }

        //获取消息发送者
        try {
            // The sender's display name is column 1 of the txtimdata rows whose timid matches the
            // sender. With no row the raw sender id is used. With several rows the last one read
            // wins. Any exception also falls back to the sender id.
            timDataBase = new TIMDataBase(MyApplication.context, "TXTIM_File", 1);
            db = timDataBase.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from txtimdata where timid=?" , new String[]{data.getSender()} );
            if (cursor.getCount()==0){
                title = data.getSender();
            }else{
                while (cursor.moveToNext()) {
                    //取第二列作为标题
                    title = cursor.getString(1);
                }
            }
            cursor.close();
            timDataBase.close();
        } catch (Exception ignored) {
            title = data.getSender();
        }
        //获取消息摘要
        summary = data.getSummary();

        //在通知栏显示
        NotificationManager notificationManager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(MyApplication.getContext());
        Intent intent = new Intent(MyApplication.getContext(), ChatActivity.class);
        // Tapping the notification opens ChatActivity with the sender's identifier, and the type
        // extra is fixed at C2C.
        intent.putExtra("identify", message.getSender());
        intent.putExtra("type", TIMConversationType.C2C);
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getContext(), 0,
                intent, 0);
        nb.setContentTitle(title)
                .setContentText(summary)
                .setContentIntent(contentIntent)
                .setTicker(title + ":" + summary)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.app_logo);
        Notification notification = nb.build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(pushId, notification);
    }

    /**
     * 重置推送计数
     */
    public static void resetPushNum(){
        // Only sets the static counter to zero; cancelling the visible notification is done
        // separately by reset().
        pushNum = 0;
    }

    /**
     * 取消通知
     */
    public void reset(){
        ((NotificationManager)MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data that is not a TIMMessage from MessageEvent, including null data, is ignored.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage)data;
            if (message != null)
                PushNotify(message);
        }
    }
}
