/*
 * Shows a menu with four taps. The back image finishes the screen, and three buttons each start a
 * feedback screen (game, topic, or question and advice) with an empty intent. The my-suggestion
 * image first fetches counts through DataHub and starts MySuggestionActivity only when the
 * response arrives. All wiring happens once in onCreate, and the fields keep the views so the
 * anonymous listeners can reach them. A missing network is reported through CoouApi, but creation
 * goes on and the layout is still shown.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;
import user.UserInfo;

/**
 * Menu screen that opens one of three feedback screens, or the user's own recommendations. The
 * layout and view ids are looked up by name through ResourceUtil, so renaming them in the resources
 * breaks these lookups at runtime, not at compile time.
 */
public class PersonalSuggestionActivity extends Activity{
	/**
	 * The activity itself, kept so the anonymous listeners and callbacks can start screens and
	 * finish it.
	 */
	public Activity mContext;
	public ImageView personal_suggestion_advice_detail_back_btn;
	public ImageView personal_suggestion_advice_detail_my_suggestion;
	public Button personal_suggestion_advice_suggest_game_btn;
	public Button personal_suggestion_advice_suggest_topic_btn;
	public Button personal_suggestion_advice_question_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// This only reports the missing connection and does not return, so the views below are set
		// up either way.
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		setContentView(ResourceUtil.getLayoutId(mContext, "personal_suggestion_advice_detail_layout"));
		// Each cast must match the widget type in the layout; a mismatch throws ClassCastException
		// when the screen opens.
		personal_suggestion_advice_detail_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext,"personal_suggestion_advice_detail_back_btn"));
		personal_suggestion_advice_detail_my_suggestion = (ImageView) findViewById(ResourceUtil.getId(mContext,"personal_suggestion_advice_detail_my_suggestion"));
		personal_suggestion_advice_suggest_game_btn = (Button) findViewById(ResourceUtil.getId(mContext,"personal_suggestion_advice_suggest_game_btn"));
		personal_suggestion_advice_suggest_topic_btn = (Button) findViewById(ResourceUtil.getId(mContext,"personal_suggestion_advice_suggest_topic_btn"));
		personal_suggestion_advice_question_btn = (Button) findViewById(ResourceUtil.getId(mContext,"personal_suggestion_advice_question_btn"));
		personal_suggestion_advice_detail_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		personal_suggestion_advice_detail_my_suggestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//我的推荐：参数与“我的”页“推荐清单”一行相同，用户是当前登录的用户，计数向服务器取
				DataHub.Instance().GetUserCount(mContext, "0", new DataHub.DataHubCallback() {
					@Override
					public void onSuccessObj(JSONObject obj) {
						try {
							// Both counts are read as ints and sent on as strings, e.g.
							// theme_count 3 becomes the extra "3". A missing key throws
							// JSONException, which is only printed, so MySuggestionActivity is not
							// started.
							JSONObject data = obj.getJSONObject("data");
							Intent intent = new Intent();
							// The uid extra comes from the locally stored UserInfo, not from the
							// response.
							intent.putExtra("uid", UserInfo.getUserInfo().getId());
							intent.putExtra("theme_count", data.getInt("theme_count") + "");
							intent.putExtra("recommend_app_count", data.getInt("recommend_app_count") + "");
							intent.setClass(mContext, MySuggestionActivity.class);
							mContext.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(JSONArray array) {

					}

					@Override
					public void onFailed(String failedReason) {

					}
				});
			}
		});
		personal_suggestion_advice_suggest_game_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, GameSuggestionActivity.class);
				mContext.startActivity(intent);
			}
		});
		personal_suggestion_advice_suggest_topic_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, TopicSuggestionActivity.class);
				mContext.startActivity(intent);
			}
		});
		personal_suggestion_advice_question_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//问题与建议
				Intent intent = new Intent();
				intent.setClass(mContext, BugAdviceActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * These Umeng analytics calls are paired in onResume and onPause to bound this screen's
	 * session.
	 */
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
		// Drops Glide's memory cache whenever the screen stops, so its images must be loaded again
		// when it returns.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
