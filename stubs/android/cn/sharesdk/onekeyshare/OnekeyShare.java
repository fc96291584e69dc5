// Stand-in for ShareSDK OnekeyShare: show records the share in the phone's preferences and tells the user with a Toast; nothing is sent.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class OnekeyShare {
    private final JSONObject share = new JSONObject();

    private void put(String key, Object value) {
        try {
            share.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setPlatform(String platform) {
        put("platform", platform);
    }

    public void disableSSOWhenAuthorize() {
        put("sso", false);
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setText(String text) {
        put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        put("imageUrl", imageUrl);
    }

    public void setImageData(Bitmap image) {
        // Only the bitmap's size goes into the record in this stub; ShareSDK shares the image
        // itself.
        put("imageData", image == null ? null : image.getWidth() + "x" + image.getHeight());
    }

    public void setUrl(String url) {
        put("url", url);
    }

    public void setTitleUrl(String titleUrl) {
        put("titleUrl", titleUrl);
    }

    public void show(Context context) {
        String record = share.toString();
        context.getApplicationContext().getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE)
                .edit().putString("last_share", record).apply();
        Log.i("OnekeyShare", "share recorded, not sent: " + record);
        Toast.makeText(context, "已记录分享到" + platformName(share.optString("platform")) + "（未发送）",
                Toast.LENGTH_SHORT).show();
    }

    private static String platformName(String platform) {
        switch (platform) {
            case "Wechat": return "微信";
            case "QQ": return "QQ";
            case "SinaWeibo": return "新浪微博";
            default: return platform;
        }
    }
}
