/*
 * Runs a Youku video player screen. It reads video and episode details from the launching Intent
 * and builds a YoukuBasePlayerManager whose initialization callback starts playback, then forwards
 * lifecycle, key, search, memory and configuration events to that manager. A connectivity receiver
 * pauses playback on a mobile network and asks whether to go on, and isContinuePlay remembers a
 * yes. On stop, the position held in PluginSimplePlayer's static fields is saved as a
 * YoukuRecordsDb row and a SAVE_RECORDS_DB broadcast follows. The static fields youku_id, show_id,
 * all_episodes and youkuPlaying can be read from outside the activity.
 */
package com.mitenia.experience.youku;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.baseproject.utils.Logger;
import com.mitenia.experience.R;
import com.mitenia.experience.activity.BaseActivity;
import com.mitenia.experience.bean.YoukuRecordsDb;
import com.mitenia.experience.utils.L;
import com.mitenia.experience.utils.NetUtils;
import com.mitenia.experience.utils.T;
import com.mitenia.experience.youku.base.YoukuBasePlayerManager;
import com.mitenia.experience.youku.base.YoukuPlayer;
import com.mitenia.experience.youku.base.YoukuPlayerView;
import com.mitenia.experience.youku.plugin.PluginSimplePlayer;
import com.youku.player.ApiManager;
import com.youku.player.VideoQuality;

public class PlayerActivity extends BaseActivity {
    /**
     * 优酷视频ID
     */
    public static String youku_id = null;
    /**
     * Episode count from the Intent; a value above 1 makes saveRecordsDb key the record by show_id
     * instead of youku_id.
     */
    public static int all_episodes = 0;
    /**
     * Action of the broadcast sent each time saveRecordsDb writes a record.
     */
    public static final String SAVE_RECORDS_DB = "saveRecordsDb";
    /**
     * 剧集ID
     */
    public static String show_id = null;
    /**
     * Id passed to playVideo for online playback: the Intent id when one is set, otherwise a
     * built-in default.
     */
    private String vid;
    /**
     * Id passed to playLocalVideo when isFromLocal is true; it is read from the same youku_id
     * extra as id.
     */
    private String local_vid;
    private boolean isFromLocal = false;
    /**
     * Online video id from the youku_id extra; it is not touched when the Intent is marked as
     * local.
     */
    private String id = "";
    private YoukuBasePlayerManager basePlayerManager;
    /**
     * 优酷播放器的类。
     */
    private YoukuPlayerView mYoukuPlayerView;
    private YoukuPlayer youkuPlayer;
    public String title;
    public String poster;
    public String poster_large;
    public int current_episode;
    /**
     * Resume position taken from the stored record in getIntentData, or 0 when there is none;
     * onResume hands it to YoukuBasePlayerManager.current.
     */
    public int current_duration;
    /**
     * Set once the user agrees to play on a mobile network; after that the receiver no longer
     * pauses playback or asks again.
     */
    public boolean isContinuePlay = false;
    /**
     * True from onCreate or onResume until onPause or onStop.
     */
    public static Boolean youkuPlaying = false;
    YoukuRecordsDb records;
    /**
     * Keeps repeated connectivity broadcasts from opening several mobile-network dialogs at once.
     */
    public boolean isDialogShow = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        youkuPlaying = true;
        setContentView(R.layout.activity_youku_player);
        // youkuPlayer is only assigned in this callback, so goPlay and the network receiver rely
        // on it having run. Playback starts by itself only off a mobile network; on a mobile
        // network it waits for a yes in the network dialog.
        basePlayerManager = new YoukuBasePlayerManager(this) {
            @Override
            public void onInitializationSuccess(YoukuPlayer player) {
                addPlugins();
                PlayerActivity.this.youkuPlayer = player;
                if (!NetUtils.isMobile()) {
                    PlayerActivity.this.goPlay();
                }
            }

            @Override
            public void setPadHorizontalLayout() {
            }

            @Override
            public void onSmallscreenListener() {

            }

            @Override
            public void onFullscreenListener() {

            }


        };
        // getIntentData below writes title, ids and poster into this manager, so the manager must
        // exist before it is called.
        basePlayerManager.onCreate();
        getIntentData(getIntent());
        // Example: if the youku_id extra is missing or the Intent is local, id stays empty and vid
        // falls back to the default id.
        if (TextUtils.isEmpty(id)) {
            vid = "XODQwMTY4NDg0";
        } else {
            vid = id;
        }
        mYoukuPlayerView = (YoukuPlayerView) findViewById(R.id.full_holder);
        // The small-screen width is given in pixels; the height wraps the content.
        mYoukuPlayerView.setSmallScreenLayoutParams(new LinearLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));
        mYoukuPlayerView.setFullScreenLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Connects the view to the manager, which later reports readiness through
        // onInitializationSuccess.
        mYoukuPlayerView.initialize(basePlayerManager);
        //设置全屏后返回键可用
        mYoukuPlayerView.setFullscreenBack();
        // 监听网络状态的广播接收者
        IntentFilter i = new IntentFilter();
        i.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws an IllegalArgumentException.
        registerReceiver(networkReceiver, i);

    }

    @Override
    public void onBackPressed() {
        Logger.d("sgh", "onBackPressed before super");
        super.onBackPressed();
        Logger.d("sgh", "onBackPressed");
        basePlayerManager.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        basePlayerManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        basePlayerManager.onDestroy();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a mobile network matters here; any other connectivity change is ignored.
            if (NetUtils.isMobile()) {
                if (!isContinuePlay && !isDialogShow) {
                    isDialogShow = true;
                    // Playback is paused before asking: the cancel button closes the activity, and
                    // the confirm button resumes or starts the video.
                    youkuPlayer.mMediaPlayerDelegate.pause();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            PlayerActivity.this);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_two_btn);
                    Button btnY = (Button) window
                            .findViewById(R.id.btn_dialog_confirm);
                    Button btnN = (Button) window
                            .findViewById(R.id.btn_dialog_cancel);
                    TextView content = (TextView) window
                            .findViewById(R.id.tv_dialog_content);
                    content.setText("当前网络为移动网络\n是否继续播放？");
                    btnN.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            isDialogShow = false;
                            finish();
                        }
                    });
                    btnY.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // isStartPlay tells a paused video, which start() resumes, from one
                            // that never started and so needs goPlay.
                            if (youkuPlayer.mMediaPlayerDelegate.isStartPlay) {
                                isContinuePlay = true;
                                youkuPlayer.mMediaPlayerDelegate.start();
                            } else {
                                isContinuePlay = true;
                                goPlay();
                            }
                            dialog.dismiss();
                            isDialogShow = false;
                        }
                    });
                }
            }
        }
    };

    /**
     * Nothing is saved while the position is 0. A series (all_episodes above 1) is looked up by
     * show_id, so one row per show is kept and moved to the latest episode; a single video is
     * looked up by youku_id and stores 0 for both episode fields. Example: all_episodes 12 and
     * show_id S give one row for S whose current_episode follows the last episode watched.
     */
    private void saveRecordsDb() {
        if (PluginSimplePlayer.mCurrentPostion != 0) {
            if (all_episodes > 1) {
                records = new Select().from(YoukuRecordsDb.class)
                        .where("show_id=?", show_id).executeSingle();
                if (records == null) {
                    records = new YoukuRecordsDb(
                            VideoQuality.STANDARD.ordinal(),
                            title, youku_id, poster, poster_large,
                            current_episode, all_episodes,
                            PluginSimplePlayer.mCurrentPostion,
                            PluginSimplePlayer.mDuration,
                            System.currentTimeMillis(), show_id);
                    records.save();
                } else {
                    // An existing series row keeps its stored quality; only content, episode and
                    // position fields are refreshed.
                    records.all_episodes = all_episodes;
                    records.title = title;
                    records.poster = poster;
                    records.current_episode = current_episode;
                    records.youku_id = youku_id;
                    records.current_duration = PluginSimplePlayer.mCurrentPostion;
                    records.all_duration = PluginSimplePlayer.mDuration;
                    records.last_time = System.currentTimeMillis();
                    records.poster_large = poster_large;
                    records.save();
                }
            } else {
                records = new Select().from(YoukuRecordsDb.class)
                        .where("youku_id=?", youku_id).executeSingle();
                if (records == null) {
                    records = new YoukuRecordsDb(
                            VideoQuality.STANDARD.ordinal(),
                            title, youku_id, poster, poster_large, 0, 0,
                            PluginSimplePlayer.mCurrentPostion,
                            PluginSimplePlayer.mDuration,
                            System.currentTimeMillis(), show_id);
                    records.save();
                } else {
                    // An existing single-video row is updated in place, and its episode fields are
                    // reset to 0.
                    records.current_duration = PluginSimplePlayer.mCurrentPostion;
                    records.all_duration = PluginSimplePlayer.mDuration;
                    records.show_id = show_id;
                    records.current_episode = 0;
                    records.all_episodes = 0;
                    records.title = title;
                    records.last_time = System.currentTimeMillis();
                    records.poster = poster;
                    records.poster_large = poster_large;
                    records.save();
                }
            }
            // Sent only after a record has been written, since it sits inside the position check.
            Intent intent = new Intent();
            intent.setAction(SAVE_RECORDS_DB);
            sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager handles the key first; the activity's default handling runs only when the
        // manager allows it.
        boolean ret = basePlayerManager.onKeyDown(keyCode, event);
        if (basePlayerManager.shouldCallSuperKeyDown()) {
            // 这个地方的处理逻辑可以自己决定，如果想自己在onback ，onKeyDown这种事件的onKeyDown处理，这里就直接返回就可以了
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        basePlayerManager.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        basePlayerManager.onPause();
        youkuPlaying = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        basePlayerManager.onResume();
        youkuPlaying = true;
        // The stored resume position is handed to the manager's static current only when a record
        // for youku_id exists.
        YoukuRecordsDb tempRecords = new Select().from(YoukuRecordsDb.class)
                .where("youku_id=?", youku_id).executeSingle();
        if (tempRecords != null) {
            YoukuBasePlayerManager.current = current_duration;
        }
    }

    @Override
    public boolean onSearchRequested() {
        return basePlayerManager.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        basePlayerManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        basePlayerManager.onStop();
        // Must run before the reset below; with the position already set to 0, saveRecordsDb would
        // write nothing.
        saveRecordsDb();
        // Reset so that a later stop does not save this video's position for another video.
        PluginSimplePlayer.mCurrentPostion = 0; // 归零
        youkuPlaying = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
        // 新的视频ID需同步到vid，否则会继续播放旧视频
        if (!TextUtils.isEmpty(id)) {
            vid = id;
        }
        // Plays the video from the new Intent right away.
        goPlay();
    }

    /**
     * Overwrites the fields, static ones included, with the Intent extras, and copies title, ids
     * and large poster into the manager; a null Intent keeps the old values. It then loads the
     * resume position for youku_id from the records table.
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            title = intent.getStringExtra("title");
            youku_id = intent.getStringExtra("youku_id");
            poster = intent.getStringExtra("poster");
            poster_large = intent.getStringExtra("poster_large");
            current_episode = intent.getIntExtra("current_episode", 0);
            all_episodes = intent.getIntExtra("all_episodes", 0);
            current_duration = intent.getIntExtra("current_duration", 0);
            show_id = intent.getStringExtra("show_id");
            isFromLocal = intent.getBooleanExtra("isFromLocal", false);
            // Local and online ids come from the same youku_id extra; the flag only decides which
            // field holds it.
            if (isFromLocal) {
                local_vid = intent.getStringExtra("youku_id");
            } else {
                id = intent.getStringExtra("youku_id");
            }
            basePlayerManager.title = title;
            basePlayerManager.youku_id = youku_id;
            basePlayerManager.poster = poster_large;
            basePlayerManager.show_id = show_id;
        } else {
            L.v("intent == null");
        }
        // This lookup also runs for a null Intent, and then it uses the previous youku_id.
        YoukuRecordsDb tempRecords = new Select().from(YoukuRecordsDb.class)
                .where("youku_id=?", youku_id).executeSingle();
        if (tempRecords == null) {
            current_duration = 0;
        } else {
            current_duration = tempRecords.current_duration;
        }
    }

    /**
     * Needs youkuPlayer, which is set only in onInitializationSuccess; the mode follows
     * isFromLocal from the last Intent read.
     */
    private void goPlay() {
        if (isFromLocal) {
            youkuPlayer.playLocalVideo(local_vid);
        } else {
            youkuPlayer.playVideo(vid, "2");
        }

    }

    // 切换清晰度
    public void change(VideoQuality quality) {
        try {
            // A result of 0 opens the not-supported dialog, and an exception is shown as a short
            // toast with its message.
            int result = ApiManager.getInstance().changeVideoQuality(quality, basePlayerManager);
            if (result == 0) {
                showDialog();
            }
        } catch (Exception e) {
            T.showShort(PlayerActivity.this, e.getMessage());

        }
    }

    // 显示不支持此清晰度的对话框
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_no_btn);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText("不支持此清晰度!");
    }
}
