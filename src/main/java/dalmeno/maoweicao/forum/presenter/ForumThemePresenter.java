/*
 * Loads the themes of one plate in two modes chosen by essence: 0 for all themes, and any other
 * value for essence themes only. On page 1, getNetData builds the pinned-top block, a
 * mode-selector row, the themes and a footer flag. On later pages it removes the old footer and
 * appends the new themes. The fields page, isBottom and isLoading are shared by refresh, paging
 * and mode switching, and page advances after each successful response. initAllData and
 * initEssenceData record which mode's full list was last built, so choiceType can show that list
 * again without a request.
 */
package dalmeno.maoweicao.forum.presenter;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.forum.BooleanVisitable;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.contract.ForumThemeContract;
import dalmeno.maoweicao.forum.model.IThemeTopBean;
import dalmeno.maoweicao.forum.model.NewThemeBean;
import dalmeno.maoweicao.forum.multiAdapter.ThemeChoiceVisitable;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.GsonFactory;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumThemePresenter implements ForumThemeContract.presenter {
    private ForumThemeContract.view view ;
    //加载更多时，页码
    private int page = 1;
    //列表是否较底，即没有数据了
    private boolean isBottom;
    //判断网络请求是否完成
    boolean isLoading;
    /**
     * Pinned themes and the normal theme list from the most recent response.
     */
    private ArrayList<NewThemeBean.DataBean.TopBean> topData;
    private ArrayList<NewThemeBean.DataBean.ListsBean> mListData;
    private String plateId;
    /**
     * Rows for the all and essence modes; both are replaced by new lists on every successful
     * response, so after a later page they hold only the rows just appended.
     */
    private ArrayList<Visitable> allListData;
    private ArrayList<Visitable> essenceListData;
    /**
     * Mode sent with each request; only choiceType changes it.
     */
    int essence;
    /**
     * At most one of these flags is true after a page-1 response, marking whose list is cached.
     */
    private boolean initAllData;
    private boolean initEssenceData;

    public ForumThemePresenter(ForumThemeContract.view view){
        this.view = view;
        this.view.setPresenter(this);
    }
    @Override
    public void start() {
        view.showSwipeRefresh();
        view.setNullData();
        view.setTitle();
        loadNetData();
    }

    @Override
    public void initData() {

    }


    @Override
    public void loadNetData() {
        // Offline, no request is sent and the retry hint is shown instead.
        if (!InternetUtil.checkNetWorkStatus(view.getContext())) {
            CoouApi.getInstance(view.getContext()).NoConnection(view.getContext());
            view.hideSwipeRefresh();
            view.showNetHint();
        }else {
            isLoading = true;
            //请求网络数据
            getNetData(essence);
        }
    }

    @Override
    public void refreshTheme() {
        view.showSwipeRefresh();
        // page 1 makes getNetData rebuild the whole list instead of appending to it.
        page = 1;
        loadNetData();
    }

    @Override
    public void addTheme() {
        if(!isLoading){
            if(!isBottom){
                // Paging goes through loadNetData, so each extra page is also checked for
                // connectivity first.
                loadNetData();
            }
        }
    }

    @Override
    public void retryData() {
        loadNetData();
    }

    /**
     * Must be called before any load, because getNetData parses plateId as an integer.
     */
    @Override
    public void getPlateId(String id) {
        plateId = id;
    }

    @Override
    public void choiceType(int type) {
        // Switching mode resets paging. If that mode's list is already built, it is shown again
        // and page is set to 2 so the next page follows on; otherwise page 1 is fetched. E.g.
        // after all themes were loaded once, choiceType(0) reuses allListData with no request.
        if (type == 0){
            isBottom = false;
            essence = type;
            if (initAllData) {
                page = 2;
                view.getAdapter().setData(allListData);
                view.getAdapter().notifyDataSetChanged();
            }else {
                page = 1;
                getNetData(essence);
            }
        }else {
            isBottom = false;
            essence = type;
            if (initEssenceData){
                page = 2;
                view.getAdapter().setData(essenceListData);
                view.getAdapter().notifyDataSetChanged();
            }else {
                page = 1;
                getNetData(essence);
            }
        }

    }


    public void getNetData(final int essence){
        // The page size of 10 matches the below-10 end-of-list check used later.
        DataHub.Instance().GetForumThemeData(view.getContext(),Integer.parseInt(plateId),page,10,essence, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                if (obj != null)
                {
                    view.hideNetHint();
                    view.hideSwipeRefresh();
                    NewThemeBean mListBaseBean = (NewThemeBean) GsonFactory.jsonToObject(obj.toString(),NewThemeBean.class);
                    topData =  (ArrayList<NewThemeBean.DataBean.TopBean>) mListBaseBean.getData().getTop();
                    mListData = (ArrayList<NewThemeBean.DataBean.ListsBean>) mListBaseBean.getData().getLists();
                    // Each theme gets an intro without img tags and its list of image sources, as
                    // in ForumPresenter.
                    for (int i=0;mListData != null && i<mListData.size();i++){
                        String getContent = mListData.get(i).getContent();
                        String getIntro = fiterHtmlTag(getContent,"img");
                        mListData.get(i).setIntro(getIntro);
                        List<String> imgSrcList = getImgSrcList(getContent);
                        mListData.get(i).setItemImg((ArrayList<String>)imgSrcList);
                    }
                    allListData = new ArrayList();
                    essenceListData = new ArrayList();
                    ForumThemeContract.ViewData mViewData = new ForumThemeContract.ViewData();
                    // Page 1 replaces the adapter's data; later pages append to it.
                    if (page == 1) {
                        // A missing list is treated as a failure and clears both flags, so a retry
                        // is not blocked.
                        if (mListData == null)
                        {
                            view.showNetHint();
                            view.hideSwipeRefresh();
                            isBottom = false;
                            isLoading = false;
                            return;
                        }else if(mListData.size()<10){
                            isBottom = true;

                        }else {
                            isBottom = false;
                        }

                        //放置话题头
                        IThemeTopBean iThemeTopBean = new IThemeTopBean();
                        iThemeTopBean.setTopBeans(topData);
                        mViewData.setiThemeTopBean(iThemeTopBean);
                        mViewData.setmIsAll(true);
                        mViewData.setListData(mListData);
                        if (isBottom) {
                            mViewData.setmHaveNext(false);
                        }else {
                            mViewData.setmHaveNext(true);
                        }
                        // Marking this mode as built and clearing the other flag keeps choiceType
                        // from showing the other mode's list, since that list was replaced by an
                        // empty one above.
                        if (essence==0) {
                            initAllData= true;
                            initEssenceData = false;
                            allListData.add(mViewData.getiThemeTopBean());
                            allListData.add(new ThemeChoiceVisitable(mViewData.getmIsAll()));
                            allListData.addAll(mViewData.getListData());
                            allListData.add(new BooleanVisitable(mViewData.getmHaveNext()));
                            view.getAdapter().setData(allListData);
                            view.showTheme(allListData);
                        }else {
                            initEssenceData = true;
                            initAllData = false;
                            essenceListData.add(mViewData.getiThemeTopBean());
                            essenceListData.add(new ThemeChoiceVisitable(mViewData.getmIsAll()));
                            essenceListData.addAll(mViewData.getListData());
                            essenceListData.add(new BooleanVisitable(mViewData.getmHaveNext()));
                            view.getAdapter().setData(essenceListData);
                            view.showTheme(essenceListData);
                        }
                        view.getAdapter().notifyDataSetChanged();
                    }else {
                        //去掉froot的最后一个数据
                        view.getAdapter().getData().remove(view.getAdapter().getItemCount() - 1);

                        // Once the end is reached, later pages add nothing; the old footer is
                        // still removed above.
                        if (!isBottom){
                            if (mListData == null || mListData.size()<10) {
                                isBottom = true;
                                // A missing page becomes an empty list, so a false footer is still
                                // appended.
                                if (mListData == null) {
                                    mListData = new ArrayList<NewThemeBean.DataBean.ListsBean>();
                                }
                            }else {
                                isBottom = false;
                            }

                            if (isBottom){
                                mViewData.setmHaveNext(false);
                            }else {
                                mViewData.setmHaveNext(true);
                            }
                            mViewData.setListData(mListData);
                            // Only the new rows and a footer are passed, and addData appends them
                            // after the existing rows.
                            if (essence==0) {
                                allListData.addAll(mViewData.getListData());
                                allListData.add(new BooleanVisitable(mViewData.getmHaveNext()));
                                view.getAdapter().addData(allListData);
                            }else {
                                essenceListData.addAll(mViewData.getListData());
                                essenceListData.add(new BooleanVisitable(mViewData.getmHaveNext()));
                                view.getAdapter().addData(essenceListData);
                            }
                            view.getAdapter().notifyDataSetChanged();
                        }

                    }
                    isLoading = false;
                    // Advancing here, after a success, means a failed request asks for the same
                    // page next time.
                    page++;

                }
            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                isLoading = false;
                view.hideSwipeRefresh();
            }
        });
    }

    /**
     * Removes <tag ...> matches that have whitespace after the tag name, case-sensitively, joining
     * the surrounding text; e.g. a<img src="b"> c gives a c.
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

    /**
     * Collects the first quoted src or SRC value of each <img or <IMG tag, in order; content
     * without images gives an empty list, and content must not be null.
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
}
