/*
 * Holds the image-upload result. data is returned as-is and may be null, so check status before
 * using it.
 */
package dalmeno.maoweicao.forum.model;

import java.util.List;

/**
 * 发帖图片上传的结果，status为1表示成功，data是按上传顺序返回的图片地址
 */
public class AddThemeBean {

    private int status;
    private List<String> data;

    public int getStatus() {
        return status;
    }

    public List<String> getData() {
        return data;
    }
}
