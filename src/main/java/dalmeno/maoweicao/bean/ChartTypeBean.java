/*
 * Holds one tag's name and id, filled either from a JSON object or through the setters.
 */
package dalmeno.maoweicao.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chart list application category
 * 
 * 
 */

public class ChartTypeBean {
    public String ChartTypeName;

    public String ChartTypeId;

    public String getChartTypeName() {
        return ChartTypeName;
    }

    public void setChartTypeName(String chartTypeName) {
        ChartTypeName = chartTypeName;
    }

    public String getChartTypeId() {
        return ChartTypeId;
    }

    public void setChartTypeId(String chartTypeId) {
        ChartTypeId = chartTypeId;
    }

    /**
     * 解析json对象
     * 
     * @param obj
     */
    public void ParseJSONObject(JSONObject obj) {
        try {
            // name is stored before id is read, so an object with a name but no id keeps the new
            // name and the old id. The JSONException is then swallowed without any output.
            ChartTypeName = obj.getString("name");
            ChartTypeId = obj.getString("id");
        } catch (JSONException e) {
        }
    }

}
