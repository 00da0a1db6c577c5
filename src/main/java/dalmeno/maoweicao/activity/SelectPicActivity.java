/*
 * Picks a gallery image and returns a private copy of it. onCreate launches the system picker only
 * on a first start. onActivityResult copies the chosen content URI's stream into a new file in the
 * cache directory through copy, returns that file's path, and finishes the activity in every case.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：打开系统相册，把选中的图片复制到缓存目录，
 * 返回RESULT_OK和"photo_path"（文件的绝对路径），有"flag"时原样带回；取消时返回RESULT_CANCELED。
 */
public class SelectPicActivity extends Activity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时相册已经打开，不再打开一次
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a user cancel, or a result without a URI returns
        // RESULT_CANCELED.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The timestamp in the name keeps successive picks from overwriting each other;
                // the ".jpg" suffix is used whatever the source format.
                File file = new File(getCacheDir(), "select_pic_" + System.currentTimeMillis() + ".jpg");
                copy(getContentResolver().openInputStream(data.getData()), file);
                Intent result = new Intent();
                result.putExtra("photo_path", file.getAbsolutePath());
                String flag = getIntent().getStringExtra("flag");
                if (flag != null) {
                    result.putExtra("flag", flag);
                }
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void copy(InputStream in, File file) throws IOException {
        // openInputStream can return null; it is treated like an I/O failure so the caller's catch
        // handles both.
        if (in == null) {
            throw new IOException("no image stream");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed in finally even when copying stops midway; a partly written
            // file is left in the cache.
            in.close();
            out.close();
        }
    }
}
