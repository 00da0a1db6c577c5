/*
 * Lists installed apps through UninstallAdapter and lets the user pick several of them to
 * uninstall. The commit button toggles multi-select mode: isClicked and the adapter flag move
 * together (true with 1, false with 0). In that mode, row taps flip each bean's selected state and
 * show or hide the delete button. The delete button opens the system uninstall screen for every
 * selected package and then leaves multi-select mode. Rows are dropped only when a local "delete"
 * broadcast names a package, through a receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.adapter.UninstallAdapter;
import dalmeno.maoweicao.bean.AppInfoBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.List;

/**
 * @ClassName: UninstallAppActivity
 * @Description: 删除应用的界面
 */
public class UninstallAppActivity extends Activity {

    public ImageView uninstall_back_btn;
    public Button uninstall_commit_btn, uninstall_delete_btn;
    public ListView uninstall_listview;
    /**
     * Holds this activity so the anonymous listeners can start activities and finish without
     * qualifying the outer class.
     */
    public Activity mContext;
    /**
     * True only while multi-select mode is on. Every place that changes it also sets the adapter
     * flag to match.
     */
    public boolean isClicked = false;
    public View mainView;
    public UninstallAdapter adapter;
    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver statusChangeReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout and the view ids are looked up by name through ResourceUtil rather than
        // through R constants.
        mainView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "uninstall_layout"), null);
        setContentView(mainView);

        uninstall_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "uninstall_back_btn"));
        uninstall_commit_btn = (Button) findViewById(ResourceUtil.getId(mContext, "uninstall_commit_btn"));
        uninstall_listview = (ListView) findViewById(ResourceUtil.getId(mContext, "uninstall_listview"));
        uninstall_delete_btn = (Button) findViewById(ResourceUtil.getId(mContext, "uninstall_delete_btn"));
        adapter = new UninstallAdapter(mContext);
        uninstall_listview.setAdapter(adapter);

        //设置多选按钮
        if (isClicked) {
            uninstall_commit_btn.setText("取消");
            adapter.setFlag(1);
            adapter.notifyDataSetChanged();
        } else {
            // A new activity starts with isClicked false, so this branch is the one that runs: the
            // button shows the multi-select label and the adapter draws rows with flag 0.
            uninstall_commit_btn.setText("多选");
            adapter.setFlag(0);
            adapter.notifyDataSetChanged();
        }

        //列表的点击事件
        uninstall_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Outside multi-select mode a row tap does nothing.
                if (isClicked) {
                    //判断点击的项是否已选中
                    if (adapter.getDataList().get(position).isSelected()) {
                        //已选中的话，将该项的selected设置为false，flag设为1
                        adapter.getDataList().get(position).setSelected(false);
                        adapter.setFlag(1);
                        //判断是否所有项都为false,如果都为false，则按钮隐藏
                        if (!getPopStatus()) {
                            // getPopStatus scans the whole list, so the delete button hides only
                            // after the last selected row is cleared.
                            uninstall_delete_btn.setVisibility(View.GONE);
                        }

                    } else {
                        //未选中的话，将该项的selected设置为true，flag设为1
                        adapter.getDataList().get(position).setSelected(true);
                        adapter.setFlag(1);
                        //按钮显示
                        uninstall_delete_btn.setVisibility(View.VISIBLE);
                    }
                    // Redraws the list so the tapped row shows its new selection state.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //删除点击事件
        uninstall_delete_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取删除位置数组
                int position[] = getDeletePosition();
                //根据位置数组进行删除列表操作
                int[] Location = getLocation(position);
                // Declared outside the loops because both the uninstall loop and the clearing loop
                // below reuse it.
                int i;
                for (i = 0; i < adapter.getDataList().size(); i++) {
                    // position was sized from the same list just above, so indexes line up with
                    // rows. Each selected row starts its own system uninstall prompt, in list
                    // order.
                    if (position[i] == 1) {
                        // The "package:" URI names the app that ACTION_DELETE asks the system to
                        // remove.
                        Uri uri = Uri.parse("package:" + adapter.getDataList().get(i).getPackageName());
                        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                        mContext.startActivity(intent);
                    }

                }

                // Multi-select mode ends right away and the selection is cleared. A row leaves the
                // list only when the local "delete" broadcast reports its package removed, so a
                // cancelled uninstall keeps its row.
                adapter.setFlag(0);
                isClicked = false;
                // Location holds only the selected indexes, for example {1, 3} for position
                // {0,1,0,1,0}. Only those rows are cleared.
                for (i = 0; i < Location.length; i++) {
                    adapter.getDataList().get(Location[i]).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                uninstall_delete_btn.setVisibility(View.GONE);
                // These steps leave the screen in the same state as the commit button's cancel
                // branch.
                uninstall_commit_btn.setText("多选");
            }
        });

        //返回点击事件
        uninstall_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });

        //多选点击事件
        uninstall_commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button works as a toggle between entering and leaving multi-select mode.
                if (isClicked) {
                    adapter.setFlag(0);
                    isClicked = false;
                    uninstall_commit_btn.setText("多选");
                    // Leaving the mode clears every row's selection, so the next time the mode is
                    // entered it starts with nothing picked.
                    for (int i = 0; i < adapter.getDataList().size(); i++) {
                        adapter.getDataList().get(i).setSelected(false);
                    }
                    uninstall_delete_btn.setVisibility(View.GONE);
                } else {
                    // Entering the mode does not touch the selections. The delete button stays
                    // hidden until a row is tapped.
                    adapter.setFlag(1);
                    isClicked = true;
                    uninstall_commit_btn.setText("取消");
                }
                adapter.notifyDataSetChanged();
            }
        });

        //注册本地广播
        statusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "pkname" extra is compared with each row's package name. Matching rows are
                // removed from the adapter's own list.
                String pkName = intent.getStringExtra("pkname");
                List<AppInfoBean> list = adapter.getDataList();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getPackageName().equals(pkName)) {
                        adapter.getDataList().remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        };
        // The action string "delete" must match what the sender broadcasts. LocalBroadcastManager
        // delivers only within this app's process.
        IntentFilter intentFilter = new IntentFilter("delete");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(statusChangeReceiver, intentFilter);

    }

    /**
     * 获取删除位置，1为删除
     */
    public int[] getDeletePosition() {
        // The array starts as all zeros, so unselected rows stay 0. An empty list gives an empty
        // array.
        int position[] = new int[adapter.getDataList().size()];

        for (int i = 0; i < adapter.getDataList().size(); i++) {
            if (adapter.getDataList().get(i).isSelected()) {
                position[i] = 1;
            }
        }

        return position;
    }

    /**
     * 获取删除项个数，构造新的数组并记录删除项的位置
     */
    public int[] getLocation(int[] position) {
        // The first pass counts the 1 entries so the array can be sized exactly, and the second
        // pass fills in their indexes. For example, {1,0,1} gives j=2 and Location {0,2}.
        int j = 0;
        for (int i = 0; i < position.length; i++) {
            if (position[i] == 1) {
                j++;
            }
        }
        int Location[] = new int[j];
        int z = 0;
        for (int i = 0; i < position.length; i++) {
            if (position[i] == 1) {
                Location[z] = i;
                z++;
            }
        }

        return Location;
    }

    /**
     * 判断是否有选中项
     */
    public boolean getPopStatus() {
        // Scans every row and returns true if at least one is selected. An empty list returns
        // false.
        boolean temp = false;
        for (int i = 0; i < adapter.getDataList().size(); i++) {
            if (adapter.getDataList().get(i).isSelected()) {
                temp = true;
            }
        }
        return temp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the Umeng analytics library can track when this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before the activity is torn down, so broadcasts stop reaching
        // an adapter that is no longer shown.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(statusChangeReceiver);
        super.onDestroy();
    }


}
