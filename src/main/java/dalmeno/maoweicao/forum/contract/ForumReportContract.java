/*
 * Defines the contract for the report page. Only the view has methods, for title, nickname, icon
 * and toasts, and the presenter adds nothing to BasePresenter.
 */
package dalmeno.maoweicao.forum.contract;

import dalmeno.maoweicao.forum.BasePresenter;
import dalmeno.maoweicao.forum.BaseView;

/**
 * 举报接口
 */
public interface ForumReportContract {

    interface view extends BaseView<presenter> {

        void showTitle(String str);

        void showNickName(String str);

        void showIcon(String str);

        void showToast(String str);

    }

    interface presenter extends BasePresenter {

    }
}
