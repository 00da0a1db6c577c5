/*
 * Displays a ranked list screen whose title comes from the flag intent extra, with a back button
 * that closes it. On creation it reads the flag and uid extras, warns through CoouApi when offline
 * but still builds the view, and asks the list to load its data. It clears Glide's memory cache
 * when stopped and reports resume and pause to the analytics agent.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.RankListView;
import dalmeno.maoweicao.util.InternetUtil;

public class SuggestionGamerActivity extends Activity{
    public Activity mActivity;
    public ImageView suggestion_gamer_back_btn;
    public RankListView listView;
    public TextView suggestion_gamer_title;
    public String flag = "";//页面标题
    public String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.suggestion_gamer_layout);

        flag = getIntent().getStringExtra("flag");

        uid = getIntent().getStringExtra("uid");

        mActivity = this;

        // Offline, the warning is shown, yet InitView still runs, so the list still tries to load.
        if(!InternetUtil.checkNetWorkStatus(mActivity)) {//没有网络，无法发送请求
            CoouApi.getInstance(mActivity).NoConnection(this);
        }

        InitView();
    }

    public void InitView(){
        suggestion_gamer_back_btn = (ImageView) findViewById(R.id.suggestion_gamer_back_btn);
        listView = (RankListView) findViewById(R.id.suggestion_gamer_list);
        suggestion_gamer_title = (TextView) findViewById(R.id.suggestion_gamer_title);
        // A null or empty flag keeps whatever title the layout defines.
        if(flag!=null&&!flag.equals("")) {
            suggestion_gamer_title.setText(flag);
        }
        listView.initData();
        suggestion_gamer_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }


    @Override
    protected void onStop() {
        // Releases the images Glide holds in memory while the screen is not visible.
        Glide.get(this).clearMemory();
        super.onStop();
    }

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
