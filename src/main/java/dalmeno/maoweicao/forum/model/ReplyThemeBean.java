/*
 * Result of posting a reply: an int status that is 0 when absent, and a DataBean with the new
 * reply's id, content and created time as strings, which are null when absent.
 */
package dalmeno.maoweicao.forum.model;

/**
 * 回复的结果(ReplyThemeData)，status为1表示成功，data是新建的回复
 */
public class ReplyThemeBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String content;
        private String created;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }
    }
}
