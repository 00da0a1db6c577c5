/*
 * Loads the forum home screen for a view and then appends further topic pages to it. loadNetData
 * checks connectivity and calls getNetData, which builds the full list: section headers, the two
 * plate groups, the hot topics and a footer flag. addTopic instead calls getNetMoreThemeData,
 * which appends one more page. The fields page, isBottom and isLoading are shared by both request
 * paths and by refresh. isLoading blocks overlapping page loads, and isBottom stops paging once a
 * page returns fewer than 10 topics. page starts at 2 because the home request already carries the
 * first page of topics.
 */
package dalmeno.maoweicao.forum.presenter;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.forum.BooleanVisitable;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.contract.ForumContract;
import dalmeno.maoweicao.forum.model.ForumBean;
import dalmeno.maoweicao.forum.model.GamePlateBean;
import dalmeno.maoweicao.forum.model.OfficialPlateBean;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.forum.model.PlateNameBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.GsonFactory;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumPresenter implements ForumContract.presenter {
    ForumContract.View view ;
    //加载更多时，页码
    private int page = 2;
    //列表是否较底，即没有数据了
    private boolean isBottom;
    //判断网络请求是否完成
    private boolean isLoading = false;
    /**
     * Plate lists from the last home response; the first official plate's id is also placed on the
     * game section header.
     */
    private ArrayList<PlateBean> officialPlate;
    private ArrayList<PlateBean> gamePlate;

    /**
     * Registers itself with the view at once, so the view can call back into this presenter before
     * start runs.
     */
    public ForumPresenter(ForumContract.View view){
        this.view = view;
        this.view.setPresenter(this);
    }
    @Override
    public void start() {
        // The adapter is emptied and the spinner shown before the request, so old rows are not
        // displayed while the first load runs.
        view.showSwipeRefresh();
        view.setNullData();
        loadNetData();
    }

    @Override
    public void loadNetData() {
        // Offline, no request is sent; the view shows the retry hint, and retryData leads back
        // here.
        if (!InternetUtil.checkNetWorkStatus(view.getContext())) {
            CoouApi.getInstance(view.getContext()).NoConnection(view.getContext());
            view.hideSwipeRefresh();
            view.showNetHint();
        }else {
            isLoading = true;
            //请求网络数据
            getNetData();
        }
    }

    @Override
    public void refreshTopic() {
        view.showSwipeRefresh();
        isLoading = true;
        // Paging is reset so the next addTopic asks for page 2 again, after the home request
        // reloads the first page of topics.
        page = 2;
        isBottom = false;
        loadNetData();
    }

    @Override
    public void addTopic() {
        // Both guards must pass: while a request is in flight, or once the list has reached its
        // end, a scroll-to-bottom call does nothing.
        if(!isLoading){
            if(!isBottom){
                isLoading = true;
                getNetMoreThemeData();
            }
        }
    }

    @Override
    public void retryData() {
        loadNetData();
    }

    public void getNetData(){
        DataHub.Instance().GetForumData(view.getContext(), new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                view.hideSwipeRefresh();
                view.hideNetHint();
                ForumBean mForumBean = (ForumBean) GsonFactory.jsonToObject(obj.toString(), ForumBean.class);

                officialPlate =  (ArrayList<PlateBean>) mForumBean.getData().getFplate();
                gamePlate =  (ArrayList<PlateBean>)mForumBean.getData().getPlate();
                ArrayList allListData = new ArrayList();
                ArrayList<ThemeBean> mListData = (ArrayList<ThemeBean>) mForumBean.getData().getTheme();
                ForumContract.ViewData mViewData = new ForumContract.ViewData();
                // For each topic, intro is the content with its img tags removed and itemImg holds
                // their src values in order; e.g. content hi<img src="a.png"> gives intro hi and
                // itemImg [a.png].
                for (int i=0;mListData != null && i<mListData.size();i++){
                    String getContent = mForumBean.getData().getTheme().get(i).getContent();
                    String getIntro = fiterHtmlTag(getContent,"img");
                    mListData.get(i).setIntro(getIntro);
                    List<String> imgSrcList = getImgSrcList(getContent);
                    mListData.get(i).setItemImg((ArrayList<String>)imgSrcList);

                }

                // A response without a topic list is treated as a failure: the hint is shown and
                // both flags are cleared so a retry or later page load is not blocked.
                if (mListData == null)
                {
                    view.showNetHint();
                    view.hideSwipeRefresh();
                    isBottom = false;
                    isLoading = false;
                    return;
                }else if(mListData.size()<10){
                    isBottom = true;

                }

                // Three section headers are built, and only the game section shows a more link.
                PlateNameBean officialName = new PlateNameBean();
                officialName.setPlateName("官方区");
                officialName.setShowMorePlate(false);
                PlateNameBean gameName = new PlateNameBean();
                gameName.setPlateName("游戏区");
                gameName.setShowMorePlate(true);
                gameName.setPlateId(officialPlate.get(0).getId());

                PlateNameBean themeName = new PlateNameBean();
                themeName.setPlateName("热门话题");
                themeName.setShowMorePlate(false);

                OfficialPlateBean officialPlateBean = new OfficialPlateBean();
                officialPlateBean.setPlateBeans(officialPlate);
                GamePlateBean gamePlateBean = new GamePlateBean();
                gamePlateBean.setPlateBeans(gamePlate);

                mViewData.setOfficialName(officialName);
                mViewData.setGameName(gameName);
                mViewData.setThemeName(themeName);
                mViewData.setOfficialPlateBean(officialPlateBean);
                mViewData.setGamePlateBean(gamePlateBean);
                mViewData.setListData(mListData);
                if (isBottom) {
                    mViewData.setmHaveNext(false);
                }else {
                    mViewData.setmHaveNext(true);
                }
                // Row order is fixed: official header, official plates, game header, game plates,
                // topic header, each topic, then a footer flag. getNetMoreThemeData removes the
                // last row before appending, so the footer must stay last.
                allListData.add(mViewData.getOfficialName());
                allListData.add(mViewData.getOfficialPlateBean());
                allListData.add(mViewData.getGameName());
                allListData.add(mViewData.getGamePlateBean());
                allListData.add(mViewData.getThemeName());
                allListData.addAll(mViewData.getListData());
                allListData.add(new BooleanVisitable(mViewData.getmHaveNext()));
                view.getAdapter().setData(allListData);
                view.showTopic(allListData);
                view.getAdapter().notifyDataSetChanged();
                // isLoading is cleared only after the adapter has the new rows, so a paging call
                // cannot run against the old list.
                isLoading = false;
            }


            @Override
            public void onSuccess(JSONArray obj) {
                view.hideNetHint();
                view.hideSwipeRefresh();
            }

            @Override
            public void onFailed(String failedReason) {
                view.showNetHint();
                view.hideSwipeRefresh();
                isLoading = false;
            }
        });
    }

    public void getNetMoreThemeData(){
        // page advances only after a successful response, so after a failure the next addTopic
        // asks for the same page again.
        DataHub.Instance().GetForumIndexThemeData(view.getContext(), page,new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {
                view.hideSwipeRefresh();
                view.hideNetHint();

                ArrayList allListData = new ArrayList();
                ArrayList<ThemeBean> mListData = (ArrayList<ThemeBean>) GsonFactory.jsonToArrayList(obj.toString(),ThemeBean.class);
                ForumContract.ViewData mViewData = new ForumContract.ViewData();
                for (int i=0;i<mListData.size();i++){
                    String getContent = mListData.get(i).getContent();
                    String getIntro = fiterHtmlTag(getContent,"img");
                    mListData.get(i).setIntro(getIntro);

                    List<String> imgSrcList = getImgSrcList(getContent);
                    mListData.get(i).setItemImg((ArrayList<String>)imgSrcList);
                }
                // The old footer row is dropped first, so only one footer stays at the end after
                // the new topics are appended.
                view.getAdapter().getData().remove(view.getAdapter().getItemCount() - 1);
                if (!isBottom) {
                    // A short or missing page marks the end of the list, and the new footer then
                    // carries false.
                    if (mListData == null || mListData.size()<10 ) {
                        isBottom = true;
                    }else {
                        isBottom = false;
                    }

                    if (isBottom) {
                        mViewData.setmHaveNext(false);
                    }else {
                        mViewData.setmHaveNext(true);
                    }

                    mViewData.setListData(mListData);
                    allListData.addAll(mViewData.getListData());
                    allListData.add(new BooleanVisitable(mViewData.getmHaveNext()));
                    // addData appends the new topics and footer after the existing rows, unlike
                    // setData, which replaces them.
                    view.getAdapter().addData(allListData);
                    view.getAdapter().notifyDataSetChanged();
            }
                isLoading = false;
                page++;

            }

            @Override
            public void onFailed(String failedReason) {
                view.showNetHint();
                view.hideSwipeRefresh();
                isLoading = false;
            }
        });
    }

    /**
     * Finds every <img or <IMG tag up to its first />, ></img> or >, and keeps the first src or
     * SRC value quoted with " or '. Tags without such an attribute add nothing, and content
     * without images gives an empty list; content must not be null. E.g. <img src='x.jpg'/> gives
     * [x.jpg].
     */
    public static List<String> getImgSrcList(String content) {
        List<String> list = new ArrayList<String>();
        String str_src = null;

        Pattern p_img = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
        Matcher m_img = p_img.matcher(content);
        boolean result_img = m_img.find();
        if (result_img) {
            while (result_img) {
                // 获得< img/>数据;
                String str_img = m_img.group(2);
                // 匹配< img/>中的src数据;
                Pattern p_src = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')");
                Matcher m_src = p_src.matcher(str_img);
                if (m_src.find()) {
                    str_src = m_src.group(3);

                    list.add(str_src);
                }
                // 下一个匹配;
                result_img = m_img.find();
            }
        }
        return list;
    }
    /**
     * Removes each <tag ...> match, where the tag name must be followed by whitespace, so a bare
     * <img> or <img/> is kept. The replacement is empty, so the text around a removed tag is
     * joined, and the match is case-sensitive on the given name.
     */
    public static String fiterHtmlTag(String html,String tag){
        String regxp="<\\s*"+tag+"\\s+([^>]*)\\s*>";
        Pattern pattern=Pattern.compile(regxp);
        Matcher matcher=pattern.matcher(html);
        StringBuffer sb=new StringBuffer();
        boolean result=matcher.find();
        while(result){
            matcher.appendReplacement(sb, "");
            result=matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
