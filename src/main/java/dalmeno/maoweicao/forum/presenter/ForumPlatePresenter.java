/*
 * Presenter for a paged list of forum plates. start and refreshPlate load page 1, which replaces
 * the adapter data. addPlate loads the next page only when no load is running and the end has not
 * been reached. Each loaded page is followed by a BooleanVisitable footer saying whether more
 * pages exist. A later page first removes that footer, then appends its plates and a new footer.
 */
package dalmeno.maoweicao.forum.presenter;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.forum.BooleanVisitable;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.contract.ForumPlateContract;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.GsonFactory;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumPlatePresenter implements ForumPlateContract.presenter{
    private ForumPlateContract.view view;
    /**
     * Next page to request; page 1 replaces the list, and any higher page appends to it.
     */
    private int page=1;
    private boolean isBottom;
    /**
     * Set before each request and cleared only after a non-null array response; addPlate returns
     * early while it is set.
     */
    boolean isLoading;

    public ForumPlatePresenter(ForumPlateContract.view view){
        this.view=view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showSwipeRefresh();
        view.setNullData();
        view.setTitle();
        loadNetData();
    }

    @Override
    public void loadNetData() {
        if (!InternetUtil.checkNetWorkStatus(view.getContext())){
            // When offline, no request is made and isLoading keeps its value.
            CoouApi.getInstance(view.getContext()).NoConnection(view.getContext());
            view.hideSwipeRefresh();
            view.showNetHint();
        }else {
            isLoading=true;
            getNetData();
        }
    }

    @Override
    public void refreshPlate() {
        // Resetting page and isBottom makes the next response replace the list; isLoading is not
        // reset.
        page=1;
        isBottom=false;
        view.showSwipeRefresh();
        loadNetData();
    }

    @Override
    public void addPlate() {
        if (isLoading||isBottom){
            return;
        }
        loadNetData();
    }

    @Override
    public void retryData() {
        loadNetData();
    }

    public void getNetData(){
        DataHub.Instance().GetForumPlateData(view.getContext(), 1, page, new DataHub.DataHubCallback() {
            @Override
            public void onSuccess(JSONArray obj) {
                view.hideSwipeRefresh();
                view.hideNetHint();
                if (obj!=null){
                    ArrayList<PlateBean> mListData= GsonFactory.jsonToArrayList(obj.toString(),PlateBean.class);
                    ArrayList<Visitable> plateListData = new ArrayList<>();
                    ForumPlateContract.ViewData mViewData = new ForumPlateContract.ViewData();

                    // First page: fewer than 10 plates marks the end; with 7 plates isBottom is
                    // true and the footer is BooleanVisitable(false).
                    if (page == 1){
                        if (mListData == null) {
                            view.showNetHint();
                            view.hideSwipeRefresh();
                            isBottom=false;
                        }else if (mListData.size() < 10) {
                            isBottom = true;
                        }

                        mViewData.setListData(mListData);

                        if (isBottom){
                            mViewData.setmHaveNext(false);
                        }else {
                            mViewData.setmHaveNext(true);
                        }

                        plateListData.addAll(mViewData.getListData());
                        plateListData.add(new BooleanVisitable(mViewData.getmHaveNext()));

                        view.getAdapter().setData(plateListData);
                        view.showPlate(plateListData);

                        view.getAdapter().notifyDataSetChanged();
                    }else {
                        /**
                         * 移除之前一个model（已加载完毕）
                         * */
                        view.getAdapter().getData().remove(view.getAdapter().getItemCount()-1);
                        if (!isBottom){
                            // With 10 or more plates another page is assumed; a null or shorter
                            // list marks the end. A full page of 10 gets a footer of true.
                            if (mListData != null && mListData.size() >= 10) {
                                isBottom = false;
                            } else {
                                isBottom = true;
                            }

                            if (isBottom){
                                mViewData.setmHaveNext(false);
                            }else {
                                mViewData.setmHaveNext(true);
                            }

                            mViewData.setListData(mListData);

                            plateListData.addAll(mViewData.getListData());
                            plateListData.add(new BooleanVisitable(mViewData.getmHaveNext()));

                            view.getAdapter().addData(plateListData);
                            view.getAdapter().notifyDataSetChanged();
                        }
                    }
                    isLoading=false;
                    // page advances after every non-null array, including responses that were not
                    // appended because isBottom was already set.
                    page++;
                }
            }

            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onFailed(String failedReason) {
                view.hideSwipeRefresh();
                view.showNetHint();
            }
        });
    }
}
