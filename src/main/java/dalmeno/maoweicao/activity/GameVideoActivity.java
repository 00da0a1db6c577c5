/*
 * Plays one video full screen in a SuperVideoPlayer sized to the display; the address comes in the
 * "videourl" extra. The player reports close and page-switch events through mVideoPlayCallback.
 * Closing finishes the activity. Switching either rotates to landscape with the expanded
 * controller or, when already in landscape, finishes.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.util.ResourceUtil;

public class GameVideoActivity extends Activity {

    private Activity mContext;

    public String videoUrl = "";

    public SuperVideoPlayer game_video_supervideo_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(ResourceUtil.getLayoutId(mContext,
                "suggestion_video_layout"));

        // Needs an extras bundle: getExtras() returns null when the intent has none, and this call
        // then throws.
        videoUrl = this.getIntent().getExtras().getString("videourl");

        game_video_supervideo_player = (SuperVideoPlayer) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_video_supervideo_player"));

        // The callback field is initialised with the object before onCreate runs, so it is ready
        // to pass in here.
        game_video_supervideo_player.setVideoPlayCallback(mVideoPlayCallback);
        //全屏模式下的样式，小屏模式可不指定
        game_video_supervideo_player.setPageType(MediaController.PageType.SHRINK);
        //自动隐藏控制器，true为自动，false为不自动
        game_video_supervideo_player.setAutoHideController(false);
        Uri uri = Uri.parse(videoUrl);
        game_video_supervideo_player.loadAndPlay(uri,0);

        // Hides the status bar; invalidate redraws the window with the new flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().invalidate();

        // Sizes the player to the display's pixel width and height as read now; nothing here
        // recomputes them after a later rotation.
        float currentViewWidth=  DensityUtil.getWidthInPx(this);
        float currentViewHeight=  DensityUtil.getHeightInPx(this);

        game_video_supervideo_player.getLayoutParams().height = (int)currentViewHeight;
        game_video_supervideo_player.getLayoutParams().width = (int)currentViewWidth;

    }

    /**
     * 将屏幕重置到竖屏
     */
    private void resetPageToPortrait() {
        // Acts only when landscape was requested; otherwise the page type is left as it is.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            game_video_supervideo_player.setPageType(MediaController.PageType.SHRINK);
        }
    }

    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            mContext.finish();
        }

        @Override
        public void onSwitchPageType() {
            // In landscape, shrinking closes the screen rather than rotating back. In portrait it
            // requests landscape and switches the controller to EXPAND.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                game_video_supervideo_player.setPageType(MediaController.PageType.SHRINK);
                mContext.finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                game_video_supervideo_player.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {

        }
    };

    /**
     * onResume and onPause bracket the analytics session for this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
