/*
 * Lists the comments of the user whose id arrives as the uid extra, and loads them only when the
 * commentNum extra is not "0". PlayerDetailActivity sends both extras, building commentNum from
 * its comment count.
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
import dalmeno.maoweicao.custom.PersonalCommentListView;
import dalmeno.maoweicao.util.InternetUtil;

public class PlayerCommentActivity extends Activity{
	public Activity mContext;
	public ImageView player_comment_back_btn;
	public PersonalCommentListView player_comment_list;
	public RelativeLayout player_comment_no_comment;
	public String uid = "";
	public String commentNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(R.layout.player_comment_layout);
		// Both extras must be present: InitView calls equals on commentNum, so a missing extra
		// throws NullPointerException.
		uid = getIntent().getStringExtra("uid");
		commentNum = getIntent().getStringExtra("commentNum");
		InitView();
	}
	public void InitView(){
		player_comment_back_btn = (ImageView) findViewById(R.id.player_comment_back_btn);
		player_comment_list = (PersonalCommentListView) findViewById(R.id.player_comment_list);
		player_comment_no_comment = (RelativeLayout) findViewById(R.id.player_comment_no_comment);
		player_comment_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		// The test is on the string. "0" leaves the list and the empty-state layout as the layout
		// file sets them and loads nothing. Any other value, even "00", shows the list, gives it
		// the id and then calls initData.
		if(!commentNum.equals("0")){
			player_comment_list.setVisibility(View.VISIBLE);
			player_comment_no_comment.setVisibility(View.GONE);
			player_comment_list.setDid(uid);
			player_comment_list.initData();
		}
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
