/*
 * Opens the SQLite file named by the caller and, when the file is first created, builds the
 * txtimdata table of cached user profile fields. onUpgrade does nothing, so raising the version
 * leaves the schema as it is.
 */
package com.tencent.qcloud.presentation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TIMDataBase extends SQLiteOpenHelper {
    Context context;
    public TIMDataBase(Context context, String name, int version) {
        super(context, name, null, version);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建一个用户表
        db.execSQL("create table IF NOT EXISTS  txtimdata" +
                " (timid varchar(100)," +
                "timnickname varchar(100)," +
                "timavatar text," +
                "timgender varchar(100)," +
                "timremark varchar(100)," +
                "spare1 varchar(100)," +
                "spare2 varchar(100)," +
                "spare3 varchar(1000))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
