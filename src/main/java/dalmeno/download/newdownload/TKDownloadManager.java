/*
 * Keeps the current user's download tasks in a map keyed by task id, caps tasks in the Connecting
 * or Downloading state at three, and persists the list through TKDownloadDB. Map changes and queue
 * passes run under _taskListLock; methods named WithoutLock expect the caller to hold it. Tasks
 * call back through the TKDownloadTask.Delegate methods, which refill the queue when one completes
 * and drop its row when one is cancelled. A daemon timer posts progress every 1.5 s and saves
 * every second tick. State, add, remove and progress events all go out on the default EventBus.
 */
package dalmeno.download.newdownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class TKDownloadManager implements TKDownloadTask.Delegate{
    private static TKDownloadManager _Instance = null;
	/**
	 * The first call creates the instance, starts the progress timer and opens the database, so
	 * TKDownloadDB.SetApplicationContext must already have been called.
	 */
	public static TKDownloadManager Instance(){
		if (_Instance == null){
			_Instance = new TKDownloadManager();
            _Instance.scheduleUpdateDownloadState();
            _Instance.downloadDB = new TKDownloadDB();
        }
		return _Instance;
	}

	/**
	 * Scratch set that each timer tick empties and refills with the tasks currently reading data.
	 */
	private HashSet<TKDownloadTask> downloadingTasks = new HashSet<TKDownloadTask>();
    /**
     * Grows by 1501 per tick and triggers a save once past 3000: after tick 1 it is 1501, after
     * tick 2 it is 3002, so it saves and resets to 0, about every 3 s.
     */
    private long downloadingSaveToken = 0;
    private TKDownloadDB downloadDB;
    private final Object _taskListLock = new Object();
    /**
     * Rows in the database are scoped by this value; SwitchUser changes it.
     */
    private String userId = "default";
    /**
     * Daemon timer, so it does not keep the process alive.
     */
    private Timer saveStateTimer = new Timer(true);
    private HashMap<String, TKDownloadTask> tasks = new HashMap<String, TKDownloadTask>();

    /**
     * Order matters: the current list is saved before stopAllWithoutLock clears the map, and only
     * then is the new user's list loaded.
     */
    public void SwitchUser(String userId){
        synchronized (_taskListLock){
            saveTasksWithoutLock();
            stopAllWithoutLock();
            this.userId = userId;
            loadStateWithoutLock();
        }

    }

    /**
     * Tasks whose Id is already present are ignored. The queue pass may start the new task at once
     * if it is Waiting and a slot is free; otherwise a Waiting task gets its own state event here.
     */
    public void AddTask(TKDownloadTask task) {
        if (tasks.containsKey(task.Id) == false) {
            synchronized (_taskListLock) {
                tasks.put(task.Id, task);
                task.delegate(this);
                _startQueueWithoutLock(false);
                sendTaskAdded(task);
            }
            if (task.getState() == TKDownloadTaskState.Waiting) {
                sendTaskStateChanged(task);
            }
        }
    }

    /**
     * start the task; if the downloading limit is reached, set the task waiting.
     */
    public void StartTask(TKDownloadTask task) {

        synchronized (_taskListLock) {
            // At three or more Connecting or Downloading tasks, the task is queued as Waiting
            // instead of started.
            if (DownloadingReachLimitationWithoutLock()){
                task.setWaiting();
            }else{
                task.Start();
            }
        }
        sendTaskStateChanged(task);
    }

    /**
     * Unknown ids are ignored, as in the other ById methods.
     */
    public void StartTaskById(Object taskId){
        if (tasks.containsKey(taskId)) {
            StartTask(tasks.get(taskId));
        }
    }

    public void StartAll(){
        synchronized (_taskListLock) {
            _startQueueWithoutLock(true);
        }
    }

    private void _startQueue() {
        synchronized (_taskListLock) {
            _startQueueWithoutLock(false);
        }
    }
    /**
     * this method will handle tasks in the following way.
     * if less than the limit of tasks are in progress, start waiting tasks. otherwise no task is started.
     * if force parameter is set,
     *  the first {limit} waiting or paused tasks are started, the others are set waiting.
     */
    private void _startQueueWithoutLock(boolean force) {
        //检查下载状态
        ArrayList<TKDownloadTask> allTasks = new ArrayList<TKDownloadTask>();
        // Free slots: three minus the tasks already Connecting or Downloading, e.g. one active
        // leaves 2.
        int mostPossibleTaskCount = 3;
        for (TKDownloadTask task : tasks.values()) {
            allTasks.add(task);

            TKDownloadTaskState state = task.getState();
            if (state == TKDownloadTaskState.Downloading || state == TKDownloadTaskState.Connecting) {
                mostPossibleTaskCount--;
            }
        }
        // Sorts newest addTime first, so the most recently added tasks get slots first.
        Collections.sort(allTasks, new Comparator<TKDownloadTask>() {
            @Override
            public int compare(TKDownloadTask o1, TKDownloadTask o2) {
                return o1.addTime < o2.addTime ? 1 : (o1.addTime > o2.addTime ? -1 : 0);
            }
        });

        // Normal pass: starts Waiting tasks until the free slots run out. With no free slot and
        // force off, nothing changes.
        if (mostPossibleTaskCount > 0 && force == false){
            for (TKDownloadTask task : allTasks) {
                TKDownloadTaskState state = task.getState();
                if (state == TKDownloadTaskState.Waiting) {
                    task.Start();
                    --mostPossibleTaskCount;
                    sendTaskStateChanged(task);
                    if (mostPossibleTaskCount <= 0)
                        break;
                }
            }
        }else if(force){
            for (TKDownloadTask task : allTasks){
                TKDownloadTaskState state = task.getState();
                if (state == TKDownloadTaskState.Waiting || state == TKDownloadTaskState.Paused){
                    if (mostPossibleTaskCount > 0){
                        task.Start();
                    }else{
                        task.setWaiting();
                    }
                    --mostPossibleTaskCount;
                    sendTaskStateChanged(task);
                }
            }
        }
    }

    /**
     * After the pause frees a slot, the queue pass lets the newest Waiting task take it.
     */
    public void PauseTask(TKDownloadTask task) {
        synchronized (_taskListLock) {
            task.Pause();
            sendTaskStateChanged(task);
            _startQueueWithoutLock(false);
        }
    }

    public void PauseTaskById(Object taskId){
        if (tasks.containsKey(taskId)) {
            PauseTask(tasks.get(taskId));
        }
    }

    public void PauseAll() {
        synchronized (_taskListLock) {
            for (TKDownloadTask task : tasks.values()) {
                TKDownloadTaskState state = task.getState();
                // Waiting tasks are paused too, so a later queue pass does not start them; one
                // state event with a null task covers the whole batch.
                if (state == TKDownloadTaskState.Downloading || state == TKDownloadTaskState.Connecting || state == TKDownloadTaskState.Waiting) {
                    task.Pause();
                }
            }
            sendTaskStateChanged(null);
        }
    }

    /**
     * Removes the task from the map under the lock, then refills any freed slot.
     */
    public void CancelTask(TKDownloadTask task) {
        synchronized (_taskListLock) {
            task.Cancel();
            tasks.remove(task.Id);
            _startQueueWithoutLock(false);
        }
    }

    public void CancelTaskById(Object taskId){
        if (tasks.containsKey(taskId)) {
            CancelTask(tasks.get(taskId));
        }
    }

    /**
     * Cancels every task without per-task callbacks, deletes all of this user's rows, and posts
     * one removal event with a null task.
     */
    public void CancelAll() {
        synchronized (_taskListLock) {
            for (TKDownloadTask task : tasks.values()) {
                task.CancelWithoutNotification();
            }
            tasks.clear();
            downloadDB.RemoveAllTaskInfo(userId);
            sendTaskRemoved(null);
        }
    }

    public void StopAll(){
        synchronized (_taskListLock) {
            stopAllWithoutLock();
        }
    }
    /**
     * Stops and forgets every task but leaves the database rows, so a later load can restore them.
     * A null removal event tells listeners the whole list went away.
     */
    private void stopAllWithoutLock(){
        for (TKDownloadTask task : tasks.values()) {
            task.Stop();
        }
        tasks.clear();
        sendTaskRemoved(null);
    }
    public int AllTaskCount(){
        return tasks.size();
    }
    public TKDownloadTask getTaskById(String id){
        return tasks.containsKey(id) ? tasks.get(id) : null;
    }

    /**
     * 获取 APK包名对应的下载任务
     */
    public TKDownloadTask GetDownloadTaskByPkgName(String pakName){

        synchronized(_taskListLock) {
            ArrayList<TKDownloadTask> taskList = new ArrayList<TKDownloadTask>();
            for (String key : tasks.keySet() ){
				taskList.add(tasks.get(key));
			}
            String s;
            for (int i=0; i < taskList.size(); i++) {
                s = ((TKAppInfo)(taskList.get(i).getUserObject())).ApkName;
                if ( ((TKAppInfo)(taskList.get(i).getUserObject())).ApkName.equals(pakName)) {
                    return taskList.get(i);
                }
            }
            return null;
        }
    }


    /**
     * The snapshot is taken under the lock; sorting, newest first, happens after the lock is
     * released.
     */
    public ArrayList<TKDownloadTask> AllTasks(){
        ArrayList<TKDownloadTask> allTasks = new ArrayList<TKDownloadTask>();
        synchronized(_taskListLock) {
            for (TKDownloadTask task : tasks.values()) {
                allTasks.add(task);
            }
        }
        Collections.sort(allTasks, new Comparator<TKDownloadTask>() {
            @Override
            public int compare(TKDownloadTask o1, TKDownloadTask o2) {
                return o1.addTime < o2.addTime ? 1 : (o1.addTime > o2.addTime ? -1 : 0);
            }
        });

        return allTasks;
    }

    /**
     * With stop set, the in-memory list is also cleared after saving; the rows stay for the next
     * load.
     */
    public void SaveState(final boolean stop){
        synchronized (_taskListLock) {
            saveTasksWithoutLock();
            if (stop) {
                stopAllWithoutLock();
            }
        }
    }
    /**
     * Replaces this user's rows with the current map. An empty map returns before any delete, so
     * saved rows survive when nothing is loaded. The caller must hold _taskListLock.
     */
    public  void saveTasksWithoutLock (){
        if (tasks.size() == 0){
            return;
        }
        downloadDB.RemoveAllTaskInfo(userId);
        ArrayList<TKDownloadTask> allTasks = new ArrayList<TKDownloadTask>();
        for (TKDownloadTask task : tasks.values()) {
            allTasks.add(task);
        }
        downloadDB.InsertTasks(allTasks, userId);
    }

    public void LoadState(){
        synchronized (_taskListLock) {
            loadStateWithoutLock();
        }
    }
    /**
     * Adds loaded tasks to the map without clearing it; a task with an existing Id replaces that
     * entry. Tasks loaded as downloading are paused and marked Paused, so none resume on their
     * own.
     */
    private void loadStateWithoutLock(){
        ArrayList<TKDownloadTask> allTasks = downloadDB.LoadAllTaskInfo(userId);
        for (TKDownloadTask task : allTasks) {
            task.delegate(this);
            tasks.put(task.Id, task);
            sendTaskAdded(task);
            if (task.getIsDownloading()) {
                task.Pause();
                task.setState(TKDownloadTaskState.Paused);
            }
        }
    }
    private void scheduleUpdateDownloadState(){
        // First run after 1500 ms, then every 1500 ms, on the timer's own thread.
        this.saveStateTimer.schedule( new TimerTask() {
            @Override
            public void run() {
                synchronized(_taskListLock) {
                    boolean shouldSave = false;
                    downloadingSaveToken += 1501;
                    if (downloadingSaveToken > (1000 * 3)) {
                        shouldSave = true;
                        downloadingSaveToken = 0;
                    }
                    downloadingTasks.clear();
                    for (TKDownloadTask task : tasks.values()) {
                        if (task.getIsReadingData()) {
                            downloadingTasks.add(task);
                        }
                    }
                    // A progress event is posted only when at least one task is reading data.
                    if (downloadingTasks.size() > 0) {
                        sendTaskProgress(downloadingTasks);
                    }
                    if (shouldSave) {
                        saveTasksWithoutLock();
                    }
                }
            }
	        }, (1000 * 3 / 2), (1000 * 3 / 2));//刷新下载界面进度
    }

	/**
	 * @return true represent downloading task reach max value.
	 */
	private boolean DownloadingReachLimitation(){
        synchronized (_taskListLock) {
            return DownloadingReachLimitationWithoutLock();
        }
    }
    private boolean DownloadingReachLimitationWithoutLock(){
        int downloadingTaskCount = 0;
        for (TKDownloadTask task : tasks.values()) {
            TKDownloadTaskState state = task.getState();
            if (state == TKDownloadTaskState.Connecting || state == TKDownloadTaskState.Downloading) {
                downloadingTaskCount++;
            }
        }
        // Same limit of three as the slot count in _startQueueWithoutLock.
        return downloadingTaskCount >= 3;
    }
    /**
     * The task may already be gone from the map if CancelTask removed it, hence the check. The row
     * is deleted for the current userId, and the event is posted outside the lock.
     */
    @Override
    public void OnTaskCanceled(TKDownloadTask task) {
        synchronized (_taskListLock) {
            if (tasks.containsValue(task)) {
                tasks.remove(task.Id);
            }
            downloadDB.RemoveTaskInfo(task.Id, userId);
        }
        sendTaskRemoved(task);
    }
    @Override
    public void OnStateChanged(TKDownloadTask task) {
        sendTaskStateChanged(task);
        // A Complete task frees a slot, so the queue pass is run under the lock to start the next
        // Waiting task.
        if (task.getState() == TKDownloadTaskState.Complete) {
            _startQueue();
        }
    }
    /**
     * A null task means the whole list changed rather than a single task.
     */
    private void sendTaskRemoved(TKDownloadTask task){
        TKDownloadMessages.TKDownloadMessageTaskQueueChanged msg = new TKDownloadMessages.TKDownloadMessageTaskQueueChanged(task);
        msg.isRemoved = true;
        EventBus.getDefault().post(msg);
    }
    private void sendTaskAdded(TKDownloadTask task){
        TKDownloadMessages.TKDownloadMessageTaskQueueChanged msg = new TKDownloadMessages.TKDownloadMessageTaskQueueChanged(task);
        msg.isAdded = true;
        EventBus.getDefault().post(msg);
    }
    private void sendTaskStateChanged(TKDownloadTask task){
        TKDownloadMessages.TKDownloadMessageTaskStateChanged msg = new TKDownloadMessages.TKDownloadMessageTaskStateChanged(task);
        EventBus.getDefault().post(msg);
    }
    private void sendTaskProgress(HashSet<TKDownloadTask> changedTask){
        TKDownloadMessages.TKDownloadMessageTaskProgress msg = new TKDownloadMessages.TKDownloadMessageTaskProgress();
        for (TKDownloadTask task : changedTask) {
            msg.AddTask(task);
        }
        EventBus.getDefault().post(msg);
    }
}
