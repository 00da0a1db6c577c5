/*
 * A list row for picking a game by name: typing in the autocomplete field asks DataHub for
 * matches, and choosing one shows its icon and records its id. Each edit goes through the
 * TextWatcher, which starts getSearchData only when the text is new and is not already a listed
 * suggestion name. The response fills searchList with up to five games. initAutoTextView copies
 * that list into the adapter. The adapter calls SelectItem on a pick, which fills the field, loads
 * the icon, sets appid and notifies selectedListener. The fields keyword, searchList and the
 * adapter's data list are shared state that every path resets.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.AutoAdapter;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.util.DataHub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AutoAdapter.AutoClickListener lets the adapter built in initView report dropdown
 * picks to SelectItem.
 */
public class CustomThemeSuggestionItemView extends LinearLayout implements AutoAdapter.AutoClickListener{

    public ImageView custom_theme_sugg_item_image;
    public ImageView custom_theme_sugg_item_image_delete;
    public AutoCompleteTextView custom_theme_sugg_item_autotext;
    public Context mContext;
    /**
     * Text of the latest search. A response only counts if it matches this, and identical text
     * does not search again. SelectItem sets it to "".
     */
    public String keyword="";
    /**
     * Results of the current search, at most five per response. It is cleared before each new
     * search, on empty text, and after a pick.
     */
    public List<SuggestionGameBean> searchList=new ArrayList<>();
    /**
     * Row position handed back through deleteListener.getDelete; setIndex replaces it.
     */
    public int index=0;
    public deleteListener listener;
    /**
     * Id of the game picked from the dropdown. It stays "" until SelectItem runs, and an emptied
     * or retyped row drops it.
     */
    public String appid="";
    public AutoAdapter adapter;
    public selectedListener selectedListener;

    /**
     * initView runs before the listeners are stored, which works because they are only read later
     * from click and pick callbacks.
     */
    public CustomThemeSuggestionItemView(Context context, int index, deleteListener listener, selectedListener selectedListener) {
        super(context);
        mContext=context;
        initView(context);
        this.listener=listener;
        this.selectedListener=selectedListener;
        this.index=index;
    }

    /**
     * This layout-inflation constructor leaves index at 0 and both listeners unset.
     */
    public CustomThemeSuggestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView(context);
    }

    public void initView(Context context){
        View.inflate(context,R.layout.custom_theme_suggestion_item_layout,this);
        custom_theme_sugg_item_image= (ImageView) findViewById(R.id.custom_theme_sugg_item_image);
        custom_theme_sugg_item_image_delete= (ImageView) findViewById(R.id.custom_theme_sugg_item_image_delete);
        custom_theme_sugg_item_autotext= (AutoCompleteTextView) findViewById(R.id.custom_theme_sugg_item_autotext);
        adapter=new AutoAdapter(mContext,this);
        custom_theme_sugg_item_autotext.setAdapter(adapter);
        custom_theme_sugg_item_autotext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentKeyword=custom_theme_sugg_item_autotext.getText().toString();
                // Moves the caret to the end, including after setText calls made by this class.
                custom_theme_sugg_item_autotext.setSelection(currentKeyword.length());
                // Empty text resets the row: the results, keyword, picked game and dropdown data
                // are cleared and the placeholder icon returns.
                if(currentKeyword.equals("")){
                    searchList.clear();
                    keyword="";
                    appid="";
                    adapter.getDataList().clear();
                    custom_theme_sugg_item_image.setImageResource(R.mipmap.personal_login_temp_icon);
                }
                else if(!currentKeyword.equals(keyword)){
                    // Text equal to a listed suggestion name starts no search. When SelectItem
                    // writes the picked name, this check stops it from re-querying that name.
                    boolean isExit=false;
                    for(int i=0;i<searchList.size();i++)
                    {
                        if(searchList.get(i).getGameName().equals(currentKeyword))
                        {
                            isExit=true;
                        }
                    }
                    if(!isExit&&!currentKeyword.equals("")&&!currentKeyword.equals(keyword))
                    {
                        adapter.getDataList().clear();
                        keyword=currentKeyword;
                        appid="";
                        // The list is cleared before the request so the response's entries do not
                        // mix with an older search.
                        searchList.clear();
                        getSearchData(keyword);
                    }
                }
            }
        });
        custom_theme_sugg_item_image_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("location=======",
                        index+"");
                String content=custom_theme_sugg_item_autotext.getText().toString();
                // The delete listener decides what happens; only a return of 0 clears the row
                // here. setText("") fires the watcher's empty-text branch, which also clears appid
                // and searchList.
                int flag=listener.getDelete(index,content);
                if(flag==0){
                    custom_theme_sugg_item_autotext.setText("");
                    custom_theme_sugg_item_image.setImageResource(R.mipmap.personal_login_temp_icon);
                    keyword="";
                    adapter.getDataList().clear();
                }
            }
        });
    }

    public void setIndex(int mIndex) {
        this.index = mIndex;
    }

    public String getText(){
        String content=custom_theme_sugg_item_autotext.getText().toString();
        return content;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Requests page 1 of matches for keyword. Results come back through onSuccess, which fills
     * searchList and pushes it into the dropdown.
     */
    public void getSearchData(String keyword){
        DataHub.Instance().SearchFirstList(mContext, keyword, 1, new DataHub.DataHubCallback() {

            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {
                // A null or empty response leaves the lists empty, as the watcher cleared them
                // before the request.
                if (null == obj || obj.length() == 0) {
                    return;
                }
                // A response for a keyword other than the latest one is ignored.
                if (!keyword.equals(CustomThemeSuggestionItemView.this.keyword)) {
                    return;
                }
                try {
                    int length;
                    // Keeps at most five entries: 8 results add the first 5, 3 results add all 3.
                    // A missing "id", "pt_name" or "pt_pic" throws JSONException, caught below,
                    // and beans added before it stay in searchList.
                    if (obj.length() > 5) {
                        for (int i = 0; i < 5; i++) {
                            SuggestionGameBean bean = new SuggestionGameBean();
                            bean.setAppid(obj.getJSONObject(i).getString("id"));
                            bean.setGameName(obj.getJSONObject(i).getString("pt_name"));
                            bean.setIconUrl(obj.getJSONObject(i).getString("pt_pic"));
                            searchList.add(bean);
                        }
                    } else {
                        for (int i = 0; i < obj.length(); i++) {
                            SuggestionGameBean bean = new SuggestionGameBean();
                            bean.setAppid(obj.getJSONObject(i).getString("id"));
                            bean.setGameName(obj.getJSONObject(i).getString("pt_name"));
                            bean.setIconUrl(obj.getJSONObject(i).getString("pt_pic"));
                            searchList.add(bean);
                        }
                    }
                if(searchList.size()>=5){
                    length=5;
                }
                else {
                    length=searchList.size();
                }
                    if(searchList.size()!=0) {
                        List<SuggestionGameBean> list=new ArrayList<SuggestionGameBean>();
                        for(int i=0;i<length;i++){
                            list.add(searchList.get(i));
                        }
                        initAutoTextView(keyword, custom_theme_sugg_item_autotext);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String failedReason) {
                // On failure a short toast is shown; the cleared lists stay empty.
                Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the dropdown to open after one character, appends searchList to the adapter's data and
     * notifies it. It then writes keyword back into the field. That text equals keyword, so the
     * watcher starts no search, while AutoCompleteTextView re-filters and can show the new
     * entries.
     */
    public void initAutoTextView(String oldKeyword, AutoCompleteTextView mAutoText) {
        mAutoText.setThreshold(1);
        adapter= (AutoAdapter) mAutoText.getAdapter();
        if (adapter == null) {
            mAutoText.setAdapter(adapter);
        }
        for (int i = 0; i < searchList.size(); i++) {
            adapter.getDataList().add(searchList.get(i));
        }
        adapter.notifyDataSetChanged();
        mAutoText.setText(keyword);
    }
    @Override
    public void SelectItem(int position) {
        // setText fires the watcher while searchList still holds the picked name, so no search
        // starts. Clearing the list first would trigger a search for the picked name.
        custom_theme_sugg_item_autotext.setText(searchList.get(position).getGameName());
        String imageUrl=searchList.get(position).getIconUrl();
        // A null or empty icon URL shows the placeholder icon.
        if(imageUrl!=null&&!imageUrl.equals("")) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(custom_theme_sugg_item_image);
        }
        else{
            Glide.with(mContext)
                    .load(R.mipmap.personal_login_temp_icon)
                    .into(custom_theme_sugg_item_image);
        }
        custom_theme_sugg_item_autotext.setSelection(custom_theme_sugg_item_autotext.getText().length());
        // Reset after the name is written, so any later edit that differs from the picked name
        // starts a fresh search.
        keyword="";
        appid=searchList.get(position).getAppid();
        // Called after appid is set, so the listener can read getAppid for the picked game.
        selectedListener.setSelected();
        searchList.clear();
        adapter.getDataList().clear();
    }

    /**
     * getDelete receives the row index and its current text; returning 0 lets the row clear
     * itself, and other values leave it untouched.
     */
    public  interface  deleteListener{
        public int getDelete(int index, String nouse);
    }

    public interface selectedListener{
        public void setSelected();
    }
}
