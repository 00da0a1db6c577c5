/*
 * Game detail screen opened with an "appid" extra. onCreate binds the views and calls initData,
 * which requests the detail from DataHub. On success, parseGameDetail turns the "data" object into
 * a GameDetailBean and also sets shortDesc. showGameDetail then fills the views and attaches most
 * click handlers, so those controls do nothing until data arrives. gameDetailBean is the shared
 * state: collectGame and orderApp flip its flags after a successful request and redraw the buttons
 * through setControlStatus.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.GameDetailTypeAdapter;
import dalmeno.maoweicao.bean.GameDetailBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomGameDetailBtn;
import dalmeno.maoweicao.custom.CustomPopupwindow;
import dalmeno.maoweicao.custom.ImageBanner;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.InternetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情界面：由"appid"打开，显示图标、名字、截图、标签、简介和下载按钮，
 * 并可打开详细介绍、视频、评论，收藏/取消收藏，预约未上线的游戏，反馈游戏问题。
 */
public class GameDetailActivity extends Activity {
    public Activity mContext;
    public String appid = "";
    public GameDetailBean gameDetailBean;
    // 游戏的一句话简介，只传给详细介绍界面
    public String shortDesc = "";

    public RelativeLayout game_detail_title_layout;
    public ImageView game_detail_back_btn, game_detail_icon;
    public TextView game_detail_title, game_detail_name, game_detail_size, game_detail_version, game_detail_score;
    public ImageBanner game_detail_banner;
    public GridView game_detail_tag_grid;
    public TextView game_detail_desc, game_detail_more;
    public TextView game_detail_video, game_detail_comment, game_detail_fav, game_detail_order, game_detail_bug;
    public CustomGameDetailBtn game_detail_download_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Null when the extra is absent; parseGameDetail falls back to it only when the response
        // has no "id".
        appid = getIntent().getStringExtra("appid");
        // Without a network a notice is shown through CoouApi, but setup continues and initData
        // still issues the request.
        if (!InternetUtil.checkNetWorkStatus(mContext)) {
            CoouApi.getInstance(mContext).NoConnection(mContext);
        }
        setContentView(R.layout.game_detail_layout);
        game_detail_title_layout = (RelativeLayout) findViewById(R.id.game_detail_title_layout);
        game_detail_back_btn = (ImageView) findViewById(R.id.game_detail_back_btn);
        game_detail_title = (TextView) findViewById(R.id.game_detail_title);
        game_detail_icon = (ImageView) findViewById(R.id.game_detail_icon);
        game_detail_name = (TextView) findViewById(R.id.game_detail_name);
        game_detail_size = (TextView) findViewById(R.id.game_detail_size);
        game_detail_version = (TextView) findViewById(R.id.game_detail_version);
        game_detail_score = (TextView) findViewById(R.id.game_detail_score);
        game_detail_banner = (ImageBanner) findViewById(R.id.game_detail_banner);
        game_detail_tag_grid = (GridView) findViewById(R.id.game_detail_tag_grid);
        game_detail_desc = (TextView) findViewById(R.id.game_detail_desc);
        game_detail_more = (TextView) findViewById(R.id.game_detail_more);
        game_detail_video = (TextView) findViewById(R.id.game_detail_video);
        game_detail_comment = (TextView) findViewById(R.id.game_detail_comment);
        game_detail_fav = (TextView) findViewById(R.id.game_detail_fav);
        game_detail_order = (TextView) findViewById(R.id.game_detail_order);
        game_detail_bug = (TextView) findViewById(R.id.game_detail_bug);
        game_detail_download_btn = (CustomGameDetailBtn) findViewById(R.id.game_detail_download_btn);
        // 截图广告条点击进入大图页面
        game_detail_banner.setFlag("gamedetail");

        game_detail_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        // The back button is the only handler wired before the detail arrives.
        initData();
    }

    /**
     * 获取游戏详情，成功后显示并设置各按钮（数据到达之前按钮不响应）
     */
    public void initData() {
        DataHub.Instance().GameDetail(mContext, appid, new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                // 界面已关闭时不再显示
                if (mContext.isFinishing()) {
                    return;
                }
                try {
                    // A missing "data" object throws JSONException, which is only logged.
                    // gameDetailBean then stays null and the screen stays unfilled.
                    gameDetailBean = parseGameDetail(obj.getJSONObject("data"));
                    showGameDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                Toast.makeText(mContext, "获取游戏详情失败：" + failedReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each field is read with optString, so absent keys become "" instead of throwing. A missing
     * screenshot or tag array becomes an empty list. As a side effect it stores pt_intro into
     * shortDesc, which the introduction button reads later.
     */
    public GameDetailBean parseGameDetail(JSONObject data) {
        GameDetailBean bean = new GameDetailBean();
        bean.setAppid(data.optString("id", appid));
        bean.setGameName(data.optString("pt_name"));
        bean.setIconUrl(data.optString("pt_pic"));
        List<String> images = new ArrayList<String>();
        JSONArray pics = data.optJSONArray("pt_pics2");
        if (pics != null) {
            for (int i = 0; i < pics.length(); i++) {
                // optString on an array element never returns null, so the list has exactly one
                // entry per array element.
                images.add(pics.optString(i));
            }
        }
        bean.setImageUrl(images);
        // 标签：{"id","name"}，id为分类列表的标签id
        List<Map<String, String>> types = new ArrayList<Map<String, String>>();
        JSONArray tags = data.optJSONArray("pt_tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", tag.optString("id"));
                map.put("name", tag.optString("name"));
                types.add(map);
            }
        }
        bean.setGameType(types);
        bean.setGameSize(data.optString("pt_size"));
        bean.setDownloadUrl(data.optString("pt_apk_url"));
        bean.setAppStoreUrl(data.optString("pt_apk_appleurl"));
        bean.setGoogleUrl(data.optString("pt_apk_googleurl"));
        bean.setApkName(data.optString("pt_pack"));
        bean.setGameVersion(data.optString("pt_copy"));
        bean.setGameScore(data.optString("pt_score"));
        bean.setGameDesc(data.optString("pt_des"));
        bean.setCompany(data.optString("pt_company"));
        bean.setLanguage(data.optString("pt_language"));
        bean.setAdvice(data.optString("pt_advice"));
        bean.setDownloadNum(data.optString("pt_down_num"));
        bean.setVideoUrl(data.optString("pt_video"));
        // Derived flag: an empty video URL gives "0", any other value "1"; showGameDetail shows
        // the video button only for "1".
        bean.setIsShowVideo(bean.getVideoUrl().equals("") ? "0" : "1");
        // is_collect, pt_future and order_status stay strings. Later code only compares them with
        // "1", so any other value, including "", counts as not collected, not upcoming or not
        // ordered.
        bean.setAddFav(data.optString("is_collect"));
        bean.setFutureOrder(data.optString("pt_future"));
        bean.setOrderStatus(data.optString("order_status"));
        shortDesc = data.optString("pt_intro");
        return bean;
    }

    public void showGameDetail() {
        final GameDetailBean bean = gameDetailBean;
        game_detail_title.setText(bean.getGameName());
        game_detail_name.setText(bean.getGameName());
        Glide.with(mContext).load(bean.getIconUrl()).placeholder(R.color.gray).into(game_detail_icon);
        if (!bean.getGameSize().equals("")) {
            // The size text is set only when the field is non-empty; the string is parsed as a
            // long before CoouApi.getDataSize formats it.
            game_detail_size.setText(CoouApi.getDataSize(Long.valueOf(bean.getGameSize())));
        }
        game_detail_version.setText("版本：" + bean.getGameVersion());
        game_detail_score.setText("评分：" + bean.getGameScore());
        // The description is HTML, so Html.fromHtml turns its tags into styled text.
        game_detail_desc.setText(Html.fromHtml(bean.getGameDesc()));

        // 截图
        if (bean.getImageUrl().isEmpty()) {
            game_detail_banner.setVisibility(View.GONE);
        } else {
            game_detail_banner.setImageResources(bean.getImageUrl().toArray(new String[0]));
            game_detail_banner.setBannerStyle(1);
            game_detail_banner.setIndicatorGravity(6);
            // Each banner page loads its URL through Glide with centerCrop and the same gray
            // placeholder as the icon.
            game_detail_banner.setImages(bean.getImageUrl(), new ImageBanner.OnLoadImageListener() {
                @Override
                public void OnLoadImage(ImageView view, Object url) {
                    Glide.with(mContext).load(url).centerCrop().placeholder(R.color.gray).into(view);
                }
            });
        }
        // 标签
        game_detail_tag_grid.setAdapter(new GameDetailTypeAdapter(mContext, bean.getGameType()));

        // 下载/更新/打开
        game_detail_download_btn.InitData(bean.getAppid(), bean.getGameName(), bean.getIconUrl(), bean.getGameSize(),
                bean.getDownloadUrl(), bean.getAppStoreUrl(), bean.getGoogleUrl(), bean.getApkName(),
                CoouApi.getInstance(mContext).checkAppStatus(bean.getApkName(), bean.getGameVersion()));

        game_detail_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends everything the introduction screen displays; "user" is always sent empty.
                Bundle bundle = new Bundle();
                bundle.putString("gamename", bean.getGameName());
                bundle.putString("star", bean.getGameScore());
                bundle.putString("user", "");
                bundle.putString("shortDesc", shortDesc);
                bundle.putString("desc", bean.getGameDesc());
                bundle.putString("advice", bean.getAdvice());
                bundle.putString("version", bean.getGameVersion());
                bundle.putString("size", bean.getGameSize());
                bundle.putString("language", bean.getLanguage());
                bundle.putString("firm", bean.getCompany());
                bundle.putString("downloadNum", bean.getDownloadNum());
                Intent intent = new Intent(mContext, GameIntroductionActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // 有视频时才显示视频按钮
        if (bean.getIsShowVideo().equals("1")) {
            game_detail_video.setVisibility(View.VISIBLE);
            game_detail_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GameVideoActivity.class);
                    intent.putExtra("videourl", bean.getVideoUrl());
                    mContext.startActivity(intent);
                }
            });
        }

        // 评论：不带puid，直接评论游戏而不是回复某人
        game_detail_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("appid", bean.getAppid());
                bundle.putString("nickname", "");
                Intent intent = new Intent(mContext, GameCommentActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // Draws the button from the parsed flag before its listener exists, so the first tap acts
        // on what the user sees.
        setFavStatus();
        game_detail_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectGame();
            }
        });

        // 未上线的游戏可以预约
        if (bean.getFutureOrder().equals("1")) {
            game_detail_order.setVisibility(View.VISIBLE);
            setOrderStatus();
            game_detail_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderApp();
                }
            });
        }

        game_detail_bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹窗以标题栏为锚点（锚点左边与屏幕左边对齐时弹窗居中）
                CustomPopupwindow.getInstance(game_detail_title_layout, mContext).getGameBugPopup();
            }
        });
    }

    /**
     * 已收藏（"1"）时取消收藏，否则收藏；请求成功后才改变按钮
     */
    public void collectGame() {
        // The flag is captured before the request, and the callback flips that captured value. For
        // example, "1" sends the cancel request and, on success, stores "0".
        final boolean isFav = gameDetailBean.isAddFav().equals("1");
        DataHub.DataHubCallback callback = new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                gameDetailBean.setAddFav(isFav ? "0" : "1");
                setFavStatus();
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
                // On failure the flag and the button look are left unchanged.
                Toast.makeText(mContext, failedReason, Toast.LENGTH_SHORT).show();
            }
        };
        if (isFav) {
            DataHub.Instance().CancellCollectGame(mContext, gameDetailBean.getAppid(), callback);
        } else {
            DataHub.Instance().CollectGame(mContext, gameDetailBean.getAppid(), callback);
        }
    }

    /**
     * 同一个请求预约或取消预约，成功后按原状态切换
     */
    public void orderApp() {
        // One OrderApp call serves both directions. The callback reads orderStatus at response
        // time to decide which one happened and which toast to show: "1" becomes "0" with the
        // cancel message, and anything else becomes "1".
        DataHub.Instance().OrderApp(mContext, gameDetailBean.getAppid(), new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {
                if (gameDetailBean.getOrderStatus().equals("1")) {
                    gameDetailBean.setOrderStatus("0");
                    Toast.makeText(mContext, "取消预约成功！", Toast.LENGTH_SHORT).show();
                } else {
                    gameDetailBean.setOrderStatus("1");
                    Toast.makeText(mContext, "预约成功！", Toast.LENGTH_SHORT).show();
                }
                setOrderStatus();
            }

            @Override
            public void onSuccess(JSONArray obj) {
            }

            @Override
            public void onFailed(String failedReason) {
            }
        });
    }

    public void setFavStatus() {
        setControlStatus(game_detail_fav, gameDetailBean.isAddFav().equals("1"), "已收藏", "收藏");
    }

    public void setOrderStatus() {
        setControlStatus(game_detail_order, gameDetailBean.getOrderStatus().equals("1"), "已预约", "预约");
    }

    // 已收藏/已预约：绿底白字；否则白底绿字
    private void setControlStatus(TextView control, boolean done, String doneText, String text) {
        if (done) {
            control.setText(doneText);
            control.setTextColor(getResources().getColor(R.color.white));
            control.setBackgroundResource(R.drawable.personal_appoint_yes_bg);
        } else {
            control.setText(text);
            control.setTextColor(getResources().getColor(R.color.light_green));
            control.setBackgroundResource(R.drawable.personal_appoint_no_bg);
        }
    }

    /**
     * 运营统计
     */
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
