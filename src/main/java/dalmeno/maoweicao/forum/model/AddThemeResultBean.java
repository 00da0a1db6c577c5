/*
 * Read-only holder with a single status field and no setter.
 */
package dalmeno.maoweicao.forum.model;

/**
 * 发表话题的结果(AddThemeData)，status为1表示成功
 */
public class AddThemeResultBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
