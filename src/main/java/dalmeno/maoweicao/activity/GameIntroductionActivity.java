/*
 * Game detail screen that fills text views from the launching intent's extras and closes when the
 * close icon is tapped. onCreate binds the views by resource name through ResourceUtil, then init
 * reads the Bundle. The description and advice are rendered as HTML, and handleDes doubles the
 * line breaks in the description first. The size is turned from bytes into megabytes and the
 * download count gets a "下载" suffix. onResume and onPause report the screen to Umeng analytics.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

/**
 * 游戏介绍界面
 * 
 *
 */
public class GameIntroductionActivity extends Activity{
	public Activity mContext;
	public ImageView game_introduction_close;
	public TextView game_introduction_full;
	public TextView game_introduction_game_advice;
	public TextView game_introduction_game_version;
	public TextView game_introduction_game_size;
	public TextView game_introduction_game_language;
	public TextView game_introduction_game_manufacturer;
	public TextView game_introduction_game_download_num;
	public TextView game_introduction_gamename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_introduction_layout);
		mContext = this;
		// When there is no network a no-connection notice is shown, and the views are still filled
		// from the extras.
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		Bundle bundle= getIntent().getExtras();
		game_introduction_close = (ImageView)findViewById(ResourceUtil.getId(mContext, "game_introduction_close"));
		game_introduction_full = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_full"));
		game_introduction_game_advice = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_game_advice"));
		game_introduction_game_version = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_game_version"));
		game_introduction_game_size = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_game_size"));
		game_introduction_game_language = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_game_language"));
		game_introduction_game_manufacturer = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_game_manufacturer"));
		game_introduction_game_download_num = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_game_download_num"));
		game_introduction_gamename = (TextView)findViewById(ResourceUtil.getId(mContext, "game_introduction_gamename"));
		// init writes into every bound view, so it must run after all the findViewById calls.
		init(bundle);
		game_introduction_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}
	public void init(Bundle bundle){
		String gameName = bundle.getString("gamename");
		bundle.getString("star");
		bundle.getString("user");
		bundle.getString("shortDesc");
		String desc = bundle.getString("desc");
		String advice = bundle.getString("advice");
		String version = bundle.getString("version");
		String size = bundle.getString("size");
		String language = bundle.getString("language");
		String firm = bundle.getString("firm");
		String downloadNum = bundle.getString("downloadNum");
		
		
		game_introduction_gamename.setText(gameName);
		// Runs before Html.fromHtml so the doubled break tags render as blank lines between
		// paragraphs.
		desc = handleDes(desc);
		game_introduction_full.setText(Html.fromHtml(desc));
		game_introduction_game_advice.setText(Html.fromHtml(advice));
		game_introduction_game_version.setText(version);
		// size is a byte count, shown in MB with its fraction. For example, "5767168" becomes
		// "5.5MB". An empty size is shown as is, and a non-numeric one throws NumberFormatException.
		if (!size.equals("")) {
			long sizeInt = Long.valueOf(size);
			size = (float) sizeInt / (1024 * 1024) + "MB";
		}
		game_introduction_game_size.setText(size);
		game_introduction_game_language.setText(language);
		game_introduction_game_manufacturer.setText(firm);
		game_introduction_game_download_num.setText(downloadNum + "下载");
	}
	/**
	 * 运营统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng times a page session from the onResume call to the matching onPause call.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**把各种写法的换行标签都替换成两个换行，使段落之间留出空行**/
    public String handleDes(String des) {
        // Each of the four break spellings becomes "<br/><br/>". A later replace never matches the
        // output of an earlier one, because "<br/>" contains none of "<br>", "<br >" or "<br />".
        // So "a<br>b<br />c" becomes "a<br/><br/>b<br/><br/>c".
        return des.replace("<br/>", "<br/><br/>").replace("<br>", "<br/><br/>").replace("<br >", "<br/><br/>").replace("<br />", "<br/><br/>");
    }
}
