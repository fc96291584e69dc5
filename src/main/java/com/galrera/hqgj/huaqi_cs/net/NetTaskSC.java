/*
 * Performs one HTTP request in the background and posts the outcome through an Android Message.
 * doInBackground runs doNetRequest, which forms the URL from ClientParamsSC, sends the stored
 * cookie and, for POST, a UTF-8 form body. A 200 reply is parsed into BaseSC and handed to the
 * inner listener, while non-200 statuses and exceptions reach onError with a BaseSC describing the
 * failure. Both callbacks write into the shared body field, which onPostExecute places in msg.obj
 * and sends. Passing a Class, a Type or neither to the constructor chooses whether base.data
 * becomes obj, list, or is left undecoded.
 */
package com.galrera.hqgj.huaqi_cs.net;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.galrera.hqgj.huaqi_cs.application.MyApplication;
import com.galrera.hqgj.huaqi_cs.url.UrlConstant;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetTaskSC extends AsyncTask<Void, Void, ResponseBodySC> {

    private Message msg;
    private ClientParamsSC params;
    private Class<?> clazz;
    private Type typeToken;
    /**
     * Set only by the listener callbacks during doInBackground, and allocated by the first one to
     * run.
     */
    private ResponseBodySC body;

    private interface OnEntityLoadCompleteListener {
        void onEntityLoadComplete(BaseSC base);

        void onError(BaseSC base);
    }

    /**
     * Both callbacks share body, so the later call overwrites body.base.
     */
    private OnEntityLoadCompleteListener listener = new OnEntityLoadCompleteListener() {
        @Override
        public void onEntityLoadComplete(BaseSC base) {
            if (body == null) body = new ResponseBodySC();
            // Decoding happens only for these four success codes. For other codes the body holds
            // base alone.
            if ("0".equals(base.success)
                    || "1".equals(base.success)
                    || "108201".equals(base.success)
                    || "1001".equals(base.success)) {
                // A failed decode is logged and leaves obj or list null, while body.base is still
                // assigned below.
                try {
                    // clazz takes precedence over typeToken. Each constructor sets at most one of
                    // them, so with neither set nothing is decoded.
                    if (clazz != null) {
                        body.obj = CommonUtils.gson.fromJson(base.data, clazz);
                    } else if (typeToken != null) {
                        body.list = CommonUtils.gson.fromJson(base.data, typeToken);
                    }
                }catch (Exception e){
                    Log.e("接口请求","",e);
                }
            }
            body.base = base;
        }

        @Override
        public void onError(BaseSC base) {
            if (body == null) body = new ResponseBodySC();
            body.base = base;
        }
    };

    /**
     * With no target type only base is returned. params must not be null, since toString is called
     * immediately.
     */
    public NetTaskSC(Message msg, ClientParamsSC params) {
        this.msg = msg;
        this.params = params;
        CommonUtils.log(params.toString());
    }

    /**
     * base.data will be turned into an instance of clazz, stored in body.obj.
     */
    public NetTaskSC(Message msg, ClientParamsSC params, Class clazz) {
        this.msg = msg;
        this.params = params;
        this.clazz = clazz;
        CommonUtils.log(params.toString());
    }

    /**
     * base.data will be decoded using this Type, stored in body.list.
     */
    public NetTaskSC(Message msg, ClientParamsSC params, Type typeToken) {
        this.msg = msg;
        this.params = params;
        this.typeToken = typeToken;
        CommonUtils.log(params.toString());
    }

    @Override
    protected void onPostExecute(ResponseBodySC result) {
        super.onPostExecute(result);
        // Called on the main thread. Exceptions from sending the message are logged and swallowed.
        try {
            msg.obj = result;
            msg.sendToTarget();
        } catch (Exception e) {
            CommonUtils.log(e);
        }
    }

    @Override
    protected ResponseBodySC doInBackground(Void... voids) {
        // The listener is invoked synchronously inside doNetRequest, so body is ready here.
        doNetRequest(params, listener);
        return body;
    }

    /**
     * The listener parameter shadows the field. Assigning null to it only marks locally that a
     * callback has fired, which stops the finally block from firing onError again.
     */
    private void doNetRequest(ClientParamsSC params, OnEntityLoadCompleteListener listener) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        BaseSC base = new BaseSC();
        String result = "";
        try {
            String path="";
            if ("GET".equals(params.http_method)) {
                // GETTYPE is static on ClientParamsSC, so it affects every GET. When it is "0",
                // params.params is left off the URL.
                if ("0".equals(ClientParamsSC.GETTYPE)) {
                    path = params.authority + params.getMethod;
                } else {
                    path = params.authority + params.getMethod + params.params;
                }
            } else {
                path = params.authority + params.getMethod;
            }
            Log.w("接口请求", path + "");
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Output is enabled only for POST; other methods send no request body.
            if ("POST".equals(params.http_method)) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
            }
            conn.setUseCaches(false);
            conn.setRequestMethod(params.http_method);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A failure to get the cookie is printed, and the request continues without a Cookie
            // header.
            try {
                conn.setRequestProperty("Cookie", CommonUtils.getCookie(MyApplication.context,UrlConstant.domain));
            }catch (Exception e){
                e.printStackTrace();
            }
            // params.timeout is used for both the connect and the read timeout.
            conn.setConnectTimeout(params.timeout);
            conn.setReadTimeout(params.timeout);
            conn.connect();
            if ("POST".equals(params.http_method)) {
                os = conn.getOutputStream();
                Log.w("接口请求", params.getParams().toString());
                // getParams supplies the body, written as UTF-8 to fit the form-encoded content
                // type.
                os.write(params.getParams().getBytes("UTF-8"));
                os.flush();
            }
            Log.w("接口请求", conn.getResponseCode() + "");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // New cookies are stored only when the status is 200.
                CommonUtils.setCookie(MyApplication.context, UrlConstant.domain,conn);
                is = conn.getInputStream();
                result = convertStreamToString(is);
                // Long replies are logged 4000 characters at a time. For example, 9000 characters
                // give the ranges 0–4000, 4000–8000 and 8000–9000.
                if (result.length() > 4000) {
                    int num = 0;
                    while (num < result.length()) {
                        if (num + 4000 < result.length()) {
                            Log.i("接口请求", result.substring(num, num + 4000));
                        } else {
                            Log.i("接口请求", result.substring(num, result.length()));
                        }
                        num += 4000;
                    }
                } else {
                    Log.i("接口请求", result);
                }
                // A null result from Gson makes the next line throw a NullPointerException, which
                // the catch block handles through its base==null branch.
                base = CommonUtils.gson.fromJson(result, BaseSC.class);
                base.responseCode = conn.getResponseCode();
                base.params = params;
                listener.onEntityLoadComplete(base);
                listener=null;
            } else {
                if (listener != null) {
                    base.responseCode = conn.getResponseCode();
                    base.params = params;
                    listener.onError(base);
                    listener=null;
                }
            }
        } catch (Exception exception) {
            if (listener != null) {
                // The checks run in order and the first match sets info. On a JSON error, base is
                // still the fresh initial object and content keeps the raw reply.
                if (exception instanceof JsonSyntaxException) {
                    base.info = "json数据格式错误";
                    base.content = result;
                } else if (exception instanceof MalformedURLException) {
                    base.info = "URL格式错误";
                } else if (exception instanceof UnknownHostException) {
                    base.info = "不能解析服务器地址";
                }else if (exception instanceof SocketTimeoutException) {
                    base.info = "网络未连接";
                }else if(exception instanceof ConnectException){
                    base.info = "连接失败";
                }else if(base==null){
                    base=new BaseSC();
                    base.params=params;
                    base.info = "未知错误";
                }else {
                    base.info=exception.getMessage();
                }
                base.params = params;
                listener.onError(base);
                listener=null;
            }
        } finally {
            // Resources are released first, then the fallback callback runs if still needed.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    CommonUtils.log(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    CommonUtils.log(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Covers any path where no callback ran, so body is still filled for doInBackground.
            if (listener != null){
                base.params = params;
                listener.onError(base);
            }
        }
    }

    /**
     * Concatenates lines without separators, so newlines are dropped, and reads with the platform
     * default charset. On a read error it logs and returns what was read so far. It also closes
     * the stream.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            CommonUtils.log(e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                CommonUtils.log(e);
            }
        }
        return sb.toString();
    }
}
