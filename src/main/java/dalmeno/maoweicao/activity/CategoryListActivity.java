/*
 * Lists categories fetched once through DataHub.CategoryList and opens IndividualCategoryActivity
 * for the one tapped. The adapter's data list is the only store: the fetch callback appends parsed
 * CategoryBean entries to it, and the click handler reads the id and name back from it by
 * position. The new screen also gets the flag "classid".
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.CategoryListAdapter;
import dalmeno.maoweicao.bean.CategoryBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:分类列表
 */
public class CategoryListActivity extends Activity {
    public Activity mContext;
    public RelativeLayout category_list_cancel;
    public ListView category_list_listview;
    public CategoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list_layout);
        mContext = this;
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }

        InitView();
    }

    public void InitView() {
        category_list_cancel = (RelativeLayout) findViewById(R.id.category_list_cancel);
        category_list_listview = (ListView) findViewById(R.id.category_list_listview);
        // The adapter is attached before the fetch so that the callback only has to fill its list
        // and notify.
        adapter = new CategoryListAdapter(mContext);
        category_list_listview.setAdapter(adapter);

        getCategoryListData();
        category_list_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.finish();
            }
        });
        category_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(mContext, IndividualCategoryActivity.class);
                // The clicked position i indexes the adapter's data list directly, so the rows and
                // the list entries must stay in the same order.
                intent.putExtra("id", adapter.getDataList().get(i).Id);
                intent.putExtra("name", adapter.getDataList().get(i).Name);
                intent.putExtra("flag", "classid");
                mContext.startActivity(intent);
            }
        });
    }

    public void getCategoryListData() {

        DataHub.Instance().CategoryList(mContext, "2", new DataHub.DataHubCallback() {
                    @Override
                    public void onSuccessObj(JSONObject obj) {

                    }

                    @Override
                    public void onSuccess(JSONArray obj) {
                        // A null or empty array returns early without notifying, which leaves the
                        // list as it was.
                        if (obj == null || obj.length() == 0) return;

                        // Items are appended without clearing, so each call adds to the rows
                        // already shown. A parse error skips only that entry; the other items
                        // are still added and shown by the notify below.
                        for (int i = 0; i < obj.length(); i++) {
                            try {
                                JSONObject classObject = obj.getJSONObject(i);
                                CategoryBean map = new CategoryBean();
                                // Each entry needs "id", "ca_name" and "ca_icon". If any of them
                                // is missing, getString throws and that entry is dropped.
                                map.Id = classObject.getString("id");
                                map.Name = classObject.getString("ca_name");
                                map.categoryImage = classObject.getString("ca_icon");
                                adapter.getDataList().add(map);
                            } catch (Exception e) {
                                DalmenoLog.d("parse category failed : " + e.getMessage());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(String failedReason) {
                        // A failed load is only logged; the list keeps whatever rows it already
                        // had, which on the first load means none.
                        DalmenoLog.d("load category failed : " + failedReason);
                    }
                }

        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Glide's memory cache is cleared before super.onStop whenever the screen leaves view.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
