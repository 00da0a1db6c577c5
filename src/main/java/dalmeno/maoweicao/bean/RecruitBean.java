/*
 * Holds one recruitment or activity advert and fills itself from a JSON object with the keys
 * listed above. All fields are plain strings and are copied without conversion.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "id": "招聘信息的ID",
 * "name": " 招聘信息广告名",
 * "url": " 招聘广告图片地址",
 * "type": " 活动/招聘类型  ",
 * "time":  " 点赞时间",
 *"status": "是否有效 目前还没有用到 ",
 */
public class RecruitBean {

    public String recruitId;
    public String imageUrl;
    public String recruitName;
    public String recruitType;
    public String recruitStatus;
    public String recruitTime;

    public String getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRecruitName() {
        return recruitName;
    }

    public void setRecruitName(String recruitName) {
        this.recruitName = recruitName;
    }

    public String getRecruitType() {
        return recruitType;
    }

    public void setRecruitType(String recruitType) {
        this.recruitType = recruitType;
    }

    public String getRecruitStatus() {
        return recruitStatus;
    }

    public void setRecruitStatus(String recruitStatus) {
        this.recruitStatus = recruitStatus;
    }

    public String getRecruitTime() {
        return recruitTime;
    }

    public void setRecruitTime(String recruitTime) {
        this.recruitTime = recruitTime;
    }

    /**
     * Each key is set as soon as it is read, in the order id, name, url, status, type, time. A
     * missing key ends parsing silently, so fields before it take the new values while fields
     * after it keep whatever they held. The JSON key "url" lands in imageUrl, not in a url field.
     */
    public void ParseJSONObject(JSONObject obj)
    {
        try{
            setRecruitId(obj.getString("id"));
            setRecruitName(obj.getString("name"));
            setImageUrl(obj.getString("url"));
            setRecruitStatus(obj.getString("status"));
            setRecruitType(obj.getString("type"));
            setRecruitTime(obj.getString("time"));
        }
        catch (JSONException e){

        }
    }
}
