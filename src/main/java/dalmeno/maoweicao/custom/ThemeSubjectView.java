/*
 * Displays one subject inflated from theme_subject_view. SetData takes a SubjectBean, loads its
 * first image into the image view with Glide, and fills in the date, name, suggester nickname and
 * the description rendered from HTML by Html.fromHtml. Data of any other type is ignored, and the
 * views keep their current content.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.SubjectBean;

public class ThemeSubjectView extends LinearLayout implements DatableObject
{

	public ThemeSubjectView(Context context, AttributeSet attributes)
	{
		super(context, attributes);

		initView(context);
	}

	public ThemeSubjectView(Context context)
	{
		super(context);

		initView(context);
	}

	private void initView(Context context)
	{
		View.inflate(context, R.layout.theme_subject_view, this);
	}

	@Override
	public void SetData(Object data)
	{
		if (data instanceof SubjectBean)
		{
			SubjectBean sub = (SubjectBean) data;
			// Only the first entry of images is used.
			String imageUrl = sub.images.get(0);
			// Glide runs only for a non-empty URL; a gray colour shows while the image loads, and
			// both the original and resized images are cached on disk.
			if (imageUrl != null && (!imageUrl.equals(""))) {
				Context mContext = this.getContext();
				Glide.with(mContext)
						.load(imageUrl)
						.placeholder(R.color.gray)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(((ImageView) findViewById(R.id.theme_subject_image)));
			}
			((TextView) findViewById(R.id.theme_subject_date)).setText(sub.date);
			((TextView) findViewById(R.id.theme_subject_name)).setText(sub.name);
			((TextView) findViewById(R.id.theme_subject_suggester)).setText(sub.user.nickname);
			((TextView) findViewById(R.id.theme_subject_content)).setText(Html.fromHtml(sub.desc));
		}
	}
}
