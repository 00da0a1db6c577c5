/*
 * One int status with no setter, so it stays 0 unless filled reflectively.
 */
package dalmeno.maoweicao.forum.model;

/**
 * 点赞/踩的结果(PostThemeSupportData、PostReplyCommentSupportData)，status为1表示成功
 */
public class ThemeSupportBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
