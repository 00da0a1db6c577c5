/*
 * Binds a SubjectBean to an inflated card that shows the subject's main picture, name, HTML
 * description, author and its apps. SetData fills every view and keeps the bean in subjectBean,
 * which both click handlers read when tapped. Tapping the author icon opens the player detail
 * screen with the author's fields. Tapping elsewhere on the card opens the topic detail screen,
 * but only when the network is up.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.activity.TopicDetailActivity;
import dalmeno.maoweicao.bean.SubjectBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.InternetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistorySubjectsView extends LinearLayout implements DatableObject, View.OnClickListener{
    public Context mContext;
    /**
     * Null until SetData receives a SubjectBean. The click handlers read it, so SetData must run
     * before the card is tapped.
     */
    public SubjectBean subjectBean;

    public HistorySubjectsView(Context context) {
        super(context);
        // initView is given the constructor's context, because mContext is not yet assigned at
        // this point.
        initView(context);
        mContext = context;
    }

    public HistorySubjectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContext = context;
    }

    private void initView(final Context context){
        View.inflate(context, R.layout.history_subject_view, this);
        // The whole card is the click target for opening the topic; the author icon gets its own
        // listener in SetData.
        setOnClickListener(this);
    }

    @Override
    public void SetData(Object obj) {
        // Any other object is ignored and leaves the views as they were.
        if(obj instanceof SubjectBean) {
            SubjectBean sub = (SubjectBean) obj;
            subjectBean = sub;
            //专题主图
            String subjectBigPicStr = sub.images.isEmpty() ? null : sub.images.get(0);
            Context mContext = getContext();
            if(subjectBigPicStr!=null&& !subjectBigPicStr.equals("")){
                Glide.with(mContext)
                        .load(subjectBigPicStr)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView)findViewById(R.id.history_subject_view_subject_big_pic));
            }else {
                Glide.with(mContext)
                        .load(R.mipmap.personal_login_temp_icon)
                        .into((ImageView)findViewById(R.id.history_subject_view_subject_big_pic));
            }
            ((TextView)findViewById(R.id.history_subject_view_subject_name)).setText(sub.name);
            ((TextView)findViewById(R.id.history_subject_view_subject_desc)).setText(Html.fromHtml(sub.desc));
            ((TextView)findViewById(R.id.history_subject_view_user_name)).setText(sub.user.nickname);

            String findIconUrlStr = sub.user.icon;
            // Without an icon URL, the user icon view shows the bundled placeholder.
            if(findIconUrlStr != null && !findIconUrlStr.equals(""))
                CoouApi.getInstance(mContext).setNetIcon(mContext, findIconUrlStr, (ImageView)findViewById(R.id.history_subject_view_user_icon));
            else
                Glide.with(mContext)
                        .load(R.mipmap.personal_login_temp_icon)
                        .into((ImageView)findViewById(R.id.history_subject_view_user_icon));

            ((ImageView)findViewById(R.id.history_subject_view_user_icon)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(HistorySubjectsView.this.getContext(), PlayerDetailActivity.class);
                    intent.putExtra("nickname", subjectBean.user.nickname);
                    intent.putExtra("is_follow", subjectBean.user.is_follow);
                    intent.putExtra("did", subjectBean.user.id);
                    intent.putExtra("header",subjectBean.user.icon);
                    HistorySubjectsView.this.getContext().startActivity(intent);

                }
            });
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            // Only the current time is logged, at debug level; nothing on the card shows it.
            Log.d("findTime_subject_data:",""+curDate);
            ((HorizontalAppList)findViewById(R.id.history_subject_view_subject_apps)).SetData(sub.apps);

        }
    }

    @Override
    public void onClick(View view) {
        boolean isNetworkAvailable = InternetUtil.checkNetWorkStatus(getContext());
        // Without network the tap does nothing and shows no message.
        if (isNetworkAvailable) {
            Intent intent = new Intent();
            intent.setClass(getContext(), TopicDetailActivity.class);
            // Only the subject id is passed to the topic screen, as theme_id.
            intent.putExtra("theme_id", subjectBean.id);
            getContext().startActivity(intent);
        }
    }
}
