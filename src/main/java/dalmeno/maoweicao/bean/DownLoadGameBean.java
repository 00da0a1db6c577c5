package dalmeno.maoweicao.bean;

/**
 * The download manager game is interface modular class, at the same time also
 * to be a map of the game after the completion of the transfer class
 */

public class DownLoadGameBean {
    /**
     * Plain holder with no parsing. Sizes are stored as already-formatted strings.
     */
    public String gameName;
    public String gameSize;
    public String gameDownloadSize;
    public String gameType;

    /**
     * Both flags start as false. They are reached through isDelete()/setDelete() and
     * isSetgradding()/setSetgradding().
     */
    public boolean isDelete;// 是否删除
    public boolean isSetgradding;// 是否会调用grardView

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getGameDownloadSize() {
        return gameDownloadSize;
    }

    public void setGameDownloadSize(String gameDownloadSize) {
        this.gameDownloadSize = gameDownloadSize;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isSetgradding() {
        return isSetgradding;
    }

    public void setSetgradding(boolean setgradding) {
        isSetgradding = setgradding;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }
}
