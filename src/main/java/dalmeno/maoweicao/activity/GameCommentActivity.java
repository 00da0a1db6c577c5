/*
 * Comment screen for one game, chosen by the "appid" extra: it lists comments through
 * GameCommentListView, posts new comments or replies through DataHub, and inserts emoji from a
 * grid that can be shown or hidden. Reply mode lives in two fields: a non-empty nickname means the
 * input starts with the prefix "回复@" + nickname + ":", and puid holds the id of the user being
 * answered. Both come from the launching extras or from OnReplyAtRow, and the text watcher and
 * send button clear nickname to leave reply mode. A successful post reloads the list from page 1
 * and sends a local "status" broadcast.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.CommentAdapter;
import dalmeno.maoweicao.bean.CommentBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.GameCommentListView;
import dalmeno.maoweicao.emoji.Emojicon;
import dalmeno.maoweicao.emoji.EmojiconAdapter;
import dalmeno.maoweicao.emoji.EmojiconEditText;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.DataHub.DataHubCallback;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论界面
 * 
 *
 */
public class GameCommentActivity extends AppCompatActivity implements CommentAdapter.CommentRowActionListener,EmojiconAdapter.OnEmojiconClickedListener {
	public GameCommentListView comment_listview;
    public ImageView comment_back_btn;
	public Activity mContext;
	public CommentAdapter commentAdapter;
	/**
	 * Game id sent with every comment and handed to the list view before each load.
	 */
	public String appid = "";
	/**
	 * Reply target id; null at launch means no reply prefix is filled in. Sending uses it only
	 * while nickname is non-empty, so it can stay set after a reply has gone out.
	 */
	public String puid = null;
	public Button comment_send_msg_btn;
	public EmojiconEditText comment_enter_edit;
	public ImageButton comment_emoji_btn;
	/**
	 * Tracks whether emojiGridView is visible; the emoji button flips both together.
	 */
	public boolean isShowEmoji = false;
	public EmojiconAdapter emojiconAdapter;
	public GridView emojiGridView;
	/**
	 * Non-empty only in reply mode. Its length fixes the prefix length at nickname.length() + 4:
	 * three chars for "回复@" and one for ":".
	 */
	public String nickname = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		Bundle bundle = getIntent().getExtras();
		appid = bundle.getString("appid");
		puid = bundle.getString("puid");
		nickname= bundle.getString("nickname");
		mContext = this;
		// When there is no network a no-connection notice is shown, but the screen is still built.
		if (!InternetUtil.checkNetWorkStatus(mContext)) {
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		commentAdapter = new CommentAdapter(mContext,this);
		comment_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "comment_back_btn"));
		comment_listview = (GameCommentListView) findViewById(ResourceUtil.getId(mContext, "comment_listview"));
		comment_enter_edit = (EmojiconEditText) findViewById(ResourceUtil.getId(mContext, "comment_enter_edit"));
		comment_send_msg_btn = (Button) findViewById(ResourceUtil.getId(mContext, "comment_send_msg_btn"));
		comment_emoji_btn = (ImageButton) findViewById(ResourceUtil.getId(mContext, "comment_emoji_btn"));
		emojiGridView = (GridView)findViewById(R.id.comment_face_layout);
		emojiconAdapter = new EmojiconAdapter(mContext,this);
		emojiGridView.setAdapter(emojiconAdapter);
		emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				input(comment_enter_edit, (Emojicon) emojiconAdapter.getDataList().get(position));
			}
		});
		// The list needs the appid set before initData loads the first page.
		comment_listview.setAppid(appid);
		comment_listview.initData();
		if(puid != null){
			String replyString = "回复@"+nickname+":";
			SpannableString styledText = new SpannableString(replyString);
			// The first two chars ("回复") get the normal style and the rest ("@nickname:") the
			// green style.
			styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_normal")),
					         0, 2,
					         Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_green")),
					2, replyString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			comment_enter_edit.setText(styledText,BufferType.SPANNABLE);
			// The cursor goes after the prefix so typing starts with the reply text.
			comment_enter_edit.setSelection(replyString.length());
		}
		comment_enter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String commentContent = comment_enter_edit.getText().toString();
				// Text shorter than the prefix means the user deleted part of "回复@nickname:", so
				// the field is wiped and reply mode ends. With nickname "Tom" the prefix has 7
				// chars; deleting the colon leaves 6 and triggers the reset. The nested call
				// caused by setText("") sees empty text and does nothing.
				if(commentContent.length() != 0 && !nickname.equals("") && nickname != null
						&&commentContent.length()< nickname.length()+4){
					comment_enter_edit.setText("");
					nickname = "";
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		comment_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
		comment_emoji_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                if(isShowEmoji){
	                emojiGridView.setVisibility(View.GONE);
	                isShowEmoji = false;
                }else{
	                emojiGridView.setVisibility(View.VISIBLE);
	                isShowEmoji = true;
                }
			}
		});
		comment_send_msg_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String commentContent = comment_enter_edit.getText().toString();
				// Trimming before the empty check rejects input made only of whitespace.
				commentContent = commentContent.trim();
				if (null == commentContent || commentContent.equals("")) {
					Toast.makeText(mContext, "评论不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!nickname.equals("") && nickname != null){
					// Strips the reply prefix. With nickname "Tom", "回复@Tom:hi" gives substring(7)
					// = "hi", which is sent with puid as the target.
					int location = nickname.length()+4;
					commentContent =commentContent.substring(location, commentContent.length());
					submitComment(commentContent, puid, "0");
					// 回复已发出，退出回复模式
					nickname = "";
				}else{
					// "0" as puid posts a top-level comment; the star value is "0" in both
					// branches.
					submitComment(commentContent, "0", "0");
				}
				// The input is cleared as soon as the request starts, not when it succeeds.
				comment_enter_edit.setText("");
			}
		});

	}
	/**
	 * 评论
	 * @param content 评论内容
	 * @param puid 评论的对象id
	 * @param star 评分
	 */
	public void submitComment(final String content,final String puid,String star){
		DataHub.Instance().CommitComment(mContext,appid,puid,star,content, new DataHubCallback() {
			@Override
			public void onSuccessObj(JSONObject obj) {
				Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
				// Emptying the adapter data and resetting the list's page to 1 and its status
				// before initData makes the list reload from the first page, so the new comment
				// shows up.
				commentAdapter.getDataList().clear();
				comment_listview.setPage(1);
				comment_listview.setStatus(false);
				comment_listview.setAppid(appid);
				comment_listview.initData();
				Intent intent = new Intent();
		        intent.setAction("status");
		        HashMap<String,String> map = new HashMap<String,String>();
		        map.put("content", content);
		        map.put("appid", appid);
		        // Reports a Umeng "GameComment" event carrying the posted text and the game id.
		        MobclickAgent.onEvent(mContext, "GameComment",map);
		        // The "status" broadcast reaches only receivers registered in this app.
		        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			}

			@Override
			public void onSuccess(JSONArray obj) {

			}

			@Override
			public void onFailed(String failedReason) {
				Toast.makeText(mContext, "评论失败：" + failedReason, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnReplyAtRow(int row) {
		// Takes the reply target from the tapped row of the list's data, then builds and styles
		// the prefix as onCreate does, replacing any text already typed.
		nickname = ((CommentBean)comment_listview.getDataList().get(row)).getUser_nickname();
		puid = ((CommentBean)comment_listview.getDataList().get(row)).getUid();
		String replyString = "回复@"+nickname+":";
		SpannableString styledText = new SpannableString(replyString);
		styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_normal")),
				0, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_green")),
				2, replyString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		comment_enter_edit.setText(styledText,BufferType.SPANNABLE);
		comment_enter_edit.setSelection(replyString.length());
	}
	/**
     * 删除输入框里面的字符
     * @param  editText 输入框
     */
	public static void backspace(EditText editText) {
		if (editText != null) {
			// A null field is ignored; otherwise one delete key-down flagged as coming from the
			// soft keyboard is sent, so the field reacts as to one backspace press.
			KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			editText.dispatchKeyEvent(keyEventDown);
		}
	}
	/**
	 * 运营统计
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
	public void onEmojiconClicked(Emojicon emojicon) {
		input(comment_enter_edit,emojicon);
	}
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}

		// The start is -1 when the field has no cursor, and the emoji is then appended. Otherwise
		// the selection is replaced, and min/max handle a selection made backwards: start 5 and
		// end 2 replace chars 2 to 5. With a plain cursor start equals end, so the emoji is
		// inserted there.
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			editText.append(emojicon.getEmoji());
		} else {
			editText.getText().replace(Math.min(start, end),
					Math.max(start, end),
					emojicon.getEmoji(),
					0,
					emojicon.getEmoji().length());
		}
	}

	@Override
	protected void onStop() {
		// Frees Glide's in-memory image cache once the screen is no longer visible.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
