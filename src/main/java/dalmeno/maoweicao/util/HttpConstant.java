package dalmeno.maoweicao.util;

/**
 * 服务器地址。DOMAIN 是设置项(系统属性 maoweicao.server,默认本机),应用的所有请求都发往这里。
 */
public class HttpConstant {

    // 服务器根地址,末尾不带 "/"
    public static final String DOMAIN = System.getProperty("maoweicao.server", "http://127.0.0.1:8321");

    // 游客登录,参数 machine_id
    public static final String GUEST_LOGIN = DOMAIN + "/GuestLogin";

}
