/*
 * Runs the screen for posting a new theme. On start it loads the forum plates, lists them and
 * preselects the first one. uploadImg collects the image src values from the rich-text HTML,
 * uploads them, and replaces each local src with the returned URL. It then posts the title and
 * content to the chosen plate. The presenter's fields hold the state between steps: plateId from
 * the plate load or setPlateId, the text from setContent, rewritten after upload, and the title
 * read from the view.
 */
package dalmeno.maoweicao.forum.presenter;

import com.android.volley.VolleyError;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.forum.contract.ForumAddThemeContract;
import dalmeno.maoweicao.forum.model.AddThemeBean;
import dalmeno.maoweicao.forum.model.AddThemeResultBean;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.FileParams;
import dalmeno.maoweicao.util.GsonFactory;
import dalmeno.maoweicao.util.ResponseListener;
import dalmeno.maoweicao.util.UploadApi;
import dalmeno.maoweicao.util.VolleyUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 论坛发表
 */

public class ForumAddThemePresenter implements ForumAddThemeContract.presenter{

    private ForumAddThemeContract.view view;
    /**
     * Passed through Integer.parseInt in AddThemeData, so it has to hold a numeric string before a
     * post is made.
     */
    private String plateId;
    public String geEditTitle;
    private String getRichText;
    /**
     * Rebuilt on every uploadImg call and cleared first, so images from an earlier attempt are not
     * uploaded again.
     */
    private List<FileParams> selectedRichImage = new ArrayList<>();

    public ForumAddThemePresenter(ForumAddThemeContract.view aView) {
        this.view = aView;
        // Registers this presenter with the view so the view's actions call back into it.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        getPlate();
    }

    @Override
    public void getPlate() {
        //获取板块列表
        getPlateData();
    }

    @Override
    public void selectPlate() {

    }

    @Override
    public void submiteTheme(String aTitle, String aContent) {
        //提交
        AddThemeData(aTitle, aContent);
    }

    @Override
    public void addPic() {

    }

    @Override
    public void setTextBold() {

    }

    @Override
    public void uploadImg(){

        geEditTitle = view.getThemeTitle();

        // The title and the rich text must both be non-empty. Otherwise the method does nothing,
        // with no loading indicator and no post.
        if (geEditTitle.length() > 0 && getRichText !=null && getRichText.length() > 0 ){

            selectedRichImage.clear();
            // getImgStr gives the distinct src values in first-seen order. This is the same order
            // repairContent uses to pair them with the uploaded URLs.
            for (String getImg: getImgStr(getRichText)
                    ) {

                FileParams mFP = new FileParams(getImg);
                selectedRichImage.add(mFP);
            }

            if (selectedRichImage !=null && selectedRichImage.size() > 0){

                VolleyUtil.initialize(view.getContext());
                // The upload runs asynchronously. On status 1, the returned URLs replace the local
                // src values in getRichText, and the theme is posted with them.
                UploadApi.uploadImg(selectedRichImage, new ResponseListener<String>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        view.hideLoading();
                        view.showToast(view.getContext().getString(R.string.upload_fail));
                    }

                    @Override
                    public void onResponse(String response) {
                        //解析Json
                        AddThemeBean addBean = (AddThemeBean) GsonFactory.jsonToObject(response.toString(), AddThemeBean.class);
                        if (addBean.getStatus() == 1){

                            // The data is expected to be the uploaded URLs, one per distinct src,
                            // in the same order as the upload list.
                            ArrayList<String> getImg = (ArrayList<String>) addBean.getData();
                            //修正文章地址
                            String result = repairContent(getRichText, getImg);
                            getRichText = result;

                            view.showToast(view.getContext().getString(R.string.upload_ok));
                            // The post then goes through submiteTheme and AddThemeData with the
                            // rewritten content.
                            submiteTheme(geEditTitle, getRichText);
                        } else {
                            view.hideLoading();
                            view.showToast(view.getContext().getString(R.string.upload_fail));
                        }
                    }
                });
            }

            // The loading indicator is hidden in AddThemeData's callbacks, or when the upload
            // fails.
            view.showLoading();
            // If no images were found, the content is posted directly and unchanged.
            if (selectedRichImage.size() == 0) {
                submiteTheme(geEditTitle, getRichText);
            }
        }
    }

    @Override
    public void setPlateId(String id) {
        this.plateId = id;
    }

    @Override
    public void setContent(String content) {
        this.getRichText = content;
    }

    @Override
    public void finishAct() {
        view.finishView();
    }

    /**************************基础方法处理 START********************************/

    /**
     * 获取板块数据
     */
    public void getPlateData(){

        DataHub.Instance().GetForumPlateData(view.getContext(), 2, 1, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

                if (jsonArray !=null){

                    ArrayList<PlateBean> mListData = (ArrayList<PlateBean>) GsonFactory.jsonToArrayList(jsonArray.toString(), PlateBean.class);
                    view.showPlateList(mListData);

                    // The first plate becomes the default target, and its name is shown.
                    // setPlateId can replace it later.
                    plateId = mListData.get(0).getId();
                    view.showPlateName(mListData.get(0).getName());
                }

            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }

    /**
     * 发表帖子
     * @param title
     * @param content
     */
    public void AddThemeData(String title, String content){
        // A non-numeric plateId makes parseInt throw before any request is sent.
        DataHub.Instance().AddThemeData(view.getContext(), Integer.parseInt(plateId), title, content, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                AddThemeResultBean addResultBean = (AddThemeResultBean) GsonFactory.jsonToObject(obj.toString(), AddThemeResultBean.class);
                // Only status 1 hides the loading indicator, shows the success message and closes
                // the screen.
                if (addResultBean.getStatus() == 1){
                    view.hideLoading();
                    view.showToast(view.getContext().getString(R.string.post_ok));
                    view.finishView();
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFailed(String failedReason) {
                // The screen stays open after a failure, so the user can submit again.
                view.hideLoading();
                view.showToast(view.getContext().getString(R.string.post_fail));
            }
        });
    }

    /**
     * 获取图片的链接地址
     *
     * @param htmlStr
     * @return 图片的链接
     */
    public static Set<String> getImgStr(String htmlStr) {
        Set<String> pics = new LinkedHashSet<>();
        String img = "";
        String regex;
        Pattern p_image;
        Matcher m_image;
        // Case-insensitive and greedy: one find can run from the first <img on a line to the last
        // >, so one match may hold several tags.
        regex = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img />数据
            img = m_image.group();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                // The LinkedHashSet drops repeated sources and keeps them in first-seen order.
                pics.add(m.group(1));
            }
        }
        return pics;
    }

    /**
     * 修改文章的地址
     *
     * @param content
     *            要修改的文章正文
     * @param replaceUrls
     *            要修改的图片的地址
     * @return 修改后的文章
     */
    public static String repairContent(String content, ArrayList<String> replaceUrls) {
        /** <img [^>]*src=['"]([^'"]+)[^>]*> 用于匹配标签img */
        Pattern pattern = Pattern.compile("<img [^>]*src=['\"]([^'\"]+)[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        // i counts distinct src values and indexes replaceUrls in the same order.
        int i = 0;
        Set<String> done = new LinkedHashSet<>();
        String result = content;
        // For example, with content <img src="a"><img src="b"><img src="a"> and URLs [X, Y], a
        // becomes X and b becomes Y. The third tag is skipped as already done, and its a was
        // replaced in the first pass.
        while (matcher.find()) {
            String src = matcher.group(1);
            if (!done.add(src)) {
                continue;
            }
            // The matcher scans the original content, so earlier replacements never shift later
            // matches. String.replace changes every occurrence of src in the whole text.
            // replaceUrls needs one entry per distinct src, or get(i) throws.
            result = result.replace(src, replaceUrls.get(i));
            i++;
        }
        return result;
    }

    /**************************基础方法处理 END********************************/
}
