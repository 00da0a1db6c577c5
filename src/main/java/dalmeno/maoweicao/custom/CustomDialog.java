/*
 * A full-screen dialog that warns the user they are on mobile data and asks whether to keep
 * downloading, adding the package size when one is given. onCreate inflates the layout, fills and
 * sizes the window in initView, then wires Continue and Cancel in initEvent. Each tap is forwarded
 * to the listener the caller set, read at click time, so listeners can be set any time before a
 * tap.
 */
package dalmeno.maoweicao.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.core.CoouApi;

public class CustomDialog extends Dialog{
	
	public Context mContext;
	public TextView custom_dialog_continue;

	public TextView custom_dialog_size;

	public TextView custon_dialog_cancel;

	/**
	 * Raw byte count as text; an empty value omits the size from the message, and initView
	 * replaces it with CoouApi.getDataSize's formatted text.
	 */
	public String gameSize = "";
	
	//确定按钮点击接口
	private onConfirmOnclickListener confirmOnclickListener;
	//取消按钮点击接口
	private onCancelOnclickListener cancelOnclickListener;

	public CustomDialog(Context context, String gamesize) {
		super(context);
		this.mContext = context;
		gameSize = gamesize;
	}
	
	public void setCancleOnclickListener(onCancelOnclickListener cancelOnclickListener){
		this.cancelOnclickListener =cancelOnclickListener;
	}
	
	public void setConfirmOnclickListener(onConfirmOnclickListener confirmOnclickListener){
		this.confirmOnclickListener = confirmOnclickListener;
	}
	public interface onConfirmOnclickListener{
		public void onConfirmClick();
	}
	
	public interface onCancelOnclickListener{
		public void onCancelClick();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_layout);
		
		setCanceledOnTouchOutside(false);//设置点击外边不退出
		
		initView();
		initEvent();
		
	}

	public void initView() {
		custom_dialog_size = (TextView) findViewById(R.id.custom_dialog_size);
		custon_dialog_cancel = (TextView) findViewById(R.id.custon_dialog_cancel);
		custom_dialog_continue = (TextView) findViewById(R.id.custom_dialog_continue);
		// A non-empty value must parse as a long, or Long.valueOf throws before the text is set.
		if (!gameSize.equals("")) {
			gameSize = CoouApi.getDataSize(Long.valueOf(gameSize));
			custom_dialog_size.setText("检测到你当前的网络是移动网络是否继续下载(当前安装包大小"+gameSize+")");
		}else {
			custom_dialog_size.setText("检测到你当前的网络是移动网络是否继续下载");			
		}
		// Stretches the dialog window to the full display width and height in pixels.
		Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕信息
        lp.width = d.widthPixels;   // 宽度设置为屏幕
        lp.height = d.heightPixels;  // 高度设置为屏幕
        dialogWindow.setAttributes(lp);		
	}

	/**
	 * Either tap does nothing when its listener is null, and neither handler dismisses the dialog
	 * itself.
	 */
	private void initEvent() {

		custom_dialog_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmOnclickListener != null) {
					confirmOnclickListener.onConfirmClick();
				}
			}
		});
		custon_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelOnclickListener != null) {
					cancelOnclickListener.onCancelClick();
				}
			}
		});
	}
}
