/*
 * Lists the items collected by the user whose id arrives as the uid extra, and loads them only
 * when the collects extra is not "0". The layout is found by name through ResourceUtil, while the
 * views inside it use generated R ids. Both the layout name and those ids must therefore exist in
 * the resources, and a wrong layout name fails only at runtime.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.PersonalSelectListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.List;

public class PlayerFavDetailActivity extends Activity{
	public Activity mContext;
	public ImageView player_fav_detail_back;
	public PersonalSelectListView player_fav_listview;
	public ImageView player_fav_detail_nogame_img;
	public List<SuggestionGameBean> list;
	public String uid = "";
	public String collects = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(ResourceUtil.getLayoutId(mContext, "player_fav_detail_layout"));
		uid = getIntent().getStringExtra("uid");
		// collects must be present as a string extra: InitView calls equals on it, so a missing
		// extra throws NullPointerException.
		collects = getIntent().getStringExtra("collects");
		InitView();
	}
	public void InitView(){
		player_fav_detail_back = (ImageView) findViewById(R.id.player_fav_detail_back);
		player_fav_listview = (PersonalSelectListView) findViewById(R.id.player_fav_listview);
		player_fav_detail_nogame_img = (ImageView) findViewById(R.id.player_fav_detail_nogame_img);
		// "0" leaves the no-game image and the list as the layout sets them and loads nothing. Any
		// other string hides the image, shows the list and loads it for uid, with the id set
		// before initData.
		if(!collects.equals("0")){
			player_fav_detail_nogame_img.setVisibility(View.GONE);
			player_fav_listview.setVisibility(View.VISIBLE);
			player_fav_listview.setUid(uid);
			player_fav_listview.initData();
		}
		player_fav_detail_back.setOnClickListener(new View.OnClickListener() {
			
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
