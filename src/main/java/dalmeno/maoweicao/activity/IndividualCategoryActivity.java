/*
 * Lists the apps of one category in an IndividualAppListView, titled with the name passed in. The
 * id, flag and name extras are handed to the list view before it loads its data. The list's
 * adapter is told to redraw each time the screen comes back to the foreground.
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
import dalmeno.maoweicao.custom.IndividualAppListView;
import dalmeno.maoweicao.custom.NoMoreListLayout;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.List;

public class IndividualCategoryActivity extends Activity {

    public Activity mContext;

    public ImageView individual_detail_back_btn;
    public TextView individual_detail_type;
    public IndividualAppListView individualListView;
    public NoMoreListLayout individual_detail_nomore;

    public String classid = "";
    public List<AppBean> list;
    public IndividualCategoryAdapter adapter;
    public String flag = "";
    public String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The no-connection handling does not stop setup; the rest of onCreate still runs.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        // getStringExtra returns null for a missing extra, which replaces the "" defaults.
        classid = this.getIntent().getStringExtra("id");
        flag = this.getIntent().getStringExtra("flag");
        name = this.getIntent().getStringExtra("name");

        setContentView(ResourceUtil.getLayoutId(mContext,
                "individual_category_detail_layout"));

        individual_detail_back_btn = (ImageView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "individual_detail_back_btn"));
        individual_detail_type = (TextView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "individual_detail_type"));
        individualListView = (IndividualAppListView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "individualListView"));
        individual_detail_nomore = (NoMoreListLayout) this
                .findViewById(ResourceUtil.getId(mContext,
                        "individual_detail_nomore"));

        individual_detail_type.setText(name);

        // The three setters run before initData, so initData sees this screen's id, flag and name.
        individualListView.setClassID(classid);
        individualListView.setFlag(flag);
        individualListView.setName(name);

        individualListView.initData();

        individual_detail_back_btn.setOnClickListener(new View.OnClickListener() {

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
        // Redraws the rows on every return to the foreground, including the first resume right
        // after onCreate.
        individualListView.get_adapter().notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Clears Glide's memory cache before the framework's stop handling, once the list is no longer
     * visible.
     */
    @Override
    protected void onStop() {
        Glide.get(this).clearMemory();
        super.onStop();
    }

}
