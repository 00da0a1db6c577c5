/*
 * Shows a FindAppointListView of apps for the category and flag passed as intent extras, with the
 * flag also shown as the title. onCreate reads the extras, binds the views, sets category and flag
 * on the list, then calls initData; the back button finishes the activity. Each resume redraws the
 * list through its adapter, and each stop clears Glide's memory cache.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.adapter.IndividualAppointAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.FindAppointListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.List;

public class FindAppointActivity extends Activity {
    public Activity mContext;
    public ImageView find_appoint_detail_back_btn;
    public TextView find_appoint_detail_type;
    public FindAppointListView find_appoint_listview;
    public IndividualAppointAdapter adapter;
    public List<AppBean> list;
    public String flag = "", category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The no-connection handler is called when offline, yet setup continues regardless.
        if(!InternetUtil.checkNetWorkStatus(mContext)){
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        flag = getIntent().getStringExtra("flag");
        category = getIntent().getStringExtra("category");
        setContentView(ResourceUtil.getLayoutId(mContext, "find_appoint_detail_layout"));
        find_appoint_detail_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "find_appoint_detail_back_btn"));
        find_appoint_detail_type = (TextView) findViewById(ResourceUtil.getId(mContext, "find_appoint_detail_type"));
        find_appoint_listview = (FindAppointListView) findViewById(ResourceUtil.getId(mContext, "find_appoint_listview"));
        find_appoint_detail_type.setText(flag);
        find_appoint_listview.setCategory(category);
        find_appoint_listview.setFlag(flag);
        // initData comes last, so the list already holds its category and flag when it loads.
        find_appoint_listview.initData();
        find_appoint_detail_back_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(mContext);
        // This also runs on the first resume right after onCreate, so rows are redrawn from
        // whatever data the list holds at that moment.
        find_appoint_listview.get_adapter().notifyDataSetChanged();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        Glide.get(this).clearMemory();
        // Glide's memory cache is emptied before the activity stops.
        super.onStop();
    }
}
