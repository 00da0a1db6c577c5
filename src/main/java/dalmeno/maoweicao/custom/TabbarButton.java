/*
 * Builds a tab button with an icon and a label from the custom_tabbar_button layout. XML
 * attributes supply a normal icon, a selected icon, the label text and the starting selected
 * state. updateSelectedState then shows either the normal icon with the label, or the selected
 * icon with the label hidden. SetSelectedStatus redraws only when the state actually changes.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;

public class TabbarButton extends LinearLayout
{
	private Drawable _normal_image, _selected_image;
	private LinearLayout _rootLayout;
	private ImageView _imageView;					// 按钮图标
	private TextView _textView;						// 按钮标签
	
	private boolean _selected = false;				// 按钮是否处于选中状态
	
	public TabbarButton(Context context)
	{
		super(context);
		
		initView();
	}
	
	public TabbarButton(Context context, AttributeSet attr)
	{
		super(context, attr);
		
		// initView must run first, because the label attribute writes into _textView, which
		// initView looks up.
		initView();
		setDefinedAttributes(attr);
	}
	
	/**
	 * 初始化界面相关控件
	 */
	private void initView()
	{
		_rootLayout = (LinearLayout)View.inflate(getContext(), R.layout.custom_tabbar_button, this);
		_imageView = (ImageView)findViewById(R.id.tabbar_button_image);
		_textView = (TextView)findViewById(R.id.tabbar_button_text);
	}
	
	/**
	 * 设置其他自定义属性
	 */
	private void setDefinedAttributes(AttributeSet attr)
	{
		if(attr != null)
		{
			TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.TabbarButton);

			// getIndex gives each attribute's position in the TabbarButton styleable: 0 normal
			// icon, 1 selected icon, 2 label, 3 selected flag. Attributes left out of the XML are
			// not visited.
			for(int i = 0;i < typedArray.getIndexCount();i++)
				switch(typedArray.getIndex(i))
				{
				case 0:
				{
					int imgID = typedArray.getResourceId(0, i);

					if(imgID > 0)
						_normal_image = getContext().getResources().getDrawable(imgID);
				}
				break;

				case 1:
				{
					int imgIDSelected = typedArray.getResourceId(1, i);
					
					if(imgIDSelected > 0)
						_selected_image = getContext().getResources().getDrawable(imgIDSelected);
				}
				break;
				
				case 2:
					_textView.setText(typedArray.getString(i));
					break;
					
				case 3:
					_selected = typedArray.getBoolean(i, false);
					break;
				}
			
			// The TypedArray is handed back for reuse only after every value has been read.
			typedArray.recycle();
			
			updateSelectedState();
		}
	}
	
	/**
	 * 刷新按钮选中状态
	 */
	private void updateSelectedState()
	{
		if(!_selected)
		{
			// A null drawable leaves whatever icon the layout already shows.
			if(_normal_image != null)
				_imageView.setImageDrawable(_normal_image);
			_textView.setVisibility(VISIBLE);
		}
		else
		{
			if(_selected_image != null)
				_imageView.setImageDrawable(_selected_image);
			_textView.setVisibility(GONE);
		}
	}
	
	public void SetSelectedStatus(boolean flag)
	{
		// With the one-argument constructor _selected starts false and no attributes are applied,
		// so SetSelectedStatus(false) does nothing there.
		if(_selected != flag)
		{
			_selected = flag;
			updateSelectedState();
		}
	}
}
