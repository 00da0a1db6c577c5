/*
 * A lazily created singleton that starts Activities and puts at most one Parcelable under one
 * fixed key, which getParcelableExtra reads back on the receiving side. Sender and receiver share
 * only that key, so the receiver must expect the same type the sender put in. get() is
 * synchronized, so two threads cannot each create an instance.
 */
package dalmeno.maoweicao.forum.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * <p>
 * 作用:论坛界面之间的跳转，传递的bean放在同一个extra里，由getParcelableExtra取回
 */

public class OpenActManager {

    /**
     * Shared by every sender and by the reader, so an Intent built here carries one bean; a second
     * putExtra under it would replace the first.
     */
    private static final String TRANSFER_KEY = "act_transfer";

    private static OpenActManager instance;

    private OpenActManager() {
    }

    public static synchronized OpenActManager get() {
        if (instance == null) {
            instance = new OpenActManager();
        }
        return instance;
    }

    public void goActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void goActivity(Context context, Class<?> cls, Parcelable transfer) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(TRANSFER_KEY, transfer);
        context.startActivity(intent);
    }

    public void goActivityResult(Activity activity, Class<?> cls, Parcelable transfer, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(TRANSFER_KEY, transfer);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 由Fragment打开，结果回到这个Fragment的onActivityResult
     */
    public void goActivityResult(Fragment fragment, Class<?> cls, Parcelable transfer, int requestCode) {
        // getActivity() is null while the Fragment is detached, so call this only while it is
        // attached.
        Intent intent = new Intent(fragment.getActivity(), cls);
        intent.putExtra(TRANSFER_KEY, transfer);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 取出goActivity/goActivityResult传来的bean，没有时返回null
     */
    public <T extends Parcelable> T getParcelableExtra(Activity activity) {
        // The bean is cast to whatever T the caller assigns it to. A type different from the one
        // sent fails with ClassCastException at that assignment.
        return activity.getIntent().getParcelableExtra(TRANSFER_KEY);
    }
}
