/*
 * Lists the lifecycle states of a download task, each paired with a fixed integer code from 1 to 8
 * that value() returns and valueOf(int) maps back.
 */
package dalmeno.download.newdownload;

/**
 * 下载任务状态
 */
public enum TKDownloadTaskState {

    Waiting(1), Connecting(2), Downloading(3), Stopping(4), Paused(5), Failed(6), Complete(7), Installed(8);

    private int value = 0;

    private TKDownloadTaskState(int value) {
        this.value = value;
    }

    /**
     * An unknown code such as 0 or 9 gives null, so callers must check the result; this overloads
     * the enum's built-in valueOf(String).
     */
    public static TKDownloadTaskState valueOf(int value) {
        switch (value) {
            case 1:
                return Waiting;
            case 2:
                return Connecting;
            case 3:
                return Downloading;
            case 4:
                return Stopping;
            case 5:
                return Paused;
            case 6:
                return Failed;
            case 7:
                return Complete;
            case 8:
                return Installed;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }

}
