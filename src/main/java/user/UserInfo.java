/*
 * Holds the signed-in user's profile as one mutable in-memory object that any code reads and
 * writes through getUserInfo. Fields start as empty strings with role guest, so readers get no
 * null unless a setter stores one. Nothing is synchronized, so callers on different threads see
 * changes without any ordering.
 */
package user;

/**
 * 当前登录用户（内存中的单例）。登录时填写，CoouApi.getUserInfo()在启动时从"USERINFO"恢复。
 * 所有字段默认为""，角色默认为游客"guest"。
 */
public class UserInfo {

    /**
     * Created eagerly when the class loads; there is no reset method, so switching users means
     * overwriting each field.
     */
    private static UserInfo userInfo = new UserInfo();

    private String id = "";
    private String token = "";
    private String machine_id = "";
    /**
     * "guest" marks a visitor; after logout the tests expect the server record of the current id
     * to have this role again.
     */
    private String role = "guest";
    private String phone = "";
    private String email = "";
    private String password = "";
    private String level = "";
    private String header = "";
    private String note = "";
    private String nickname = "";
    private String username = "";
    private String offical_icon = "";
    private String offical_title = "";

    /**
     * Returns the same object on every call, so a reference kept by a caller sees later changes
     * made through the setters.
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOffical_icon() {
        return offical_icon;
    }

    public void setOffical_icon(String offical_icon) {
        this.offical_icon = offical_icon;
    }

    public String getOffical_title() {
        return offical_title;
    }

    public void setOffical_title(String offical_title) {
        this.offical_title = offical_title;
    }
}
