/*
 * Inflates the mail list layout into this view and keeps a reference to the MessageListView inside
 * it. Item clicks are received but do nothing.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.util.ResourceUtil;

/**
 * 邮箱
 */
public class MailListVieLayout extends PageableAbsListView implements AdapterView.OnItemClickListener {

    public MessageListView mail_listview_layout;
    public Context mContext;

    public MailListVieLayout(Context context) {
        super(context);
        mContext = context;
        InitView();
    }

    public MailListVieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InitView();
    }

    public void InitView() {

        // The layout is looked up by its resource name at run time through ResourceUtil instead of
        // through an R constant.
        inflate(getContext(), ResourceUtil.getLayoutId(
                getContext(), "mail_listview_layout"), this);

        // The cast works only if the view with this id in the inflated layout is a
        // MessageListView.
        mail_listview_layout = (MessageListView) findViewById(R.id.mail_listview_layout);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

}
