/*
 * Opens a list of apps for one category. The flag and category intent extras are read, the flag
 * becomes the title text, and both are handed to a FindAppListView before initData starts its
 * load. Returning to the screen redraws the list through its adapter; leaving it clears Glide's
 * memory cache.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.adapter.IndividualCategoryAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.FindAppListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.List;

public class FindAppCategoryActivity extends Activity {
    public Activity mContext;
    public ImageView find_app_detail_back_btn;
    public TextView find_app_detail_type;
    public FindAppListView find_app_listview;
    public IndividualCategoryAdapter adapter;
    public String flag = "", category = "";
    public List<AppBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Without a network the no-connection handler runs, but the screen is still set up.
        if(!InternetUtil.checkNetWorkStatus(mContext)){
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        flag = getIntent().getStringExtra("flag");
        category = getIntent().getStringExtra("category");
        setContentView(ResourceUtil.getLayoutId(mContext, "find_apps_detail_layout"));
        find_app_detail_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "find_app_detail_back_btn"));
        find_app_detail_type = (TextView) findViewById(ResourceUtil.getId(mContext, "find_app_detail_type"));
        find_app_listview = (FindAppListView) findViewById(ResourceUtil.getId(mContext, "find_app_listview"));
        find_app_detail_type.setText(flag);
        // Category and flag are set before initData so that the load uses them.
        find_app_listview.setCategory(category);
        find_app_listview.setFlag(flag);
        find_app_listview.initData();
        find_app_detail_back_btn.setOnClickListener(new View.OnClickListener(){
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
        // The adapter is notified on every resume, so rows are redrawn from whatever data the list
        // holds after another screen was in front.
        find_app_listview.get_adapter().notifyDataSetChanged();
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
        // Clearing before super.onStop frees Glide's in-memory images while the screen is hidden.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
