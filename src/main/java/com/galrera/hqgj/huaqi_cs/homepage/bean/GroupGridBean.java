/*
 * Plain holder for one grid picture, which may be given as a local path, a File, a decoded Bitmap
 * or a network URL. Each setter writes only its own field, so the four are not kept in step with
 * one another. A caller may fill any subset of them and leave the rest null.
 */
package com.galrera.hqgj.huaqi_cs.homepage.bean;

import android.graphics.Bitmap;

import java.io.File;

public class GroupGridBean {
    /**
     * 图片本地绝对路径
     */

    private String imgPath;

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    private Bitmap mBitmap;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public File getmFile() {
        return mFile;
    }

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    private File mFile;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     *网络地址
     */
    private String mUrl;
}
