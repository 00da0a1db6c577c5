/*
 * Stand-in for the HTML renderer of the outside "rich text" library (no registry here serves it),
 * written from the app's callers (forum/adapter/ThemeCommentsAdapter):
 * RichText.from(html).placeHolder(res).imageClick(listener).into(textView).
 */
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Renders HTML into a TextView with Html.fromHtml. Each image shows the placeholder until Glide has
 * loaded it, then the text is set again with the image. A ClickableSpan over each image reports
 * taps to the OnImageClickListener.
 */
public class RichText {

    /** The RichText last put into each TextView, so that late loads skip a recycled view. */
    private static final Map<TextView, RichText> current = new WeakHashMap<>();

    private final String html;
    private int placeHolder;
    private OnImageClickListener imageClickListener;
    private final Map<String, Bitmap> loaded = new HashMap<>();

    private RichText(String html) {
        this.html = html == null ? "" : html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText placeHolder(int drawableRes) {
        placeHolder = drawableRes;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        imageClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        current.put(textView, this);
        List<String> urls = render(textView);
        if (imageClickListener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        Context appContext = textView.getContext().getApplicationContext();
        for (final String url : new ArrayList<>(urls)) {
            Glide.with(appContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    loaded.put(url, bitmap);
                    if (current.get(textView) == RichText.this) {
                        render(textView);
                    }
                }
            });
        }
    }

    /** Sets the text with the images loaded so far and returns all image urls in order. */
    private List<String> render(final TextView textView) {
        Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return imageDrawable(textView, source);
            }
        }, null);
        final SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        final ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        Arrays.sort(images, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        final List<String> urls = new ArrayList<>();
        for (ImageSpan image : images) {
            urls.add(image.getSource());
        }
        if (imageClickListener != null) {
            for (int i = 0; i < images.length; i++) {
                final int index = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        imageClickListener.imageClicked(urls, index);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        return urls;
    }

    /** The loaded image scaled to the text width, else the placeholder as a square. */
    private Drawable imageDrawable(TextView textView, String source) {
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (maxWidth <= 0) {
            maxWidth = textView.getResources().getDisplayMetrics().widthPixels / 2;
        }
        Bitmap bitmap = loaded.get(source);
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
            int width = Math.min(bitmap.getWidth(), maxWidth);
            int height = bitmap.getWidth() == 0 ? 0 : bitmap.getHeight() * width / bitmap.getWidth();
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), placeHolder);
        int size = Math.min(maxWidth, Math.round(120 * textView.getResources().getDisplayMetrics().density));
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
