/*
 * Defines the contract for the new-post screen. The view interface covers loading, toasts, the
 * chosen plate name, the plate list and closing the screen. The presenter interface covers the
 * user's actions, from picking a plate and formatting or adding pictures to submitting the post
 * with a group ID and a channel ID.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;
import dalmeno.maoweicao.forum.model.PlateBean;

import java.util.ArrayList;

/**
 * 发帖界面
 */
public interface ForumAddThemeContract {

    interface view extends BaseView<presenter> {
        void finishView();

        void showToast(String str);

        String getThemeTitle();     //获取标题内容

        void showLoading();

        void showPlateName(String plateName);

        void hideLoading();

        void showPlateList(ArrayList<PlateBean> plateBeans); //显示版块列表

    }

    interface presenter extends BasePresenter {

        void finishAct();               //关闭Activity

        void addPic();                  //添加图片

        void getPlate();                //获取版块数据

        void setPlateId(String plateId);

        void selectPlate();

        void setTextBold();

        void setContent(String content);    //获取输入的内容

        void uploadImg();

        void submiteTheme(String groupId, String channelId);   //发表主题帖

    }
}
