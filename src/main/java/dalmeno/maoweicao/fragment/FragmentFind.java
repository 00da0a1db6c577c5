/*
 * Shows the discovery page. On first creation it clears Glide caches, inflates the layout and
 * wires the category and chart buttons. When the network is up, it fetches a JSON array through
 * DataHub and fills a banner and several list sections from it. The response is read by position,
 * entries 0 to 8 each holding a data field, and each non-empty section is parsed into beans and
 * handed to a view implementing DatableObject. Without a network the no-data placeholder replaces
 * the scroll view, and its retry button repeats the check and the fetch. The fragment is a lazily
 * created singleton that keeps its inflated view, so this setup runs once.
 */
package dalmeno.maoweicao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.CategoryListActivity;
import dalmeno.maoweicao.activity.ChartActivity;
import dalmeno.maoweicao.bean.FindAppBean;
import dalmeno.maoweicao.bean.ImageBannerBean;
import dalmeno.maoweicao.bean.SubjectBean;
import dalmeno.maoweicao.bean.ThemeBean;
import dalmeno.maoweicao.bean.UserBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.DatableObject;
import dalmeno.maoweicao.custom.ImageBanner;
import dalmeno.maoweicao.custom.ListViewSectionCell;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFind extends FragmentBase implements View.OnClickListener {
    /**
     * Single instance handed out by getInstance; it keeps _view, so the page is built once per
     * instance.
     */
    private static FragmentFind instance;
    public ImageView find_chart_btn;
    public ScrollView fragment_find_list;
    public ImageLoader imageLoader;
    private Context mContext;
    public RelativeLayout notDataView;
    public TextView retryData;
    public ImageView suggestion_title_category_btn;
    /**
     * Id of the subject section, filled from entry 4 of the response; stays empty until a response
     * carries a non-empty subject.
     */
    String theme_id = "";
    /**
     * Cached root view; a non-null value makes onCreateView return it and skip all setup,
     * including the fetch.
     */
    View _view = null;

    public static synchronized FragmentFind getInstance() {
        if (instance == null) {
            instance = new FragmentFind();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view;
        if (_view != null) {
            view = _view;
        } else {
            // The memory cache is cleared on the calling thread, while the disk cache is cleared
            // on a new thread because Glide does not allow that on the main thread.
            Glide.get(mContext).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(mContext).clearDiskCache();
                }
            }).start();
            // Without a network, CoouApi's NoConnection is called here in addition to the
            // placeholder shown further down.
            if (!InternetUtil.checkNetWorkStatus(mContext)) CoouApi.getInstance(mContext).NoConnection(mContext);
            view = LayoutInflater.from(mContext).inflate(R.layout.find_fragment_layout, null);
            _view = view;
            suggestion_title_category_btn = (ImageView) _view.findViewById(R.id.suggestion_title_category_btn);
            find_chart_btn = (ImageView) _view.findViewById(R.id.find_chart_btn);
            notDataView = (RelativeLayout) view.findViewById(R.id.no_data_view);
            fragment_find_list = (ScrollView) _view.findViewById(R.id.fragment_find_list);
            retryData = (TextView) notDataView.findViewById(R.id.no_data_try);
            // The category and chart buttons work regardless of network state, since they only
            // start activities.
            suggestion_title_category_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //启动分类页面
                    Intent selIntent = new Intent();
                    selIntent.setClass(mContext, CategoryListActivity.class);
                    // Starting through getActivity means the tap only works while the fragment is
                    // attached to an activity.
                    getActivity().startActivity(selIntent);
                }
            });
            find_chart_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动排行榜
                    Intent chartIntent = new Intent();
                    chartIntent.setClass(mContext, ChartActivity.class);
                    getActivity().startActivity(chartIntent);
                }
            });
            // This second network check decides between fetching and showing the placeholder; the
            // time logged here and the one logged when data arrives bracket the request in the
            // debug log.
            if (InternetUtil.checkNetWorkStatus(mContext)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                Log.d("findTime_before_data:", curDate+"");
                initData();
            }else {
                notDataView.setVisibility(View.VISIBLE);
                fragment_find_list.setVisibility(View.GONE);
            }
            // Retry re-checks the network on each tap; with a connection it shows the list again
            // and issues a fresh request whose results overwrite the sections already filled.
            retryData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(InternetUtil.checkNetWorkStatus(mContext)){
                        fragment_find_list.setVisibility(View.VISIBLE);
                        initData();
                        notDataView.setVisibility(View.GONE);
                    }else {
                        notDataView.setVisibility(View.VISIBLE);
                        fragment_find_list.setVisibility(View.GONE);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(InternetUtil.checkNetWorkStatus(mContext)){
        }
    }
    public void initData(){
        // Requests the discovery data through DataHub; only the array callback does any work, so
        // an object response or a failure leaves the page as it was.
        DataHub.Instance().FindDataList(mContext, new DataHub.DataHubCallback()
        {
            @Override
            public void onSuccessObj(JSONObject obj)
            {

            }

            @Override
            public void onSuccess(final JSONArray obj)
            {
                // A null array is ignored. Entries are read by fixed position: 0 banner, 1 new in,
                // 2 hot, 3 appoint, 4 subject, 5 themes, 6 testing, 7 garden, 8 users.
                if (obj != null)
                {
                    // Any exception, such as a missing entry or data field or a view that does not
                    // implement DatableObject, ends the parse at that point; sections filled
                    // before it stay filled and later ones keep their old content.
                    try
                    {

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        Log.d("findTime_get_data:", curDate+"");


                        //获取排Banner列表数据
                        JSONObject bannerDataObj = obj.getJSONObject(0);
                        // Each section object carries its items in a data field; getJSONArray
                        // throws if that field is missing or is not an array.
                        JSONArray bannerDataArray = bannerDataObj.getJSONArray("data");

                        if (!(bannerDataArray == null || bannerDataArray.length() == 0)) {
                            ArrayList<ImageBannerBean> bannerData = new ArrayList<ImageBannerBean>();
                            for (int idx = 0; idx < bannerDataArray.length(); ++idx) {
                                JSONObject bannerItemJSON = bannerDataArray.getJSONObject(idx);
                                ImageBannerBean item = new ImageBannerBean();
                                // Every banner item is parsed as the App banner type.
                                item.ParseJsonObject(bannerItemJSON, ImageBannerBean.ImageBannerType.App);
                                bannerData.add(item);
                            }
                            // Views are looked up in the cached root, so repeated fetches update
                            // the same widgets.
                            ImageBanner banner = (ImageBanner) _view.findViewById(R.id.fragment_find_banner);
                            banner.SetData(bannerData);
                        }

                        //获取New In列表数据
                        JSONObject newInDataObj = obj.getJSONObject(1);
                        JSONArray newInArray = newInDataObj.getJSONArray("data");
                        // An empty section skips SetData, so its view keeps whatever it showed
                        // before.
                        if (!(newInArray == null || newInArray.length() == 0)) {
                            ArrayList<FindAppBean> newInData = new ArrayList<FindAppBean>();
                            for (int idx = 0; idx < (newInArray.length()); ++idx) {
                                JSONObject newInItemJSON = newInArray.getJSONObject(idx);
                                FindAppBean item = new FindAppBean();
                                item.ParseJSONObject(newInItemJSON);
                                newInData.add(item);
                            }

                            // The section view must implement DatableObject for this cast to
                            // succeed.
                            View newInListView = _view.findViewById(R.id.fragment_find_list_new_in);

                            ((DatableObject) newInListView).SetData(newInData);
                        }

                        //获取Hot列表数据
                        JSONObject hotDataObj = obj.getJSONObject(2);
                        JSONArray hotArray = hotDataObj.getJSONArray("data");
                        if (!(hotArray == null || hotArray.length() == 0)) {
                            ArrayList<FindAppBean> hotData = new ArrayList<FindAppBean>();
                            for (int idx = 0; idx < (hotArray.length()); ++idx) {
                                JSONObject hotItemJSON = hotArray.getJSONObject(idx);
                                FindAppBean item = new FindAppBean();
                                item.ParseJSONObject(hotItemJSON);
                                hotData.add(item);
                            }

                            View hotListView = _view.findViewById(R.id.fragment_find_list_hot);

                            ((DatableObject) hotListView).SetData(hotData);
                        }

                        //获取Appoint列表数据
                        JSONObject appointDataObj = obj.getJSONObject(3);
                        JSONArray appointArray = appointDataObj.getJSONArray("data");
                        if (!(appointArray == null || appointArray.length() == 0)) {
                            ArrayList<FindAppBean> appointData = new ArrayList<FindAppBean>();
                            for (int idx = 0; idx < (appointArray.length()); ++idx) {
                                JSONObject appointItemJSON = appointArray.getJSONObject(idx);
                                FindAppBean item = new FindAppBean();
                                item.ParseJSONObject(appointItemJSON);
                                appointData.add(item);
                            }

                            View appointListView = _view.findViewById(R.id.fragment_find_list_appoint);

                            ((DatableObject) appointListView).SetData(appointData);
                        }

                        //获取Subject数据
                        JSONObject subjectDataObj = obj.getJSONObject(4);
                        // Entry 4 holds a single object, not an array; length counts its keys, so
                        // an object with no keys is skipped.
                        JSONObject subjectObj = subjectDataObj.getJSONObject("data");
                        if (!(subjectObj == null || subjectObj.length() == 0)) {

                            SubjectBean subject = new SubjectBean();
                            subject.ParseJSONObject(subjectObj);

                            View subjectView = _view.findViewById(R.id.fragment_find_list_subject);
                            ((DatableObject) subjectView).SetData(subject);

                            // getString throws if the subject has no id, which ends the parse
                            // before the theme list is reached.
                            theme_id = subjectObj.getString("id");
                        }

                        JSONObject themeDataObj = obj.getJSONObject(5);
                        JSONArray themeObj = themeDataObj.getJSONArray("data");
                        // These ThemeBean items come from the bean package, a different class from
                        // the forum model's ThemeBean.
                        if (!(themeDataObj == null || themeDataObj.length() == 0)) {
                            ArrayList<ThemeBean> themeData = new ArrayList<ThemeBean>();
                            for (int idx = 0; idx < themeObj.length(); idx++) {
                                JSONObject themeItemJSON = themeObj.getJSONObject(idx);
                                ThemeBean item = new ThemeBean();
                                item.ParseJsonObject(themeItemJSON);
                                themeData.add(item);
                            }
                            View themeList = _view.findViewById(R.id.fragment_find_theme_list);
                            ((DatableObject) themeList).SetData(themeData);
                        }

                        JSONObject testingDataObj = obj.getJSONObject(6);
                        JSONArray testingArray = testingDataObj.getJSONArray("data");
                        // The testing and garden sections are parsed exactly like new in, hot and
                        // appoint, as FindAppBean lists.
                        if (!(testingArray == null || testingArray.length() == 0)) {
                            ArrayList<FindAppBean> testingData = new ArrayList<FindAppBean>();
                            for (int idx = 0; idx < testingArray.length(); ++idx) {
                                JSONObject appointItemJSON = testingArray.getJSONObject(idx);
                                FindAppBean item = new FindAppBean();
                                item.ParseJSONObject(appointItemJSON);
                                testingData.add(item);
                            }

                            View testingListView = _view.findViewById(R.id.fragment_find_list_testing);

                            ((DatableObject) testingListView).SetData(testingData);
                        }
                        JSONObject gardenDataObj = obj.getJSONObject(7);
                        JSONArray gardenArray = gardenDataObj.getJSONArray("data");
                        if (!(gardenArray == null || gardenArray.length() == 0)) {
                            ArrayList<FindAppBean> gardenData = new ArrayList<FindAppBean>();
                            for (int idx = 0; idx < gardenArray.length(); ++idx) {
                                JSONObject appointItemJSON = gardenArray.getJSONObject(idx);
                                FindAppBean item = new FindAppBean();
                                item.ParseJSONObject(appointItemJSON);
                                gardenData.add(item);
                            }

                            View gardenListView = _view.findViewById(R.id.fragment_find_list_garden);

                            ((DatableObject) gardenListView).SetData(gardenData);
                        }

                        //获取用户列表数据
                        JSONObject userDataObj = obj.getJSONObject(8);
                        JSONArray userArray = userDataObj.getJSONArray("data");
                        // The list is created even for an empty array, but in that case it is not
                        // passed on.
                        ArrayList<UserBean> usersData = new ArrayList<UserBean>();
                        if (!(userArray == null || userArray.length() == 0)) {
                            for (int idx = 0; idx < (userArray.length()); ++idx) {
                                JSONObject UserItemJSON = userArray.getJSONObject(idx);
                                UserBean item = new UserBean();
                                item.ParseJSONObject(UserItemJSON);
                                usersData.add(item);
                            }

                            View usersView = _view.findViewById(R.id.fragment_find_list_users);

                            ((DatableObject) usersView).SetData(usersData);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String failedReason)
            {

            }
        });
    }
    public void performSeciontTab(String type,String param)
    {
        try {
            Method method = this.getClass().getMethod("",String.class,int.class);
            method.invoke(this,(Object)null);
        } catch (Exception e) {
        }
    }
    @Override
    public void onClick(View view) {
        if(view instanceof ListViewSectionCell) {
            performSeciontTab("","");
        }
    }
    @Override
    public void onStop() {
        // Memory caches are dropped whenever the fragment stops, so images are loaded again when
        // it is shown next.
        Glide.get(getContext()).clearMemory();
        super.onStop();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Runs whenever the host changes this fragment's menu visibility; each call clears the
        // memory cache and starts a new thread to clear the disk cache.
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
        super.setMenuVisibility(menuVisible);
    }
}
