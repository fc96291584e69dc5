/*
 * Uploads a picture as a multipart form and routes the reply back through a Handler on the main
 * looper. upload builds ClientParams with the token from ShareData and the file, and hands
 * AsyncTaskForUpLoadFormDate a message from handler.obtainMessage(tag). handleMessage then reads
 * that message's obj as a ResponseBody and calls the callback with the tag and the first returned
 * id.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.AsyncTaskForUpLoadFormDate;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.url.UrlConstant;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Uploads one picture file and hands the id the server gives it to the callback, on the UI thread,
 * with the caller's tag. On failure the server's info is shown and the callback is not called.
 */
public class UploadImage {
    private Activity activity;
    private UpLoadImageCallBack callBack;

    /**
     * msg.what is the caller's tag.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ResponseBody body = (ResponseBody) msg.obj;
            // When dataStatus returns true, the reply is dropped here, before the list is looked
            // at.
            if (CommonUtils.dataStatus(body.base.success, body.base.info)) {
                return;
            }
            // A missing or empty list gets a short toast instead of a callback.
            if (body.list == null || body.list.isEmpty()) {
                ToastUtils.showShort("图片上传失败");
                return;
            }
            // A screen closed while its picture was uploading gets no answer.
            if (activity.isFinishing()) {
                return;
            }
            // Only the first id in the list is passed on, cast to String as the TypeToken
            // declared.
            callBack.upLoadResult(msg.what, (String) body.list.get(0));
        }
    };

    public UploadImage(Activity activity, UpLoadImageCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void toUpload(String path, int tag) {
        upload(UrlConstant.UPLOAD_IMAGE, path, tag);
    }

    /**
     * The avatar.
     */
    public void toUploadHead(String path, int tag) {
        upload(UrlConstant.UPLOAD_IMAGE_ONE, path, tag);
    }

    /**
     * Sends token and the file (part "file") as multipart; the reply's data is the list of ids.
     */
    private void upload(String method, String path, int tag) {
        ClientParams params = new ClientParams();
        params.getMethod = method;
        // The token is read at each upload, so an upload after a new sign-in carries the new
        // token.
        params.params.put("token", ShareData.getToken());
        params.file = new HashMap<>();
        params.file.put("file", new File(path == null ? "" : path));
        new AsyncTaskForUpLoadFormDate(handler.obtainMessage(tag), params,
                new TypeToken<List<String>>() {
                }.getType()).execute();
    }
}
