/*
 * Defines the contract for the reply-to-post page. The view shows toasts and loading and closes
 * itself, and the presenter takes the reply text via setContent and sends the reply via
 * ReplyTheme.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;

/**
 * 回复帖子页面
 */
public interface ForumReplyThemeContract {

    interface view extends BaseView<presenter> {

        void showToast(String str);

        void finishView();

        void showLoading();

        void hideLoading();
    }

    interface presenter extends BasePresenter {

        void setContent(String content);    //获取内容

        void ReplyTheme();               //发表回复帖
    }

}
