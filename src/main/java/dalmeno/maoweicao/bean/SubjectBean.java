/*
 * Holds one subject post: id, author, name, formatted date, image list, description, recommend
 * flag, the apps it lists, and the posting user. ParseJSONObject assigns fields as it reads them.
 * The constructor must run first so the two lists exist for appending. App entries and the user
 * are handed on to FindAppBean and UserBean to parse themselves.
 */
package dalmeno.maoweicao.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectBean {

    public String id;
    public String uid;
    public String name;
    public String date;
    public UserBean user;
    public ArrayList<String> images;
    public String desc;
    public boolean is_recommend;
    public String header;
    public ArrayList<FindAppBean> apps;

    public SubjectBean()
    {
        images = new ArrayList<String>();
        apps = new ArrayList<FindAppBean>();
    }

    /**
     * Fields are set in read order. Any exception is printed and stops parsing, leaving earlier
     * fields set and later ones untouched. Images and apps are appended, so a second call on the
     * same bean adds duplicates.
     */
    public void ParseJSONObject(JSONObject obj){
        try{
            id = obj.getString("id");
            uid = obj.getString("uid");
            name = obj.getString("name");
            String beginDate = obj.getString("created");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            // Seconds are multiplied by 1000 and formatted in the default time zone. For example,
            // "0" gives 1970.01.01 in UTC.
            String sd = sdf.format(new Date(Long.parseLong( beginDate)*1000));
            date = sd;

            JSONArray _images = obj.getJSONArray("images");
            {
                for(int i=0;i<_images.length();i++) {
                    String _url = _images.getString(i);
                    images.add(_url);

                }
            }
            desc = obj.getString("desc");
            // True only when the text is exactly "1". Values such as "true" or "01" give false.
            is_recommend = obj.getString("is_recommend").equals("1") ? true : false;
            JSONArray _apps = obj.getJSONArray("list");
            if(_apps!=null&&_apps.length()!=0) {
                for(int i=0;i<_apps.length();i++) {
                    JSONObject _app = (JSONObject)_apps.getJSONObject(i);
                    FindAppBean app = new FindAppBean();
                    app.ParseJSONObject(_app);
                    apps.add(app);
                }
            }

            JSONObject _user = obj.getJSONObject("user");
            // A new UserBean is always created here, even when the user object is empty, so user
            // is non-null once parsing gets this far.
            user = new UserBean();
            if(_user!=null&&_user.length()!=0) {
                user.ParseJSONObject(_user);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
