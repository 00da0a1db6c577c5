/*
 * Wraps one download: it holds the task's id, URL, save path, user object and state, and owns a
 * TKDownloader built in the constructor with this task as that downloader's delegate. Start,
 * Pause, Cancel and Stop pass straight to the downloader. The downloader's callbacks come back
 * through the Delegate methods here, which update the state through changeState and forward to the
 * task's own Delegate only when the state really changes. The task delegate must be set with
 * delegate() before Start or Pause, because those paths call it without a null check.
 */
package dalmeno.download.newdownload;

import android.os.Environment;

import java.io.File;

/**
 * 下载任务
 */
public class TKDownloadTask implements TKDownloader.Delegate {

    public String Id; // 任务ID
    private TKDownloadTaskState _state; // 任务状态
    private TKSerializableObject _userObject; // 用户对象类
    private String _url; // 请求地址
    private String _savePath; // 保存路径
    private TKDownloader _downloader; // 默认的TKDownloader
    private Delegate _delegate; // 事件代理
    /**
     * Written only through setRawAddTime or directly, since the field is public; nothing shown
     * here reads it.
     */
    public long addTime; // 任务添加时间
    /**
     * Kept apart from the downloader's length: getTotalSize reads the downloader, while this field
     * is used only by get_totalLength and set_totalLength.
     */
    public long _totalLength; // 总长度
    public boolean needSave = false;

    /**
     * 下载任务的事件代理
     */
    interface Delegate {

        /**
         * 下载任务状态发生变化
         *
         * @param task
         */
        void OnStateChanged(TKDownloadTask task);

        /**
         * 下载任务取消
         *
         * @param task
         */
        void OnTaskCanceled(TKDownloadTask task);

    }

    /**
     * 下载任务构造方法
     *
     * @param id            任务ID
     * @param url           文件下载地址
     * @param savePath      文件保存路径
     * @param totalSize     文件总长度
     * @param completedSize 文件已完成长度
     * @param userObject    用户数据
     */
    public TKDownloadTask(String id, String url, String savePath, final long totalSize, final long completedSize, final TKSerializableObject userObject) {
        super();
        this.Id = id;
        // Every new task starts Waiting, and the state then changes only through the setters or
        // the downloader callbacks below.
        this._state = TKDownloadTaskState.Waiting;
        this._url = url;
        // Runs before the downloader is created, but it only makes the fixed folders under
        // external storage, not the directory that holds savePath.
        creatFolder();//创建文件夹
        this._savePath = savePath;
        this._userObject = userObject;
        this._downloader = new TKDownloader(url, this._savePath, totalSize, completedSize);
        // Registering this task is what routes downloader events into the state changes and
        // notifications below.
        this._downloader.delegate(this);

    }

    /**
     * 下载任务构造方法，总长度和已完成长度均从0开始
     *
     * @param id         任务ID
     * @param url        文件下载地址
     * @param savePath   文件保存路径
     * @param totalSize  未使用
     * @param userObject 用户数据
     */
    public TKDownloadTask(String id, String url, String savePath, final long totalSize, final TKSerializableObject userObject) {
        // Passes 0 for both lengths, so the totalSize argument is dropped and the downloader takes
        // the total from the response's Content-Length header instead.
        this(id, url, savePath, 0, 0, userObject);
    }

    /**
     * 获取用户数据
     *
     * @return 用户数据
     */
    public TKSerializableObject getUserObject() {
        return this._userObject;
    }


    /**
     * 获取文件下载地址
     *
     * @return 文件下载地址
     */
    public String getUrl() {
        return this._url;
    }

    /**
     * 获取文件保存地址
     *
     * @return 文件保存地址
     */
    public String getSavePath() {
        return this._savePath;
    }


    /**
     * 获取文件总长度
     *
     * @return 文件总长度
     */
    public long getTotalSize() {
        // Comes from the downloader, so it stays 0 until a length is known and drops back to 0
        // after a cancel or a failed completion resets the downloader.
        return this._downloader.getTotalLength();
    }

    /**
     * 获取已完成长度
     *
     * @return 已完成长度
     */
    public long getCompletedSize() {
        return this._downloader.getDownloadedLength();
    }

    /**
     * 获取文件总长度
     *
     * @return 文件总长度
     */
    public long get_totalLength() {
        // Returns the separately stored field, which can differ from getTotalSize.
        return _totalLength;
    }

    /**
     * 设置文件总长度
     */
    public void set_totalLength(long _totalLength) {
        this._totalLength = _totalLength;
    }

    /**
     * 获取完成百分比
     *
     * @return 0-100之间的完成百分比
     */
    public float getCompletePercent() {
        return _downloader.getCompletedPercent();
    }

    /**
     * 获取下载状态
     *
     * @return 下载状态
     */
    public TKDownloadTaskState getState() {
        return this._state;
    }

    /**
     * 设置下载状态
     *
     * @param newState 需要设置的下载状态
     */
    public void setState(TKDownloadTaskState newState) {
        // Assigns directly with no delegate notification, unlike the callback paths.
        this._state = newState;
    }

    /**
     * 设置原始下载状态(内部方法)
     *
     * @param newState 需要设置的下载状态
     */
    public TKDownloadTask setRawState(TKDownloadTaskState newState) {
        // Same silent assignment as setState, but it returns this so it can be chained with
        // setRawAddTime.
        this._state = newState;
        return this;
    }

    /**
     * 设置原始添加时间(内部方法)
     *
     * @param addTime
     */
    public TKDownloadTask setRawAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    /**
     * 设置下载任务事件代理
     *
     * @param obj
     * @return
     */
    public TKDownloadTask delegate(Delegate obj) {
        this._delegate = obj;
        return this;
    }

    /**
     * 私有方法，用于改变任务状态
     *
     * @param newState 需要修改的下载任务状态
     * @return 改变状态操作是否成功
     */
    private boolean changeState(final TKDownloadTaskState newState) {
        // Reports true only on a real change, and each callback relies on this so that, for
        // example, a second OnDownloaderPaused while the task is already Paused sends no duplicate
        // OnStateChanged.
        boolean result = false;
        if (this._state != newState) {
            this._state = newState;
            result = true;
        }

        return result;
    }

    /**
     * 开始下载
     */
    public void Start() {
        this._downloader.Start();
    }

    /**
     * 暂停下载
     */
    public void Pause() {
        // The downloader calls back OnDownloaderPaused only while a request is running, so the
        // state switch for a task still Waiting has to be done here.
        this._downloader.Pause();
        if (this._state == TKDownloadTaskState.Waiting) {
            this.changeState(TKDownloadTaskState.Paused);
            this._delegate.OnStateChanged(this);
        }
    }

    /**
     * 取消下载
     */
    public void Cancel() {
        // Drops the request, closes and deletes the partial file and zeroes both lengths, then
        // ends in OnTaskCanceled; the task state itself is left unchanged.
        this._downloader.Cancel(false);
    }

    /**
     * 取消下载，不带任何通知
     */
    public void CancelWithoutNotification() {
        // Same cleanup as Cancel, but no OnTaskCanceled reaches the delegate.
        this._downloader.Cancel(true);
    }

    /**
     * 停止下载，需要主动调用开始任务
     */
    public void Stop() {
        // Sends no callback and leaves the state untouched, so the caller has to update the state
        // and call Start again.
        this._downloader.Stop();
    }

    /**
     * 获取任务状态是否为正在读取数据
     *
     * @return true 状态为正在读取数据；false 为其他状态
     */
    public boolean getIsReadingData() {
        return this._state == TKDownloadTaskState.Downloading;
    }

    /**
     * 获取任务状态是否为正在下载
     *
     * @return true 状态为正在下载 false 为其他状态
     */
    public boolean getIsDownloading() {
        // Counts Connecting as downloading, while getIsReadingData accepts only Downloading.
        return (this._state == TKDownloadTaskState.Connecting) || (this._state == TKDownloadTaskState.Downloading);
    }

    /**
     * 获取任务状态是否可以暂停
     *
     * @return true 状态可以暂停 false 为其他状态
     */
    public boolean getCanPause() {
        // Waiting counts as pausable because Pause handles that state itself.
        return (this._state == TKDownloadTaskState.Waiting) || (this._state == TKDownloadTaskState.Connecting) || (this._state == TKDownloadTaskState.Downloading);
    }

    /**
     * 设置任务状态为等待
     */
    public void setWaiting() {
        // Silent change: OnStateChanged is not called.
        this.changeState(TKDownloadTaskState.Waiting);
    }

    /**
     * 下载失败回调
     *
     * @param failedMsg
     */
    @Override
    public void OnDownloaderFailed(String failedMsg) {
        if (this.changeState(TKDownloadTaskState.Failed)) {
            this._delegate.OnStateChanged(this);
        }
    }

    /**
     * 连接中回调
     */
    @Override
    public void OnDownloaderConnecting() {
        if (this.changeState(TKDownloadTaskState.Connecting)) {
            this._delegate.OnStateChanged(this);
        }
    }

    /**
     * 下载暂停回调
     */
    @Override
    public void OnDownloaderPaused() {
        if (this.changeState(TKDownloadTaskState.Paused)) {
            this._delegate.OnStateChanged(this);
        }
    }

    /**
     * 下载完成回调
     */
    @Override
    public void OnDownloaderCompleted() {
        if (this.changeState(TKDownloadTaskState.Complete)) {
            this._delegate.OnStateChanged(this);
        }
    }

    /**
     * 取消下载回调
     */
    @Override
    public void OnDownloaderCanceled() {
        // Forwarded without a state change, since a cancel resets the download rather than moving
        // the task to a new state.
        this._delegate.OnTaskCanceled(this);

    }

    /**
     * 返回结果回调
     */
    @Override
    public void OnResponseCompleted() {
        // Downloading is entered when the downloader has accepted the response, meaning a file
        // length is known, not when the first bytes arrive.
        if (this.changeState(TKDownloadTaskState.Downloading)) {
            this._delegate.OnStateChanged(this);
        }
    }

    public String GetLocalApkFilePath() {
        // Needs the user object to be a TKAppInfo, or the cast throws ClassCastException; Name and
        // Id are joined with no separator.
        String path = Environment.getExternalStorageDirectory().toString() + "/maoweicao/Download/" + ((TKAppInfo) this.getUserObject()).Name + ((TKAppInfo) this.getUserObject()).Id + ".apk";

        return path;
    }

    /**
     * mkdir creates only one level, so the parent folder has to be made before Download and Icon;
     * failures are printed and ignored, and each folder is checked first so repeated calls are
     * harmless.
     */
    public static void creatFolder() {
        try {
            File f = new File(Environment.getExternalStorageDirectory().toString() + "/maoweicao/");
            if (!f.exists()) {
                f.mkdir();
            }

            File file=new File(Environment.getExternalStorageDirectory().toString()+"/maoweicao/Download");
            File iconFolder=new File(Environment.getExternalStorageDirectory().toString()+"/maoweicao/Icon");
            if (!file.exists()) {
                //创建文件夹
                file.mkdir();

            }
            if (!iconFolder.exists()){
                //创建文件夹
                iconFolder.mkdir();
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }
    }

}
