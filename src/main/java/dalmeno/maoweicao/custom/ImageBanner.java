/*
 * A carousel view that turns a list of ImageBannerBean into slides and handles slide clicks
 * itself. SetData copies each bean's url, in list order, into the slide list and has Glide load
 * each image. A click checks flag: the exact value "gamedetail" opens FullScreenActivity with the
 * images array. Any other value uses the bean behind the slide, opening a web page when its id is
 * "0" and the game detail screen otherwise. So the gamedetail path needs setImageResources called
 * first, and the other path needs SetData to have accepted a list.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.FullScreenActivity;
import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.WebViewActivity;
import dalmeno.maoweicao.bean.ImageBannerBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 数据拥有类，用于自动随ListView的转动而设置的数据
 */
public class ImageBanner extends Banner implements DatableObject, Banner.OnBannerClickListener {
    /**
     * 类型标记，int
     */
    public static int ViewType() {
        // The fixed tag differs from the value ListViewSectionCell.ViewType returns.
        return -9529;
    }

    //存储数据
    private ArrayList<ImageBannerBean> _data;

    public ImageBanner(Context context) {
        super(context);
        initView(context);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Every constructor ends here, so the banner is always its own click listener.
        setOnBannerClickListener(this);
    }

    //此flag是控制广告条启动页面的标识符
    public String flag = "";

    /**
     * Only the exact string "gamedetail" switches OnBannerClick to the full-screen path; every
     * other value takes the bean-based path.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 添加显示图片的数组
     */
    public String[] images;

    /**
     * The array is kept as given and is read only by the gamedetail click path, for its length and
     * entries.
     */
    public void setImageResources(String[] image) {
        images = image;
    }

    @Override
    public void SetData(Object obj) {
        // Only the first element's type is checked. Null, a non-list or an empty list is ignored,
        // and the previous _data and slides stay in place.
        if (obj != null && obj instanceof ArrayList && !((ArrayList) obj).isEmpty()
                && ((ArrayList) obj).get(0) instanceof ImageBannerBean) {
            _data = (ArrayList<ImageBannerBean>) obj;
            /**
             * 将Data处理成显示的数据
             */
            ArrayList<String> urls = new ArrayList<>();
            // Slide order follows list order: beans [A, B] give urls [A.url, B.url], so slide n
            // maps back to _data entry n.
            for (int idx = 0; idx < _data.size(); idx++) {
                urls.add(_data.get(idx).url);
            }
            //设置样式
            setBannerStyle(1);
            //设置指示器的位置
            setIndicatorGravity(6);
            /**
             * 加载图片
             */
            setImages(urls, new OnLoadImageListener() {
                @Override
                public void OnLoadImage(ImageView view, Object url) {
                    // Each slide is center-cropped, skips Glide's memory cache and shows the gray
                    // color until the image arrives.
                    Glide.with(ImageBanner.this.getContext()).load(url).centerCrop().skipMemoryCache(true).placeholder(R.color.gray).crossFade().into(view);
                }
            });
        }
        // The current time is logged on every call, whether or not the data was accepted.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        Log.d("findTime_banner_data:", "" + curDate);

    }

    /**
     * The code treats position as one more than the list index: position 1 reads _data.get(0) and
     * is sent on as "0".
     */
    @Override
    public void OnBannerClick(View view, int position) {
        //flag控制的是在广告条上的点击事件
        if (flag.equals("gamedetail")) {
            //如果是GameDetail调用这个广告条,跳入到大图页面中
            Intent intent = new Intent(getContext(), FullScreenActivity.class);
            // Each image goes out under its own key, "image0", "image1" and so on, followed by
            // count and the adjusted position, all as strings.
            for (int i = 0; i < images.length; i++) {
                intent.putExtra("image" + i, images[i]);
            }
            intent.putExtra("count", images.length + "");
            intent.putExtra("position", position - 1 + "");
            getContext().startActivity(intent);

        } else {
            // An id of "0" sends the bean's internetUrl to the web view with an empty game name.
            // Any other id is sent as appid to the game detail screen.
            String appid = _data.get(position - 1).id;
            if (appid.equals("0")) {
                //如果appid为0，表示无此应用，直接打开该网址
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewActivity.class);
                intent.putExtra("url", _data.get(position - 1).internetUrl);
                intent.putExtra("gamename", "");
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), GameDetailActivity.class);
                intent.putExtra("appid", appid);
                getContext().startActivity(intent);
            }
        }
    }
}
