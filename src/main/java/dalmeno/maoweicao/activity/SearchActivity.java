/*
 * Runs a game search screen in which a text box drives a two-stage search through DataHub, while
 * hot keywords and a stored search history offer ready-made queries. Every change of the text
 * starts a first-level search whose rows fill searchResultList and the result list. Picking a row,
 * pressing Enter, tapping the search icon or tapping a history entry starts a detail search
 * through getSecondResultData. That method shows either the detail list or a suggestion grid,
 * depending on whether searchResultList is empty, so the latest first-level answer decides the
 * screen. Hot buttons and history items feed this path by writing into search_edit, whose text
 * watcher starts the search.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.SearchHistoryAdapter;
import dalmeno.maoweicao.adapter.SearchResultAdapter;
import dalmeno.maoweicao.adapter.SearchResultDetailAdapter;
import dalmeno.maoweicao.adapter.SearchWithoutDataAdapter;
import dalmeno.maoweicao.bean.AppBean;
import dalmeno.maoweicao.bean.SearchResultBean;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.HttpConstant;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state sits in public fields that the anonymous listeners and the DataHub callbacks
 * read and replace, so each handler sees whatever the most recent answer left behind.
 */
public class SearchActivity extends FragmentActivity {

    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;

    /**
     * Set to this activity at the start of onCreate. Listeners and callbacks use it as the context
     * and to start or finish activities.
     */
    public Activity mContext;
    public ImageView search_back_btn;
    public ImageView search_search_btn;
    public ImageView search_edit_clear;
    public Button search_hot_item1;
    public Button search_hot_item2;
    public Button search_hot_item3;
    public Button search_hot_item4;
    public Button search_hot_item5;
    public Button search_hot_item6;
    public LinearLayout search_main_layout;
    public ListView search_history_listview;
    public LinearLayout search_clear_history;
    public EditText search_edit;
    public ListView search_result_listview;
    public LinearLayout search_result_layout;
    public ListView search_result_detail_listview;
    public LinearLayout search_result_detail_layout;
    public LinearLayout search_result_without_data_layout;
    public Button search_suggestion_btn;
    public GridView search_without_data_gridview;

    public SearchHistoryAdapter historyAdapter;
    public SearchResultDetailAdapter adapter;
    /**
     * Six slots, one per hot button, filled by getSearchKeyWord. setSearchStatus and
     * SetKeyWordView index it with 0 to 5.
     */
    public String[] keywords;
    public List<AppBean> hotList;
    /**
     * Rows of the latest first-level answer. Whether it is empty chooses the id sent to the detail
     * search ("-1" or "0") and, in getSecondResultData, which screen is shown.
     */
    public List<SuggestionGameBean> searchResultList;
    /**
     * Rows of the latest detail answer. After an empty first-level search,
     * withoutSearchDataSuggestionList refers to this same list object.
     */
    public List<SearchResultBean> secondSearchResultList;
    public List<SearchResultBean> withoutSearchDataSuggestionList;
    public View search_divider_view;
    public int isAdded = 0;//历史记录是否有添加的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //判断网络环境
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        setContentView(ResourceUtil.getLayoutId(mContext, "search_layout"));
        keywords = new String[6];
        // The request starts before the hot buttons are looked up below. SetKeyWordView writes to
        // those fields when the answer arrives, so it relies on the callback coming after onCreate
        // has assigned them.
        getSearchKeyWord();//获取搜索关键字在热门搜索上显示
        search_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "search_back_btn"));
        search_search_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "search_search_btn"));
        search_edit_clear = (ImageView) findViewById(ResourceUtil.getId(mContext, "search_edit_clear"));
        search_divider_view = (View) findViewById(ResourceUtil.getId(mContext, "search_divider_view"));
        search_edit = (EditText) findViewById(ResourceUtil.getId(mContext, "search_edit"));
        search_hot_item1 = (Button) findViewById(ResourceUtil.getId(mContext, "search_hot_item1"));
        search_hot_item2 = (Button) findViewById(ResourceUtil.getId(mContext, "search_hot_item2"));
        search_hot_item3 = (Button) findViewById(ResourceUtil.getId(mContext, "search_hot_item3"));
        search_hot_item4 = (Button) findViewById(ResourceUtil.getId(mContext, "search_hot_item4"));
        search_hot_item5 = (Button) findViewById(ResourceUtil.getId(mContext, "search_hot_item5"));
        search_hot_item6 = (Button) findViewById(ResourceUtil.getId(mContext, "search_hot_item6"));
        hotList = new ArrayList<>();
        searchResultList = new ArrayList<>();
        secondSearchResultList = new ArrayList<>();
        withoutSearchDataSuggestionList = new ArrayList<>();
        search_main_layout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "search_main_layout"));
        search_clear_history = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "search_clear_history"));
        search_history_listview = (ListView) findViewById(ResourceUtil.getId(mContext, "search_history_listview"));
        search_result_listview = (ListView) findViewById(ResourceUtil.getId(mContext, "search_result_listview"));
        search_result_layout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "search_result_layout"));
        search_result_detail_listview = (ListView) findViewById(ResourceUtil.getId(mContext, "search_result_detail_listview"));
        search_result_detail_layout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "search_result_detail_layout"));
        search_result_without_data_layout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "search_result_without_data_layout"));
        search_suggestion_btn = (Button) findViewById(ResourceUtil.getId(mContext, "search_suggestion_btn"));
        search_without_data_gridview = (GridView) findViewById(ResourceUtil.getId(mContext, "search_without_data_gridview"));

        historyAdapter = new SearchHistoryAdapter(mContext);
        //获取历史数据并更新UI
        List<String> historyData = getHistoryData();
        //逆向排列
        Collections.reverse(historyData);
        for (int i = 0; i < historyData.size(); i++) {
            historyAdapter.getDataList().add((String) historyData.get(i));
        }
        search_history_listview.setAdapter(historyAdapter);
        //历史记录点击后搜索相应的数据
        search_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText runs the text watcher at once, and the watcher starts a first-level
                // search for the same text. The size check below then reads whatever rows the
                // latest received answer left.
                String textsearch = historyAdapter.getDataList().get(position).toString();
                search_edit.setText(textsearch);
                if (textsearch != null && !textsearch.equals("")) {
                    if (searchResultList.size() == 0) {
                        getSecondResultData(-1, "-1", textsearch);
                    } else {
                        getSecondResultData(-1, "0", textsearch);
                    }
                }
                // A click fires once, so this path writes history on every selection without
                // using the isAdded toggle, which only the Enter-key path relies on.
                if (getHistoryData().size() == 5) {
                    setAllHistoryData(textsearch);
                } else {
                    setHistoryData(textsearch, getHistoryData().size());
                }
            }
        });

        // 设置监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the tapped button to a keyword slot by comparing against the generated R.id
                // values. A view whose id matches no case does nothing.
                switch (v.getId()) {
                    case R.id.search_hot_item1:
                        setSearchStatus(0);
                        break;
                    case R.id.search_hot_item2:
                        setSearchStatus(1);
                        break;
                    case R.id.search_hot_item3:
                        setSearchStatus(2);
                        break;
                    case R.id.search_hot_item4:
                        setSearchStatus(3);
                        break;
                    case R.id.search_hot_item5:
                        setSearchStatus(4);
                        break;
                    case R.id.search_hot_item6:
                        setSearchStatus(5);
                        break;
                }
            }
        };
        search_hot_item1.setOnClickListener(listener);
        search_hot_item2.setOnClickListener(listener);
        search_hot_item3.setOnClickListener(listener);
        search_hot_item4.setOnClickListener(listener);
        search_hot_item5.setOnClickListener(listener);
        search_hot_item6.setOnClickListener(listener);

        //点击游戏推荐按钮，跳转至游戏推荐
        search_suggestion_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, GameSuggestionActivity.class);
                // Hands the current box text, which may be empty, to the suggestion screen under
                // "gamename".
                intent.putExtra("gamename", search_edit.getText().toString());
                mContext.startActivity(intent);
            }
        });

        //搜索框回车搜素
        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键按下
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before searching, using the window token of the
                    // focused view.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String textsearch = search_edit.getText().toString();
                    if (textsearch != null && !textsearch.equals("")) {
                        // When the current text found nothing, the detail search is sent with id
                        // "-1" and an empty keyword, and its answer fills the suggestion grid
                        // instead of the detail list.
                        if (searchResultList.size() == 0) {
                            getSecondResultData(-1, "-1", "");
                        } else {
                            getSecondResultData(-1, "0", textsearch);
                        }
                        // One Enter press delivers both a key-down and a key-up with
                        // KEYCODE_ENTER. The toggle lets only the first of each pair write
                        // history: on key-down isAdded goes from 0 to 1 after writing, and on
                        // key-up it is reset to 0 without writing. The detail search still runs
                        // for both events.
                        if (isAdded == 0) {
                            if (getHistoryData().size() == 5) {
                                setAllHistoryData(textsearch);
                            } else {
                                setHistoryData(textsearch, getHistoryData().size());
                            }
                            isAdded++;
                        } else {
                            isAdded = 0;
                        }
                    } else {
                        Toast.makeText(mContext, "搜索字段为空！", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText still handles Enter
                // itself.
                return false;
            }
        });

        //清空历史记录
        search_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空历史记录并更新UI
                historyAdapter.getDataList().clear();
                clearHistory();
            }
        });

        //清空按钮监听
        search_edit_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to null also fires the watcher's empty branch. In the detail
                // view the main layout stays hidden, so the detail list remains on screen with an
                // empty box.
                if (search_result_detail_layout.getVisibility() == View.VISIBLE) {
                    search_edit.setText(null);
                    search_main_layout.setVisibility(View.GONE);
                } else {
                    search_edit.setText(null);
                    search_main_layout.setVisibility(View.VISIBLE);
                    search_result_layout.setVisibility(View.GONE);
                }
            }
        });

        //搜索框内容变化监听
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String str = search_edit.getText().toString();
                // Empty text restores the idle look. Which layout comes back depends on the screen
                // that was showing: the detail view stays, and the no-result view gives way to the
                // main layout.
                if (str.length() == 0) {//当删除干净时
                    //判断当前出于那个界面
                    if (search_result_detail_layout.getVisibility() == View.VISIBLE) {
                        search_main_layout.setVisibility(View.GONE);
                    } else if (search_result_without_data_layout.getVisibility() == View.VISIBLE) {
                        search_result_without_data_layout.setVisibility(View.GONE);
                        search_main_layout.setVisibility(View.VISIBLE);
                    }
                    search_edit_clear.setVisibility(View.INVISIBLE);
                    search_divider_view.setVisibility(View.INVISIBLE);
                    // The search icon switches between its idle and active images, looked up by
                    // name.
                    search_search_btn.setImageResource(ResourceUtil.getMipmapId(mContext,"icon_search"));
                } else {
                    search_edit_clear.setVisibility(View.VISIBLE);
                    search_divider_view.setVisibility(View.VISIBLE);
                    search_search_btn.setImageResource(ResourceUtil.getMipmapId(mContext,"icon_search_down"));
                    // A new listener replaces the previous one on every change. Until the text has
                    // been non-empty once, the search icon has no click listener.
                    search_search_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String textsearch = search_edit.getText().toString();
                            if (textsearch != null && !textsearch.equals("")) {
                                if (searchResultList.size() == 0) {
                                    getSecondResultData(-1, "-1", "");
                                } else {
                                    getSecondResultData(-1, "0", textsearch);
                                }
                                if (getHistoryData().size() == 5) {
                                    setAllHistoryData(textsearch);
                                } else {
                                    setHistoryData(textsearch, getHistoryData().size());
                                }
                            }
                        }
                    });
                    // Typing swaps the hot-keyword and history area for the first-level result
                    // list.
                    search_main_layout.setVisibility(View.GONE);
                    search_result_layout.setVisibility(View.VISIBLE);
                    // Each change of the text sends one first-level request, so typing five
                    // letters sends five.
                    getSearchData(str);//搜索数据展示在搜索结果列表中
                    // Registered again on every change. The click reads secondSearchResultList at
                    // tap time, so positions match the detail rows currently bound.
                    search_result_detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, GameDetailActivity.class);
                            intent.putExtra("appid", secondSearchResultList.get(position).getAppid());
                            mContext.startActivity(intent);
                        }
                    });
                    search_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Runs the detail search with the row's own id and name and records
                            // the name in history, using the same five-slot rule as the other
                            // paths.
                            getSecondResultData(position, searchResultList.get(position).getAppid(), searchResultList.get(position).getGameName());
                            if (getHistoryData().size() == 5) {
                                setAllHistoryData(searchResultList.get(position).getGameName());
                            } else {
                                setHistoryData(searchResultList.get(position).getGameName(), getHistoryData().size());
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //返回上一个界面
        search_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
    }

    public void setSearchStatus(int position) {
        // keywords[position] is null until the keyword response has arrived, or when fewer than
        // six came back; such a tap does nothing. Setting the text fires the text watcher, which
        // runs the search.
        if (keywords[position] == null) {
            return;
        }
        search_edit.setText(keywords[position]);
        search_edit.setSelection(keywords[position].length());
    }


    /**
     * Runs the detail search and switches the screen when the answer arrives. Callers pass "-1"
     * with an empty keyword after a first-level search that found nothing, "0" with the box text
     * from Enter, the icon or history, or a row's appid from a result click. The keyword is
     * written back into the box afterwards.
     */
    public void getSecondResultData(int position, String appid,final String keyword) {
        DataHub.Instance().GetSearchDetail(mContext,appid,keyword, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                return;
            }

            @Override
            public void onSuccess(JSONArray obj) {
                try {
                    // Cleared before parsing so rows from earlier answers never mix in. A null or
                    // empty array leaves the list empty but still switches the screen below.
                    secondSearchResultList.clear();
                    if(obj != null && obj.length() != 0) {
                        for (int i =0; i< obj.length(); i++) {
                            SearchResultBean bean = new SearchResultBean();
                            bean.setAppid(obj.getJSONObject(i).getString("id"));
                            bean.setGameName(obj.getJSONObject(i).getString("pt_name"));
                            bean.setGameImage(obj.getJSONObject(i).getString("pt_pic"));
                            bean.setGameDesc(obj.getJSONObject(i).getString("pt_intro"));
                            bean.setGameDownloadUrl(obj.getJSONObject(i).getString("pt_apk_url"));
                            // Size is parsed only when present. A present value must be a decimal
                            // integer for Long.valueOf; an empty value leaves the bean's size at
                            // its default.
                            if (!obj.getJSONObject(i).getString("pt_size").equals("")) {
                                bean.setGameSize(Long.valueOf(obj.getJSONObject(i).getString("pt_size")));
                            }
                            bean.setAppStoreUrl(obj.getJSONObject(i).getString("pt_apk_appleurl"));
                            bean.setGoogleUrl(obj.getJSONObject(i).getString("pt_apk_googleurl"));
                            bean.setGameVersion(obj.getJSONObject(i).getString("pt_copy"));
                            bean.setApkName(obj.getJSONObject(i).getString("pt_pack"));
                            secondSearchResultList.add(bean);
                        }
                    }
                    // An empty first-level list means the typed text matched nothing, so these
                    // rows are shown as suggestions in the grid rather than as results.
                    if (searchResultList.size() == 0) {
                        search_result_without_data_layout.setVisibility(View.VISIBLE);
                        search_result_layout.setVisibility(View.GONE);
                        search_result_detail_layout.setVisibility(View.GONE);
                        // Both fields now point to one list, so later clears and fills of
                        // secondSearchResultList also change what the grid's click reads.
                        withoutSearchDataSuggestionList = secondSearchResultList;
                        search_without_data_gridview.setAdapter(new SearchWithoutDataAdapter(mContext, withoutSearchDataSuggestionList));
                        search_without_data_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                intent.setClass(mContext,GameDetailActivity.class);
                                intent.putExtra("appid",withoutSearchDataSuggestionList.get(position).getAppid());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        search_result_layout.setVisibility(View.GONE);
                        search_result_detail_layout.setVisibility(View.VISIBLE);
                        adapter = new SearchResultDetailAdapter(mContext, secondSearchResultList);
                        search_result_detail_listview.setAdapter(adapter);
                        // setText runs the text watcher at once. The watcher makes the result list
                        // visible and starts another first-level search, so the two visibility
                        // lines after this call put the detail list back in front.
                        search_edit.setText(keyword);
                        search_edit.setSelection(keyword.length());
                        search_result_layout.setVisibility(View.GONE);
                        search_result_detail_layout.setVisibility(View.VISIBLE);
                        // The detail adapter is kept in a field so onResume can refresh it.
                        adapter.notifyDataSetChanged();
                    }
                }catch (JSONException e) {
                    // A missing field stops parsing here. Rows parsed so far stay in the list, but
                    // the screen switch above is skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedReason) {
                // Failure is ignored, and the screen stays as it was.
                return;
            }
        });
    }

    /**
     *获取搜索关键字并展示在热门搜索上
     */
    public void getSearchKeyWord() {
        DataHub.Instance().GetSearchKeyWord(mContext, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                return;
            }

            @Override
            public void onSuccess(JSONArray obj) {
                if(obj != null && obj.length() != 0) {
                    JSONObject jsonObject;
                    String name;
                    try {
                        for (int i =0; i< obj.length() && i < keywords.length; i++) {
                            jsonObject = obj.getJSONObject(i);
                            name = jsonObject.getString("name");
                            // The array has six slots, one per hot button. Entries beyond the
                            // sixth are ignored. Slots beyond the response length stay null.
                            keywords[i] = name;
                        }
                        // Runs only when at least one keyword arrived. A parse error skips it,
                        // leaving filled slots usable by taps while the buttons show no text.
                        SetKeyWordView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String failedReason) {
                // On failure every slot stays null, so hot-button taps do nothing.
                return;
            }
        });

    }

    /**
     * A null slot gives its button empty text.
     */
    public void SetKeyWordView() {
        search_hot_item1.setText(keywords[0]);
        search_hot_item2.setText(keywords[1]);
        search_hot_item3.setText(keywords[2]);
        search_hot_item4.setText(keywords[3]);
        search_hot_item5.setText(keywords[4]);
        search_hot_item6.setText(keywords[5]);
    }

    /**
     * Reads history from the "history" preferences file by probing keys history0 up to
     * history(count-1), where count is the number of stored keys. Blank slots are skipped, so a
     * file with history0="a", history1="" and history2="c" gives count 3 and the list [a, c].
     */
    public List<String> getHistoryData() {
        List<String> list = new ArrayList<>();
        SharedPreferences sp = mContext.getSharedPreferences("history", Context.MODE_PRIVATE);
        //返回所有SharePreference的数量
        int count = sp.getAll().size();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                if (!sp.getString("history","history"+i).equals("")) {
                    sp.getString("history","");
                    String data1 = "history" + i;
                    String data = sp.getString(data1, "").toString();
                    // Empty values mark cleared slots and are left out, so the list size is the
                    // number of live entries.
                    if (!data.equals("")) {
                        list.add(data);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Writes content under key "history" + count. commit writes synchronously, so a following
     * getHistoryData call already sees the new value.
     */
    public void setHistoryData(String content, int count) {
        SharedPreferences sp = mContext.getSharedPreferences("history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("history"+count,content);
        editor.commit();
    }

    /**
     * Rolls a full history forward by one: each slot takes the next slot's value and the last slot
     * takes the new entry. With stored [a, b, c, d, e] and content f, the slots become b, c, d, e,
     * f, so the oldest entry drops out.
     */
    public void setAllHistoryData(String content) {
        List<String> list = new ArrayList<>();
        list = getHistoryData();
        for (int i = 0; i < 5; i++) {
            if (i < 4) {
                // Every caller shown invokes this only when getHistoryData returns exactly five
                // entries, so list.get(i + 1) reaches at most index 4.
                setHistoryData(list.get(i+1), i);
            } else {
                setHistoryData(content, i);
            }
        }
    }

    /**
     * Blanks each live slot rather than removing the keys. After this, getHistoryData returns an
     * empty list, so the next entry is written to history0.
     */
    public void clearHistory() {
        List<String> list = new ArrayList<>();
        list = getHistoryData();
        for (int i = 0; i < list.size(); i++) {
            setHistoryData("", i);
        }
        // The caller has already emptied the adapter list, so this refresh shows an empty history.
        historyAdapter.notifyDataSetChanged();
    }

    public void getSearchData(final String keyword) {
        DataHub.Instance().SearchFirstList(mContext, keyword, 1, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                return;
            }

            @Override
            public void onSuccess(JSONArray obj) {
                // Each answer replaces the rows, so the size()==0 checks tell whether the current
                // text found anything. The result-list click indexes this same list.
                searchResultList.clear();
                // Binding the emptied list first removes the previous keyword's rows from the
                // screen before parsing begins.
                search_result_listview.setAdapter(new SearchResultAdapter(mContext, searchResultList, keyword));
                if(obj != null && obj.length() != 0) {
                    try {
                        for (int i =0; i< obj.length(); i++) {
                            SuggestionGameBean bean = new SuggestionGameBean();
                            bean.setAppid(obj.getJSONObject(i).getString("id"));
                            bean.setGameName(obj.getJSONObject(i).getString("pt_name"));
                            // The icon path is joined to the host with a slash: pt_pic "img/a.png"
                            // becomes DOMAIN + "/img/a.png".
                            bean.setIconUrl(HttpConstant.DOMAIN + "/" + obj.getJSONObject(i).getString("pt_pic"));
                            bean.setGameDesc(obj.getJSONObject(i).getString("pt_intro"));
                            bean.setGameSize(obj.getJSONObject(i).getString("pt_size"));
                            bean.setDownloadUrl(obj.getJSONObject(i).getString("pt_apk_url"));
                            searchResultList.add(bean);
                        }
                        // A new adapter is bound with the filled list and the keyword that
                        // produced it.
                        search_result_listview.setAdapter(new SearchResultAdapter(mContext, searchResultList, keyword));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String failedReason) {
                // A failed request leaves the rows from the previous answer in place, so the size
                // checks elsewhere reflect that earlier text.
                Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);

        //刷新数据
        if(adapter != null) {
            // The adapter is null until the first detail answer arrives. Otherwise the detail rows
            // are redrawn when returning, for example from the game detail screen.
            adapter.notifyDataSetChanged();
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        //释放Glide利用的内存
        Glide.get(this).clearMemory();
        super.onStop();
    }

}
