/*
 * Full-screen viewer for one image. onCreate loads the intent's URL with Glide into the single
 * ImageView, showing a gray placeholder, and a tap on the image finishes the activity. onResume
 * and onPause report the session to the analytics agent.
 */
package dalmeno.maoweicao.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;

/**
 * Shows one forum image full screen. The URL comes in the "img_url" extra; a tap closes the
 * screen.
 */
public class ForumBigImageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView bigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_big_image);
        bigImage = (ImageView) findViewById(R.id.forum_big_image);
        bigImage.setOnClickListener(this);
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk, so reopening
        // the same URL can load from cache.
        Glide
                .with(this)
                .load(getIntent().getStringExtra("img_url"))
                .placeholder(R.color.gray)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(bigImage);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
