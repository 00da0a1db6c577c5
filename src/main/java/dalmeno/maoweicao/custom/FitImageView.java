/*
 * Once setSize supplies the image's pixel size, it measures to the width the parent offers and
 * derives the height from the image's aspect ratio.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 铺满可用宽度、按图片宽高比定高度的ImageView（开屏图）。setSize之前按普通ImageView测量。
 */
public class FitImageView extends ImageView {
    private int _imageWidth;
    private int _imageHeight;

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param width  图片宽（px）
     * @param height 图片高（px）
     */
    public void setSize(int width, int height) {
        _imageWidth = width;
        _imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative size, which is the state before setSize, falls back to normal
        // ImageView measuring.
        if (_imageWidth <= 0 || _imageHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width times imageHeight divided by imageWidth, computed in long so the product
        // cannot overflow int. For example, width 1080 with a 720x1280 image gives 1920.
        setMeasuredDimension(width, (int) ((long) width * _imageHeight / _imageWidth));
    }
}
