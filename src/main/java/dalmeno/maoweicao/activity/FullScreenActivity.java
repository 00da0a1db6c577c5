/*
 * Shows one of several images full screen and lets the user swipe between them. onCreate reads a
 * count, a start position and the extras image0 to image(count-1), all as strings, and loads the
 * start image with Glide. onTouchEvent compares where a touch went down and where it came up, then
 * steps the position or closes the screen.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;

public class FullScreenActivity extends Activity {
    public ImageView full_screen_image;
    public Activity mContext;
    /**
     * Touch coordinates saved at ACTION_DOWN and ACTION_UP; only the x values decide the gesture.
     */
    float x1 = 0,x2 = 0, y1 = 0, y2 = 0;
    /**
     * count is the number of image extras, and position is the index of the image shown.
     */
    int count = 0, position = 0;
    public String[] imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        String tempCount = getIntent().getStringExtra("count");
        count = Integer.valueOf(tempCount);
        String tempPosition = getIntent().getStringExtra("position");
        position = Integer.valueOf(tempPosition);
        imageUrl = new String[count];
        for(int i = 0; i < count; i++){
            imageUrl[i] = getIntent().getStringExtra("image" + i);
        }
        setContentView(R.layout.full_screen_image_layout);
        full_screen_image = (ImageView) findViewById(R.id.full_screen_image);
        // The image is loaded only when the start position lies inside the array; otherwise
        // nothing is loaded.
        if(position < imageUrl.length){
            Glide
                    .with(mContext)
                    .load(imageUrl[position])
                    .placeholder(R.color.gray)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(full_screen_image);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 继承了Activity的onTouchEvent方法，直接监听点击事件
            int touchEvent = event.getAction();
            switch (touchEvent) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                // On release the horizontal distance picks the action. A release within 50 pixels
                // of the press, for example x=200 down and x=230 up, fails both swipe tests and
                // reaches the last branch, which always holds there, so the activity finishes.
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();
                    // A release more than 50 pixels left of the press shows the next image. For
                    // example, down at x=300 and up at x=200 gives 100, so position goes up by one
                    // unless it is already count-1.
                    if (x1 - x2 > 50) {
                        //进行右翻页
                        if(position != count-1){
                            position++;
                            Glide
                                    .with(mContext)
                                    .load(imageUrl[position])
                                    .placeholder(R.color.gray)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(full_screen_image);
                        }
                    } else if (x2 - x1 > 50) {
                        //进行左翻页
                        if(position != 0){
                            // A release more than 50 pixels to the right steps back one image,
                            // stopping at index 0.
                            position--;
                            Glide
                                    .with(mContext)
                                    .load(imageUrl[position])
                                    .placeholder(R.color.gray)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(full_screen_image);
                        }
                    }else if(x1 - x2 < 50 || x2 - x1 < 50){
                        //进行退出
                        mContext.finish();
                    }
                    break;
                default:
                    break;
            }
            // The event is still passed on to the Activity's own handling after it has been acted
            // on.
            return super.onTouchEvent(event);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop()
    {
        // Glide's memory cache is cleared on stop, before super.onStop.
        Glide.get(this).clearMemory();
        super.onStop();
    }
}
