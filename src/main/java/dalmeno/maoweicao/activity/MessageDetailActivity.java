/*
 * Shows one message whose title, date and content come from the starting intent, with a back
 * button that closes the screen.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.util.InternetUtil;

public class MessageDetailActivity extends Activity{
    public Activity activity;
    public ImageView message_detail_back_btn;
    public TextView message_detail_title_text;
    public TextView message_detail_date;
    public TextView message_detail_content;
    public String messageTitle = "";
    public String messageContent = "";
    public String messageDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        activity = this;

        // 进入页面判断是否具有网络
        if (!InternetUtil.checkNetWorkStatus(activity)) {
            // This only reports the missing network through the API; onCreate goes on and fills
            // the page either way.
            CoouApi.getInstance(activity).NoConnection(activity);
        }

        // Extras are read before InitView copies them into the text views; a missing extra
        // replaces the "" default with null.
        messageTitle = getIntent().getStringExtra("messageTitle");
        messageContent = getIntent().getStringExtra("messageContent");
        messageDate = getIntent().getStringExtra("messageDate");

        InitView();

    }

    /**
     * Binds the four views and fills them from the fields set in onCreate, so it must run after
     * the extras are read.
     */
    public void InitView() {
        message_detail_back_btn = (ImageView) findViewById(R.id.message_detail_back_btn);
        message_detail_title_text = (TextView) findViewById(R.id.message_detail_title_text);
        message_detail_date = (TextView) findViewById(R.id.message_detail_date);
        message_detail_content = (TextView) findViewById(R.id.message_detail_content);

        message_detail_title_text.setText(messageTitle);
        message_detail_date.setText(messageDate);
        message_detail_content.setText(messageContent);

        message_detail_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking here is paired with the call in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
