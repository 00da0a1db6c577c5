/*
 * Fills the report view from the launching Intent when start() runs. The constructor first
 * registers itself with the view, so the view already holds this presenter by the time start is
 * called.
 */
package dalmeno.maoweicao.forum.presenter;

import android.app.Activity;
import android.os.Bundle;

import dalmeno.maoweicao.forum.contract.ForumReportContract;

/**
 * <p>
 * 举报：显示被举报的头像、昵称和内容，来自Intent里的"data"(Bundle: icon、nickname、content)
 */

public class ForumReportPresenter implements ForumReportContract.presenter {

    private ForumReportContract.view view;

    public ForumReportPresenter(ForumReportContract.view aView) {
        this.view = aView;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Casts the view's Context to Activity, so the view must return an Activity or this throws
        // ClassCastException. A missing "data" bundle leaves the view unchanged.
        Bundle data = ((Activity) view.getContext()).getIntent().getBundleExtra("data");
        if (data != null) {
            view.showIcon(data.getString("icon"));
            view.showNickName(data.getString("nickname"));
            view.showTitle(data.getString("content"));
        }
    }
}
