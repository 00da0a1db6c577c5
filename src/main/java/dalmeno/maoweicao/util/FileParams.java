package dalmeno.maoweicao.util;

/**
 * 一个待上传的本地文件(路径,可带 file:// 前缀),由 PostUploadRequest 作为 multipart 的一段发出。
 */
public class FileParams {

    private final String src;

    public FileParams(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

}
