/*
 * Shows another user's profile. The target id, nickname, avatar URL and follow state arrive as
 * intent extras, and the counts and optional official badge come from DataHub.GetUserCount.
 * getUserCount stores the counts in fields, fills the count texts and section cells, then calls
 * initView, which draws the name, badge, avatar and follow label and attaches the listeners. After
 * each successful request, the follow button toggles is_Follow and the local fans count. The three
 * count rows open the fans, comments and follow screens, passing the id and the current count as
 * strings.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.custom.PersonalSectionCell;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDetailActivity extends Activity{
	public Activity mContext;
	public ImageView player_detail_back_btn;
	public CircleImageView personal_login_icon;
	public ImageView player_detail_offical_icon;
	public TextView player_detail_nickname;
	public TextView player_detail_offical_title;
	public Button player_detail_concern_btn;
	public RelativeLayout player_detail_fans_layout;
	public RelativeLayout player_detail_concern_layout;
	public RelativeLayout player_detail_comment_layout;
	public TextView player_detail_fans_text;
	public TextView player_detail_concern_text;
	public TextView player_detail_comment_text;
	public PersonalSectionCell player_detail_fav_cell;
	public PersonalSectionCell player_detail_game_cell;
	public LinearLayout player_detail_offical_layout;
	/**
	 * Starting values only: onCreate overwrites nickName, header, did and is_Follow from the
	 * extras, so each one is null when its extra is absent.
	 */
	public String nickName = "";
	public String header = "";
	public String did;
	public String is_Follow = "";
	/**
	 * Counts from the last successful GetUserCount response. fans is also moved by one after each
	 * follow or unfollow, without a refetch.
	 */
	public int fans = 0;
	public int concerns = 0;
	public int comments = 0;
	public int collects = 0;
	public int appoints = 0;
	public int recommend_app_count = 0;
	public int theme_count = 0;
	/**
	 * Empty until a response carries a non-empty roleinfo; the empty string is what hides the
	 * official badge in initView.
	 */
	public String offical_icon = "";
	public String offical_title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_detail);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		personal_login_icon = (CircleImageView) findViewById(R.id.personal_login_icon);
		player_detail_back_btn = (ImageView) findViewById(R.id.player_detail_back_btn);
		player_detail_offical_icon = (ImageView) findViewById(R.id.player_detail_offical_icon);
		player_detail_nickname = (TextView) findViewById(R.id.player_detail_nickname);
		player_detail_offical_title = (TextView) findViewById(R.id.player_detail_offical_title);
		player_detail_concern_btn = (Button) findViewById(R.id.player_detail_concern_btn);
		player_detail_fans_layout = (RelativeLayout) findViewById(R.id.player_detail_fans_layout);
		player_detail_offical_layout = (LinearLayout) findViewById(R.id.player_detail_offical_layout);
		player_detail_fans_text = (TextView) findViewById(R.id.player_detail_fans_text);
		player_detail_concern_layout = (RelativeLayout) findViewById(R.id.player_detail_concern_layout);
		player_detail_concern_text = (TextView) findViewById(R.id.player_detail_concern_text);
		player_detail_comment_layout = (RelativeLayout) findViewById(R.id.player_detail_comment_layout);
		player_detail_comment_text = (TextView) findViewById(R.id.player_detail_comment_text);
		player_detail_fav_cell = (PersonalSectionCell) findViewById(R.id.player_detail_fav_cell);
		player_detail_game_cell = (PersonalSectionCell) findViewById(R.id.player_detail_game_cell);
		// is_follow must be present: initView calls equals on it, so a missing extra throws
		// NullPointerException when the view is drawn.
		did = getIntent().getStringExtra("did");
		nickName = getIntent().getStringExtra("nickname");
		is_Follow = getIntent().getStringExtra("is_follow");
		header = getIntent().getStringExtra("header");
		// The response arrives asynchronously, so initView runs from its callback and not here;
		// onResume starts another fetch right after.
		getUserCount();
		DalmenoLog.d("DID="+did);
	}
	public void initView(){
		// A non-empty icon URL shows the badge layout, with a white placeholder while Glide loads
		// the icon and caches both source and result on disk. An empty URL hides the layout.
		if(!offical_icon.equals("")){
			player_detail_offical_layout.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(offical_icon).placeholder(R.color.white).diskCacheStrategy(DiskCacheStrategy.ALL).into(player_detail_offical_icon);
			player_detail_offical_title.setText(offical_title);
		}else{
			player_detail_offical_layout.setVisibility(View.GONE);
		}
		player_detail_nickname.setText(nickName);
		// Only the exact string "1" counts as followed; any other value, including "0", shows the
		// follow label.
		if(is_Follow.equals("1")){
			//已关注
			player_detail_concern_btn.setText("已关注");
			
		}else{
			player_detail_concern_btn.setText("关注");
		}
		// A null or empty avatar URL leaves the image view as the layout set it.
		if(header != null && !header.equals("")){
			CoouApi.getInstance(mContext).setNetIcon(this, header, personal_login_icon);
		}
		player_detail_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		// The branch is chosen from is_Follow at tap time, not at setup. Because the callbacks
		// below flip it, the next tap sends the opposite request.
		player_detail_concern_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(is_Follow.equals("1")){
					//取消Concern
					DataHub.Instance().ConcernReuqest(mContext, "","0", did, new DataHub.DataHubCallback() {
						@Override
						public void onSuccessObj(JSONObject obj) {
							is_Follow = "0";
							player_detail_concern_btn.setText("关注");
							// Adjusts the shown fans count locally, e.g. 12 becomes 11, and does
							// not re-read it. A failed request changes nothing because onFailed is
							// empty.
							fans = fans-1;
							player_detail_fans_text.setText(""+fans);
						}
						@Override
						public void onSuccess(JSONArray obj) {
							
						}
						@Override
						public void onFailed(String failedReason) {
							
						}
					});
				}else{
					//Concern
					DataHub.Instance().ConcernReuqest(mContext, "","1", did, new DataHub.DataHubCallback() {
						@Override
						public void onSuccessObj(JSONObject obj) {
							is_Follow = "1";
							player_detail_concern_btn.setText("已关注");
							fans = fans+1;
							player_detail_fans_text.setText(""+fans);
						}
						@Override
						public void onSuccess(JSONArray obj) {
							
						}
						@Override
						public void onFailed(String failedReason) {
							
						}
					});
				}
				
			}
		});
		player_detail_fans_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The count goes as a string, e.g. fans 0 becomes "0", and that makes
				// PlayerFansActivity leave its list unloaded.
				intent.putExtra("uid", did);
				intent.putExtra("fansNum", ""+fans);
				intent.setClass(mContext, PlayerFansActivity.class);
				mContext.startActivity(intent);
				
			}
		});
		player_detail_comment_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PlayerCommentActivity.class);
				intent.putExtra("uid", did);
				// PlayerCommentActivity reads these keys. A comment count of 0 sends "0", and that
				// screen then does not load its list.
				intent.putExtra("commentNum", ""+comments);
				mContext.startActivity(intent);
			}
		});
		player_detail_concern_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("uid", did);
				intent.putExtra("followNum", ""+concerns);
				intent.setClass(mContext, PlayerFollowActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		
		
		
	}
	public void getUserCount(){
		DataHub.Instance().GetUserCount(mContext, did, new DataHub.DataHubCallback() {
			@Override
			public void onSuccessObj(JSONObject obj) {
				obj.toString();
				try {
					JSONObject dataJson = obj.getJSONObject("data");
					// An empty data object returns before any field or view changes, so initView
					// is skipped too and the screen keeps its previous state.
					if(dataJson==null || dataJson.length()==0)
		    			return;
					// Each getInt throws JSONException on a missing or non-numeric key. The catch
					// only prints it, so earlier fields are updated while later ones, and
					// initView, are left untouched.
					fans = dataJson.getInt("fans_count");
					concerns = dataJson.getInt("follow_count");
					comments = dataJson.getInt("comment_count");
					collects = dataJson.getInt("collect_count");
					appoints = dataJson.getInt("app_order_count");
					recommend_app_count = dataJson.getInt("recommend_app_count");
					theme_count = dataJson.getInt("theme_count");
					player_detail_fav_cell.SetUid(did);
					player_detail_game_cell.SetUid(did);
					player_detail_fans_text.setText(""+fans);
					player_detail_concern_text.setText(""+concerns);
					player_detail_comment_text.setText(""+comments);
					player_detail_fav_cell.SetCollects(""+collects);
					player_detail_game_cell.SetRecommendAppCount(""+recommend_app_count);
					player_detail_game_cell.SetThemeCount(""+theme_count);
					player_detail_game_cell.SetAppointCount(""+appoints);
					// getJSONObject throws when roleinfo is absent, which skips initView even
					// though the counts above are already shown.
					JSONObject roleinfo = dataJson.getJSONObject("roleinfo");
					// An empty roleinfo keeps the previous icon and title, which start empty, so
					// the badge stays hidden.
					if(roleinfo==null || roleinfo.length()==0){
						
					}else{
						offical_icon = roleinfo.getString("icon");
						offical_title = roleinfo.getString("title");
					}
					// initView runs after every successful parse, so its listeners are set again
					// each time and replace the earlier ones.
					initView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onSuccess(JSONArray obj) {
				
			}
			@Override
			public void onFailed(String failedReason) {
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs after every onCreate and whenever the screen returns. It re-reads the extras,
		// except header and is_follow (read by onCreate, then changed by the follow taps), and
		// refetches, so counts refresh after visiting the list screens.
		// initView runs here before the response arrives.
		did = getIntent().getStringExtra("did");
		nickName = getIntent().getStringExtra("nickname");
		getUserCount();
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		// Clears Glide's memory cache on every stop, including when a list screen opened from here
		// covers this one.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
