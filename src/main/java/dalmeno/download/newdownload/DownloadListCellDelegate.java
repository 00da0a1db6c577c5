/*
 * Callbacks through which a list cell asks its owner to toggle or cancel the download behind its
 * user object.
 */
package dalmeno.download.newdownload;

public interface DownloadListCellDelegate {
    public void OnToggleStart(Object userObject);
    public void OnCancel(Object userObject);
}
