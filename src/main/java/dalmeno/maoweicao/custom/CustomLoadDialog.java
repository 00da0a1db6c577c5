/*
 * A loading dialog that cannot be closed by tapping outside it and that plays a frame animation as
 * the background of its single image from the moment it is created.
 */
package dalmeno.maoweicao.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import dalmeno.maoweicao.R;

public class CustomLoadDialog extends Dialog {

    public ImageView custom_loading_image;

    public CustomLoadDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_loading_layout);

        custom_loading_image = (ImageView) findViewById(R.id.custom_loading_image);

        setCanceledOnTouchOutside(false);

        initView();

    }

    /**
     * This must run after onCreate has found the image view, or the field is still null. The cast
     * only works if the drawable resource is an animation list.
     */
    public void initView() {
        custom_loading_image.setBackgroundResource(R.drawable.download_loading_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable)custom_loading_image.getBackground();
        animationDrawable.start();
    }
}
