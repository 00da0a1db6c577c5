/*
 * Shows the download manager's tasks as a grouped list: an in-progress group and a finished group,
 * each headed by a count row. initData pulls every task from the manager singleton and splits them
 * by state into loadingData and completeData. It stores the two sizes in loadingNum and
 * completeNum, which getItemViewType, getItemCount and onBindViewHolder all read to map list
 * positions to rows. Content rows subscribe to the event bus: state and queue events rebuild the
 * split and redraw the list, while progress events redraw only the matching row. Taps on a row
 * call back into the adapter, acting as the cell delegate, which pauses, starts, installs, opens
 * or cancels the task through the manager.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.download.newdownload.DownloadListCellDelegate;
import dalmeno.download.newdownload.TKAppInfo;
import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskProgress;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskQueueChanged;
import dalmeno.download.newdownload.TKDownloadMessages.TKDownloadMessageTaskStateChanged;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.download.newdownload.TKDownloadTaskState;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.ResourceUtil;
import dalmeno.maoweicao.util.TKPM;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DownloadListCellDelegate {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; both header types use the same layout and holder class, and so do both
     * content types.
     */
    public static int LOADING_HEADER = 0;
    public static int LOADING_CONTENT = 1;
    public static int COMPELETE_HEADER = 2;
    public static int COMPLETE_CONTENT = 3;

    /**
     * Group sizes cached by initData; every position calculation reads these rather than the
     * lists, so they must be updated together with loadingData and completeData.
     */
    public int loadingNum = 0;
    public int completeNum = 0;

    public Context mContext;

    /**
     * Holds every task; initData replaces it with the manager's task list each time it runs.
     */
    public ArrayList<TKDownloadTask> data = new ArrayList<>();
    public ArrayList<TKDownloadTask> loadingData = new ArrayList<>();
    public ArrayList<TKDownloadTask> completeData = new ArrayList<>();

    /**
     * The passed list is kept only until initData runs, which clears it and then points data at
     * the manager's list, so the rows always come from the manager.
     */
    public void setData(ArrayList<TKDownloadTask> Data) {
        this.data = Data;
        initData();
    }

    /**
     * Called from OnQueueChangedEvent when a task is removed, at most once per removal message
     * even though many cells receive that message.
     */
    public DeleteTaskListener listener;

    /**
     * Every subscribed cell receives the same message object, so comparing against the last one
     * passed on turns N deliveries into a single delete() call.
     */
    private Object lastRemovedMsg = null;

    /** Every content cell made so far, each subscribed to the bus until release(). */
    private ArrayList<LoadingContetCell> cells = new ArrayList<LoadingContetCell>();

    public PersonalDownloadAdapter(Context context, DeleteTaskListener mlistener) {
        this.mContext = context;
        this.listener = mlistener;

    }

    /**
     * Unsubscribes every content cell, for the screen's onDestroy.
     */
    public void release() {
        // Unregisters each cell so the bus stops calling into holders of a screen that is gone.
        for (LoadingContetCell cell : cells) {
            EventBus.getDefault().unregister(cell);
        }
        cells.clear();
    }

    /**
     * Tasks in the Complete state go to completeData and every other state, including Installed,
     * Failed and Paused, goes to loadingData. Example: tasks in the states Downloading, Complete
     * and Installed give loadingNum 2 and completeNum 1.
     */
    public void initData() {


        data.clear();
        data = TKDownloadManager.Instance().AllTasks();
        //初始化

        completeData.clear();
        loadingData.clear();


        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getState() == TKDownloadTaskState.Complete) {
                //已完成
                completeData.add(data.get(i));
            } else {
                //加载中
                loadingData.add(data.get(i));
            }
        }

        //初始化个数
        loadingNum = loadingData.size();
        completeNum = completeData.size();
        // A full refresh is used because both counts, and therefore every row position, may have
        // shifted.
        this.notifyDataSetChanged();
    }

    /**
     * With both groups non-empty, position 0 is the loading header, positions 1 to loadingNum are
     * loading rows, loadingNum+1 is the complete header and the rest are complete rows. Example:
     * loadingNum 2 and completeNum 3 give 0 header, 1-2 loading, 3 header, 4-6 complete. With only
     * one group, that group's header is at 0 and its rows follow.
     */
    @Override
    public int getItemViewType(int position) {


        int num = 0;
        if (loadingNum != 0 && completeNum != 0) {
            if (position == 0) {
                num = LOADING_HEADER;
            } else if (position <= loadingNum) {
                num = LOADING_CONTENT;
            } else if (position == loadingNum + 1) {
                num = COMPELETE_HEADER;
            } else {
                //后面的
                num = COMPLETE_CONTENT;
            }
            return num;
        } else if (completeNum != 0) {
            if (position == 0) {
                num = COMPELETE_HEADER;
            } else {
                num = COMPLETE_CONTENT;
            }
            return num;
        } else if (loadingNum != 0) {
            if (position == 0) {
                num = LOADING_HEADER;
            } else {
                num = LOADING_CONTENT;
            }
            return num;
        }

        // Reached only when both counts are zero, and then getItemCount is also 0.
        return super.getItemViewType(position);
    }


    /**
     * Content holders get the adapter as their delegate so their buttons route back to
     * OnToggleStart and OnCancel; each content holder built here also registers itself on the bus.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == LOADING_HEADER) {
            //正在下载cell
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_loading_header, parent, false);
            holder = new LoadingHeaderCell(view);
        } else if (viewType == LOADING_CONTENT) {
            //中间内容cell
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_download_listview_item, parent, false);
            LoadingContetCell loadingContetCell = new LoadingContetCell(view);
            loadingContetCell.delegate = PersonalDownloadAdapter.this;
            holder = loadingContetCell;
        } else if (viewType == COMPELETE_HEADER) {
            //已完成cell
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_loading_header, parent, false);
            holder = new LoadingHeaderCell(view);
        } else {
            //后面的已完成的cell
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_download_listview_item, parent, false);
            LoadingContetCell loadingContetCell = new LoadingContetCell(view);
            loadingContetCell.delegate = PersonalDownloadAdapter.this;
            holder = loadingContetCell;
        }


        return holder;
    }


    /**
     * Maps a position to a list index by skipping header rows. A loading row at position p uses
     * loadingData[p-1]. A complete row uses p-1 when there is no loading group, otherwise
     * p-2-loadingNum, which skips both headers and the loading rows; with loadingNum 2, position 4
     * gives index 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_HEADER) {
            LoadingHeaderCell cell = (LoadingHeaderCell) holder;
            // The flag "loading" selects the in-progress label; any other flag gives the label of
            // the finished group.
            cell.setText(loadingNum + "", "loading");
        } else if (type == LOADING_CONTENT) {
            TKDownloadTask task = loadingData.get(position - 1);
            LoadingContetCell loadingContetCell = (LoadingContetCell) holder;
            loadingContetCell.configWithData(task);
        } else if (type == COMPELETE_HEADER) {
            LoadingHeaderCell cell = (LoadingHeaderCell) holder;
            cell.setText(completeNum + "", "complete");
        } else {
            //后面已完成的cell

            TKDownloadTask task;
            if (loadingNum == 0) {
                task = completeData.get(position - 1);
            } else {
                task = completeData.get(position - 2 - loadingNum);
            }
            LoadingContetCell loadingContetCell = (LoadingContetCell) holder;
            loadingContetCell.configWithData(task);
        }

    }

    /**
     * Adds one header row per non-empty group, e.g. 2 loading and 3 complete give 7; with both
     * groups empty it returns 0 and no header is shown.
     */
    @Override
    public int getItemCount() {
        int num = 0;
        if (loadingNum != 0 && completeNum != 0 ) {
            num = loadingNum + completeNum + 2;
        } else if (completeNum != 0 && loadingNum == 0) {
            num = completeNum + 1;
        } else if (loadingNum != 0 && completeNum == 0) {
            num = loadingNum + 1;
        }

        return num;


    }

    /**
     * getCanPause is checked before the state, so a task that can pause is paused whatever its
     * state. Paused or Failed tasks restart at once on Wi-Fi; otherwise they restart only if
     * download without Wi-Fi is allowed, and if it is not, CoouApi shows a dialog for the task. A
     * Complete task is handed to the installer, and an Installed task is launched by its ApkName.
     * Other states do nothing.
     */
    @Override
    public void OnToggleStart(Object tid) {

        TKDownloadTask task = TKDownloadManager.Instance().getTaskById(tid.toString());
        TKDownloadTaskState state = task.getState();
        if (task.getCanPause()) {
            //可以暂停 如果是正在下载或者连接状态，那么点击就暂停
            TKDownloadManager.Instance().PauseTask(task);
        } else if (state == TKDownloadTaskState.Paused || state == TKDownloadTaskState.Failed) {
            // 如果处于暂停和下载失败状态，那么点击就开始文件

            if (CoouApi.getInstance(mContext).isWifi(mContext)) {
                TKDownloadManager.Instance().StartTask(task);
            } else {
                if (CoouApi.getInstance(mContext).isAccessDownloadWithoutWifi()) {
                    TKDownloadManager.Instance().StartTask(task);
                } else {
                    CoouApi.getInstance(mContext).startDialog(mContext, task);
                }
            }
        } else if (state == TKDownloadTaskState.Complete) {
            TKPM.TryInstallApplication(task, mContext);
        } else if (state == TKDownloadTaskState.Installed) {
            TKPM.TryStartApplication(((TKAppInfo) task.getUserObject()).ApkName, mContext);
        }
    }

    @Override
    public void OnCancel(Object tid) {
        // Only asks the manager to cancel; the list itself changes when the resulting
        // queue-changed event reaches the cells.
        TKDownloadManager.Instance().CancelTaskById(tid);
    }

    //分组标题cell
    class LoadingHeaderCell extends RecyclerView.ViewHolder {

        /**
         * Label of a group header row, filled in by setText with the group's count.
         */
        public TextView personal_loading_header_text;

        public LoadingHeaderCell(View itemView) {
            super(itemView);
            personal_loading_header_text = (TextView) itemView.findViewById(R.id.personal_loading_header_text);
        }

        /**
         * Example: setText("3", "loading") shows the in-progress label with (3).
         */
        public void setText(String content, String flag) {
            if (flag.equals("loading")) {
                personal_loading_header_text.setText("下载中(" + content + ")");
            } else {
                personal_loading_header_text.setText("待安装(" + content + ")");
            }

        }
    }


    //中间内容cell
    public class LoadingContetCell extends RecyclerView.ViewHolder {

        ImageView personal_download_item_game_image;
        TextView personal_download_item_game_name;
        TextView personal_download_item_game_status;
        RelativeLayout personal_download_loading_layout;
        TextView personal_download_loading_schedule;
        TextView personal_download_loading_speed;
        ProgressBar personal_download_loading_progressbar;
        ImageView personal_download_item_game_delete;
        ImageView personal_download_item_game_download;
        /**
         * Set by onCreateViewHolder to the adapter; the click listeners below send their actions
         * through it.
         */
        DownloadListCellDelegate delegate;
        /**
         * Id of the task last bound by configWithData; it is null until the first bind. The click
         * and bus handlers use it to find their task.
         */
        private Object id = null;

        public LoadingContetCell(View itemView) {
            super(itemView);

            // Every content cell subscribes itself, so one bus event reaches every created cell.
            // Each state or queue event runs initData once per cell. The cells stay subscribed
            // while the list rebinds them, and release() unsubscribes them when the screen goes.
            EventBus.getDefault().register(this);
            cells.add(this);


            personal_download_item_game_image = (ImageView) itemView.findViewById(R.id.personal_download_item_game_image);
            personal_download_item_game_name = (TextView) itemView.findViewById(R.id.personal_download_item_game_name);


            personal_download_item_game_status = (TextView) itemView.findViewById(R.id.personal_download_item_game_status);
            personal_download_loading_layout = (RelativeLayout) itemView.findViewById(R.id.personal_download_loading_layout);
            personal_download_loading_schedule = (TextView) itemView.findViewById(R.id.personal_download_loading_schedule);
            personal_download_loading_speed = (TextView) itemView.findViewById(R.id.personal_download_loading_speed);
            personal_download_loading_progressbar = (ProgressBar) itemView.findViewById(R.id.personal_download_loading_progressbar);
            personal_download_item_game_delete = (ImageView) itemView.findViewById(R.id.personal_download_item_game_delete);
            personal_download_item_game_download = (ImageView) itemView.findViewById(R.id.personal_download_item_game_download);
            // The listener reads id when tapped, so the action targets whichever task the holder
            // is bound to at that moment, not the one bound when it was created.
            personal_download_item_game_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.OnToggleStart(id);
                }
            });

            personal_download_item_game_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.OnCancel(id);
                }
            });


            //跳转到游戏详情
            personal_download_item_game_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the bound task id as the "appid" string extra.
                    Intent intent = new Intent();
                    intent.putExtra("appid", id+"");
                    intent.setClass(mContext, GameDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });


        }

        /**
         * Stores the task id, then fills the row from the task's TKAppInfo user object. Sizes are
         * shown in whole megabytes using integer division: 5,767,168 bytes shows as 5 and
         * 1,048,575 bytes as 0. An icon with a non-empty IconPath loads through Glide with full
         * disk caching; otherwise a placeholder image is used.
         */
        public void configWithData(TKDownloadTask task) {
            id = task.Id;
            String name = ((TKAppInfo) task.getUserObject()).Name;
            personal_download_item_game_name.setText(name);
            // Stays 0 unless the task reports a non-zero percent, which is then cast to int for
            // the progress bar.
            int progress = 0;
            int downloadSize = ((int) (task.getCompletedSize() / (1024 * 1024)));
            int totalSize = (int) (task.getTotalSize() / (1024 * 1024));
            String imageUrl = ((TKAppInfo) task.getUserObject()).IconPath;
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(personal_download_item_game_image);
            } else {
                Glide.with(mContext).load(R.mipmap.personal_login_temp_icon).into(personal_download_item_game_image);
            }
            // Only the Downloading, Complete and Installed branches set the visibility of the
            // speed, schedule, status and progress views. The Waiting, Connecting, Failed and
            // Paused branches keep whatever visibility this recycled holder had from its last
            // bind.
            switch (task.getState()) {
                case Downloading:
                    if (task.getCompletePercent() != 0) {
                        progress = (int) task.getCompletePercent();

                    }
                    personal_download_loading_speed.setVisibility(View.VISIBLE);
                    personal_download_loading_schedule.setVisibility(View.VISIBLE);
                    personal_download_item_game_status.setVisibility(View.GONE);

                    personal_download_loading_progressbar.setVisibility(View.VISIBLE);
                    personal_download_loading_schedule.setText(downloadSize + "MB" + " /" + totalSize + "MB");

                    // While the task runs, the button shows the pause icon and the speed view
                    // shows the pause label, matching OnToggleStart, which pauses tasks that can
                    // pause.
                    personal_download_item_game_download.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_download_pause"));
                    personal_download_item_game_download.invalidate();
                    personal_download_loading_speed.setText("暂停");
                    personal_download_loading_progressbar.setProgress(progress);
                    personal_download_loading_progressbar.invalidate();
                    personal_download_item_game_name.setText(((TKAppInfo) task.getUserObject()).Name);
                    break;
                // A waiting task shows the download icon and a waiting label, with its progress so
                // far.
                case Waiting:
                    if (task.getCompletePercent() != 0) {
                        progress = (int) task.getCompletePercent();

                    }
                    personal_download_loading_schedule.setText(downloadSize + "MB" + " /" + totalSize + "MB");
                    personal_download_item_game_download.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_download_detail_download_icon"));
                    personal_download_item_game_download.invalidate();
                    personal_download_loading_speed.setText("等待中...");
                    personal_download_loading_progressbar.setProgress(progress);
                    personal_download_loading_progressbar.invalidate();
                    personal_download_item_game_name.setText(((TKAppInfo) task.getUserObject()).Name);
                    break;
                // Connecting is drawn like Downloading apart from the visibility changes.
                case Connecting:
                    if (task.getCompletePercent() != 0) {
                        progress = (int) task.getCompletePercent();

                    }
                    personal_download_loading_schedule.setText(downloadSize + "MB" + " /" + totalSize + "MB");
                    personal_download_item_game_download.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_download_pause"));
                    personal_download_item_game_download.invalidate();
                    personal_download_loading_speed.setText("暂停");
                    personal_download_loading_progressbar.setProgress(progress);
                    personal_download_loading_progressbar.invalidate();
                    personal_download_item_game_name.setText(((TKAppInfo) task.getUserObject()).Name);
                    break;
                // Failed and Paused share one rendering, with the download icon and a resume
                // label; OnToggleStart restarts both states the same way.
                case Failed:
                case Paused:
                    if (task.getCompletePercent() != 0) {
                        progress = (int) task.getCompletePercent();

                    }
                    personal_download_loading_schedule.setText(downloadSize + "MB" + " /" + totalSize + "MB");
                    personal_download_item_game_download.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_download_detail_download_icon"));
                    personal_download_item_game_download.invalidate();
                    personal_download_loading_speed.setText("继续");
                    personal_download_loading_progressbar.setProgress(progress);
                    personal_download_loading_progressbar.invalidate();
                    personal_download_item_game_name.setText(((TKAppInfo) task.getUserObject()).Name);
                    break;
                // A finished task hides the progress views and shows a done status with the
                // finished icon; a tap on the button then goes to the installer through
                // OnToggleStart.
                case Complete:
                    Log.d("下载列表", ((TKAppInfo) task.getUserObject()).Name);
                    personal_download_loading_speed.setVisibility(View.GONE);
                    personal_download_loading_schedule.setVisibility(View.GONE);
                    personal_download_item_game_status.setVisibility(View.VISIBLE);

                    personal_download_item_game_status.setText("已完成");
                    personal_download_loading_progressbar.setVisibility(View.GONE);


                    personal_download_item_game_name.setText(((TKAppInfo) task.getUserObject()).Name);
                    personal_download_item_game_download.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_download_finished"));
                    personal_download_item_game_download.invalidate();
                    break;
                // An installed task looks like a complete one except for its status text; a tap
                // then launches the app.
                case Installed:
                    personal_download_loading_speed.setVisibility(View.GONE);
                    personal_download_loading_schedule.setVisibility(View.GONE);
                    personal_download_item_game_status.setVisibility(View.VISIBLE);

                    personal_download_item_game_status.setText("已安装");
                    personal_download_loading_progressbar.setVisibility(View.GONE);


                    personal_download_item_game_name.setText(((TKAppInfo) task.getUserObject()).Name);
                    personal_download_item_game_download.setImageResource(ResourceUtil.getMipmapId(mContext, "personal_download_finished"));
                    personal_download_item_game_download.invalidate();
                default:
                    break;
            }
        }

        /**
         * Rebuilds the groups and then redraws this row only if the message refers to the task it
         * shows.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnStateChangedEvent(TKDownloadMessageTaskStateChanged msg) {
            initData();
            if (msg.Id == id) {
                configWithData(msg.task);
            }
        }

        /**
         * A progress message carries a map of tasks by id; only the row whose id is a key redraws,
         * and the groups are not rebuilt, so progress alone never triggers a full list refresh.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnStateChangedEvent(TKDownloadMessageTaskProgress msg) {
            if (msg.tasks.containsKey(id)) {
                configWithData(msg.tasks.get(id));
            }

        }

        /**
         * Rebuilds the groups first. On a removal that carries a task, the entry with the matching
         * Id is dropped from data, and the host is told through the listener. A message that
         * removes every task empties data.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnQueueChangedEvent(TKDownloadMessageTaskQueueChanged msg) {
            initData();
            if (msg.isRemoved) {
                if (msg.task != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).Id == msg.Id) {
                            data.remove(i);
                            break;
                        }
                    }
                }
                // Compares by object identity: the first cell to receive a removal message records
                // it and calls delete(), and later cells receiving the same object skip it.
                if (msg != lastRemovedMsg) {
                    lastRemovedMsg = msg;
                    listener.delete();
                }

            }
            if (msg.isAllTasksRemoved) {
                data.clear();
            }


        }

    }


    /**
     * Implemented by the host screen and passed to the constructor; delete() is its callback when
     * a task is removed from the queue.
     */
    public interface DeleteTaskListener {
        void delete();
    }
}
