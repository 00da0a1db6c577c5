/*
 * Holds a subject record with a date, image URLs, a list of FindAppBean entries and a UserBean,
 * all filled by ParseJSONObject. Fields are assigned as they are read. Any exception is printed
 * and swallowed, so a failure leaves the earlier fields set and the later ones untouched.
 */
package dalmeno.maoweicao.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindSubjectBean {
    public String id;
    public String uid;
    public String name;
    public String date;
    /**
     * images and apps are appended to and never cleared, so parsing twice into the same bean
     * accumulates entries.
     */
    public ArrayList<String> images = new ArrayList<String>();
    public String desc;
    public boolean is_recommend;

    public ArrayList<FindAppBean> apps = new ArrayList<FindAppBean>();
    public UserBean user;
    public String header;

    public void ParseJSONObject(JSONObject obj) {

        SimpleDateFormat sdf = null;


        try {

            this.id = obj.getString("id");
            this.uid = obj.getString("uid");
            this.name = obj.getString("name");
            String beginDate = obj.getString("created");
            sdf = new SimpleDateFormat("yyyy.MM.dd");
            // created holds epoch seconds as a string. Multiplying by 1000 gives the milliseconds
            // Date expects, which are formatted as yyyy.MM.dd in the default time zone. A
            // non-numeric value throws NumberFormatException, which the catch below absorbs.
            String sd = sdf.format(new Date(Long.parseLong(beginDate) * 1000));
            this.date = sd;

            JSONArray _images = obj.getJSONArray("images");
            for (int idx = 0; idx < _images.length(); idx++) {
                String _url = _images.getString(idx);
                images.add(_url);
            }

            this.desc = obj.getString("desc");
            // Only the exact string "1" counts as recommended; any other value gives false.
            this.is_recommend = (obj.getString("is_recommend")
                    .equals("1") ? true : false);
            JSONArray _apps = obj.getJSONArray("list");
            for (int idx = 0; idx < _apps.length(); idx++) {
                JSONObject _app = _apps.getJSONObject(idx);
                // Each app parses itself and swallows its own errors, so a malformed element is
                // still added, only partly filled.
                FindAppBean app = new FindAppBean();
                app.ParseJSONObject(_app);
                apps.add(app);
            }

            JSONObject _user = obj.getJSONObject("user");
            this.user = new UserBean();
            this.user.ParseJSONObject(_user);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
