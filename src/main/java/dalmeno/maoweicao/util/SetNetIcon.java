/*
 * Loads a remote image into an ImageView with Glide. While the load runs, the view shows a gray
 * color placeholder. Once loaded, the bitmap is wrapped in a RoundedBitmapDrawable and set on the
 * view directly. With no URL, it loads only the gray color resource.
 */
package dalmeno.maoweicao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import dalmeno.maoweicao.R;

public class SetNetIcon {

    public static void setNetIcon(final Context mContext, String iconUrl, final ImageView civ){
        // Null and empty URLs both take the gray fallback branch, so no network load is started
        // for them.
        if (iconUrl != null && !iconUrl.equals("")){
            // The memory cache is skipped and every variant is kept on disk, so repeated loads
            // come from the disk cache or the network.
            Glide.with(mContext).load(iconUrl).asBitmap().fitCenter().
                    placeholder(R.color.gray).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(new BitmapImageViewTarget(civ){
                @Override protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    civ.setImageDrawable(circularBitmapDrawable);
                }
            });
        }else{
            //从资源文件加载图片
            Glide.with(mContext).load(R.color.gray).into(civ);
        }

    }
}
