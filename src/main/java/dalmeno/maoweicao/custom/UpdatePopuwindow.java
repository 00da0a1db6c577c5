/*
 * A popup that shows an app update notice built from version_check_layout. Callers set the
 * content, the update flag, the download URL and the listener through the setters, then call
 * initData, which reads those fields to fill in the texts and wire up the buttons. showPopWindow
 * then places the popup below a parent view, using offsets taken from the screen size.
 * backgroundAlpha changes the alpha of the host activity's window.
 */
package dalmeno.maoweicao.custom;

import android.app.Activity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import dalmeno.maoweicao.R;

public class UpdatePopuwindow  extends PopupWindow{


	public Activity mContext;
	private View contentView;
	public String content="";
	/**
	 * "1" marks a forced update; any other value is treated as optional.
	 */
	public String is_update="0";
	public TextView version_update_notice;
	public Button version_exit_btn;
	public CustomUpdateBtn version_download_btn;
	public TextView version_update_title;
	public String donwloadUrl="";
	public String version="";
	/**
	 * Needed before the exit button is pressed on an optional update, because the click handler
	 * calls it directly.
	 */
	public  cancelUpdateListener listener;

	public  interface cancelUpdateListener{
		public void cancelUpdate();
	}


	public UpdatePopuwindow(Activity context) {
		this.mContext = context;

		contentView = View.inflate(mContext, R.layout.version_check_layout, null);
		version_update_notice = (TextView) contentView.findViewById(R.id.version_update_notice);
		version_exit_btn = (Button) contentView.findViewById(R.id.version_exit_btn);
		version_download_btn = (CustomUpdateBtn) contentView.findViewById(R.id.version_download_btn);
		version_update_title = (TextView) contentView.findViewById(R.id.version_update_title);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	public void initData() {
		// Only the optional branch overwrites the title, so a forced update keeps the title from
		// the layout.
		if (this.is_update.equals("1")) {
			this.version_exit_btn.setText("退出");
		} else {
			this.version_exit_btn.setText("暂不更新");
			this.version_update_title.setText("当前有版本更新，快来体验最新版。");
		}
		// The content is read as HTML, so markup in it is rendered and not shown as text.
		this.version_update_notice.setText(Html.fromHtml(this.content));
		this.version_exit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(is_update.equals("1")){
					// A forced update gives no way to go on without updating: leaving ends the
					// whole process.
					System.exit(0);
				}
				else{
					listener.cancelUpdate();
				}
			}
		});
		// The URL is read at this point, so setDonwloadUrl must be called before initData.
		this.version_download_btn.InitData("0", "maoweicao", "", this.donwloadUrl);
		this.version_download_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	public void initDialog(){

	}
	public void setContent(String content){
		this.content=content;
	}
	public void setIs_update(String is_update){
		this.is_update=is_update;
	}
	public void setDonwloadUrl(String donwloadUrl){
		this.donwloadUrl=donwloadUrl;
	}
	public void setVersion(String version){
		this.version=version;
	}
	public void setListener(cancelUpdateListener l){
		this.listener=l;
	}




	public void backgroundAlpha(float bgAlpha)
	{
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		// A value of 1.0 restores full opacity; lower values make the host window more
		// transparent.
		lp.alpha = bgAlpha; //0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}


	public void showPopWindow(View parent){
		DisplayMetrics dm = new DisplayMetrics();
		Display display = mContext.getWindowManager().getDefaultDisplay();
//取得Android设备的屏幕宽度和高度
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;

		// Integer division. On a 1080x1920 screen the offsets are x=90 and y=400 from the parent's
		// bottom-left corner.
		showAsDropDown(parent, (screenWidth/12), (screenHeigh*5)/24);

	}



}
