/*
 * Holds one ranking category, its id, and a list of sub-categories read from a JSON object. The
 * constructor creates the empty list that ParseJSONObject appends to.
 */
package dalmeno.maoweicao.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏榜单Bean
 */
public class NationBean {
    public String ChartType;           // 游戏排行榜分类名字
    public String ChartId;             // 游戏排行榜分类ID
    public List<Map<String,String>> subType;        // 此分类下的子分类名字


    public NationBean()
    {
        subType = new ArrayList<>();
    }
    public String getChartType() {
        return ChartType;
    }

    public void setChartType(String chartType) {
        ChartType = chartType;
    }

    public String getChartId() {
        return ChartId;
    }

    public void setChartId(String chartId) {
        ChartId = chartId;
    }

    public List<Map<String,String>> getSubType() {
        return subType;
    }

    public void setSubType(List<Map<String,String>> subType) {
        this.subType = subType;
    }

    /**
     * Appends to subType rather than replacing it, so parsing twice duplicates the entries. Each
     * map gets exactly the keys "id" and "name". If an entry lacks one, the JSONException is
     * swallowed and the maps added before it remain, along with ChartType and ChartId.
     */
    public void ParseJSONObject(JSONObject obj){
        try{
            ChartType = obj.getString("name");
            ChartId = obj.getString("id");
            JSONArray subJson = obj.getJSONArray("sub");
            for (int i=0;i<subJson.length();i++){
                Map<String,String> map = new HashMap<>();
                map.put("id",subJson.getJSONObject(i).getString("id"));
                map.put("name",subJson.getJSONObject(i).getString("name"));
                subType.add(map);
            }
        }catch (JSONException e){

        }
    }
}
