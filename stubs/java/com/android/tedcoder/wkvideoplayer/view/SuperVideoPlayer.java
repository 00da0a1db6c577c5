/*
 * Stand-in for the player view of the outside video player library (no registry here serves it),
 * written from the app's caller (activity/GameVideoActivity): a VideoView with a control row,
 * built in code.
 */
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays one video. The control row's close control calls onCloseVideo and its expand/shrink
 * control onSwitchPageType; the end of the video calls onPlayFinish. With auto-hide on, the row
 * hides a few seconds after it shows and a tap on the video shows it again.
 */
public class SuperVideoPlayer extends RelativeLayout {

    private static final int AUTO_HIDE_MS = 3000;

    private final VideoView videoView;
    private final MediaController controller;
    private VideoPlayCallbackImpl videoPlayCallback;
    private boolean autoHideController = true;

    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(GONE);
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        controller = new MediaController(context);
        LayoutParams controllerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        controllerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controller, controllerParams);

        controller.close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                if (videoPlayCallback != null) {
                    videoPlayCallback.onCloseVideo();
                }
            }
        });
        controller.switchPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onSwitchPageType();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onPlayFinish();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showController();
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        videoPlayCallback = callback;
    }

    public void setPageType(MediaController.PageType pageType) {
        controller.setPageType(pageType);
    }

    public void setAutoHideController(boolean autoHide) {
        autoHideController = autoHide;
        showController();
    }

    public void loadAndPlay(Uri uri, int seekTimeMs) {
        videoView.setVideoURI(uri);
        if (seekTimeMs > 0) {
            videoView.seekTo(seekTimeMs);
        }
        videoView.start();
        showController();
    }

    private void showController() {
        controller.setVisibility(VISIBLE);
        removeCallbacks(hideController);
        if (autoHideController) {
            postDelayed(hideController, AUTO_HIDE_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideController);
        super.onDetachedFromWindow();
    }
}
