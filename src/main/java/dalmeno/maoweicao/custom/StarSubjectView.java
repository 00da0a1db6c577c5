/*
 * Displays one subject card. Both constructors inflate R.layout.history_subject_view into this
 * LinearLayout, and Init then fills it from a SubjectBean. Init must run after construction,
 * because it looks up the inflated child views by id.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SubjectBean;

/*
专题控件
 */
public class StarSubjectView extends LinearLayout implements View.OnClickListener {
    public StarSubjectView(Context context) {
        super(context);
        initView(context);
    }

    public StarSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.history_subject_view, this);
    }

    /**
     * An argument that is not a SubjectBean leaves every view unchanged.
     */
    public void Init(Object obj) {
        if (obj instanceof SubjectBean) {
            SubjectBean sub = (SubjectBean) obj;

            // Only the first image is shown, loaded by Glide with all disk caching on. With no
            // images, the picture view keeps whatever it showed before, while the name,
            // description and app list are still set.
            if (sub.images.size() > 0) {
                //图片
                Glide.with(getContext())
                        .load(sub.images.get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                         .into((ImageView) this.findViewById(R.id.history_subject_view_subject_big_pic));
            }
            //名字
           ((TextView) this.findViewById(R.id.history_subject_view_subject_name)).setText(sub.name);
            //副标题
           ((TextView) this.findViewById(R.id.history_subject_view_subject_desc)).setText(sub.desc);

            //App(专题)
            ((HorizontalAppList) this.findViewById(R.id.history_subject_view_subject_apps)).SetData(sub.apps);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
