/*
 * A three-tab mailbox screen: pages 0, 1 and 2 each show a MessageListView of type "1", "2" or
 * "3", or a NoMessageLayout when the count passed in the intent for that tab is "0". A select
 * button drives an edit mode (isClick) that locks paging, opens the current list for selection and
 * toggles select-all (isAll). MessageListView reports selection changes back through getSelectAll,
 * which updates the button label and shows or hides the delete button. Two page-change listeners
 * work together on every page switch: the first restyles the tabs and ends edit mode, and the
 * second shows the select button only when that page has messages.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.custom.CustomLoadDialog;
import dalmeno.maoweicao.custom.MessageListView;
import dalmeno.maoweicao.custom.NoMessageLayout;
import dalmeno.maoweicao.custom.NoScrollViewPager;
import dalmeno.maoweicao.util.InternetUtil;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;

public class PersonalMailActivity extends Activity implements MessageListView.SelectAllListener
{
	public ImageView personal_mail_back_btn;
	public TextView personal_mail_tz_text, personal_mail_xx_text, personal_mail_tx_text, personal_mail_select_btn;
	public View personal_mail_tz_view, personal_mail_xx_view, personal_mail_tx_view;
	public RelativeLayout personal_mail_tz_layout, personal_mail_xx_layout, personal_mail_tx_layout, personal_mail_no_msg_layout;
	public NoScrollViewPager personal_mail_viewPager;
	public Button personal_mail_delete_btn;

	public MessageListView msgList;
	public MessageListView noticeList;
	public MessageListView remindList;

	/**
	 * Unread counts from the intent, kept as strings. "0" means the tab's page is a
	 * NoMessageLayout instead of a list. The delete handler overwrites a count with "0" after a
	 * select-all delete.
	 */
	public String msg_count_notice = "", msg_count_msg = "", msg_count_remind = "";
	public Activity mContext;
	private MailPagerAdapter pagerAdapter = new MailPagerAdapter();
	/**
	 * isClick is true while edit mode is on for the current page; isAll is true while every item
	 * of the current list is selected.
	 */
	public boolean isClick = false, isAll = false;
	public CustomLoadDialog customLoadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;
		// With no network, the no-connection handling is triggered, but the screen is still built
		// below.
		if (!InternetUtil.checkNetWorkStatus(mContext))
		{
			CoouApi.getInstance(mContext).NoConnection(mContext);
		}
		// The layout and every view id are looked up by name at runtime through ResourceUtil, so
		// the names here must match the resource names exactly.
		setContentView(ResourceUtil.getLayoutId(mContext, "personal_mail_layout"));

		// All three extras must be present, because each count is later compared with equals.
		msg_count_notice = getIntent().getStringExtra("msg_count_notice");
		msg_count_msg = getIntent().getStringExtra("msg_count_msg");
		msg_count_remind = getIntent().getStringExtra("msg_count_remind");

		personal_mail_back_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "personal_mail_back_btn"));
		personal_mail_tz_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_mail_tz_layout"));
		personal_mail_xx_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_mail_xx_layout"));
		personal_mail_tx_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_mail_tx_layout"));
		personal_mail_no_msg_layout = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "personal_mail_no_msg_layout"));
		personal_mail_tz_view = (View) findViewById(ResourceUtil.getId(mContext, "personal_mail_tz_view"));
		personal_mail_xx_view = (View) findViewById(ResourceUtil.getId(mContext, "personal_mail_xx_view"));
		personal_mail_tx_view = (View) findViewById(ResourceUtil.getId(mContext, "personal_mail_tx_view"));
		personal_mail_viewPager = (NoScrollViewPager) findViewById(ResourceUtil.getId(mContext, "personal_mail_viewPager"));
		personal_mail_select_btn = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_mail_select_btn"));
		personal_mail_delete_btn = (Button) findViewById(ResourceUtil.getId(mContext, "personal_mail_delete_btn"));
		personal_mail_tz_text = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_mail_tz_text"));
		personal_mail_xx_text = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_mail_xx_text"));
		personal_mail_tx_text = (TextView) findViewById(ResourceUtil.getId(mContext, "personal_mail_tx_text"));

		// The pager opens on page 0 and onPageSelected does not fire for that first page, so the
		// select button's visibility for page 0 is set here by hand.
		if (msg_count_notice.equals("0"))
			personal_mail_select_btn.setVisibility(View.GONE);
		else personal_mail_select_btn.setVisibility(View.VISIBLE);

		// The three lists must exist before the adapter runs, because instantiateItem puts these
		// same instances into the pager.
		initList();

		// _context must be set before addView, since the placeholder views are built with it.
		pagerAdapter._context = mContext;
		pagerAdapter.addView();
		personal_mail_viewPager.setAdapter(pagerAdapter);

		personal_mail_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// Any page change ends edit mode. Paging is unlocked, select-all is cleared and
				// the label goes back to "编辑". The other two lists are closed and cleared, so no
				// selection survives off-screen.
				personal_mail_viewPager.setNoScroll(false);
				isAll = false;
				if (arg0 == 0)
				{
					personal_mail_tz_text.setTextColor(Color.rgb(0, 184, 206));
					personal_mail_tz_view.setBackgroundColor(Color.rgb(0, 184, 206));
					personal_mail_xx_text.setTextColor(Color.rgb(128, 128, 128));
					personal_mail_xx_view.setBackgroundColor(Color.rgb(220, 220, 220));
					personal_mail_tx_text.setTextColor(Color.rgb(128, 128, 128));
					personal_mail_tx_view.setBackgroundColor(Color.rgb(220, 220, 220));
					personal_mail_delete_btn.setVisibility(View.GONE);
					remindList.setOpen(false);
					remindList.CancelSelectAll();
					msgList.setOpen(false);
					msgList.CancelSelectAll();
					personal_mail_select_btn.setText("编辑");
					isClick = false;
				} else if (arg0 == 1)
				{
					personal_mail_tz_text.setTextColor(Color.rgb(128, 128, 128));
					personal_mail_tz_view.setBackgroundColor(Color.rgb(220, 220, 220));
					personal_mail_xx_text.setTextColor(Color.rgb(0, 184, 206));
					personal_mail_xx_view.setBackgroundColor(Color.rgb(0, 184, 206));
					personal_mail_tx_text.setTextColor(Color.rgb(128, 128, 128));
					personal_mail_tx_view.setBackgroundColor(Color.rgb(220, 220, 220));
					personal_mail_delete_btn.setVisibility(View.GONE);
					noticeList.setOpen(false);
					noticeList.CancelSelectAll();
					remindList.setOpen(false);
					remindList.CancelSelectAll();
					personal_mail_select_btn.setText("编辑");
					isClick = false;
				} else
				{
					personal_mail_tz_text.setTextColor(Color.rgb(128, 128, 128));
					personal_mail_tz_view.setBackgroundColor(Color.rgb(220, 220, 220));
					personal_mail_xx_text.setTextColor(Color.rgb(128, 128, 128));
					personal_mail_xx_view.setBackgroundColor(Color.rgb(220, 220, 220));
					personal_mail_tx_text.setTextColor(Color.rgb(0, 184, 206));
					personal_mail_tx_view.setBackgroundColor(Color.rgb(0, 184, 206));
					personal_mail_delete_btn.setVisibility(View.GONE);
					noticeList.setOpen(false);
					noticeList.CancelSelectAll();
					msgList.setOpen(false);
					msgList.CancelSelectAll();
					personal_mail_select_btn.setText("编辑");
					isClick = false;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{}
		});

		// In edit mode the back button only leaves edit mode for the current page. The activity
		// finishes only when edit mode is off.
		personal_mail_back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isClick)
				{
					isClick = false;
					personal_mail_viewPager.setNoScroll(false);
					personal_mail_select_btn.setText("编辑");
					isAll = false;
					int location = personal_mail_viewPager.getCurrentItem();
					if (location == 0)
					{
						noticeList.setOpen(false);
						noticeList.CancelSelectAll();
					} else if (location == 1)
					{
						msgList.setOpen(false);
						msgList.CancelSelectAll();
					} else
					{
						remindList.setOpen(false);
						remindList.CancelSelectAll();
					}
					personal_mail_delete_btn.setVisibility(View.GONE);
				}
				else
				{
					mContext.finish();
				}
			}
		});

		// Tab taps just move the pager; the page-change listeners do the restyling and the button
		// updates.
		personal_mail_tz_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				personal_mail_viewPager.setCurrentItem(0);
			}
		});

		personal_mail_xx_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				personal_mail_viewPager.setCurrentItem(1);
			}
		});

		personal_mail_tx_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				personal_mail_viewPager.setCurrentItem(2);
			}
		});

		// Deletes the current list's selection and then always leaves edit mode. If everything was
		// selected, the tab's count becomes "0" so the page is rebuilt as empty.
		personal_mail_delete_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int location = personal_mail_viewPager.getCurrentItem();
				if (location == 0)
				{
					noticeList.deleteSelected();
				}
				else if (location == 1)
				{
					msgList.deleteSelected();
				}
				else
				{
					remindList.deleteSelected();
				}
				isClick = false;
				personal_mail_viewPager.setNoScroll(false);
				personal_mail_select_btn.setText("编辑");
				if (isAll)
				{
					if (location == 0)
					{
						msg_count_notice = "0";
					}
					else if (location == 1)
					{
						msg_count_msg = "0";
					}
					else
					{
						msg_count_remind = "0";
					}
					// Re-setting the same adapter makes the pager rebuild its pages, so
					// instantiateItem sees the "0" count and swaps the emptied list for a
					// NoMessageLayout. This only happens when everything was selected; a partial
					// delete keeps the list page. setAdapter goes back to page 0, so the emptied
					// tab is shown again.
					personal_mail_viewPager.setAdapter(pagerAdapter);
					personal_mail_viewPager.setCurrentItem(location, false);
					// The page now holds a NoMessageLayout, so there is nothing left to edit.
					personal_mail_select_btn.setVisibility(View.GONE);
				}
				// Closes selection mode on the current list after the delete, in both the partial
				// and the full case.
				isAll = false;
				if (location == 0)
				{
					noticeList.setOpen(false);
					noticeList.CancelSelectAll();
				}
				else if (location == 1)
				{
					msgList.setOpen(false);
					msgList.CancelSelectAll();
				}
				else
				{
					remindList.setOpen(false);
					remindList.CancelSelectAll();
				}
				personal_mail_delete_btn.setVisibility(View.GONE);
			}
		});

		// The button moves through three states. For example, on page 1 the first tap sets
		// isClick, locks paging, shows "全选" and opens msgList. The second tap sets isAll, shows
		// "取消全选" and calls msgList.SelectAll(true). The third tap clears isAll, shows "全选" again
		// and calls msgList.CancelSelectAll().
		personal_mail_select_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int location = personal_mail_viewPager.getCurrentItem();
				if (isClick)
				{
					if (isAll)
					{
						isAll = false;
						personal_mail_select_btn.setText("全选");
						if (location == 0)
						{
							noticeList.CancelSelectAll();
						}
						else if (location == 1)
						{
							msgList.CancelSelectAll();
						}
						else
						{
							remindList.CancelSelectAll();
						}
					}
					else
					{
						isAll = true;
						personal_mail_select_btn.setText("取消全选");
						if (location == 0)
						{
							noticeList.SelectAll(true);
						}
						else if (location == 1)
						{
							msgList.SelectAll(true);
						}
						else
						{
							remindList.SelectAll(true);
						}
					}
				} else
				{
					isClick = true;
					personal_mail_viewPager.setNoScroll(true);
					personal_mail_select_btn.setText("全选");
					if (location == 0)
					{
						noticeList.setOpen(true);
					}
					else if (location == 1)
					{
						msgList.setOpen(true);
					}
					else
					{
						remindList.setOpen(true);
					}
				}
			}
		});

		// Show the edit button only on pages that have messages
		personal_mail_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{}

			@Override
			public void onPageSelected(int arg0)
			{
				// This listener runs after the first one on the same switch, so the visibility set
				// here is final. Each page is checked against its own count.
				if (arg0 == 0)
				{
					if (msg_count_notice.equals("0"))
					{
						personal_mail_select_btn.setVisibility(View.GONE);
					} else
					{
						personal_mail_select_btn.setVisibility(View.VISIBLE);
					}
				} else if (arg0 == 1)
				{
					if (msg_count_msg.equals("0"))
					{
						personal_mail_select_btn.setVisibility(View.GONE);
					} else
					{
						personal_mail_select_btn.setVisibility(View.VISIBLE);
					}
				} else if (arg0 == 2)
				{
					if (msg_count_remind.equals("0"))
					{
						personal_mail_select_btn.setVisibility(View.GONE);
					} else
					{
						personal_mail_select_btn.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Page index maps to type: page 0 → "1", page 1 → "2", page 2 → "3". The lists are created
	 * once and reused for the life of the activity.
	 */
	public void initList()
	{
		noticeList = new MessageListView(mContext);
		noticeList.setType("1");
		msgList = new MessageListView(mContext);
		msgList.setType("2");
		remindList = new MessageListView(mContext);
		remindList.setType("3");
	}

	/**
	 * Fixed three-page adapter. _views holds the view each position currently owns, starting as
	 * plain placeholder Views until the first instantiateItem.
	 */
	class MailPagerAdapter extends PagerAdapter
	{
		private ArrayList<View> _views = new ArrayList<View>();
		public Context _context;
		private ViewGroup _container;

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		// Placeholder views, replaced by the real page on first instantiation
		public void addView()
		{
			for (int i = 0; i < 3; i++)
			{
				_views.add(new View(_context));
			}
		}

		@Override
		public int getCount()
		{
			return 3;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removes whatever view is stored for the position, which is the same object
			// instantiateItem returned for it.
			container.removeView(_views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// For each position the count decides which kind of view to show. The existing view is
			// re-added if it already has the right type; otherwise it is replaced in _views and
			// added.
			_container = container;
			View view = _views.get(position);
			if (position == 0)
			{
				if (!msg_count_notice.equals("0"))
				{
					// A list already in _views is re-added without calling initData again, so its
					// data is loaded only when it first replaces another view.
					if (view instanceof MessageListView)
					{
						container.addView(view);
					}
					else
					{
						// First time as a list: the placeholder is swapped for noticeList, which
						// gets pager layout params and loads its data.
						_views.set(0, noticeList);
						_container.addView(noticeList);
						// Views are added to the pager container directly, so they need
						// ViewPager.LayoutParams set.
						noticeList.setLayoutParams(new ViewPager.LayoutParams());
						noticeList.initData();
						view = noticeList;
					}
				} else
				{
					// Example: after a select-all delete on page 0, msg_count_notice is "0" but
					// _views[0] still holds noticeList. The rebuild then creates a NoMessageLayout
					// and stores it in its place.
					if (view instanceof NoMessageLayout)
					{
						container.addView(view);
					} else
					{
						NoMessageLayout noMessageLayout = new NoMessageLayout(_context);
						_views.set(0, noMessageLayout);
						_container.addView(noMessageLayout);
						noMessageLayout.setLayoutParams(new ViewPager.LayoutParams());
						view = noMessageLayout;
					}
				}
			} else if (position == 1)
			{
				// Same selection logic for page 1, using msg_count_msg and msgList.
				if (!msg_count_msg.equals("0"))
				{
					if (view instanceof MessageListView)
					{
						container.addView(view);
					}
					else
					{
						_views.set(1, msgList);
						_container.addView(msgList);
						msgList.setLayoutParams(new ViewPager.LayoutParams());
						msgList.initData();
						view = msgList;
					}
				} else
				{
					if (view instanceof NoMessageLayout)
					{
						container.addView(view);
					} else
					{
						NoMessageLayout noMessageLayout = new NoMessageLayout(_context);
						_views.set(1, noMessageLayout);
						_container.addView(noMessageLayout);
						noMessageLayout.setLayoutParams(new ViewPager.LayoutParams());
						view = noMessageLayout;
					}
				}
			} else if (position == 2)
			{
				// Same selection logic for page 2, using msg_count_remind and remindList.
				if (!msg_count_remind.equals("0"))
				{
					if (view instanceof MessageListView)
					{
						container.addView(view);
					}
					else
					{
						_views.set(2, remindList);
						_container.addView(remindList);
						remindList.setLayoutParams(new ViewPager.LayoutParams());
						remindList.initData();
						view = remindList;
					}
				} else
				{
					if (view instanceof NoMessageLayout)
					{
						container.addView(view);
					} else
					{
						NoMessageLayout noMessageLayout = new NoMessageLayout(_context);
						_views.set(2, noMessageLayout);
						_container.addView(noMessageLayout);
						noMessageLayout.setLayoutParams(new ViewPager.LayoutParams());
						view = noMessageLayout;
					}
				}
			}
			// The returned view doubles as the page key checked in isViewFromObject.
			return view;
		}
	}

	/**
	 * Callback from a MessageListView when its selection changes. isSelectAll sets the label and
	 * isAll; isSelected shows the delete button only while at least one item is checked.
	 */
	@Override
	public void getSelectAll(boolean isSelectAll, boolean isSelected)
	{
		if (isSelectAll)
		{
			personal_mail_select_btn.setText("取消全选");
			isAll = true;
		} else
		{
			personal_mail_select_btn.setText("全选");
			isAll = false;
		}
		if (isSelected)
			personal_mail_delete_btn.setVisibility(View.VISIBLE);
		else personal_mail_delete_btn.setVisibility(View.GONE);
		// Outside edit mode the label must stay "编辑", so it overrides whatever select-all text was
		// just set above.
		if (!isClick)
		{
			personal_mail_select_btn.setText("编辑");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics session tracking. Each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
