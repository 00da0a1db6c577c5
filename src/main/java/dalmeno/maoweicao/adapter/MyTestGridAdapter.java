/*
 * Feeds a grid of game entries, where each cell is a MyTestGridCell that inflates an item layout
 * with an image, a name view and a type view. Callers fill mCategoryGameList directly or through
 * getDataList, which hands back the same list. Item and id lookups parse each entry's appid as an
 * integer, so a non-numeric appid throws NumberFormatException.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.CategoryGameBean;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.custom.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyTestGridAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	public Context mContext = null;
	public List<CategoryGameBean> mCategoryGameList = new ArrayList<CategoryGameBean>();
	public CustomDialog customDialog;

	public MyTestGridAdapter(Context mContext) {
		super();
		this.mContext = mContext;

	}

	@Override
	public int getCount() {

		return mCategoryGameList.size();
	}

	@Override
	public Object getItem(int position) {

		// The item is the appid parsed to an Integer; for example, appid "42" yields 42. getItemId
		// returns the same value widened to long.
		return Integer.valueOf(mCategoryGameList.get(position).getAppid());
	}

	@Override
	public long getItemId(int position) {

		return Integer.valueOf(mCategoryGameList.get(position).getAppid());
	}

	/**
	 * Scans the whole list without breaking, so the last matching index wins. When no entry
	 * matches, the result is 0, the same as a match at the first position.
	 */
	public int getPosition(String appId) {
		int position = 0;
		for (int i = 0; i < mCategoryGameList.size(); i++) {
			if (mCategoryGameList.get(i).getAppid().equals(appId)) {
				position = i;
			}
		}
		return position;
	}

	public List<CategoryGameBean> getDataList() {
		return mCategoryGameList;
	}

	@Override
	public View getView(int position, View convert_view, ViewGroup parent) {
		MyTestGridCell myTestGridCell;
		// A recycled view is cast straight back to a cell with no tag, since each cell is its own
		// view.
		if (convert_view == null) {
			myTestGridCell = new MyTestGridCell(mContext);
			convert_view = myTestGridCell;
		} else {
			myTestGridCell = (MyTestGridCell) convert_view;
		}
		Integer.valueOf(mCategoryGameList.get(position).getAppid());
		myTestGridCell.setMyTestInfo(mCategoryGameList.get(position));
		return convert_view;
	}

	public class MyTestGridCell extends LinearLayout {

		public CircleImageView my_test_item_image;
		public TextView my_test_item_name;
		public TextView my_test_item_type;

		public MyTestGridCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			InitView(context);
		}

		public MyTestGridCell(Context context) {
			super(context);
			InitView(context);
		}

		/**
		 * 初始化layout
		 * 
		 * @param context
		 */

		void InitView(Context context) {
			// Inflates into this cell so that the findViewById lookups that follow search the new
			// children.
			inflate(getContext(), R.layout.mytest_item_layout, this);
			my_test_item_image = (CircleImageView) findViewById(R.id.my_test_item_image);
			my_test_item_name = (TextView) findViewById(R.id.my_test_item_name);
			my_test_item_type = (TextView) findViewById(R.id.my_test_item_type);
		}

		public void setMyTestInfo(CategoryGameBean categoryGameBean2) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
	}

}
