/*
 * Collects a game recommendation and sends it through DataHub: the game's name, a description, a
 * contact phone and extra advice. Typing in the name box starts a keyword search, and up to five
 * results fill the dropdown of the autocomplete box. Picking one records that game's appid, so the
 * submission can point at a known game. The fields keyword, appid and searchList are shared by the
 * name watcher, the search callback and SelectItem, and the order in which they are updated keeps
 * a search from firing again on text the code sets itself. The commit button is switched on only
 * while both the name and the description are non-empty.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.adapter.AutoAdapter;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.UserInfo;

/**
 * The activity is its own AutoAdapter click listener, so a pick in the dropdown arrives in
 * SelectItem.
 */
public class GameSuggestionActivity extends Activity implements AutoAdapter.AutoClickListener {

    public Activity mContext;

    public ImageView game_suggestion_back_btn;
    public ImageView game_suggestion_arrow;
    public LinearLayout game_suggestion_tips_content;
    public RelativeLayout game_suggestion_tips;
    public TextView game_suggestion_game_name_status;
    public AutoCompleteTextView game_suggestion_game_name;
    public EditText game_suggestion_game_content;
    public EditText game_suggestion_contact_phone;
    public EditText game_suggestion_game_advise;
    public Button game_suggestion_commit_btn;

    /**
     * True while the collapsible tips panel is shown; taps on the tips header flip it, and the
     * arrow icon mirrors it.
     */
    public boolean isShowTips = false;

    public AutoAdapter adapter;

    /**
     * Results of the latest search, in server order and capped at five. SelectItem indexes it by
     * dropdown position, so it must stay in the same order as the adapter's data list.
     */
    public List<SuggestionGameBean> searchList = new ArrayList<SuggestionGameBean>();
    /**
     * Last keyword sent to the search; it is compared with the typed text to skip repeat searches,
     * and it is reset to "" when the box is emptied or a game is picked.
     */
    public String keyword = "";
    /**
     * Id of the game picked from the dropdown; it stays "" when the name was typed freely and is
     * cleared whenever a new search starts, so an edited name is not sent with the old id.
     */
    public String appid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Without a network the API shows its no-connection handling, but the setup below still
        // runs.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        // "gamename" may be missing (the feedback hub sends no extras) or empty.
        String gamename = this.getIntent().getStringExtra("gamename");

        setContentView(ResourceUtil.getLayoutId(mContext,
                "game_suggestion_layout"));

        game_suggestion_back_btn = (ImageView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_back_btn"));
        game_suggestion_arrow = (ImageView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_arrow"));
        game_suggestion_tips_content = (LinearLayout) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_tips_content"));
        game_suggestion_tips = (RelativeLayout) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_tips"));
        game_suggestion_game_name_status = (TextView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_game_name_status"));
        game_suggestion_game_name = (AutoCompleteTextView) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_game_name"));
        game_suggestion_game_content = (EditText) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_game_content"));
        game_suggestion_contact_phone = (EditText) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_contact_phone"));
        game_suggestion_game_advise = (EditText) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_game_advise"));
        game_suggestion_commit_btn = (Button) this
                .findViewById(ResourceUtil.getId(mContext,
                        "game_suggestion_commit_btn"));

        // Pre-fills the contact box with the signed-in user's phone; the user can still change it
        // before sending.
        String phone = UserInfo.getUserInfo().getPhone();

        game_suggestion_contact_phone.setText(phone);

        // The adapter starts empty; initAutoTextView later fills its data list from searchList.
        adapter = new AutoAdapter(mContext, this);
        game_suggestion_game_name.setAdapter(adapter);

        // The name watcher is attached further down, so this prefill neither starts a search nor
        // updates the status label and commit button.
        if (gamename != null && !gamename.equals("")) {
            game_suggestion_game_name.setText(gamename);
            game_suggestion_game_name.setSelection(gamename.length());
        }

        // Tapping the header switches the tips panel between GONE and VISIBLE and swaps the arrow
        // icon to match.
        game_suggestion_tips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowTips) {
                    // 是显示的
                    game_suggestion_tips_content.setVisibility(View.GONE);
                    game_suggestion_arrow.setImageResource(ResourceUtil
                            .getMipmapId(mContext, "game_suggestion_arrowdown"));
                    isShowTips = false;
                } else {
                    game_suggestion_tips_content.setVisibility(View.VISIBLE);
                    game_suggestion_arrow.setImageResource(ResourceUtil
                            .getMipmapId(mContext, "game_suggestion_arrowup"));
                    isShowTips = true;
                }
            }
        });

        game_suggestion_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        // afterTextChanged does two jobs in order: it first updates the required-field status and
        // the commit button, then runs the dropdown search logic.
        game_suggestion_game_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = game_suggestion_game_name.getText().toString();
                // A non-empty name turns the status label into its teal accepting text, but the
                // button is enabled only if the description is filled too. An empty name shows the
                // red required mark and disables the button whatever the description holds.
                if (str.length() != 0) {
                    game_suggestion_game_name_status.setText("欢迎推荐");
                    game_suggestion_game_name_status.setTextColor(Color.rgb(
                            0x00, 0xb8, 0xce));
                    String strContent = game_suggestion_game_content.getText().toString();
                    if (strContent.length() != 0) {
                        game_suggestion_commit_btn.setBackgroundColor(Color.rgb(
                                0x0a, 0xb8, 0xce));
                        game_suggestion_commit_btn.setTextColor(Color.rgb(0xff,
                                0xff, 0xff));
                        game_suggestion_commit_btn.setEnabled(true);
                    }
                } else {
                    game_suggestion_game_name_status.setText("必填");
                    game_suggestion_game_name_status.setTextColor(Color.rgb(
                            0xff, 0x00, 0x00));
                    game_suggestion_commit_btn.setBackgroundColor(Color.rgb(
                            0xe0, 0xe0, 0xe0));
                    game_suggestion_commit_btn.setTextColor(Color.rgb(0xa9,
                            0xa9, 0xa9));
                    game_suggestion_commit_btn.setEnabled(false);
                }

                // 得到应用的搜索关键字
                String currentKeyword = game_suggestion_game_name.getText()
                        .toString();

                // Keeps the cursor at the end of the text, including after SelectItem or
                // initAutoTextView replace it.
                game_suggestion_game_name.setSelection(currentKeyword.length());

                // Empty text resets all search state and the picked game, so retyping the same word
                // searches again.
                if (currentKeyword.equals("")) {
                    searchList.clear();
                    keyword = "";
                    appid = "";
                    adapter.getDataList().clear();
                } else {

                    // Searches only when the text differs from the last searched keyword and is
                    // not exactly a name already in the results. For example, after searching
                    // "ab", picking a result named "abc" matches an entry and starts no search,
                    // while typing "abd" clears the old results and appid and searches "abd".
                    if (!currentKeyword.equals(keyword)) {
                        boolean isExit = false;
                        for (int i = 0; i < searchList.size(); i++) {
                            if (searchList.get(i).getGameName().equals(currentKeyword)) {
                                // 不能允许添加重复的关键字
                                isExit = true;
                            }
                        }
                        if (!isExit && !currentKeyword.equals("")) {

                            if (!currentKeyword.equals(keyword)) {
                                // Old dropdown entries and results are dropped before the request,
                                // so the callback appends only the hits for this keyword.
                                adapter.getDataList().clear();
                                keyword = currentKeyword;
                                appid = "";
                                searchList.clear();
                                getSearchData(keyword);
                            }
                        }
                    }
                }

            }
        });

        // The description watcher runs in onTextChanged and mirrors the name check: the button
        // turns on only when both fields are filled, and off as soon as the description is empty.
        game_suggestion_game_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String strContent = game_suggestion_game_content.getText().toString();
                String str = game_suggestion_game_name.getText().toString();
                if (strContent.length() != 0) {
                    if (str.length() != 0) {
                        game_suggestion_commit_btn.setBackgroundColor(Color.rgb(
                                0x00, 0xb8, 0xce));
                        game_suggestion_commit_btn.setTextColor(Color.rgb(0xff,
                                0xff, 0xff));
                        game_suggestion_commit_btn.setEnabled(true);
                    }
                } else {
                    game_suggestion_commit_btn.setBackgroundColor(Color.rgb(
                            0xe0, 0xe0, 0xe0));
                    game_suggestion_commit_btn.setTextColor(Color.rgb(0xa9,
                            0xa9, 0xa9));
                    game_suggestion_commit_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        game_suggestion_commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SuggestionGame();
            }
        });
    }

    // 推荐游戏
    public void SuggestionGame() {

        UserInfo.getUserInfo().getToken();
        // Sends whatever the four boxes hold, plus appid, which is "" unless a dropdown item was
        // picked after the last edit of the name.
        String appname = game_suggestion_game_name.getText().toString();
        String comment = game_suggestion_game_content.getText().toString();
        String phone = game_suggestion_contact_phone.getText().toString();
        String advise = game_suggestion_game_advise.getText().toString();
        DataHub.Instance().SuggestionGame(mContext, advise, appname, comment,
                phone, appid, new DataHub.DataHubCallback() {
                    // On success a short toast is shown and the screen closes. On failure the
                    // reason is logged and shown, and the form stays open for another try.
                    @Override
                    public void onSuccessObj(JSONObject obj) {
                        Toast.makeText(mContext, "推荐游戏成功！", 0).show();
                        mContext.finish();
                    }

                    @Override
                    public void onSuccess(JSONArray obj) {

                    }

                    @Override
                    public void onFailed(String failedReason) {
                        DalmenoLog.w(failedReason);
                        Toast.makeText(mContext, "推荐游戏失败:" + failedReason, 0).show();
                    }
                });
    }

    // ////////////////////////////////////////应用搜索/////////////////////////////////////////////////////////////////////////////

    public void getSearchData(final String keyword) {

        Map<String, String> map = new HashMap<String, String>();
        String token = UserInfo.getUserInfo().getToken();
        map.put("token", token);

        // Asks for page 1 of the search results for this keyword; the reply arrives later,
        // possibly after the user has typed more.
        DataHub.Instance().SearchFirstList(mContext, keyword, 1,
                new DataHub.DataHubCallback() {

                    @Override
                    public void onSuccessObj(JSONObject obj) {

                    }

                    @Override
                    public void onSuccess(JSONArray array) {
                        // The parameter shadows the field, so a reply for a keyword other than the
                        // one now stored is dropped, and late responses cannot fill the dropdown
                        // with stale matches.
                        if (!keyword.equals(GameSuggestionActivity.this.keyword)) {
                            return;
                        }
                        if (array != null) {
                            try {

                                if (array.length() != 0) {

                                    // At most the first five entries are kept; an array of 8 adds
                                    // indices 0 to 4. Each entry must carry "id", "pt_name" and
                                    // "pt_pic". A missing key throws JSONException, which keeps
                                    // only the entries read before it and skips the dropdown
                                    // update.
                                    if (array.length() > 5) {
                                        // 显示热词默认的前5个
                                        for (int i = 0; i < 5; i++) {
                                            SuggestionGameBean ebd = new SuggestionGameBean();
                                            ebd.setAppid(array.getJSONObject(i).getString("id"));
                                            ebd.setGameName(array.getJSONObject(i)
                                                    .getString("pt_name"));
                                            ebd.setIconUrl(array.getJSONObject(i)
                                                    .getString("pt_pic"));
                                            searchList.add(ebd);
                                        }
                                    } else {
                                        for (int i = 0; i < array.length(); i++) {
                                            SuggestionGameBean ebd = new SuggestionGameBean();
                                            ebd.setAppid(array.getJSONObject(i).getString("id"));
                                            ebd.setGameName(array.getJSONObject(i)
                                                    .getString("pt_name"));
                                            ebd.setIconUrl(array.getJSONObject(i)
                                                    .getString("pt_pic"));
                                            searchList.add(ebd);
                                        }
                                    }

                                    int num = 0;
                                    if (searchList.size() >= 5) {
                                        num = 5;
                                    } else {
                                        num = searchList.size();
                                    }

                                    if (searchList.size() != 0) {
                                        List<SuggestionGameBean> suggestionList = new ArrayList<SuggestionGameBean>();
                                        for (int i = 0; i < num; i++) {
                                            suggestionList.add(searchList.get(i));
                                        }
                                        // The dropdown is refreshed only when at least one entry
                                        // was read.
                                        initAutoTextView(keyword,
                                                game_suggestion_game_name);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failed searches are ignored, which leaves the dropdown as the watcher
                    // cleared it.
                    @Override
                    public void onFailed(String failedReason) {

                    }
                });
    }

    // ////////////////////////////////////////////应用搜索///////////////////////////////////////////////////////////////////////////////

    @Override
    public void SelectItem(int position) {
        // 当选中下拉列表的item时,显示应用的名称
        game_suggestion_game_name.setText(searchList.get(position).getGameName());
        game_suggestion_game_name.setSelection(game_suggestion_game_name
                .getText().length());

        // The setText above fires the name watcher while keyword still holds the old search word
        // and searchList still holds the picked entry, so the watcher finds a match and starts no
        // new search. The state is reset only afterwards, and with keyword set to "" any later
        // edit searches again.
        keyword = "";
        // appid must be read before searchList is cleared. The position comes from the adapter and
        // matches searchList because initAutoTextView copies the list in order.
        appid = searchList.get(position).getAppid();
        searchList.clear();
        adapter.getDataList().clear();
    }

    /**
     * Fills the dropdown from searchList and puts the current keyword back as the box's text.
     */
    public void initAutoTextView(String oldKeyword, AutoCompleteTextView editText) {

        editText.setThreshold(1); // 设置输入一个字符提示，默认为2

        adapter = (AutoAdapter) editText.getAdapter();
        if (adapter == null) {
            editText.setAdapter(adapter);
        }
        // Appends to the adapter's list, which the watcher cleared before the search, so entries
        // from earlier keywords do not pile up.
        for (int i = 0; i < searchList.size(); i++) {
            adapter.getDataList().add(searchList.get(i));
        }
        adapter.notifyDataSetChanged();
        // Uses the field keyword, not oldKeyword. Because the text then equals keyword, the
        // watcher this triggers does not search again.
        editText.setText(keyword);
    }

    /**
     * onResume and onPause bracket the analytics session for this screen.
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

    /**
     * Frees Glide's in-memory image cache once the screen is no longer visible, before the
     * framework's own stop handling.
     */
    @Override
    protected void onStop() {
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
