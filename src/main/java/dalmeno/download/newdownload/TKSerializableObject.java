package dalmeno.download.newdownload;

/**
 * 序列化接口
 */
public interface TKSerializableObject {

    /**
     * 将对象序列化为字符串
     *
     * @return 序列化字符串
     */
    String TKSerializeToString();

    /**
     * 将字符串解码为对象
     *
     * @param str 需要解码的字符串
     * @return 解码后的对象
     */
    Object TKSerializeDecode(String str);

}
