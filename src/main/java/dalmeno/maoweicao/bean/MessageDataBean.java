/*
 * Holds one user message and fills itself from a JSON object. The date arrives as a Unix timestamp
 * in seconds and is stored as yyyy.MM.dd text. The selection flag is local UI state that parsing
 * resets to false.
 */
package dalmeno.maoweicao.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDataBean {

    public String uid; // 用户的Id信息
    public String msgTitle;    // 消息标题
    public String msgDate; // 信息日期
    public String msgContent;  // 消息内容
    public String msgId;   // 消息的Id信息
    public String isSee;   // 此消息是否已浏览
    public String msgType; // 此消息的类型
    /**
     * Not read from JSON. ParseJsonObject always clears it, so edit-mode selection starts empty
     * after each parse.
     */
    public boolean isSelected; // 此条对象是否是编辑模式

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getIsSee() {
        return isSee;
    }

    public void setIsSee(String isSee) {
        this.isSee = isSee;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * All six keys are read into locals before any setter runs. A missing key therefore throws
     * JSONException, which is printed and leaves the bean unchanged. A non-numeric created value
     * throws NumberFormatException, which is not caught here and reaches the caller.
     */
    public void ParseJsonObject(JSONObject json) {
        try {
            String msgId = json.getString("id");
            String msgTitle = json.getString("title");
            String msgDate = json.getString("created");

            String msgContent = json.getString("content");
            String isSee = json.getString("is_see");
            String msgType = json.getString("type");


            // The pattern is applied in the device's default time zone. For example, created
            // "86400" becomes 86400000 ms, which formats as 1970.01.02 in UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Long timestamp = Long.parseLong(msgDate);
            msgDate = sdf.format(new Date(timestamp * 1000)) + "";

            setMsgId(msgId);
            setMsgTitle(msgTitle);
            setMsgContent(msgContent);
            setIsSee(isSee);
            setMsgType(msgType);
            setMsgDate(msgDate);
            setSelected(false);        // 初始化时都设为false，代表没有被选中
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
}
