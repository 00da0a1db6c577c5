/*
 * Clips ImageView drawing to the largest circle that fits inside the padded content area,
 * rebuilding a single reused Path on every draw.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成内容区里最大的圆。没有固有尺寸的图（如颜色占位图）由ImageView铺满内容区，再裁成圆。
 */
public class CircleImageView extends ImageView {
    /**
     * Reused across draws so onDraw does not allocate a new Path each frame.
     */
    private final Path _clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 硬件加速到API 18才支持clipPath
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when there is no drawable or the content area is empty, which also
        // avoids a zero or negative radius.
        if (getDrawable() == null || w <= 0 || h <= 0) {
            return;
        }
        _clip.reset();
        // The center is the middle of the content area and the radius is half its shorter side.
        // For example, a 120x100 view with 10 padding on every side has 100x80 content, center
        // (60,50) and radius 40.
        _clip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Restoring to the saved count removes only this clip, so later drawing is not clipped.
        int count = canvas.save();
        canvas.clipPath(_clip);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
