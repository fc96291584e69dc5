/*
 * Wraps a chat sound message, either adopting a received TIMMessage or building one from a
 * recorded file's path and duration. showMessage fills the chat bubble with an animated speaker
 * icon and a duration label, ordered by sender side. It also binds a click that downloads the
 * sound to a temp file and plays it while the icon animates. Every method reads the sound from
 * element 0 of the message and casts it to TIMSoundElem.
 */
package com.galrera.hqgj.huaqi_cs.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.application.MyApplication;
import com.galrera.hqgj.huaqi_cs.ui.adapters.ChatAdapter;
import com.galrera.hqgj.huaqi_cs.utils.FileUtil;
import com.galrera.hqgj.huaqi_cs.utils.MediaUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;

/**
 * 语音消息实体类
 */
public class VoiceMessage extends Message {

    private static final String TAG = VoiceMessage.class.getSimpleName();

    /**
     * Adopts an existing message; its element 0 must be a TIMSoundElem, because showMessage and
     * playAudio cast it without checking.
     */
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing message with a single sound element. The duration is later printed
     * unchanged in the bubble label, so its unit is whatever the caller passes.
     */
    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(path);
        soundElem.setDuration(duration);
        message.addElement(soundElem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        // checkRevoke handles revoked messages, and nothing below runs for them.
        if (checkRevoke(viewHolder)) return;
        LinearLayout sub = new LinearLayout(MyApplication.getContext());
        sub.setOrientation(LinearLayout.HORIZONTAL);
        sub.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(MyApplication.getContext());
        imageView.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        // The background is cast to AnimationDrawable. This same instance is captured for the
        // click handler, so start and stop act on the icon that is on screen.
        final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        TextView textView = new TextView(MyApplication.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(MyApplication.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // The label is the raw duration followed by a prime mark; for example, a duration of 7
        // shows as 7’.
        textView.setText(String.valueOf(((TIMSoundElem) message.getElement(0)).getDuration()) + "’");
        // Converts an 18dp by 14dp icon size to pixels for this display; at density 2.0 that gives
        // 36 by 28 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
        // Own messages place the label first and the icon second; others place the icon first.
        // Either way, a 10px left margin on the second view separates the two.
        if (message.isSelf()) {
            sub.addView(textView);
            params1.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(params1);
            sub.addView(imageView);
        } else {
            imageView.setLayoutParams(params1);
            sub.addView(imageView);
            params.setMargins(10, 0, 0, 0);
            textView.setLayoutParams(params);
            sub.addView(textView);
        }
        // The holder is recycled, so the bubble is cleared before this row is added.
        clearView(viewHolder);
        getBubbleView(viewHolder).addView(sub);
        // The whole bubble is the tap target for playback, not just the icon.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimation);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // A revoke summary takes precedence over the generic voice summary.
        String revoke = getRevokeSummary();
        if (revoke != null) return revoke;
        return MyApplication.getContext().getString(R.string.summary_voice);
    }

    /**
     * Each call downloads the sound into a new temp audio file. Playback and animation start only
     * in onSuccess; onError does nothing, so a failed download leaves the icon still.
     */
    private void playAudio(final AnimationDrawable frameAnimation) {
        TIMSoundElem e = (TIMSoundElem) message.getElement(0);
        final File tempAudio = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        e.getSoundToFile(tempAudio.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
                // 文件下载成功，播放临时文件
                try {
                    FileInputStream in = new FileInputStream(tempAudio);
                    // The animation starts only after play returns. The stop listener then resets
                    // the icon to frame 0 when MediaUtil reports the end of playback.
                    MediaUtil.getInstance().play(in);
                    frameAnimation.start();
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            frameAnimation.stop();
                            frameAnimation.selectDrawable(0);
                        }
                    });
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Intentionally empty, so voice messages are never written locally.
     */
    @Override
    public void save() {
        // 语音不保存到本地
    }
}
