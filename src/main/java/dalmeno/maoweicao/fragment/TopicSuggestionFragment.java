/*
 * Shows the topics the current user has suggested, each with a date, name and review status.
 * onCreateView inflates the layout and immediately calls getMySuggestionTopic, which requests data
 * from DataHub and fills the list in the success callback. An empty array shows the no-topics
 * image instead. getTopicData builds ten sample beans on its own, apart from that request. A
 * failure surfaces only as a short toast carrying the returned message.
 */
package dalmeno.maoweicao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import dalmeno.maoweicao.adapter.MySuggestionAdapter;
import dalmeno.maoweicao.bean.MySuggestionBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSuggestionFragment extends Fragment {

    public Activity mContext;

    public ImageView my_suggestion_topic_withouttopic;
    public ListView my_suggestion_topic_listview;

    public static TopicSuggestionFragment instance;

    /**
     * One lazily created shared instance serves all callers.
     */
    public static synchronized TopicSuggestionFragment getInstance(){
        if (instance==null){
            instance = new TopicSuggestionFragment();
        }
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"my_suggestion_topic_layout"),null);

        my_suggestion_topic_withouttopic = (ImageView)view.findViewById(ResourceUtil.getId(mContext,"my_suggestion_topic_withouttopic"));
        my_suggestion_topic_listview = (ListView)view.findViewById(ResourceUtil.getId(mContext,"my_suggestion_topic_listview"));

        // The request starts only after the view fields are assigned, because the callback writes
        // into them.
        getMySuggestionTopic();

        return view;
    }

    public List<MySuggestionBean> getTopicData(){
        List<MySuggestionBean> mList = new ArrayList<>();
        // Sample beans get the index appended to the name, a day that counts down by one per item,
        // and status i%3, which cycles 0, 1, 2, 0 and so on.
        for (int i=0;i<10;i++){
            MySuggestionBean bean = new MySuggestionBean();
            bean.setDate("2016.03."+(23-i));
            bean.setGameName("功夫少林"+i);
            bean.setStatus(i%3);
            mList.add(bean);
        }

        return mList;
    }

    public void getMySuggestionTopic(){
        // Only the JSONArray callback fills the screen; onSuccessObj does nothing here.
        DataHub.Instance().GetMySuggestionTheme(mContext,1,new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject json) {

            }

            @Override
            public void onSuccess(JSONArray json) {
                // With zero items the image is shown and the list is taken out of the layout with
                // GONE.
                if (json.length()==0){
                    my_suggestion_topic_withouttopic.setVisibility(View.VISIBLE);
                    my_suggestion_topic_listview.setVisibility(View.GONE);
                }else{
                    my_suggestion_topic_withouttopic.setVisibility(View.GONE);
                    my_suggestion_topic_listview.setVisibility(View.VISIBLE);
                    // 每个专题一行：推荐日期、专题名、审核状态
                    MySuggestionAdapter adapter = new MySuggestionAdapter(mContext);
                    // Rows are appended straight into the adapter's public list before setAdapter,
                    // so the list view sees them all when the adapter is attached.
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject item = json.optJSONObject(i);
                        MySuggestionBean bean = new MySuggestionBean();
                        // created is read as seconds and multiplied by 1000 for Date's
                        // milliseconds; for example, 86400 becomes 86400000 ms, one day after the
                        // epoch. A missing field reads as 0 through optLong, and formatting uses
                        // the default time zone.
                        bean.setDate(new SimpleDateFormat("yyyy.MM.dd").format(new Date(item.optLong("created") * 1000)));
                        bean.setGameName(item.optString("name"));
                        bean.setStatus(item.optInt("status"));
                        adapter.list.add(bean);
                    }
                    my_suggestion_topic_listview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailed(String p) {
                // The toast uses the activity captured at view creation.
                Toast.makeText(mContext, "获取失败："+p, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
