/*
 * Defines the contract for a topic's reply list. The view shows and refreshes replies taken from
 * ThemeDetailBean's ReplyBean, sets the toolbar title and toggles the loading and no-reply hints.
 * The presenter handles reporting, replying, deleting and supporting, and several of its actions
 * address a reply by adapter position.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;
import dalmeno.maoweicao.forum.model.ThemeDetailBean;

/**
 * 话题Detail的回复列表
 */
public interface ForumDetailReplyContract {

    interface view extends BaseView<presenter> {

        void showReplyList(ThemeDetailBean.DataBean.ReplyBean replyBean);

        void showToast(String str);

        void refreshList(ThemeDetailBean.DataBean.ReplyBean replyBean);

        void refreshForPosition(int adapterPosition);

        void atUser(String str);

        void toolbarTitle(String str);

        void showLoading();

        void hideLoading();

        void showNotReplyHint();

        void hideNotReplyHint();

        void showSupport();
    }

    interface presenter extends BasePresenter {
        void showReplyData();                 //显示这个帖子的回复列表

        void getItemId();

        void getItemChildId(int adapterPosition);

        void openReportView();

        void openItemReportView(int adapterPosition);

        void replyToComment();            //回复话题

        void deleteReply(int adapterPosition); //删除自己的回复

        void supportReply();            //回复支持

        /**
         * Unlike the position-based calls, identifies the reply by its numeric ID and passes the
         * current support state in explicitly.
         */
        void submiteSupport(int replyId, int supportType, boolean isHasSupport); //提交支持

        void submiteReply(String content);

    }


}
