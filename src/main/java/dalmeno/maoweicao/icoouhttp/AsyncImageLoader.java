/*
 * Loads list images through the shared Universal Image Loader instance. It answers from the memory
 * cache when it can; otherwise it fetches in the background and sets the bitmap on the view later.
 */
package dalmeno.maoweicao.icoouhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import dalmeno.maoweicao.application.DownloadApplication;

/**
 * 列表里的异步图片加载（Universal Image Loader）：内存里有就直接返回，没有就在后台下载，
 * 下载完时ImageView的tag还是这个地址才设上去（行被复用后不会显示错图）。
 */
public class AsyncImageLoader {
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public AsyncImageLoader(Context ctx) {
        // Initializes the shared ImageLoader only once, passing the application context so the
        // singleton does not hold an activity.
        if (!ImageLoader.getInstance().isInited()) {
            DownloadApplication.initImageLoader(ctx.getApplicationContext());
        }
    }

    /**
     * @return 内存缓存里的图片；没有时返回null，并开始后台加载
     */
    public Bitmap loadImage(final ImageView view, final String url) {
        // Any cached size for this url counts; the first match is returned whatever its
        // dimensions.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        if (!cached.isEmpty()) {
            return cached.get(0);
        }
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                // Callers must set the view's tag to url beforehand, or a finished download is
                // never shown.
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
        return null;
    }
}
