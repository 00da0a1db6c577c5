/*
 * Downloads one URL into a file with resume support. Start opens the save file at the already
 * downloaded offset and launches a TKAsyncHttpDownloader from that position, and the downloader's
 * callbacks arrive here. Incoming bytes collect in a buffer and are written in batches. Response,
 * completion and failure events become the Delegate calls that the owning task turns into states.
 * Pause, Stop and Cancel all drop the running request; they differ in whether buffered bytes are
 * flushed, whether the file is deleted and whether a callback is sent.
 */
package dalmeno.download.newdownload;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 下载器
 */
public class TKDownloader implements TKAsyncHttpDownloader.Delegate {

    /**
     * 下载回调接口
     */
    interface Delegate {

        /**
         * 下载失败回调
         *
         * @param failedMsg
         */
        void OnDownloaderFailed(String failedMsg);

        /**
         * 连接中回调
         */
        void OnDownloaderConnecting();

        /**
         * 下载暂停回调
         */
        void OnDownloaderPaused();

        /**
         * 下载完成回调
         */
        void OnDownloaderCompleted();

        /**
         * 取消下载回调
         */
        void OnDownloaderCanceled();

        /**
         * 响应回调
         */
        void OnResponseCompleted();

    }

    private String fileUrl; // 文件的URL
    private String savePath; // 文件的保存路径
    /**
     * 0 means unknown, and OnTKAsyncHttpResponse then fills it from Content-Length.
     */
    private long totalFileLength; // 文件的总长度
    /**
     * Grows only in flushData after a successful write, so it always counts bytes on disk, and
     * Start uses it as the resume offset.
     */
    private long downloadedLength; // 文件的当前下载长度
    private File saveFile; // 文件的具体路径
    private RandomAccessFile saveFileStream; // 长文件的存取方式
    private TKAsyncHttpDownloader httpDownloader; // 异步Http下载器
    private ByteBuffer buffer = ByteBuffer.allocate(1024 * 32); // 字节缓冲区，大小为32K
    /**
     * A flush happens once more than 16K is buffered, so after every data callback at most 16K
     * stays buffered and at least 16K of the 32K buffer is free for the next chunk.
     */
    private int bufferSize = 1024 * 16; // 缓冲数据超过16K时写入文件
    private Delegate _delegate; // 下载代理

    /**
     * 下载器构造方法
     *
     * @param url           请求地址
     * @param savePath      文件保存路径
     * @param totalSize     文件总长度
     * @param completedSize 文件已完成长度
     */
    public TKDownloader(String url, String savePath, long totalSize, long completedSize) {
        this.fileUrl = url;
        this.savePath = savePath;
        this.totalFileLength = totalSize;
        this.downloadedLength = completedSize;
    }

    /**
     * 设置回调代理
     *
     * @param target 需要设置的对象
     * @return this
     */
    public TKDownloader delegate(Delegate target) {
        this._delegate = target;
        return this;
    }

    /**
     * 获取文件总长度
     *
     * @return 文件总长度
     */
    public long getTotalLength() {
        return this.totalFileLength;
    }

    /**
     * 获取文件下载完成长度
     *
     * @return 文件下载完成长度
     */
    public long getDownloadedLength() {
        return this.downloadedLength;
    }

    /**
     * 获取完成百分比
     *
     * @return 0-100之间的完成百分比
     */
    public float getCompletedPercent() {

        // Integer division before the float conversion gives whole numbers only: 1500 of 4000
        // bytes gives 150000 / 4000 = 37, not 37.5.
        return this.totalFileLength == 0 ? 0 : (this.downloadedLength * 100 / this.totalFileLength);
    }

    /**
     * 开始下载
     */
    public void Start() {
        // Java assertions run only when enabled; otherwise a missing delegate shows up as a
        // NullPointerException at the first callback.
        assert (this._delegate != null) : "TKDownloader.delegate can not be null.";

        // 如果没有已经创建的httpdownloader，那么就创建一个
        if (this.httpDownloader == null) {
            // 如果不能保存到目标文件，就不启动下载器
            if (!this.checkSaveFile()) {
                // checkSaveFile has already reported OnDownloaderFailed, so returning here leaves
                // no request and no second message.
                return;
            }

            TKAsyncHttpDownloader downloader = new TKAsyncHttpDownloader();
            // Resuming from downloadedLength matches the bytes already in the file, since
            // unflushed bytes were never counted.
            downloader.url(this.fileUrl).delegate(this).startPosition(this.downloadedLength);

            // Sent before begin, so the task is Connecting before any response callback from this
            // request.
            this._delegate.OnDownloaderConnecting(); // 通知代理正在连接

            // 开始下载
            downloader.begin();

            // 设置当前下载器
            this.httpDownloader = downloader;
        }
    }

    /**
     * 暂停下载
     */
    public void Pause() {
        // Only acts while a request runs; it flushes without closing the stream, so a later Start
        // reuses it at the right offset.
        if (this.httpDownloader != null) {
            this.httpDownloader.Cancel();
            this.httpDownloader = null;

            // 刷新到磁盘
            this.flushData(false);

            this._delegate.OnDownloaderPaused();
        }
    }

    /**
     * 取消下载
     */
    public void Cancel(boolean withoutCallback) {
        if (this.httpDownloader != null) {
            this.httpDownloader.Cancel();
            this.httpDownloader = null;
        }

        try {
            // Errors from closing the stream are swallowed so the cancel callback below is still
            // sent.
            this.reset();
        } catch (Exception exception) {

        }

        if (!withoutCallback) {
            this._delegate.OnDownloaderCanceled();
        }
    }

    /**
     * 停止下载，需要手动开始下载
     */
    public void Stop() {
        // Unlike Pause, buffered bytes are discarded rather than written; downloadedLength stays
        // at the last flush, so a later Start resumes from there.
        if (this.httpDownloader != null) {
            this.httpDownloader.Cancel();
            this.httpDownloader = null;
        }
        ((Buffer) this.buffer).clear();
    }

    /**
     * 重置文件下载
     *
     * @throws IOException IO异常对象
     */
    public void reset() throws IOException {
        // After this the file is gone and both lengths are 0, so the next Start creates an empty
        // file and downloads from the beginning.
        if (this.saveFileStream != null) {
            this.saveFileStream.close();
            this.saveFileStream = null;
        }

        if (this.saveFile != null) {
            this.saveFile.delete();
            this.saveFile = null;
        }

        this.downloadedLength = 0;
        this.totalFileLength = 0;
        ((Buffer) this.buffer).clear();
    }

    /**
     * 准备保存文件及其写入流，并定位到已下载位置
     *
     * @return 是否可以保存
     */
    private boolean checkSaveFile() {

        try {
            // A new File object is made only when none is held; any older stream belonged to an
            // earlier file, so it is closed and replaced.
            if (this.saveFile == null) {
                this.saveFile = new File(this.savePath);
                if (!this.saveFile.exists()) {
                    this.saveFile.createNewFile();
                }

                if (this.saveFileStream != null) {
                    this.saveFileStream.close();
                    this.saveFileStream = null;
                }
            }

            if (this.saveFileStream == null) {
                this.saveFileStream = new RandomAccessFile(this.saveFile, "rw");
            }

            // A freshly opened stream starts at 0, so seeking places new writes after the bytes
            // already on disk.
            if (this.downloadedLength > 0) {
                this.saveFileStream.seek(this.downloadedLength);
            }
        } catch (IOException exception) {
            this._delegate.OnDownloaderFailed("无法保存文件");
            return false;
        }

        return true;
    }

    /**
     * 清空缓冲，并将数据写入
     */
    private void flushData(final boolean release) {

        try {
            // Every put starts from a cleared buffer, so position equals the number of bytes
            // waiting to be written.
            int bufferLen = this.buffer.position(); // 先记录缓冲数据长度
            this.saveFileStream.write(this.buffer.array(), 0, bufferLen); // 将缓冲数据写入文件
            this.downloadedLength += bufferLen;

            // Only the completion path passes true, closing the stream once no more data can
            // arrive.
            if (release) {
                this.saveFileStream.close();
                this.saveFileStream = null;
            }
        } catch (Exception exception) {
            // A write error reports failure and drops the request; the finally block still clears
            // the buffer, so those bytes are lost and not counted.
            this._delegate.OnDownloaderFailed("无法写入文件");
            if (this.httpDownloader != null) {
                this.httpDownloader.Cancel();
                this.httpDownloader = null;
            }
        } finally {
            ((Buffer) this.buffer).clear();
        }
    }

    /**
     * 网络响应回调
     *
     * @param response
     */
    @Override
    public void OnTKAsyncHttpResponse(Response response) {
        Headers resHeader = response.headers(); // 获取属性

        // The header is read only while the length is unknown; a total known from the constructor
        // or an earlier response is kept as is.
        if (this.totalFileLength == 0) {
            Set<String> headKeys = resHeader.names(); // 返回所有Key
            // Without Content-Length the download cannot be checked at completion, so it fails and
            // the request is dropped.
            if (!headKeys.contains("Content-Length")) {
                this._delegate.OnDownloaderFailed("无法获取文件长度");
                if (this.httpDownloader != null) {
                    this.httpDownloader.Cancel();
                    this.httpDownloader = null;
                }
            } else {
                String fileLen = resHeader.get("Content-Length");
                this.totalFileLength = Long.parseLong(fileLen);
                this._delegate.OnResponseCompleted();
            }
        } else {
            this._delegate.OnResponseCompleted();
        }
    }

    /**
     * 接受数据回调
     *
     * @param data
     * @param len
     */
    @Override
    public void OnTKAsyncHttpData(byte[] data, int len) {
        Log.d("TKDowload", "OnTKAsyncHttpData " + len);
        // With 10K already buffered, an 8K chunk makes 18K, which is over 16K, so all 18K is
        // written and downloadedLength rises by 18K.
        this.buffer.put(data, 0, len);
        int bufferLen = this.buffer.position(); // 当前缓冲的数据长度
        if (bufferLen > this.bufferSize) {
            this.flushData(false);
        }
    }

    /**
     * 接受数据失败回调
     *
     * @param exception
     */
    @Override
    public void OnTKAsyncHttpFailed(Exception exception) {
        if (this.httpDownloader != null) {
            this.httpDownloader.Cancel();
            this.httpDownloader = null;
        }
        ((Buffer) this.buffer).clear();


        // A null exception still drops the request and the buffer, but no failure callback is
        // sent.
        if (exception != null) {
            this._delegate.OnDownloaderFailed(exception.getMessage());
        }
    }

    /**
     * 接受完成
     */
    @Override
    public void OnTKAsyncHttpComplete() {
        // Flushes the last bytes and closes the stream before the length check, so
        // downloadedLength is final.
        this.flushData(true); // 清空缓冲，并将数据写入

        if (this.httpDownloader != null) {
            this.httpDownloader.Cancel();
            this.httpDownloader = null;
        }

        // For example, 9000 bytes written against a total of 10000 counts as an incomplete file:
        // it is deleted, the lengths are zeroed and failure is reported.
        if (this.downloadedLength != this.totalFileLength) {
            try {
                this.reset();
            } catch (Exception exception) {
                Log.d("TKDownload", "重置下载失败 " + exception.getMessage());
            }

            this._delegate.OnDownloaderFailed("无法获取完整文件");
        } else {
            this._delegate.OnDownloaderCompleted();
        }
    }

}
