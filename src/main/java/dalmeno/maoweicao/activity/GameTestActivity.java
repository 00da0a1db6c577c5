/*
 * Screen with an image banner, the recruiting and my-tests areas named in the field comments, and
 * a ViewPager. onCreate sets the layout, and initView only looks the views up by id, attaching no
 * listeners or data.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.custom.ImageBanner;

/**
 *  新游的活动界面
 * */
public class GameTestActivity extends Activity {

    /**
     * mActivity and mContext both hold this same activity, typed as Activity and as Context.
     */
    public Activity mActivity;
    public ImageBanner game_test_banner;   //  幻灯片
    public RelativeLayout game_test_recruit_layout;    //  正在招募布局
    public RelativeLayout game_test_mytest_layout; //  我的测试布局
    public ViewPager game_test_viewpager;
    public Context mContext;

    /**
     * Each of the two areas has a text view and a separate plain view, found by id in initView.
     */
    public TextView game_test_recruit_text;
    public TextView game_test_mytest_text;
    public View game_test_recruit_view;
    public View game_test_mytest_view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, since findViewById searches it; in the
        // other order every field would stay null.
        setContentView(R.layout.game_test_layout);
        mActivity = this;
        mContext = this;

        initView();
    }

    public void initView(){
        game_test_banner = (ImageBanner) findViewById(R.id.game_test_banner);
        game_test_recruit_layout = (RelativeLayout) findViewById(R.id.game_test_recruit_layout);
        game_test_mytest_layout = (RelativeLayout) findViewById(R.id.game_test_mytest_layout);
        game_test_viewpager = (ViewPager) findViewById(R.id.game_test_viewpager);
        game_test_recruit_text = (TextView) findViewById(R.id.game_test_recruit_text);
        game_test_mytest_text = (TextView) findViewById(R.id.game_test_mytest_text);
        game_test_recruit_view = findViewById(R.id.game_test_recruit_view);
        game_test_mytest_view = findViewById(R.id.game_test_mytest_view);

    }

}
