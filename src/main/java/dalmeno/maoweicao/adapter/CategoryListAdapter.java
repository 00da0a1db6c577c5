/*
 * Shows a list of categories in an AdapterView. Callers fill the list returned by getDataList and
 * then notify the adapter. getView reuses or creates a CategoryListCell and hands it the
 * CategoryBean for that position. The cell then loads the image with Glide and sets the name text.
 */
package dalmeno.maoweicao.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.CategoryBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Backing data; it starts empty and is shared by reference through getDataList, so changes
     * made there appear once the adapter is notified.
     */
    public List<CategoryBean> list;

    public CategoryListAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<CategoryBean>();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public List<CategoryBean> getDataList() {
        return list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so a new cell is built; otherwise
        // the old cell is rebound below.
        if (convertView == null) {
            convertView = new CategoryListCell(mContext);
        }

        CategoryListCell cell = (CategoryListCell) convertView;
        cell.setCategoryListInfo(list.get(position));


        return convertView;
    }

    public class CategoryListCell extends LinearLayout {

        public ImageView category_list_item_image;
        public TextView category_list_item_name;


        public CategoryListCell(Context context) {
            super(context);
            InitView(context);
        }

        public CategoryListCell(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "category_list_item_layout"), this);

            category_list_item_image = (ImageView) findViewById(R.id.category_list_item_image);
            category_list_item_name = (TextView) findViewById(R.id.category_list_item_name);


        }

        public void setCategoryListInfo(CategoryBean category) {
            String url = category.categoryImage;


            // Clears the previous row's picture so a recycled cell does not keep showing the old
            // image while Glide loads the new one.
            category_list_item_image.setImageDrawable(null);

            // With no image URL the cell shows only the gray color resource. Otherwise the URL is
            // loaded with gray as placeholder and every result kept in Glide's disk cache.
            if (url == null || url.equals("")) {

                Glide.with(mContext).load(R.color.gray).into(category_list_item_image);

            } else {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.color.gray)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(category_list_item_image);
            }


            category_list_item_name.setText(category.Name);

        }
    }


}
