/*
 * Keeps a local SQLite cache of conversation peers' profiles in step with the messaging SDK, and
 * tells Observable subscribers when it changes. init registers the single instance as the SDK's
 * refresh listener and opens the database. Both refresh callbacks collect peer ids, request their
 * profiles, and upsert each returned profile into txtimdata before notifying observers. init must
 * run before any refresh callback, because the callbacks use db, which stays null until init.
 */
package com.tencent.qcloud.presentation.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.db.TIMDataBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 全局监听界面刷新事件
 */

public class RefreshEvent extends Observable implements TIMRefreshListener {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static RefreshEvent instance;

    TIMDataBase  timDataBase;
    /**
     * Opened once in init and shared by both profile callbacks for reads and writes.
     */
    SQLiteDatabase db;

    private RefreshEvent(){}

    public static RefreshEvent getInstance(){
        if (instance == null){
            synchronized (RefreshEvent.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null){
                    instance =  new RefreshEvent();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(TIMUserConfig timUserConfig, Context context){
        timUserConfig.setRefreshListener(this);
        // The open helper runs onCreate only when this file does not exist yet, and version 1 with
        // an empty onUpgrade never changes the table afterwards.
        timDataBase = new TIMDataBase(context, "TXTIM_File", 1);
        db = timDataBase.getReadableDatabase();
    }

    @Override
    public void onRefresh() {
        List<String> imUserIdList = new ArrayList<>();
        // Covers every conversation the SDK currently lists, not only the changed ones that
        // onRefreshConversation receives.
        List<TIMConversation> timConversationList = TIMManagerExt.getInstance().getConversationList();
        for ( TIMConversation timConversation : timConversationList) {
            imUserIdList.add(timConversation.getPeer());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(imUserIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                // On failure the cache is left untouched, but observers are still told to refresh.
                setChanged();
                notifyObservers();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for ( TIMUserProfile timUserProfile : timUserProfiles) {
                    // Selecting first keeps at most one row per identifier, since the table itself
                    // does not enforce it.
                    Cursor cursor = db.rawQuery("select * from txtimdata where timid=?", new String[]{String.valueOf(timUserProfile.getIdentifier())});
                    // With no row yet, the profile is inserted; an existing row has its four
                    // profile columns overwritten. String.valueOf turns a null field into the text
                    // "null" instead of failing.
                    if(cursor.getCount()==0){
                        //插入数据
                        db.execSQL("insert into txtimdata(timid,timnickname,timavatar,timgender,timremark) values(?,?,?,?,?)",
                                new Object[]{String.valueOf(timUserProfile.getIdentifier()), String.valueOf(timUserProfile.getNickName()), String.valueOf(timUserProfile.getFaceUrl()), timUserProfile.getGender().name(), String.valueOf(timUserProfile.getRemark())});
                    }else {
                        db.execSQL("update txtimdata set timnickname=?,timavatar=?,timgender=?,timremark=? where timid=?",
                                new Object[]{String.valueOf(timUserProfile.getNickName()), String.valueOf(timUserProfile.getFaceUrl()), timUserProfile.getGender().name(), String.valueOf(timUserProfile.getRemark()), String.valueOf(timUserProfile.getIdentifier())});

                    }
                    cursor.close();
                    // setChanged and notifyObservers run once per profile, so observers get one
                    // notification per returned user, and none when the list is empty.
                    setChanged();
                    notifyObservers();
                }
            }
        });
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        // Same flow as onRefresh, but limited to the peers of the conversations the SDK reports as
        // changed.
        List<String> imUserIdList = new ArrayList<>();
        for ( TIMConversation timConversation : conversations) {
            imUserIdList.add(timConversation.getPeer());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(imUserIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                setChanged();
                notifyObservers();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for ( TIMUserProfile timUserProfile : timUserProfiles) {
                    Cursor cursor = db.rawQuery("select * from txtimdata where timid=?", new String[]{String.valueOf(timUserProfile.getIdentifier())});
                    if(cursor.getCount()==0){
                        //插入数据
                        db.execSQL("insert into txtimdata(timid,timnickname,timavatar,timgender,timremark) values(?,?,?,?,?)",
                                new Object[]{String.valueOf(timUserProfile.getIdentifier()), String.valueOf(timUserProfile.getNickName()), String.valueOf(timUserProfile.getFaceUrl()), timUserProfile.getGender().name(), String.valueOf(timUserProfile.getRemark())});
                    }else {
                        db.execSQL("update txtimdata set timnickname=?,timavatar=?,timgender=?,timremark=? where timid=?",
                                new Object[]{String.valueOf(timUserProfile.getNickName()), String.valueOf(timUserProfile.getFaceUrl()), timUserProfile.getGender().name(), String.valueOf(timUserProfile.getRemark()), String.valueOf(timUserProfile.getIdentifier())});

                    }
                    cursor.close();
                    setChanged();
                    notifyObservers();
                }
            }
        });
    }
}
