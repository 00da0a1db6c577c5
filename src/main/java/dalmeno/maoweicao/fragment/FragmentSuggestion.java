/*
 * Shows the suggestion list with search and download shortcuts, keeping one fragment instance and
 * one inflated view that later onCreateView calls return unchanged. Setup binds the title buttons,
 * initialises the list and registers a local receiver for the "status" action that refreshes the
 * list. onDestroy unregisters the receiver and drops the cached view, so the next onCreateView
 * rebuilds everything. Glide's memory cache is cleared on the calling thread and its disk cache on
 * a new thread at creation, on resume and on menu visibility changes.
 */
package dalmeno.maoweicao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dalmeno.maoweicao.activity.PersonalDownloadActivity;
import dalmeno.maoweicao.activity.SearchActivity;
import dalmeno.maoweicao.adapter.SuggestionAdapter;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.NoMoreListLayout;
import dalmeno.maoweicao.custom.SuggestionListView;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

public class FragmentSuggestion extends FragmentBase {
    private static FragmentSuggestion instance;
    private Activity mContext;
    private SuggestionListView suggestion_listview;
    private ImageView suggestion_title_search;
    private ImageView suggestion_title_download;
    public SuggestionAdapter adapter;
    public NoMoreListLayout suggestion_nomore_layout;

    public static synchronized FragmentSuggestion getInstance(){
        // Lazily creates one shared instance. The method is synchronized so concurrent first calls
        // still produce a single object.
        if(instance == null)instance = new FragmentSuggestion();
        return instance;
    }

    /**
     * Cached content view. Non-null means setup has already run for the current registration of
     * statusChangeReceiver.
     */
    View _view = null;
    private BroadcastReceiver statusChangeReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view. Listeners, adapter and the broadcast receiver are
        // set up only once per cached view.
        if(_view != null){
            return _view;
        }
        mContext = getActivity();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // separate thread. That thread is not awaited, so images may start loading while the disk
        // cache is still being cleared.
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
        // When offline, the notice is shown but the view is still built and cached.
        if(!InternetUtil.checkNetWorkStatus(mContext))
            CoouApi.getInstance(mContext).NoConnection(mContext);
        View contentview = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "suggestion_fragment_layout"), null);
        _view = contentview;
        suggestion_listview = (SuggestionListView) contentview.findViewById(ResourceUtil.getId(mContext, "suggestion_listview"));
        suggestion_title_search = (ImageView) contentview.findViewById(ResourceUtil.getId(mContext, "suggestion_title_search"));
        suggestion_title_download = (ImageView) contentview.findViewById(ResourceUtil.getId(mContext, "suggestion_title_download"));
        suggestion_nomore_layout = (NoMoreListLayout) contentview.findViewById(ResourceUtil.getId(mContext, "suggestion_nomore_layout"));
        suggestion_title_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SearchActivity.class);
                mContext.startActivity(intent);
            }
        });
        suggestion_title_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalDownloadActivity.class);
                mContext.startActivity(intent);
            }
        });
        suggestion_listview.initData();
        // adapter is read only after initData has run on the list view.
        adapter = suggestion_listview.get_adapter();

        statusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                suggestion_listview.refresh();
            }
        };

        // Only intents with the "status" action sent through LocalBroadcastManager in this process
        // reach the receiver. System-wide broadcasts do not.
        IntentFilter intentFilter = new IntentFilter("status");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(statusChangeReceiver, intentFilter);

        return contentview;
    }

    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data on every resume, including the first
        // one after creation.
        suggestion_listview.get_adapter().notifyDataSetChanged();
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
    }

    public void setMenuVisibility(boolean menuVisible){
        Glide.get(mContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
        // Both caches are cleared before super runs, whether the menu becomes visible or hidden.
        super.setMenuVisibility(menuVisible);
    }

    public void onStop() {
        // Only the memory cache is cleared here. The disk cache is left as is.
        Glide.get(getContext()).clearMemory();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The null check and the reset keep the unregister tied to a single registration, even if
        // onDestroy runs more than once.
        if(statusChangeReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(statusChangeReceiver);
            statusChangeReceiver = null;
        }
        // Clearing the cache forces the next onCreateView to inflate again, bind the buttons again
        // and register a new receiver.
        _view = null;
        super.onDestroy();
    }

    private final int Handler_MSG_InitView = 1;
    private final int Handler_MSG_Update_Download_Progress = 2;
    private final int Handler_MSG_Update_Download_Queue = 3;
    private final String TAG = "FragmentSuggestion";
}
