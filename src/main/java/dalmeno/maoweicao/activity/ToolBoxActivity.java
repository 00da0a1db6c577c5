/*
 * Shows the toolbox screen: a custom list view loads its own entries, a back button closes the
 * screen, and tapping the root row expands or collapses an explanation panel. isShowRoot is the
 * only state the handlers change. It records whether that panel is shown and which arrow icon is
 * displayed.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.ToolBoxListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

public class ToolBoxActivity extends Activity{

    public Activity mContext;

    public ToolBoxListView personal_toolbox_listview;

    public ImageView personal_toolbox_back_btn;

    public ImageView personal_toolbox_arrow;

    public RelativeLayout personal_toolbox_what_is_root;

    public TextView personal_toolbox_flow, personal_toolbox_flow_add;

    public LinearLayout personal_toolbox_notice_content;

    /**
     * isShowRoot starts false, so the first tap on the root row shows the panel and sets the up
     * arrow.
     */
    public boolean isShowRoot = false, isOpenOptimise = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // When offline, CoouApi is asked to report it, and setup continues anyway.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        // The layout and each view are looked up by resource name through ResourceUtil, so these
        // strings must match the ids in the layout.
        setContentView(ResourceUtil.getLayoutId(mContext, "personal_toolbox_layout"));

        personal_toolbox_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_back_btn"));
        personal_toolbox_arrow = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_arrow"));
        personal_toolbox_flow = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_flow"));
        personal_toolbox_flow_add = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_flow_add"));
        personal_toolbox_what_is_root = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_what_is_root"));
        personal_toolbox_notice_content = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_notice_content"));
        personal_toolbox_listview = (ToolBoxListView) findViewById(ResourceUtil.getId(mContext, "personal_toolbox_listview"));
        // The list view loads its data itself; this activity passes nothing to it.
        personal_toolbox_listview.initData();


        personal_toolbox_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        personal_toolbox_what_is_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isShowRoot and keeps the panel's visibility and the arrow icon in
                // step with it: down when hidden, up when shown.
                if(isShowRoot){
                    isShowRoot = false;
                    personal_toolbox_notice_content.setVisibility(View.GONE);
                    personal_toolbox_arrow.setImageResource(ResourceUtil.getMipmapId(mContext, "game_suggestion_arrowdown"));
                }else{
                    personal_toolbox_notice_content.setVisibility(View.VISIBLE);
                    isShowRoot = true;
                    personal_toolbox_arrow.setImageResource(ResourceUtil.getMipmapId(mContext, "game_suggestion_arrowup"));
                }
            }
        });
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

    @Override
    protected void onStop() {
        // Glide's in-memory image cache is cleared each time this screen stops.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
