/*
 * Backs a comment list: each CommentBean in list becomes a CommentListCell row, followed by one
 * extra trailing row that is either a no-more footer or a hidden placeholder, depending on isShow.
 * Cells bind their bean's fields. Their like, report, copy, expand and reply controls call back
 * into commentGood, reportComment or the CommentRowActionListener given at construction. Like
 * results and the expand flag are written back into the beans in list and followed by
 * notifyDataSetChanged, so rebinding shows the new state. The Context must be an Activity, because
 * the trailing row casts it to inflate its layout.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.activity.PlayerDetailActivity;
import dalmeno.maoweicao.bean.CommentBean;
import dalmeno.maoweicao.core.CoouApi;
import dalmeno.maoweicao.emoji.EmojiconTextView;
import dalmeno.maoweicao.log.DalmenoLog;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter{
	public Context mContext;
	public List<CommentBean> list = new ArrayList<CommentBean>();
	public CommentRowActionListener _rowActionListener;
	public boolean isShow =false;
	/**
	 * Returns the same list object the rows read from, so changes made through it appear in the
	 * rows at the next redraw.
	 */
	public List<CommentBean> getDataList(){
		return list;
	}
	
	public interface CommentRowActionListener{
		void OnReplyAtRow(int row);
	}
	
	/**
	 * Decides what the trailing row shows: true gives the no-more footer, false an empty view kept
	 * GONE.
	 */
	public void setIsShow(boolean b) {
		isShow = b;
	}
	
	public boolean getIsShow() {
		return isShow;
	}
	
	/**
	 * The listener is called directly when a row's reply control is tapped, so a null listener
	 * makes that tap throw.
	 */
	public CommentAdapter(Context mContext, CommentRowActionListener listener) {
		this.mContext = mContext;
		_rowActionListener=listener;
	}
	
	/**
	 * One more than the number of comments. For example, 3 comments give 4 rows: positions 0 to 2
	 * are comments and position 3 is the trailing row.
	 */
	public int getCount() {
		return list.size()+1;
	}
	/**
	 * Rows are not exposed as items; getView maps positions straight onto list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Comment rows are type 1. The trailing row is type 2 when isShow is set, otherwise
	 * BaseAdapter's default type 0, so getViewTypeCount must cover 0 through 2.
	 */
	@Override
	public int getItemViewType(int position) {
		if (list != null && position < list.size()) {
			return 1;
		} else {
			if (isShow) {
				return 2;
			}else {
				return super.getItemViewType(position);
			}
		}
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type =getItemViewType(position);
		switch (type) {
		case 1:
			CommentListCell cell = null;
			if (convertView == null) {
				cell = new CommentListCell(mContext);
				convertView = cell;
				// The reply listener is stored only when a cell is first created; a recycled cell
				// keeps the one it already has.
				cell._listener = _rowActionListener;
			}else {
				cell = (CommentListCell)convertView;
			}
			// Rebinding happens on every call, new or recycled, so the cell must reset all of its
			// state from the bean.
			cell.setCommentListCellData(list.get(position), position);
			break;
		case 2:
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);
				 IndividualCategoryAdapter.noMoreCell gbonm = new IndividualCategoryAdapter.noMoreCell();
				 convertView.setTag(gbonm);
			} else {
				 IndividualCategoryAdapter.noMoreCell view1 = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
			}
			break;
		default:
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.list_empty_layout, null);
				convertView.setVisibility(View.GONE);
			}
			// Visibility is set again on reuse, so a recycled placeholder never shows.
			convertView.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
	
	/**
	 * Row view for one comment. It inflates its layout into itself, keeps its child views, and
	 * rewires all listeners on every bind to the current bean and position.
	 */
	public class CommentListCell extends LinearLayout implements View.OnClickListener {
		CommentRowActionListener _listener;
		public ImageView comment_user_icon;
		public TextView comment_user_nickname;
		public TextView comment_user_date;
		public EmojiconTextView comment_user_content;
		public TextView comment_yes_num;
		public ImageView comment_yes_icon;
		public RelativeLayout comment_click_layout;
		public RelativeLayout  comment_report,comment_copy,comment_reply;
		public LinearLayout comment_visiable_layout;
		public String uid = "";
		private ColorStateList yesNumDefaultColors;
		public void SetRowIndex (int row) {
			_row = row;
		}
		void ReplyClicked() {

		}
		public int _row = -1;
		public CommentListCell(Context context) {
			super(context);
			InitView(context);
		}
		public CommentListCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}
		void InitView(Context context) {
			// Child views are found by resource name through ResourceUtil rather than through R
			// ids.
			inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "comment_listview_item"), this);
			comment_user_icon=(ImageView) findViewById(ResourceUtil.getId(context, "comment_user_icon"));
			comment_user_nickname=(TextView) findViewById(ResourceUtil.getId(mContext, "comment_user_nickname"));
			comment_user_date=(TextView) findViewById(ResourceUtil.getId(mContext, "comment_user_date"));
			comment_user_content=(EmojiconTextView) findViewById(ResourceUtil.getId(mContext, "comment_user_content"));
			comment_yes_num=(TextView) findViewById(ResourceUtil.getId(mContext, "comment_yes_num"));
			// Captured before any setTextColor call, so a recycled cell can return to the layout's
			// own color when its comment is not liked.
			yesNumDefaultColors = comment_yes_num.getTextColors();
			comment_yes_icon=(ImageView) findViewById(ResourceUtil.getId(mContext, "comment_yes_icon"));
			comment_click_layout=(RelativeLayout) findViewById(ResourceUtil.getId(mContext, "comment_click_layout"));
			comment_visiable_layout=(LinearLayout) findViewById(ResourceUtil.getId(mContext, "comment_visiable_layout"));
			comment_report=(RelativeLayout) findViewById(ResourceUtil.getId(mContext, "comment_report"));
			comment_copy=(RelativeLayout) findViewById(ResourceUtil.getId(mContext, "comment_copy"));
			comment_reply=(RelativeLayout) findViewById(ResourceUtil.getId(mContext, "comment_reply"));
			// This listener routes to ReplyClicked only until the first bind, where it is
			// replaced.
			comment_reply.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			if (v==comment_reply) {
				ReplyClicked();
			}
		}
		/**
		 * Expects is_good, isVisiable and is_follow to be non-null, and time to be a numeric
		 * string, since each is compared or parsed without a null check.
		 */
		public void setCommentListCellData(final CommentBean bean,final int position) {
			// Kept on the cell so the avatar click reads the uid of the comment bound at click
			// time.
			uid = bean.getUid();
			comment_yes_num.setText(bean.getGood());
			// An is_good value of "1" marks a comment the user already liked: it shows the clicked
			// icon and dark green count text. Any other value restores the default icon and
			// colors.
			if (bean.getIs_good().equals("1")) {
				comment_yes_icon.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_yes_clicked"));
				comment_yes_num.setTextColor(Color.rgb(19, 96, 42));
			}else {
				comment_yes_icon.setImageResource(ResourceUtil.getMipmapId(mContext, "game_detail_yes_without_click"));
				comment_yes_num.setTextColor(yesNumDefaultColors);
			}
			
			String imageUrl = bean.getUser_header();
			if (imageUrl==null||imageUrl.equals("")) {
				comment_user_icon.setImageResource(R.mipmap.personal_login_temp_icon);
			}else {
				 
				CoouApi.getInstance(mContext).setTempNetIcon(mContext, imageUrl, comment_user_icon);
			}
			String beginDate = bean.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			// The time field holds seconds, so it is multiplied by 1000 for Date. For example,
			// "60" becomes 60000 ms. The result is formatted in the default time zone.
			String sd = sdf.format(new Date(Long.parseLong(beginDate) * 1000));// 时间戳转换成时间
			comment_user_date.setText(sd);
			comment_user_nickname.setText(bean.getUser_nickname());
			// The action row's open state lives in the bean rather than the view, so a recycled
			// cell shows the state of the comment it now holds.
			if (bean.getIsVisiable().equals("1")) {
				comment_visiable_layout.setVisibility(View.VISIBLE);
			}else {
				comment_visiable_layout.setVisibility(View.GONE);
			}
			comment_user_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PlayerDetailActivity.class);									
					intent.putExtra("did", uid);
					intent.putExtra("nickname", bean.getUser_nickname());
					// A follow flag of "true" is passed on as "1"; any other value is passed as
					// "0".
					if (bean.getIs_follow().equals("true")) {
						intent.putExtra("is_follow", "1");
					}else {
						intent.putExtra("is_follow","0");
					}
					intent.putExtra("header", bean.getUser_header());
					mContext.startActivity(intent);
				}
				
				
			});
			// Replies get a prefix naming the replied-to user. The whole string goes through
			// Html.fromHtml, so markup in the nickname or content is rendered rather than shown as
			// text.
			if (bean.getPuser_nickname()!=null&&!bean.getPuser_nickname().equals("")) {
				String puser_nickname = bean.getPuser_nickname();
				String replyString = "回复@" + puser_nickname + ":" + bean.getContent();
				Spanned span = Html.fromHtml(replyString);
				comment_user_content.setText(span);
			}else {
				Spanned span = Html.fromHtml(bean.getContent());
				comment_user_content.setText(span);
			}
			comment_report.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reportComment(bean.getId());
				}
			});
			comment_yes_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Already-liked comments send no request. The count and icon change only after
					// the server confirms, in commentGood.
					if (!bean.getIs_good().equals("1")) {
						commentGood(bean.getId(), position);
					}
				}
			});
			
			comment_copy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the text as displayed, including any reply prefix, with surrounding
					// whitespace trimmed.
					cmb.setText(comment_user_content.getText().toString().trim());
					Toast.makeText(mContext, "已复制到剪切板", Toast.LENGTH_SHORT).show();
				}
			});
			
			comment_click_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the bean's flag between "0" and "1" and redraws. Values other than
					// "0" or "1" leave the row unchanged.
					if (list.get(position).getIsVisiable().equals("0")) {
						comment_visiable_layout.setVisibility(View.VISIBLE);
						list.get(position).setIsVisiable("1");
						notifyDataSetChanged();
					}else if (list.get(position).getIsVisiable().equals("1")) {
						comment_visiable_layout.setVisibility(View.GONE);
						list.get(position).setIsVisiable("0");
						notifyDataSetChanged();
					}
				}
			});
			// Replaces the cell's own listener set in InitView, so reply taps go straight to the
			// adapter's listener with the bound position.
			comment_reply.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_rowActionListener.OnReplyAtRow(position);
				}
			});
		}
	}
	/**
	 * On success, parses the good count, adds one, marks the bean liked and redraws. For example,
	 * "12" becomes "13". The count must be an integer string. The position captured at bind time
	 * must still index the same comment when the reply arrives. Failure is only logged and leaves
	 * the row unchanged.
	 */
	public void commentGood(String topicId,final int position ) {
		DataHub.Instance().CommentGood(mContext, topicId, new DataHub.DataHubCallback() {

			@Override
			public void onSuccessObj(JSONObject obj) {
				DalmenoLog.d("点赞成功！");
				int goodNum = Integer.valueOf(list.get(position).getGood())+1;
				list.get(position).setGood(goodNum+"");
				list.get(position).setIs_good("1");
				notifyDataSetChanged();
			}
			@Override
			public void onSuccess(JSONArray obj) {
				
			}

			@Override
			public void onFailed(String failedReason) {
				DalmenoLog.e("点赞失败！");
			}
		});
	}
	/**
	 * Reports a comment and only shows a toast either way. No local state changes, so the same
	 * comment can be reported again.
	 */
	public void reportComment(String comment_id) {

		DataHub.Instance().ReportComment(mContext, comment_id, new DataHub.DataHubCallback() {
			@Override
			public void onSuccessObj(JSONObject obj) {
				
				Toast.makeText(mContext, "举报成功!", Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onSuccess(JSONArray obj) {
				
			}

			@Override
			public void onFailed(String failedReason) {
				
				Toast.makeText(mContext, "举报失败，稍后请重试!", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
