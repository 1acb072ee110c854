/*
 * Wraps a Tencent TXLivePlayer in a layout with a cover image, a loading animation, a seek bar and
 * time labels, and tracks playback in playState and isPlaying. play() checks the address and
 * starts the player. The player's callbacks onPlayEvent and onNetStatus then drive the UI: the
 * begin event enables the controls, progress events update the bar and labels, and the end or
 * disconnect events reset through onPlayStoped. Views coordinate through local broadcasts whose
 * receivers are registered in initView and removed only by destroyPlayer. Full-screen playback
 * runs a second instance in FullScreenVideoActivity, which gets the state through intent extras
 * and hands it back through the exit broadcast.
 */
package com.pelrerio.mobile.android.common.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.databinding.CommonVideoViewBinding;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

import java.util.ArrayList;

public class CommonVideoView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        ITXLivePlayListener {
    /**
     * These values also travel as the "playState" intent extra, so the full-screen activity and
     * the exit receiver must agree on them.
     */
    private static final int PLAY_STATE_STOP = 0, // 停止
            PLAY_STATE_PLAY = 1, // 播放
            PLAY_STATE_PAUSE = 2; // 暂停

    private int playState = PLAY_STATE_STOP;

    private final int ORIGIN_UNKNOW = 0; // 视频长宽未知

    private final int ORIGIN_PORT = 1; // 长<宽，竖屏视频

    private final int ORIGIN_LAND = 2; // 长>宽，横屏视频

    private String playUrl;

    private int mPlayType = 0;

    /**
     * Set once by onNetStatus from the first nonzero video size and never reset in this class, so
     * later size reports do not change the render rotation.
     */
    private int rotation = ORIGIN_UNKNOW;

    /**
     * Position and length as the player's progress event reports them; they are multiplied by 1000
     * before formatting, so they are treated as seconds, and the seek bar uses the same units.
     */
    private int progress;
    private int duration;
    private CommonVideoViewBinding viewBinding;
    private Context context;

    private TXLivePlayer mLivePlayer;

    public final static String  LOACL_CAST_EXIT_FULLSCREEN = "exit_full_screen";
    public final static String  LOACL_CAST_PLAYER_STATE = "player_state";
    public final static String  LOACL_CAST_STOP_PLAYER = "stop_player";
    public final static String  LOACL_CAST_RELASE_PLAYER = "relase_player";
    public final static String  LOACL_CAST_SHOW_AT_SCREEN = "show_at_screen";
    /**
     * List position of the item playing in this view, set by the owner; onPlayStoped resets it to
     * -1, and atScreenReceiver compares it with the visible positions.
     */
    private int playingPos = -1;
    public int getPlayingPos() {
        return playingPos;
    }
    public void setPlayingPos(int playingPos) {
        this.playingPos = playingPos;
    }
    /**
     * Becomes true only on the begin event or on a resume from the play button, and the play
     * button uses it to choose between pause and resume.
     */
    private boolean isPlaying;

    /**
     * isFullScreenSeek makes the next begin event jump to the saved progress; isInFullScreen marks
     * the instance inside FullScreenVideoActivity and changes what the full-screen button does.
     */
    boolean isFullScreenSeek;
    boolean isInFullScreen;
    /**
     * Lets destroyPlayer unregister the exit receiver only when initView registered it.
     */
    private boolean isExitReceiverRegistered;
    public CommonVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setOnExitFullScreenListener(OnExitFullScreenListener onExitFullScreenListener) {
        this.onExitFullScreenListener = onExitFullScreenListener;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getPlayState() {
        return playState;
    }

    public int getProgress() {
        return progress;
    }

    private String coverImgUrl;

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
        // viewBinding exists only after onFinishInflate, so this must be called after inflation.
        viewBinding.setCoverUrl(coverImgUrl);
    }

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The binding, the player and every receiver are created here, so the other methods need
        // the view to have been inflated from a layout first.
        initView();
    }


    private void initView() {
        viewBinding = CommonVideoViewBinding.inflate(LayoutInflater.from(context), this, true);
        viewBinding.setVideoView(this);
        viewBinding.setIconRes(R.drawable.note_detail_playing);
        viewBinding.seekBar.setOnSeekBarChangeListener(this);
        viewBinding.cloudVideoView.setOnClickListener(this);
        viewBinding.centerButton.setOnClickListener(this);

        mLivePlayer = new TXLivePlayer(context);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.setRenderMode(1);

        // The config is applied before any startPlay call, so every stream of this view uses a
        // fixed cache time of 5 instead of an adaptive one.
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(false);
        config.setCacheTime(5);
        mLivePlayer.setConfig(config);
        viewBinding.positionText.setText("00:00");
        viewBinding.durationText.setText("00:00");

        if (!isInFullScreen) {
            LocalBroadcastManager.getInstance(context).registerReceiver(exitFullScreenReceiver,
                    new IntentFilter(LOACL_CAST_EXIT_FULLSCREEN));
            isExitReceiverRegistered = true;
        }
        // These receivers stay registered until destroyPlayer runs, so the owner must call it when
        // the view goes away.
        LocalBroadcastManager.getInstance(context).registerReceiver(stopPlayerReceiver,
                new IntentFilter(LOACL_CAST_STOP_PLAYER));
        LocalBroadcastManager.getInstance(context).registerReceiver(relasePlayerReceiver,
                new IntentFilter(LOACL_CAST_RELASE_PLAYER));
        LocalBroadcastManager.getInstance(context).registerReceiver(atScreenReceiver,
                new IntentFilter(LOACL_CAST_SHOW_AT_SCREEN));
    }

    /**
     * Used by onExit, the play button, the exit broadcast and the full-screen button; it sets the
     * play icon and the paused state but leaves the seek bar and cover alone.
     */
    private void onPlayPause() {
        // Pause
        mLivePlayer.pause();
        viewBinding.setIconRes(R.drawable.note_detail_playing);
        playState = PLAY_STATE_PAUSE;
        isPlaying = false;
    }

    /**
     * Only pauses; the player and its receivers stay alive.
     */
    public void onExit() {
        onPlayPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the video shows the control bar and posts a hide 5000 ms later.
            case R.id.tx_cloud_video_view:
                viewBinding.setShowControls(true);
                viewBinding.controlBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewBinding.setShowControls(false);
                    }
                }, 5000);
                break;
            case R.id.common_vv_center_btn:
                play();
                break;
            default:
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Playback is paused for the drag; onStopTrackingTouch seeks to the released value and
        // resumes, in the same units as the duration passed to setMax.
        mLivePlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mLivePlayer.seek(seekBar.getProgress());
        mLivePlayer.resume();
    }

    /**
     * A rejected address only produces a toast; checkPlayUrl also sets mPlayType, which startPlay
     * below relies on.
     */
    public void play() {
        boolean isNeedPlay = checkPlayUrl(playUrl);

        if (isNeedPlay) {
            if (null != videoPlayBtnClickListener) {
                videoPlayBtnClickListener.onPlayBtnClick();
            }
            // Controls stay disabled and the loading animation runs until the begin event arrives;
            // the cast needs the coverLoading image to hold an AnimationDrawable.
            viewBinding.playButton.setEnabled(false);
            viewBinding.seekBar.setEnabled(false);
            viewBinding.coverImage.setVisibility(GONE);
            viewBinding.centerButton.setVisibility(GONE);
            viewBinding.coverLoading.setVisibility(VISIBLE);
            ((AnimationDrawable) viewBinding.coverLoading.getDrawable()).start();
            mLivePlayer.startPlay(playUrl, mPlayType);
        }
    }

    @Override
    public void onPlayEvent(int Event, Bundle bundle) {
        switch (Event) {
            // A network disconnect is handled like the end of the video: the player stops and the
            // cover and center button return.
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                onPlayStoped();

                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                isPlaying = true;
                viewBinding.playButton.setEnabled(true);
                viewBinding.seekBar.setEnabled(true);
                viewBinding.coverLoading.setVisibility(GONE);
                ((AnimationDrawable) viewBinding.coverLoading.getDrawable()).stop();
                viewBinding.setIconRes(R.drawable.note_detail_pasue);

                // Only the full-screen instance, right after startFullScreenPlay, jumps to the
                // inherited position; clearing the flag keeps later begin events from seeking
                // again.
                if (isInFullScreen && isFullScreenSeek) {
                    mLivePlayer.pause();
                    mLivePlayer.seek(progress);
                    mLivePlayer.resume();
                    isFullScreenSeek = false;
                }
                playState = PLAY_STATE_PLAY;

                // Announces that this view started; onPlayStoped sends the matching false.
                Intent intent = new Intent(LOACL_CAST_PLAYER_STATE);
                intent.putExtra("isPlaying", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // Example: progress 65 and duration 200 show "01:05" and "03:20" and give the seek
                // bar a range of 0 to 200.
                progress = bundle.getInt("EVT_PLAY_PROGRESS");
                duration = bundle.getInt("EVT_PLAY_DURATION");
                viewBinding.seekBar.setProgress(progress);
                viewBinding.positionText.setText(makeTimeString(progress * 1000));
                viewBinding.durationText.setText(makeTimeString(duration * 1000));
                viewBinding.seekBar.setMax(duration);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                viewBinding.coverLoading.setVisibility(VISIBLE);
                ((AnimationDrawable) viewBinding.coverLoading.getDrawable()).start();
                break;

            default:
        }
    }

    /**
     * Reached from the end and disconnect events, the exit broadcast with the stopped state, and
     * the stop and at-screen receivers; it also clears playingPos and broadcasts isPlaying false.
     */
    private void onPlayStoped() {
        viewBinding.seekBar.setProgress(0);
        mLivePlayer.stopPlay(true);
        viewBinding.coverImage.setVisibility(VISIBLE);
        viewBinding.centerButton.setVisibility(VISIBLE);
        viewBinding.coverLoading.setVisibility(GONE);
        playState = PLAY_STATE_STOP;
        isPlaying = false;
        playingPos = -1;
        Intent intent = new Intent(LOACL_CAST_PLAYER_STATE);
        intent.putExtra("isPlaying", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // Both keys are read through toString and parsed, so the bundle must hold them whenever
        // this callback fires.
        int width = Integer.parseInt(bundle.get("VIDEO_WIDTH").toString());
        int height = Integer.parseInt(bundle.get("VIDEO_HEIGHT").toString());

        // Reports with a zero side are skipped until a real size arrives. Example: 1280 by 720
        // picks landscape, 720 by 1280 portrait, and equal sides also count as portrait.
        if (width == 0 || height == 0 || rotation != ORIGIN_UNKNOW) {
            return;
        }
        if (width > height) {
            rotation = ORIGIN_LAND;
            mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
        } else {
            rotation = ORIGIN_PORT;
            mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
        // The player view is attached only here, so the picture appears once the first nonzero
        // size has been reported.
        mLivePlayer.setPlayerView(viewBinding.cloudVideoView);
    }

    /**
     * Sent by FullScreenVideoActivity.onDestroy; this view takes over the full-screen position and
     * state, resuming at that position if it was playing. The "playUrl" extra is not read.
     */
    private BroadcastReceiver exitFullScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progress = intent.getIntExtra("progress", 0);
            playState = intent.getIntExtra("playState", 0);

            switch (playState) {
            case PLAY_STATE_STOP:
                onPlayStoped();
                break;
            case PLAY_STATE_PLAY:
                mLivePlayer.seek(progress);
                mLivePlayer.resume();
                viewBinding.setIconRes(R.drawable.note_detail_pasue);
                break;
            case PLAY_STATE_PAUSE:
                onPlayPause();
                break;
            default:
                break;
            }
        }
    };

    /**
     * A view whose address differs from the broadcast one stops, so sending the starting view's
     * address leaves only matching views playing. Example: views on a.mp4 and b.mp4 receive
     * "a.mp4" and only the b.mp4 view stops; a view with no address ignores it.
     */
    private BroadcastReceiver stopPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("playUrl");

            if (null != playUrl && !playUrl.equals(url)) {
                onPlayStoped();
            }
        }
    };

    private BroadcastReceiver relasePlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            destroyPlayer();
        }
    };

    /**
     * Only views with isPlaying true are checked, so a paused view that is off screen keeps its
     * player.
     */
    private BroadcastReceiver atScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Integer> canPlayPos = intent.getIntegerArrayListExtra("canPlayPos");
            //如果当前正在播放的 position不在 canPlayPos 范围内,就stop
            if (isPlaying && canPlayPos.indexOf(playingPos) < 0) {
                onPlayStoped();
            }

        }
    };

    /**
     * After this the player view is destroyed and no broadcast reaches the view, so it must be the
     * last call on it.
     */
    public void destroyPlayer() {
        mLivePlayer.stopPlay(true);
        viewBinding.cloudVideoView.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stopPlayerReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(relasePlayerReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(atScreenReceiver);

        if (isExitReceiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(exitFullScreenReceiver);
            isExitReceiverRegistered = false;
        }
    }

    private boolean checkPlayUrl(String playUrl) {
        boolean isNeedPlay = true;
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            isNeedPlay = false;
            Toast.makeText(context, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return isNeedPlay;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                mPlayType = 2;
            } else if (playUrl.contains(".m3u8")) {
                mPlayType = 3;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                mPlayType = 4;
            } else {
                isNeedPlay = false;
                Toast.makeText(context, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return isNeedPlay;
            }
        } else {
            // rtmp addresses are rejected as well
            isNeedPlay = false;
            Toast.makeText(context, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return isNeedPlay;
        }

        return isNeedPlay;
    }

    /**
     * Takes milliseconds and returns zero-padded minutes and seconds. Example: 125000 gives
     * "02:05"; minutes do not wrap into hours, so 6000000 gives "100:00".
     */
    public static String makeTimeString(long duration) {
        StringBuffer sb = new StringBuffer();
        long min = duration / (60 * 1000);
        sb.append((min < 10) ? "0" + min : min);
        sb.append(":");

        long second = (duration % (60 * 1000)) / 1000;
        sb.append((second < 10) ? "0" + second : second);
        return sb.toString();
    }

    /**
     * Called on the full-screen instance: it copies the inline state, shows the saved times and
     * starts playback. isFullScreenSeek is set after play() so that the later begin event seeks to
     * the saved progress.
     */
    public void startFullScreenPlay(int playState, int duration, int progress, String playUrl, String coverImgUrl) {
        this.playUrl = playUrl;
        this.playState = playState;
        this.duration = duration;
        this.progress = progress;
        this.coverImgUrl = coverImgUrl;
        viewBinding.positionText.setText(makeTimeString(progress*1000));
        viewBinding.durationText.setText(makeTimeString(duration*1000));
        viewBinding.setCoverUrl(coverImgUrl);
        isInFullScreen = true;
        play();
        isFullScreenSeek = true;
    }

    public interface OnExitFullScreenListener {
        void onExitFullScreen();

    }
    private CommonVideoView.OnExitFullScreenListener onExitFullScreenListener;


    /**
     * Toggles on isPlaying; the resume branch continues the current stream without checking the
     * address again.
     */
    public View.OnClickListener onPlayBtnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isPlaying){
                onPlayPause();
            }else{
                mLivePlayer.resume();
                viewBinding.setIconRes(R.drawable.note_detail_pasue);
                isPlaying = true;
            }
        }
    };

    /**
     * In full screen it hands control to the listener set by FullScreenVideoActivity. Inline it
     * pauses first, so the two instances do not play together, then opens the activity with the
     * extras it reads. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
     * activity.
     */
    public View.OnClickListener onFullScreenClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(isInFullScreen){
                onExitFullScreenListener.onExitFullScreen();
            }else{
                onPlayPause();
                Intent intent = new Intent(context, FullScreenVideoActivity.class);
                intent.putExtra("playUrl", playUrl);
                intent.putExtra("progress", progress);
                intent.putExtra("playState", playState);
                intent.putExtra("coverImg", coverImgUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    };


    /**
     * Forces portrait rotation without updating the rotation field, which keeps its first value.
     */
    public void changeRenderRotation(){
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
    }

    /**
     * 播放按钮点击事件
     */
    private VideoPlayBtnClickListener videoPlayBtnClickListener;
    /**
     * Notified from play() only after the address passes checkPlayUrl, just before the player
     * starts.
     */
    public interface VideoPlayBtnClickListener {
        void onPlayBtnClick();
    }

    public void setVideoPlayBtnClickListener(VideoPlayBtnClickListener videoPlayBtnClickListener) {
        this.videoPlayBtnClickListener = videoPlayBtnClickListener;
    }

}
