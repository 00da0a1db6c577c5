/*
 * Lists the followers of the user whose id arrives as the uid extra, and loads them only when the
 * fansNum extra is not "0". PlayerDetailActivity sends both extras, building fansNum from its fans
 * count.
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
import dalmeno.maoweicao.custom.PlayerFansListView;
import dalmeno.maoweicao.util.InternetUtil;

public class PlayerFansActivity extends Activity {
	public Activity mContext;
	public ImageView player_fans_back_btn;
	public PlayerFansListView player_fans_listview;
	public RelativeLayout player_fans_nodata_layout;
	public String uid = "";
	public String fansNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(R.layout.player_fans_layout);
		uid = getIntent().getStringExtra("uid");
		// fansNum must be present: InitView calls equals on it, so a missing extra throws
		// NullPointerException.
		fansNum = getIntent().getStringExtra("fansNum");
		InitView();
	}
	public void InitView(){
		player_fans_back_btn = (ImageView) findViewById(R.id.player_fans_back_btn);
		player_fans_nodata_layout = (RelativeLayout) findViewById(R.id.player_fans_nodata_layout);
		player_fans_listview = (PlayerFansListView) findViewById(R.id.player_fans_listview);
		// The test is on the string. "0" keeps the no-data layout and the list as the layout file
		// sets them and loads nothing. Any other value, e.g. "7", shows the list, sets the id and
		// then calls initData.
		if(!fansNum.equals("0")){
			player_fans_listview.setVisibility(View.VISIBLE);
			player_fans_nodata_layout.setVisibility(View.GONE);
			player_fans_listview.setUid(uid);
			player_fans_listview.initData();
		}
		player_fans_back_btn.setOnClickListener(new View.OnClickListener() {
			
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
		// Clears Glide's memory cache each time the screen stops.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
