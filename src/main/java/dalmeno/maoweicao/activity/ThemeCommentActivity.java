/*
 * Shows the comment thread of one theme and lets the user post a new comment or a reply, typed in
 * an editor that has an emoji grid. onCreate reads theme_id, puid and nickname from the intent
 * extras, wires the views and has the custom list view load the first page. puid and nickname are
 * shared state: they start from the extras and are overwritten by OnReplyAtRow. In the send
 * handler they decide whether the text goes out as a reply and which prefix is stripped from it.
 * submitComment sends the text through DataHub and, on success, reloads the list.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.CommentAdapter;
import dalmeno.maoweicao.adapter.ThemeCommentAdapter;
import dalmeno.maoweicao.bean.ThemeCommentBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.ThemeCommentListView;
import dalmeno.maoweicao.emoji.Emojicon;
import dalmeno.maoweicao.emoji.EmojiconAdapter;
import dalmeno.maoweicao.emoji.EmojiconEditText;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeCommentActivity extends Activity implements CommentAdapter.CommentRowActionListener, EmojiconAdapter.OnEmojiconClickedListener {

    public Activity mContext;

    public ImageView theme_comment_back_btn;

    public ThemeCommentListView theme_comment_listview;

    public EmojiconEditText theme_comment_enter_edit;

    /**
     * puid stays null when the intent carries no reply target; OnReplyAtRow replaces both puid and
     * nickname with the chosen row's author.
     */
    public String theme_id = "", puid = null, nickname = "";

    public Button theme_comment_send_msg_btn;

    public ImageButton theme_comment_emoji_btn;

    /**
     * Mirrors whether the emoji grid is visible; the emoji button flips the flag and the grid's
     * visibility together.
     */
    public boolean isShowEmoji = false;

    public GridView emojiGridView;

    public EmojiconAdapter emojiconAdapter;

    public ThemeCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_comment_layout);

        // getExtras() returns null when the starting intent has no extras, so this screen must be
        // started with extras that include theme_id.
        Bundle bundle = getIntent().getExtras();
        theme_id = bundle.getString("theme_id");
        puid = bundle.getString("puid");
        nickname = bundle.getString("nickname");

        mContext = this;

        // When offline, CoouApi is asked to report it, but the rest of setup still runs.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        commentAdapter = new ThemeCommentAdapter(mContext, this);

        theme_comment_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "theme_comment_back_btn"));
        theme_comment_listview = (ThemeCommentListView) findViewById(ResourceUtil.getId(mContext, "theme_comment_listview"));


        theme_comment_enter_edit = (EmojiconEditText) findViewById(ResourceUtil.getId(mContext, "theme_comment_enter_edit"));
        theme_comment_enter_edit.setFocusableInTouchMode(true);
        theme_comment_send_msg_btn = (Button) findViewById(ResourceUtil.getId(mContext, "theme_comment_send_msg_btn"));
        theme_comment_emoji_btn = (ImageButton) findViewById(ResourceUtil.getId(mContext, "theme_comment_emoji_btn"));

        emojiGridView = (GridView) findViewById(ResourceUtil.getId(mContext, "theme_comment_face_layout"));
        emojiconAdapter = new EmojiconAdapter(mContext, this);
        emojiGridView.setAdapter(emojiconAdapter);
        // Grid taps and onEmojiconClicked both go through input, so an emoji is inserted at the
        // editor's cursor or replaces its selection.
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                input(theme_comment_enter_edit, (Emojicon) emojiconAdapter.getDataList().get(position));
            }
        });

        theme_comment_listview.setTheme_id(theme_id);
        theme_comment_listview.initData();
        // When opened as a reply, the editor is prefilled with "回复@nickname:" and the cursor is
        // placed after it. The first span styles characters 0 to 2 ("回复") as normal text and the
        // second styles from 2 to the end ("@nickname:") green. For nickname "Tom" the text has 7
        // characters, so b is 7.
        if (puid != null) {
            String content = "回复@" + nickname + ":";
            SpannableString string = new SpannableString(content);
            int namelength = nickname.length();
            int b = content.length();
            string.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_normal")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_green")), 2, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            theme_comment_enter_edit.setText(string, TextView.BufferType.SPANNABLE);
            theme_comment_enter_edit.setSelection(b);
        }

        // Each tap toggles isShowEmoji and shows or hides the emoji grid to match it.
        theme_comment_emoji_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowEmoji) {
                    isShowEmoji = false;
                    emojiGridView.setVisibility(View.GONE);
                } else {
                    isShowEmoji = true;
                    emojiGridView.setVisibility(View.VISIBLE);
                }
            }
        });

        theme_comment_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        theme_comment_send_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = theme_comment_enter_edit.getText().toString();
                // An empty editor only shows a toast, and nothing is sent.
                if (content == null || content.equals("")) {
                    Toast.makeText(mContext, "评论不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a nickname the text is posted as a top-level comment, with "0"
                    // passed for both puid and star.
                    if (nickname == null || nickname.equals("")) {
                        submitComment(content, "0", "0");
                    } else {
                        // strip the "回复@nickname:" reply prefix when it is still there
                        int namelength = 4 + nickname.length();
                        // The prefix length is 4 plus the nickname length: "回复@" is three
                        // characters and ":" is one. For "Tom", namelength is 7, so "回复@Tom:hi"
                        // becomes "hi". If the user deleted the prefix, the text is still sent as
                        // a reply to puid.
                        if (content.startsWith("回复@" + nickname + ":")) {
                            content = content.substring(namelength, content.length());
                        }
                        submitComment(content, puid, "0");
                    }
                    // The editor is cleared at once, before the request finishes; onFailed may put
                    // the text back.
                    theme_comment_enter_edit.setText("");
                }
            }
        });
    }

    /**
     * Posts a comment for theme_id. The object callback reloads the list from the first page so
     * the new comment shows. On failure the text is put back in the editor.
     */
    public void submitComment(final String content, String puid, String star) {
        // star is passed through unchanged, and both callers pass "0". Only onSuccessObj acts on a
        // successful result; the JSONArray callback does nothing.
        DataHub.Instance().CommitThemeComment(mContext, theme_id, puid, star, content, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onSuccessObj(JSONObject obj) {
                String msg = obj.toString();

                Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
                // The list view is set back to page 1 with status false before initData is called,
                // so the reload starts again from the first page.
                commentAdapter.getDataList().clear();
                theme_comment_listview.setPage(1);
                theme_comment_listview.setStatus(false);
                theme_comment_listview.setTheme_id(theme_id);
                theme_comment_listview.initData();
                // Logs a "ThemeComment" analytics event carrying the posted text, with theme_id
                // sent as appid.
                HashMap<String, String> map = new HashMap<>();
                map.put("content", content);
                map.put("appid", theme_id);
                MobclickAgent.onEvent(mContext, "ThemeComment", map);
            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
                // The text is restored only if the editor is still empty, so anything typed since
                // sending is kept. The restored text is what was submitted, so a stripped reply
                // prefix does not come back.
                if (theme_comment_enter_edit.getText().toString().equals("")) {
                    theme_comment_enter_edit.setText(content);
                    theme_comment_enter_edit.setSelection(content.length());
                }
            }
        });
    }

    /**
     * Writes the reply prefix without styling and puts the cursor after the colon, at 4 plus the
     * nickname length (7 for "Tom").
     */
    public void replySb(String message, String nickname) {
        theme_comment_enter_edit.setText("回复@" + nickname + ":");
        theme_comment_enter_edit.setSelection(4 + nickname.length());
    }

    @Override
    public void OnReplyAtRow(int row) {
        // row indexes the list view's data list. That row's author becomes the reply target, so
        // the next send strips this prefix and replies to that uid. Any text already in the editor
        // is replaced by the styled prefix, built the same way as in onCreate.
        nickname = ((ThemeCommentBean) theme_comment_listview.getDataList().get(row)).getUser_nickname();
        puid = ((ThemeCommentBean) theme_comment_listview.getDataList().get(row)).getUid();
        String content = "回复@" + nickname + ":";
        SpannableString string = new SpannableString(content);
        int namelength = nickname.length();
        int b = content.length();
        string.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_normal")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new TextAppearanceSpan(mContext, ResourceUtil.getStyleId(mContext, "search_text_green")), 2, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        theme_comment_enter_edit.setText(string, TextView.BufferType.SPANNABLE);
        theme_comment_enter_edit.setSelection(b);
    }

    /**
     * Inserts the emoji's text at the cursor, replacing any selection. Math.min and Math.max order
     * the ends because the selection start can lie past its end: start 5 and end 2 replace range 2
     * to 5. A negative start means the editor has no selection, so the emoji is appended instead.
     * A null editor or emoji does nothing.
     */
    public static void input(EditText editText, Emojicon emoji) {
        if (editText == null || emoji == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emoji.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getEmoji(), 0, emoji.getEmoji().length());
        }
    }

    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        // Dispatches a synthetic delete key press flagged as coming from the soft keyboard, so the
        // editor handles it as that keyboard's delete key. A null editor is ignored.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editText.dispatchKeyEvent(event);
    }

    public static void closeKeyboard(EditText editText) {
        // Clears the editor's focus and hides the soft keyboard for its window; unlike the two
        // helpers above, this one does not check for a null editor.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        input(theme_comment_enter_edit, emojicon);
    }

    @Override
    protected void onStop() {
        // Drops Glide's in-memory image cache each time the screen stops.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
