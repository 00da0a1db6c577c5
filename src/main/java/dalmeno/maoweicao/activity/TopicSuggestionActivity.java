/*
 * Lets the user propose a new theme: a name, a description of at least ten characters and at least
 * six chosen games, each picked in a CustomThemeSuggestionItemView row. The screen starts with six
 * rows, adds more on demand and removes blank extra rows through the deleteListener callback.
 * After each change it renumbers the rows so a row's index equals its position in the layout. Text
 * watchers and the selectedListener callback recolor the field notices and the commit button using
 * isCanSubmit, which the commit click checks again. getList then builds a JSON array of ids and
 * submitTheme sends it through DataHub; success closes the screen, failure shows a toast and keeps
 * the form.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomThemeSuggestionItemView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicSuggestionActivity extends Activity implements CustomThemeSuggestionItemView.deleteListener, CustomThemeSuggestionItemView.selectedListener {
    public Activity mContext;
    public ImageView topic_suggestion_back_btn;
    public LinearLayout topic_suggestion_itemview_layout;
    public ImageView topic_suggestion_arrow_image;
    public RelativeLayout topic_suggestion_notice;
    public LinearLayout topic_suggestion_notice_content;
    public TextView topic_suggestion_topic_name_notice;
    public TextView topic_suggestion_topic_detail_notice;
    public TextView topic_suggestion_topic_gamelist_notice;
    /**
     * Whether the rules panel is expanded; the notice click flips it and swaps the arrow icon to
     * match.
     */
    public boolean isShowNotice = false;
    public EditText topic_suggestion_topic_name;
    public EditText topic_suggestion_topic_detail;
    public Button topic_suggestion_add_listview_btn;
    public Button topic_suggestion_commit_btn;
    /**
     * Both listeners point at this activity; they are handed to every item row so rows can report
     * deletes and selections back.
     */
    public CustomThemeSuggestionItemView.deleteListener listener;
    public CustomThemeSuggestionItemView.selectedListener selectedListener;
    /**
     * Only used to build the index given to a new row, which is then replaced by the renumbering
     * in the add-button handler.
     */
    public int extra = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        setContentView(ResourceUtil.getLayoutId(mContext, "topic_suggestion_layout"));
        LinearLayout linearLayout = new LinearLayout(this);
        //获取界面上的控件
        topic_suggestion_back_btn = (ImageView) this.findViewById(ResourceUtil.getId(mContext, "topic_suggestion_back_btn"));
        topic_suggestion_arrow_image = (ImageView) this.findViewById(ResourceUtil.getId(mContext, "topic_suggestion_arrow_image"));
        topic_suggestion_notice = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_notice"));
        topic_suggestion_notice_content = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_notice_content"));
        topic_suggestion_topic_name_notice = (TextView) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_topic_name_notice"));
        topic_suggestion_topic_detail_notice = (TextView) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_topic_detail_notice"));
        topic_suggestion_topic_gamelist_notice = (TextView) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_topic_gamelist_notice"));
        topic_suggestion_topic_name = (EditText) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_topic_name"));
        topic_suggestion_topic_detail = (EditText) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_topic_detail"));
        topic_suggestion_add_listview_btn = (Button) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_add_listview_btn"));
        topic_suggestion_commit_btn = (Button) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_commit_btn"));
        topic_suggestion_itemview_layout = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "topic_suggestion_itemview_layout"));
        listener = this;
        selectedListener = this;
        //添加事件
        topic_suggestion_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        topic_suggestion_notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowNotice) {
                    isShowNotice = false;
                    topic_suggestion_notice_content.setVisibility(View.GONE);
                    topic_suggestion_arrow_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_suggestion_arrowdown"));
                } else {
                    isShowNotice = true;
                    topic_suggestion_notice_content.setVisibility(View.VISIBLE);
                    topic_suggestion_arrow_image.setImageResource(ResourceUtil.getMipmapId(mContext, "game_suggestion_arrowup"));
                }
            }
        });
        //添加推荐游戏列表中的默认控件,设置序号
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.topic_suggestion_itemview_layout);
        LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Six rows is both the starting count and the floor enforced by getDelete, matching the
        // six games isCanSubmit requires.
        for (int i = 0; i < 6; i++) {
            CustomThemeSuggestionItemView itemView = new CustomThemeSuggestionItemView(mContext, i, listener, selectedListener);
            listLayout.addView(itemView, LP_FW);
        }
        //编辑框的监听事件
        //	主题名称
        topic_suggestion_topic_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Reads the field itself rather than s; the notice turns teal once the name is
                // non-empty and red when it is cleared.
                String str = topic_suggestion_topic_name.getText().toString();
                if (str.length() != 0) {
                    topic_suggestion_topic_name_notice.setTextColor(Color.rgb(0, 0xb8, 0xce));

                    // The button only turns active when the whole form passes, but any empty name
                    // greys it at once. The colors are only a hint: the commit click checks
                    // isCanSubmit again.
                    if (isCanSubmit()) {

                        topic_suggestion_commit_btn.setBackgroundColor(Color.rgb(0, 0xb8, 0xce));
                        topic_suggestion_commit_btn.setTextColor(Color.rgb(255, 255, 255));
                    }
                } else {
                    topic_suggestion_topic_name_notice.setTextColor(Color.rgb(0xff, 0, 0));
                    topic_suggestion_commit_btn.setBackgroundColor(Color.rgb(220, 220, 220));
                    topic_suggestion_commit_btn.setTextColor(Color.rgb(169, 169, 169));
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
        //	主题简介
        topic_suggestion_topic_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String strContent = topic_suggestion_topic_detail.getText().toString();
                // The description needs at least ten characters: 9 characters keep the notice red
                // and the button grey, 10 turn the notice teal.
                if (strContent.length() >= 10) {
                    topic_suggestion_topic_detail_notice.setTextColor(Color.rgb(0, 0xb8, 0xce));

                    if (isCanSubmit()) {
                        topic_suggestion_commit_btn.setBackgroundColor(Color.rgb(0, 0xb8, 0xce));
                        topic_suggestion_commit_btn.setTextColor(Color.rgb(255, 255, 255));
                    }
                } else {
                    topic_suggestion_topic_detail_notice.setTextColor(Color.rgb(0xff, 0, 0));
                    topic_suggestion_commit_btn.setBackgroundColor(Color.rgb(220, 220, 220));
                    topic_suggestion_commit_btn.setTextColor(Color.rgb(169, 169, 169));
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
        //	添加推荐游戏
        topic_suggestion_add_listview_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This index is provisional: the loop below renumbers every row from 0, so after
                // adding a seventh row the rows hold indexes 0 to 6 in layout order.
                int index = extra + 5;
                CustomThemeSuggestionItemView itemView = new CustomThemeSuggestionItemView(mContext, index, listener, selectedListener);
                LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                listLayout.addView(itemView, LP_FW);
                // Renumbering keeps each row's index equal to its child position, which getDelete
                // depends on when it removes getChildAt(location).
                for (int i = 0; i < listLayout.getChildCount(); i++) {
                    CustomThemeSuggestionItemView index1 = (CustomThemeSuggestionItemView) listLayout.getChildAt(i);
                    index1.setIndex(i);
                }
            }
        });
        //	提交
        topic_suggestion_commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The form is validated again here, so a tap on a grey button sends nothing.
                if (isCanSubmit()) {
                    String name = topic_suggestion_topic_name.getText().toString();
                    String desc = topic_suggestion_topic_detail.getText().toString();
                    String list = getList();
                    submitTheme(name, desc, list);

                }
            }
        });

    }

    /**
     * Sends the name, description and JSON id list. On success it shows a toast and finishes the
     * activity; on failure it shows a retry toast and leaves the entered data in place.
     */
    public void submitTheme(String name, String desc, String list) {

        DataHub.Instance().SuggestThemeRequest(mContext, name, desc, list, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {
                Toast.makeText(mContext, "推荐成功!", Toast.LENGTH_SHORT).show();
                mContext.finish();
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "推荐失败,请重试!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public int getDelete(int location, String content) {
        int flag = 0;
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.topic_suggestion_itemview_layout);
        if (content.equals("")) {

            if (listLayout.getChildCount() > 6) {
                // location is treated as a child position, which holds because every add and
                // delete renumbers the rows.
                listLayout.removeView(listLayout.getChildAt(location));
                for (int i = 0; i < listLayout.getChildCount(); i++) {
                    CustomThemeSuggestionItemView index1 = (CustomThemeSuggestionItemView) listLayout.getChildAt(i);
                    index1.setIndex(i);
                }
                flag = 1;
            }


        } else {

            flag = 0;
        }
        return flag;
    }

    //判断是否可以提交
    public boolean isCanSubmit() {
        boolean iscan = false;
        String name = topic_suggestion_topic_name.getText().toString();
        String desc = topic_suggestion_topic_detail.getText().toString();
        int num = 0;
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.topic_suggestion_itemview_layout);
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            CustomThemeSuggestionItemView index1 = (CustomThemeSuggestionItemView) listLayout.getChildAt(i);
            if (!index1.getAppid().equals("")) {
                num = num + 1;
            }
        }
        if (!name.equals("") && desc.length() >= 10 && num > 5) {
            iscan = true;
        }
        return iscan;
    }

    //	用来设置字体颜色和按钮是否可以提交
    @Override
    public void setSelected() {
        int num = 0;
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.topic_suggestion_itemview_layout);
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            CustomThemeSuggestionItemView index1 = (CustomThemeSuggestionItemView) listLayout.getChildAt(i);
            if (!index1.getAppid().equals("")) {
                num = num + 1;
            }
        }
        if (num > 5) {

            topic_suggestion_topic_gamelist_notice.setTextColor(Color.rgb(0, 0xb8, 0xce));

        } else {
            topic_suggestion_topic_gamelist_notice.setTextColor(Color.rgb(0xff, 0, 0));
        }
        if (isCanSubmit()) {
            topic_suggestion_commit_btn.setBackgroundColor(Color.rgb(0, 0xb8, 0xce));
            topic_suggestion_commit_btn.setTextColor(Color.rgb(255, 255, 255));
        } else {
            topic_suggestion_commit_btn.setBackgroundColor(Color.rgb(220, 220, 220));
            topic_suggestion_commit_btn.setTextColor(Color.rgb(169, 169, 169));
        }
    }


    //将选择的游戏id放入jsonarray中
    public String getList() {
        // Stays "" if building the array fails, so submitTheme would then send an empty list
        // string.
        String list = "";
        JSONArray json = new JSONArray();
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.topic_suggestion_itemview_layout);
        try {
            for (int i = 0; i < listLayout.getChildCount(); i++) {
                CustomThemeSuggestionItemView itemView = (CustomThemeSuggestionItemView) listLayout.getChildAt(i);
                String appid = itemView.getAppid();
                if (!appid.equals("")) {
                    // Each non-empty id is stored at the position of its row rather than appended,
                    // so the array follows the layout order of the rows.
                    json.put(i, appid);
                }
            }
            list = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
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
        // Glide's in-memory image cache is cleared whenever this screen leaves the foreground,
        // freeing images loaded for the rows.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
