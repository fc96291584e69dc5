/*
 * Shows one TIM SDK conversation and sends text and voice messages into it. onCreate resolves the
 * conversation, builds the views, subscribes to MessageEvent and loads the newest page; reaching
 * the top pages further back, PAGE messages at a time, and each page is prepended to messages.
 * Incoming messages arrive through update and outgoing ones through send, and both append to the
 * list the adapter draws, with shown dropping duplicates between the event and history paths.
 * Voice is recorded while the hold-to-talk button is pressed and sent on release, and onDestroy
 * unsubscribes and discards any running recording.
 */
package com.galrera.hqgj.huaqi_cs.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.model.Message;
import com.galrera.hqgj.huaqi_cs.model.MessageFactory;
import com.galrera.hqgj.huaqi_cs.model.TextMessage;
import com.galrera.hqgj.huaqi_cs.model.VoiceMessage;
import com.galrera.hqgj.huaqi_cs.ui.adapters.ChatAdapter;
import com.galrera.hqgj.huaqi_cs.utils.FileUtil;
import com.galrera.hqgj.huaqi_cs.utils.MediaUtil;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.db.TIMDataBase;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面: the conversation with the peer of extra "identify" (extra "type", a
 * TIMConversationType; C2C when absent). The peer's name and avatar come from txtimdata, which
 * the screens that open this one fill in.
 */
public class ChatActivity extends BaseActivity implements Observer, View.OnClickListener {
    /**
     * Messages asked for per history request; a page shorter than this marks the end of history.
     */
    private static final int PAGE = 20;
    /**
     * Request code for the microphone permission request made in startRecording.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * Peer id taken from the intent; it is non-empty once onCreate passes its check, and update
     * compares each incoming message's peer with it.
     */
    String identify;
    TIMConversationType type;
    TIMConversation conversation;
    /**
     * Shown messages, oldest first. The adapter holds this same list instance, so every change
     * here must be followed by a notify call on the adapter.
     */
    final List<Message> messages = new ArrayList<>();
    ChatAdapter adapter;
    RecyclerView chatList;
    LinearLayoutManager layoutManager;
    EditText chatInput;
    TextView chatVoice, chatRecord;
    View chatSend;
    // History: the oldest message loaded so far (null before the first page), a page on its way,
    // and whether the server has nothing older.
    TIMMessage oldest;
    boolean loading, noMore;
    /**
     * Non-null only while a recording runs; startRecording and stopRecording use it to avoid
     * starting twice or stopping nothing.
     */
    MediaRecorder recorder;
    File recordFile;
    /**
     * elapsedRealtime taken when recording started, used to get the length in whole seconds.
     */
    long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        identify = getIntent().getStringExtra("identify");
        // Without a peer there is no conversation to open, so the screen closes before any view or
        // observer is set up.
        if (identify == null || identify.isEmpty()) {
            ToastUtils.showShort("会话对象不存在");
            finish();
            return;
        }
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // An absent type defaults to one-to-one chat.
        if (type == null) type = TIMConversationType.C2C;
        conversation = TIMManager.getInstance().getConversation(type, identify);
        initView();
        // Subscribing before the first fetch means messages that arrive while it runs still reach
        // update; shown then drops any that also come back in the page.
        MessageEvent.getInstance().addObserver(this);
        loadHistory();
    }

    @Override
    public void initView() {
        // The status bar height is added to 48dp, so the title content still gets its full 48dp
        // below the status bar that the next line makes see-through.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this, 50);
        // peer[0] becomes the title and peer[1] is the avatar URL handed to the adapter.
        String[] peer = readPeer();
        ((TextView) findViewById(R.id.title_txt)).setText(peer[0]);

        chatList = (RecyclerView) findViewById(R.id.chat_list);
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation against the bottom of the screen.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        adapter = new ChatAdapter(this, messages, peer[1], ShareData.getShareStringData("pic_url"));
        chatList.setAdapter(adapter);
        // Reaching the top loads the page before the oldest message shown.
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // canScrollVertically(-1) is false when the top row is visible; loadHistory's own
                // guards stop repeat requests while a page is loading or after the last page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    loadHistory();
                }
            }
        });

        chatInput = (EditText) findViewById(R.id.chat_input);
        chatSend = findViewById(R.id.chat_send);
        chatVoice = (TextView) findViewById(R.id.chat_voice);
        chatRecord = (TextView) findViewById(R.id.chat_record);
        chatSend.setOnClickListener(this);
        chatVoice.setOnClickListener(this);
        chatRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on DOWN is what delivers the later UP or CANCEL of the same touch
                // here. CANCEL, for example when a parent takes over the gesture, throws the
                // recording away, and any other action is left unhandled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        return true;
                    case MotionEvent.ACTION_UP:
                        stopRecording(true);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording(false);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The peer's nickname (its id when txtimdata has none) and avatar url (maybe empty).
     */
    private String[] readPeer() {
        String name = identify;
        String avatar = "";
        // The profile store is opened on each call and closed in finally, whether or not the query
        // works.
        TIMDataBase timDataBase = new TIMDataBase(this, "TXTIM_File", 1);
        try {
            SQLiteDatabase db = timDataBase.getReadableDatabase();
            // Only the first matching row is read.
            Cursor cursor = db.rawQuery("select timnickname,timavatar from txtimdata where timid=?", new String[]{identify});
            if (cursor.moveToFirst()) {
                String nickname = cursor.getString(0);
                // PeopleAdapter stores String.valueOf(null) as "null".
                if (nickname != null && !nickname.isEmpty() && !nickname.equals("null")) name = nickname;
                if (cursor.getString(1) != null) avatar = cursor.getString(1);
            }
            cursor.close();
        } catch (RuntimeException ignored) {
            // No readable profile: the id stands for the name.
        } finally {
            timDataBase.close();
        }
        return new String[]{name, avatar};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                // The text goes out exactly as typed, because trim only decides whether it counts
                // as empty; leading and trailing spaces are sent too.
                String text = chatInput.getText().toString();
                if (text.trim().isEmpty()) {
                    ToastUtils.showShort("不能发送空消息");
                    return;
                }
                // The field is cleared before the send result is known; a failed send is marked on
                // its row and the text is not put back.
                chatInput.setText("");
                send(new TextMessage(text));
                break;
            case R.id.chat_voice:
                // Switches between typing and the hold-to-talk button.
                boolean toVoice = chatRecord.getVisibility() != View.VISIBLE;
                // Example: from text mode the record button is GONE, so toVoice is true; the
                // record button appears, input and send hide, and the toggle reads 键盘 for
                // switching back.
                chatRecord.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                chatInput.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                chatSend.setVisibility(toVoice ? View.GONE : View.VISIBLE);
                chatVoice.setText(toVoice ? "键盘" : "语音");
                break;
        }
    }

    private void loadHistory() {
        // Stops overlapping requests from repeated idle events at the top, and stops any request
        // once a short page has shown there is nothing older.
        if (loading || noMore) return;
        loading = true;
        // Captured before the call because oldest changes in onSuccess; only the first page jumps
        // to the bottom, and later pages leave the reader where they were.
        final boolean first = oldest == null;
        // A null oldest asks for the newest PAGE messages; otherwise the request is for the PAGE
        // messages before that one.
        conversation.getMessage(PAGE, oldest, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loading = false;
                // No toast once the screen is closing; loading has already been reset, so the next
                // scroll to the top can retry.
                if (isFinishing()) return;
                ToastUtils.showShort("获取消息失败：" + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                loading = false;
                // Example: 20 asked for and 13 returned means this is the last page, so later
                // scrolls to the top do nothing.
                if (list.size() < PAGE) noMore = true;
                if (list.isEmpty()) return;
                // The page is newest first, so its last element is the oldest and becomes the
                // anchor for the next request.
                oldest = list.get(list.size() - 1);
                // The page comes newest first; the list shows oldest first.
                List<Message> page = new ArrayList<>();
                for (int i = list.size() - 1; i >= 0; i--) {
                    Message m = MessageFactory.getMessage(list.get(i));
                    // Messages the factory returns as null are skipped, and so are ones already in
                    // the list.
                    if (m != null && !shown(m)) page.add(m);
                }
                // The whole page is prepended as one block, so a single range notify shifts every
                // existing row down by page.size().
                messages.addAll(0, page);
                adapter.notifyItemRangeInserted(0, page.size());
                if (first) scrollToBottom();
            }
        });
    }

    /**
     * Whether the list already holds this message: a message can come both by the event and in
     * a history page asked for at about the same time.
     */
    private boolean shown(Message m) {
        TIMMessage t = m.getMessage();
        for (Message s : messages) {
            TIMMessage o = s.getMessage();
            // There is no id comparison: a match needs equal timestamp, direction, sender and
            // summary, so two identical messages from one side with the same timestamp count as
            // one. The loop walks the whole list for every check.
            if (o.timestamp() == t.timestamp() && o.isSelf() == t.isSelf()
                    && o.getSender().equals(t.getSender()) && s.getSummary().equals(m.getSummary())) {
                return true;
            }
        }
        return false;
    }

    private void send(final Message message) {
        // The row is added and shown as sending before the server answers; the callback later
        // changes its status and redraws only that row.
        message.setStatus(Message.Status.SENDING);
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // The row stays in the list with the failed status; nothing here resends it.
                message.setStatus(Message.Status.FAILED);
                refresh(message);
                ToastUtils.showShort("发送失败：" + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                message.setStatus(Message.Status.SENT);
                refresh(message);
            }
        });
    }

    private void refresh(Message message) {
        // indexOf gives -1 when the message is no longer in the list, and then no row is redrawn.
        int i = messages.indexOf(message);
        if (i >= 0) adapter.notifyItemChanged(i);
    }

    private void scrollToBottom() {
        // There is no last position to scroll to in an empty list.
        if (!messages.isEmpty()) chatList.scrollToPosition(messages.size() - 1);
    }

    /**
     * New messages of this conversation from MessageEvent.
     */
    @Override
    public void update(Observable observable, Object data) {
        // MessageEvent may pass other data; only a TIMMessage is handled.
        if (!(data instanceof TIMMessage)) return;
        TIMMessage timMessage = (TIMMessage) data;
        TIMConversation from = timMessage.getConversation();
        // Messages of other conversations are dropped: both the type and the peer id must match
        // this screen's.
        if (from == null || from.getType() != type || !identify.equals(from.getPeer())) return;
        Message message = MessageFactory.getMessage(timMessage);
        // shown also drops a message that a history page has already added.
        if (message == null || shown(message)) return;
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    private void startRecording() {
        // A second DOWN while a recording is running is ignored.
        if (recorder != null) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without permission this press only asks and returns, so nothing is recorded; the
            // user has to press again after granting.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // Each recording gets a new, randomly named file in the audio cache folder.
        recordFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // The calls follow the order MediaRecorder requires: source, then format, encoder,
            // output file, prepare and start.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            recordFile.delete();
            ToastUtils.showShort("录音失败");
            return;
        }
        // Timing starts only once start has succeeded.
        recordStart = SystemClock.elapsedRealtime();
        chatRecord.setText("松开 发送");
    }

    /**
     * Ends the recording; with send, a recording of a second or more goes out as a voice message.
     */
    private void stopRecording(boolean send) {
        if (recorder == null) return;
        chatRecord.setText("按住 说话");
        // Whole seconds, truncated: 1.9 s gives 1, while 0.8 s gives 0 and is refused below.
        long duration = (SystemClock.elapsedRealtime() - recordStart) / 1000;
        boolean recorded = true;
        try {
            // MediaRecorder's stop throws a RuntimeException when no valid audio was captured, for
            // example when the button is released right after pressing.
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: there is no file to send.
            recorded = false;
        }
        // Released in every case and set back to null, so the next DOWN can create a new recorder.
        recorder.release();
        recorder = null;
        // A cancelled gesture or a failed stop leaves no file behind.
        if (!send || !recorded) {
            recordFile.delete();
            return;
        }
        if (duration < 1) {
            recordFile.delete();
            ToastUtils.showShort("说话时间太短");
            return;
        }
        // The file stays on disk for the message, with the truncated seconds from above as its
        // duration.
        send(new VoiceMessage(duration, recordFile.getAbsolutePath()));
    }

    @Override
    public void handlMessage(android.os.Message msg) {

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops update from reaching a closing screen; then any running
        // recording is thrown away and MediaUtil is told to stop.
        MessageEvent.getInstance().deleteObserver(this);
        stopRecording(false);
        MediaUtil.getInstance().stop();
        super.onDestroy();
    }
}
