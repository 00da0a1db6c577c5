/*
 * Shows a feedback popup for a game. It is a singleton whose static fields hold the current
 * activity and an anchor view. getInstance stores that pair, and getGameBugPopup then reads it, so
 * the two must be called in that order. The popup has eight toggle rows, a note field, a phone
 * field, and cancel and commit buttons. Commit sends one text line through DataHub, and closing
 * the popup clears the stored activity and anchor.
 */
package dalmeno.maoweicao.custom;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

public class CustomPopupwindow {
    /**
     * All three fields are static and shared by every caller, and each getInstance call overwrites
     * them.
     */
    public static Activity mContext;
    public static CustomPopupwindow instance;
    public static View v;

    /**
     * The lock guards the lazy creation of the single instance. The context and view are replaced
     * on every call, even when the instance already exists.
     */
    public synchronized static CustomPopupwindow getInstance(View view, Activity context) {
        mContext = context;
        v = view;
        if (instance == null) {
            instance = new CustomPopupwindow();
        }
        return instance;
    }


    /**
     * A fresh view and a fresh checkbox state are built on each call, so nothing the user ticked
     * or typed carries over between popups.
     */
    public void getGameBugPopup(){

        // This holds one slot per toggle row, with 0 for unticked and 1 for ticked. Layouts 11,
        // 12, 21, 22, 31, 32, 41 and 42 map to indices 0 to 7, the same order as the rows array
        // used on commit. The array is final so the anonymous listeners can change its contents.
        final int lighted[] = {0,0,0,0,0,0,0,0};
        final View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"judge_the_game_layout"),null);
        final LinearLayout judge_the_game_layout11 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout11"));
        LinearLayout judge_the_game_layout12 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout12"));
        LinearLayout judge_the_game_layout21 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout21"));
        LinearLayout judge_the_game_layout22 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout22"));
        LinearLayout judge_the_game_layout31 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout31"));
        LinearLayout judge_the_game_layout32 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout32"));
        LinearLayout judge_the_game_layout41 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout41"));
        LinearLayout judge_the_game_layout42 = (LinearLayout)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_layout42"));
        final EditText judge_the_game_judge_content = (EditText)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_judge_content"));
        final EditText judge_the_game_personal_tel = (EditText)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_personal_tel"));
        Button judge_the_game_cancel_btn = (Button)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_cancel_btn"));
        Button judge_the_game_commit_btn = (Button)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_commit_btn"));
        final ImageView judge_the_game_image11 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image11"));
        final ImageView judge_the_game_image12 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image12"));
        final ImageView judge_the_game_image21 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image21"));
        final ImageView judge_the_game_image22 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image22"));
        final ImageView judge_the_game_image31 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image31"));
        final ImageView judge_the_game_image32 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image32"));
        final ImageView judge_the_game_image41 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image41"));
        final ImageView judge_the_game_image42 = (ImageView)contentView.findViewById(ResourceUtil.getId(mContext,"judge_the_game_image42"));

        // Each row listener flips its own slot and swaps the matching image. For example, tapping
        // row 11 twice goes 0→1 (yes icon) and then 1→0 (no icon).
        judge_the_game_layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[0] == 0){
                    lighted[0] = 1;
                    judge_the_game_image11.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[0] = 0;
                    judge_the_game_image11.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[1] == 0){
                    lighted[1] = 1;
                    judge_the_game_image12.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[1] = 0;
                    judge_the_game_image12.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[2] == 0){
                    lighted[2] = 1;
                    judge_the_game_image21.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[2] = 0;
                    judge_the_game_image21.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[3] == 0){
                    lighted[3] = 1;
                    judge_the_game_image22.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[3] = 0;
                    judge_the_game_image22.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[4] == 0){
                    lighted[4] = 1;
                    judge_the_game_image31.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[4] = 0;
                    judge_the_game_image31.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[5] == 0){
                    lighted[5] = 1;
                    judge_the_game_image32.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[5] = 0;
                    judge_the_game_image32.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[6] == 0){
                    lighted[6] = 1;
                    judge_the_game_image41.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[6] = 0;
                    judge_the_game_image41.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });

        judge_the_game_layout42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lighted[7] == 0){
                    lighted[7] = 1;
                    judge_the_game_image42.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_yes"));
                }else{
                    lighted[7] = 0;
                    judge_the_game_image42.setImageResource(ResourceUtil.getMipmapId(mContext, "judge_the_game_checkbox_no"));
                }
            }
        });


        // The popup covers three quarters of the display width and three fifths of its height. On
        // a 1080×1920 display that is 810×1152.
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                mContext.getWindowManager().getDefaultDisplay().getWidth()*3/4,
                mContext.getWindowManager().getDefaultDisplay().getHeight()*3/5);
        // A non-null background together with setFocusable lets the popup close on outside touches
        // and the back key on older Android releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setFocusable(true);
        // An x offset of width/8 centres the popup horizontally, because (1 − 3/4) / 2 = 1/8. On a
        // 1080-wide display that is 135 pixels on each side. The y offset of height/5 moves it
        // down past the anchor.
        int xPos = mContext.getWindowManager().getDefaultDisplay().getWidth() / 8;
        int yPos = mContext.getWindowManager().getDefaultDisplay().getHeight()/5;

        // The offsets are measured from the anchor's bottom-left corner.
        mPopupWindow.showAsDropDown(v, xPos, yPos);

        // The activity that opened this popup is captured here. If a later getInstance call has
        // already switched to another activity, this dismiss leaves the newer context and anchor
        // in place.
        final Activity owner = mContext;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mContext == owner) {
                    mContext = null;
                    v = null;
                }
            }
        });

        // Cancelling only dismisses the popup. The dismiss listener then clears the static fields,
        // and nothing is sent.
        judge_the_game_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // 提交：反馈内容为游戏id、勾选的问题(各行的文字)和填写的说明，回应后提示并关闭
        final LinearLayout[] rows = {judge_the_game_layout11, judge_the_game_layout12, judge_the_game_layout21, judge_the_game_layout22,
                judge_the_game_layout31, judge_the_game_layout32, judge_the_game_layout41, judge_the_game_layout42};
        // Commit reads mContext when the button is clicked, not when the popup was built. The cast
        // below throws ClassCastException unless that activity is a GameDetailActivity.
        judge_the_game_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is kept in a local variable because dismissing the popup can set
                // mContext to null before the request's callback runs.
                final Activity activity = mContext;
                // The message is built as one space-separated line. For example, with rows 0 and 3
                // ticked it reads "appid:<id> <text of row 0> <text of row 3> <note>".
                String content = "appid:" + ((GameDetailActivity) activity).appid;
                for (int i = 0; i < rows.length; i++) {
                    if (lighted[i] == 1) {
                        // Each row must have a TextView as its second child, or the cast fails.
                        // Unticked rows add nothing to the message.
                        content += " " + ((TextView) rows[i].getChildAt(1)).getText();
                    }
                }
                // The note is always appended, so an empty note leaves a trailing space.
                content += " " + judge_the_game_judge_content.getText();
                // The phone field is passed separately as a string, and an empty String array
                // fills the fourth argument.
                DataHub.Instance().CommitBugAdviseRequest(activity, content, judge_the_game_personal_tel.getText().toString(),
                        new String[0], new DataHub.DataHubCallback() {
                            @Override
                            public void onSuccess(JSONArray array) {
                            }

                            @Override
                            public void onSuccessObj(JSONObject obj) {
                                // The toast uses the activity captured when commit was clicked, so
                                // it still works after the dismiss clears mContext.
                                Toast.makeText(activity, "提交成功!", Toast.LENGTH_SHORT).show();
                                mPopupWindow.dismiss();
                            }

                            @Override
                            public void onFailed(String failedReason) {
                                // A failure also closes the popup and discards the ticked rows and
                                // typed text. To retry, getGameBugPopup must be called again,
                                // which starts from an empty form.
                                Toast.makeText(activity, "提交失败：" + failedReason, Toast.LENGTH_SHORT).show();
                                mPopupWindow.dismiss();
                            }
                        });
            }
        });


    }

}
