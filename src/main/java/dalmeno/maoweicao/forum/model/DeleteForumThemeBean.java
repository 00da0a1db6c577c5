/*
 * One int status with no setter, so it stays 0 unless filled reflectively.
 */
package dalmeno.maoweicao.forum.model;

/**
 * 删除话题或回复的结果(PostDeleteForumTheme、PostDeleteForumReply)，status为1表示成功
 */
public class DeleteForumThemeBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
