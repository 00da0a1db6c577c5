/*
 * Shows the user's appointment list in a custom list view, or an empty-state image when there is
 * nothing to show. The "appoints" extra given by the caller decides whether the list is loaded at
 * all. Once loading starts, the list view reports an empty result back through the
 * NoCollectListener callback, withoutData, which swaps the list for the image.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.PersonalFavDetailAdapter;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.MyAppointListView;
import dalmeno.maoweicao.util.InternetUtil;

/**
 * 描述：我的预约类
 */
public class AppointActivity extends Activity implements PersonalFavDetailAdapter.NoCollectListener {

    public ImageView personal_appoint_back;
    public MyAppointListView personal_appoint_listview;
    public ImageView personal_appoint_nogame_img;
    public Activity mContext;
    public String appoints = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_appoint_layout);
        mContext = this;

        // The network check only shows the no-connection notice; onCreate carries on and builds
        // the screen either way.
        if(!InternetUtil.checkNetWorkStatus(mContext)){
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        Intent intent = getIntent();
        appoints = intent.getStringExtra("appoints");

        personal_appoint_back = (ImageView) findViewById(R.id.personal_appoint_back);
        personal_appoint_listview = (MyAppointListView) findViewById(R.id.personal_appoint_listview);
        personal_appoint_nogame_img = (ImageView) findViewById(R.id.personal_appoint_nogame_img);

        InitView();
    }

    public void InitView() {

        // The listener is registered before initData so that a load which finds nothing can
        // already reach withoutData.
        personal_appoint_listview.setNoCollectListener(this);

        // Any value other than "0" shows the list, hides the image and starts the load. For "0"
        // the list is never initialised and the layout's own visibility stays.
        if(!appoints.equals("0")) {
            personal_appoint_listview.setVisibility(View.VISIBLE);
            personal_appoint_nogame_img.setVisibility(View.GONE);
            personal_appoint_listview.initData();
        }

        personal_appoint_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Redraws the current rows on every resume, for example after returning from another
        // screen.
        personal_appoint_listview.get_adapter().notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void withoutData() {
        // Reverses the visibility set in InitView: the list is hidden and the empty-state image is
        // shown.
        personal_appoint_listview.setVisibility(View.GONE);
        personal_appoint_nogame_img.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Glide's memory cache is cleared before super.onStop, each time the screen leaves view.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
