/*
 * An Activity for composing a new forum theme, working with a presenter through
 * ForumAddThemeContract. Plates arrive through showPlateList; a tapped plate is marked selected
 * and its id is handed to the presenter. Each picked gallery image is resolved to a readable local
 * file, scaled down and placed in the body as an image span that keeps the file path. On post,
 * after checks on plate, title and body, getRichText turns the body into HTML whose img tags carry
 * those paths, gives it to the presenter and then asks the presenter to upload.
 */
package dalmeno.maoweicao.forum.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.forum.adapter.AddThemeAdapter;
import dalmeno.maoweicao.forum.contract.ForumAddThemeContract;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.forum.presenter.ForumAddThemePresenter;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

//发表话题
public class ForumAddThemeView extends AppCompatActivity implements ForumAddThemeContract.view, View.OnClickListener {

    /**
     * Screen for writing a theme: a plate, a title and a body of text with pictures from the
     * device. The body goes to the presenter as HTML with <img src="local path"> tags.
     */
    private static final int REQUEST_PIC = 1;

    private Context mContext;
    private ForumAddThemeContract.presenter presenter;
    private ProgressDialog pDl;

    private ImageView topBack;
    private TextView postTheme;

    private TextView plateName;
    private RecyclerView plateRecyclerView;
    private AddThemeAdapter addThemeAdapter;
    private ArrayList<PlateBean> plateList;

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView addPic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_add_theme);
        mContext = this;
        initView();
        // start() loads the plates, which arrive through showPlateList and showPlateName.
        new ForumAddThemePresenter(this);
        presenter.start();
    }

    private void initView() {
        pDl = new ProgressDialog(mContext);
        pDl.setMessage(getString(R.string.submitting));
        // Not cancelable, so Back cannot close it; only hideLoading does.
        pDl.setCancelable(false);

        topBack = (ImageView) findViewById(R.id.top_back);
        postTheme = (TextView) findViewById(R.id.add_theme_post);
        plateName = (TextView) findViewById(R.id.add_theme_plate_name);
        plateRecyclerView = (RecyclerView) findViewById(R.id.add_theme_plate_list);
        titleEdit = (EditText) findViewById(R.id.add_theme_title);
        contentEdit = (EditText) findViewById(R.id.add_theme_content);
        addPic = (TextView) findViewById(R.id.add_theme_pic);

        topBack.setOnClickListener(this);
        postTheme.setOnClickListener(this);
        findViewById(R.id.add_theme_plate_choose).setOnClickListener(this);
        addPic.setOnClickListener(this);
        plateRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                presenter.finishAct();
                break;
            case R.id.add_theme_plate_choose:
                // Until showPlateList has run the list is null, so tapping the chooser does
                // nothing.
                if (plateList != null) {
                    plateRecyclerView.setVisibility(plateRecyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.add_theme_pic:
                pickPic();
                break;
            case R.id.add_theme_post:
                if (plateList == null || plateList.size() == 0) {
                    showToast("请选择版块");
                } else if (getThemeTitle().trim().length() == 0) {
                    showToast("标题不能为空");
                } else if (contentEdit.getText().toString().trim().length() == 0) {
                    showToast(getString(R.string.content_no_empty));
                } else {
                    // uploadImg reads the title, uploads the pictures and posts the theme.
                    presenter.setContent(getRichText());
                    presenter.uploadImg();
                }
                break;
        }
    }

    /**
     * 从相册选图片
     */
    private void pickPic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            // ACTION_PICK on the media store is tried first; if no app handles it, the
            // ACTION_GET_CONTENT picker below is used with the same request code.
            startActivityForResult(intent, REQUEST_PIC);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            startActivityForResult(content, REQUEST_PIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results that carry no Uri.
        if (requestCode == REQUEST_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPicPath(data.getData());
            if (path == null) {
                showToast("图片读取失败");
            } else {
                insertPic(path);
            }
        }
    }

    /**
     * The local file of a picked image: the file itself, the media store's file, or else a copy
     * in the cache.
     */
    private String getPicPath(Uri uri) {
        // A file Uri already names a path, so it is returned without a lookup or a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Asks the media store's DATA column for a path. A provider without that column gives
            // index -1 or throws, and both cases fall through to the copy below.
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && index >= 0) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            path = null;
        }
        // A looked-up path is used only if this app can read the file; otherwise the content is
        // copied through a stream.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The current time in milliseconds in the name keeps repeated picks in separate files.
        File file = new File(dir, "forum_pic_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                // openInputStream can return null; null here makes onActivityResult show the read
                // error.
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing here lets an error on close reach the catch and return null. The closes in
            // finally then run again, which has no effect on a closed stream under the Closeable
            // contract.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Closes a possibly null stream and swallows IOException, for cleanup after the result is
     * already decided.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Puts the picture at the cursor as an image span whose source is the file path.
     */
    private void insertPic(String path) {
        // The usable width inside the padding. Before layout the view's width is 0, so the screen
        // width is used instead.
        int maxWidth = contentEdit.getWidth() - contentEdit.getPaddingLeft() - contentEdit.getPaddingRight();
        if (maxWidth <= 0) {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size, so the full bitmap is not allocated just to choose a sample
        // size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 3000px-wide picture in a 1000px field gives 3, which BitmapFactory rounds
        // down to the power of two 2, decoding 1500px wide. A narrower picture, or a failed bounds
        // read, gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, options.outWidth / maxWidth);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            showToast("图片读取失败");
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        int width = Math.min(maxWidth, bitmap.getWidth());
        // Scales the display size to at most maxWidth while keeping the aspect ratio: 1500x1000
        // gives width 1000 and height 1000*1000/1500 = 666, with integer division. Math.max guards
        // against a zero width.
        drawable.setBounds(0, 0, width, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        SpannableString pic = new SpannableString("\uFFFC");
        // The one placeholder character carries the image span, and the span's source is the file
        // path that getRichText later writes into the img tag.
        pic.setSpan(new ImageSpan(drawable, path), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = contentEdit.getText();
        // Inserts at the cursor, or at the end when there is no selection (start below 0).
        int start = contentEdit.getSelectionStart() < 0 ? text.length() : contentEdit.getSelectionStart();
        text.insert(start, pic);
        // A newline after each picture puts the text that follows on its own line; in the HTML it
        // becomes <br>.
        text.insert(start + 1, "\n");
    }

    /**
     * 正文转成HTML：文字转义、换行为<br>，图片为<img src="本地路径">
     */
    private String getRichText() {
        final Editable text = contentEdit.getText();
        ImageSpan[] pics = text.getSpans(0, text.length(), ImageSpan.class);
        // Sorting by start position lets the loop below copy the text between consecutive pictures
        // in document order, whatever order getSpans returns.
        Arrays.sort(pics, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        StringBuilder html = new StringBuilder();
        int next = 0;
        for (ImageSpan pic : pics) {
            int start = text.getSpanStart(pic);
            // Each text gap is HTML-escaped first, then its newlines become <br>; escaping
            // afterwards would turn <br> into &lt;br&gt;. Example: "a<b\n" then a picture then
            // "\nc" gives a&lt;b<br><img src="path"><br>c.
            html.append(TextUtils.htmlEncode(text.subSequence(next, start).toString()).replace("\n", "<br>"));
            html.append("<img src=\"").append(pic.getSource()).append("\">");
            // Continuing from the span's end skips the placeholder character, so it never reaches
            // the HTML.
            next = text.getSpanEnd(pic);
        }
        // Appends the text after the last picture, or the whole body when there are no pictures.
        html.append(TextUtils.htmlEncode(text.subSequence(next, text.length()).toString()).replace("\n", "<br>"));
        return html.toString();
    }

    @Override
    public void showPlateList(ArrayList<PlateBean> plateBeans) {
        plateList = plateBeans;
        // The presenter takes the first plate until another is chosen.
        if (plateList.size() > 0) {
            plateList.get(0).setSelect(true);
        }
        addThemeAdapter = new AddThemeAdapter(mContext);
        addThemeAdapter.setAdapterData(plateList);
        addThemeAdapter.setItemClickListener(new AddThemeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single choice: sets the clicked plate's flag and clears the flag on every other
                // plate.
                for (int i = 0; i < plateList.size(); i++) {
                    plateList.get(i).setSelect(i == position);
                }
                presenter.setPlateId(plateList.get(position).getId());
                showPlateName(plateList.get(position).getName());
                // Redraws every row, since both the old and the new selection changed.
                addThemeAdapter.notifyDataSetChanged();
                // Closes the list after a choice, as a second tap on the chooser would.
                plateRecyclerView.setVisibility(View.GONE);
            }
        });
        plateRecyclerView.setAdapter(addThemeAdapter);
    }

    @Override
    public void showPlateName(String name) {
        plateName.setText(name);
    }

    @Override
    public String getThemeTitle() {
        return titleEdit.getText().toString();
    }

    @Override
    public void showLoading() {
        pDl.show();
    }

    @Override
    public void hideLoading() {
        pDl.dismiss();
    }

    @Override
    public void showToast(String tostString) {
        Toast.makeText(mContext, tostString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void setPresenter(ForumAddThemeContract.presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics library can track this
        // screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
