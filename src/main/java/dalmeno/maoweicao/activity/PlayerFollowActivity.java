/*
 * Lists the users followed by the user whose id arrives as the uid extra, and loads them only when
 * the followNum extra is not "0". PlayerDetailActivity sends both extras, building followNum from
 * its follow count.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.PlayerFollowListView;
import dalmeno.maoweicao.util.InternetUtil;

public class PlayerFollowActivity extends Activity {
	public Activity mContext;
	public ImageView player_follow_back_btn;
	public PlayerFollowListView player_follow_listview;
	public RelativeLayout player_follow_nodata_layout;
	public String uid = "";
	public String followNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(R.layout.player_follow_layout);
		uid = getIntent().getStringExtra("uid");
		// followNum must be present: InitView calls equals on it, so a missing extra throws
		// NullPointerException.
		followNum = getIntent().getStringExtra("followNum");
		InitView();
	}
	public void InitView(){
		player_follow_back_btn = (ImageView) findViewById(R.id.player_follow_back_btn);
		player_follow_nodata_layout = (RelativeLayout) findViewById(R.id.player_follow_nodata_layout);
		player_follow_listview = (PlayerFollowListView) findViewById(R.id.player_follow_listview);
		// A string test: "0" keeps the no-data layout and the list as the layout file sets them
		// and loads nothing. Any other value, e.g. "3", shows the list, sets the id and then loads
		// it.
		if(!followNum.equals("0")){
			player_follow_listview.setVisibility(View.VISIBLE);
			player_follow_nodata_layout.setVisibility(View.GONE);
			player_follow_listview.setUid(uid);
			player_follow_listview.initData();
		}
		player_follow_back_btn.setOnClickListener(new View.OnClickListener() {
			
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
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		// Clears Glide's memory cache on each stop.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
