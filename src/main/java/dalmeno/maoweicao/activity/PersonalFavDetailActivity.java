/*
 * Shows the user's collected items in a MyCollectList, or an empty-state image. The "collects"
 * string extra from the starting intent decides which appears: "0" keeps the empty image, and any
 * other value shows the list and loads it with initData(). The list reports later emptiness back
 * through withoutData(). Umeng session tracking runs in onResume and onPause, and onResume also
 * refreshes the list adapter.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.PersonalFavDetailAdapter;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.MyCollectList;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

public class PersonalFavDetailActivity extends Activity implements
		PersonalFavDetailAdapter.NoCollectListener {
	public ImageView personal_fav_detail_back;
	public MyCollectList personal_fav_listview;
	public ImageView personal_fav_detail_nogame_img;
	public String collects = "";
	public Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_fav_detail_layout);

		mContext = this;
		// Going offline only triggers CoouApi's no-connection handling, and creation carries on.
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		Intent i = getIntent();
		// InitView calls equals on this value, so the starting intent must supply the "collects"
		// extra.
		collects = i.getStringExtra("collects");

		personal_fav_detail_back = (ImageView) findViewById(ResourceUtil.getId(
				mContext, "personal_fav_detail_back"));
		personal_fav_listview = (MyCollectList) findViewById(ResourceUtil
				.getId(mContext, "personal_fav_listview"));
		personal_fav_detail_nogame_img = (ImageView) findViewById(ResourceUtil
				.getId(mContext, "personal_fav_detail_nogame_img"));
		InitView();

	}

	public void InitView() {

		// The listener is registered before initData() so that an empty load can reach
		// withoutData().
		personal_fav_listview.setNoCollectListener(this);

		// The comparison is an exact string match: "3" shows and loads the list, while "0" leaves
		// the empty image that the layout provides.
		if (!collects.equals("0")) {
			
			personal_fav_listview.setVisibility(View.VISIBLE);
			personal_fav_detail_nogame_img.setVisibility(View.GONE);
			personal_fav_listview.initData();
		}
		personal_fav_detail_back.setOnClickListener(new View.OnClickListener() {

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
		// Runs on every return to the foreground, including the first start right after onCreate,
		// so the list redraws with current adapter data.
		personal_fav_listview.get_adapter().notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void withoutData() {
		personal_fav_listview.setVisibility(View.GONE);
		personal_fav_detail_nogame_img.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onStop() {
		// Drops Glide's memory cache while the screen is not visible.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
