/*
 * A plain data holder for one of the user's suggestions, whose fields are only stored and read
 * back by getters and setters.
 */
package dalmeno.maoweicao.bean;

/**
 * 我推荐的一项：日期、游戏名和审核状态（0 通过，1 重复推荐，2 未通过）。
 */
public class MySuggestionBean {
    private String date;
    private String gameName;
    /**
     * The setter stores any int, and a bean whose status is never set reads 0.
     */
    private int status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
