/*
 * Feeds a list view with message rows plus one trailing footer or hidden placeholder, and runs a
 * selection mode for deleting messages. setOpen shows or hides each row's checkbox.
 * setItemSelected, SelectAll and cancelSelectAll change the beans' selected flags and report to
 * the SelectAllListener whether all and whether any are selected. deleteSelected sends a DataHub
 * delete request for each selected message, then removes those beans from list. Each of these ends
 * with notifyDataSetChanged, so the rows redraw from the beans' flags.
 */
package dalmeno.maoweicao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.bean.MessageDataBean;
import dalmeno.maoweicao.custom.MessageListView;
import dalmeno.maoweicao.util.DataHub;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
    public Context mContext;
    // 是否显示选择按钮
    public boolean isOpen = false;
    public List<MessageDataBean> list = new ArrayList<MessageDataBean>();
    /**
     * Chooses whether the trailing row is the "no more" footer (true) or a hidden placeholder.
     */
    public boolean isShow = false;
    /**
     * Receives two flags: whether every message is selected, and whether any is.
     */
    public MessageListView.SelectAllListener mListener;
    public boolean selectAll = false;

    public MessageAdapter(Context context, MessageListView.SelectAllListener listener) {
        this.mContext = context;
        mListener=listener;
    }

    @Override
    public int getCount() {
        // The extra last position is the footer or placeholder row.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object here, and getItemId returns 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public void setIsShow(boolean isshow) {
        isShow = isshow;
    }

    public boolean getIsShow() {
        return isShow;
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows are type 1; the trailing row is 2 when isShow is set, else BaseAdapter's
        // default 0.
        return (list == null || position >= list.size()) ? (isShow ? 2 : super.getItemViewType(position)) : 1;
    }

    public List<MessageDataBean> getDataList(){
        return this.list;
    }

    public void SelectAll(boolean selectall){
        selectAll = selectall;
        // Only a true argument marks the beans; false only stores the flag.
        if(selectAll){
            for(int i=0;i<getDataList().size();i++){
                getDataList().get(i).setSelected(true);
            }
        }
        getDataList();
        mListener.getSelectAll(true,true);
        notifyDataSetChanged();
    }
    public boolean getSelectAll(){
        return selectAll;
    }
    public void deleteSelected(){
        // The first pass sends one delete request per selected message; it does not wait for them,
        // and the local removal below does not depend on their results.
        for(int i=0;i<list.size();i++){
            if(list.get(i).isSelected()){
                deleteMsg(list.get(i));
            }
        }
        // i-- rechecks the index a later item shifts into, e.g. [a*, b*, c]: removing a makes [b*,
        // c], i returns to 0, then b goes, leaving [c].
        for(int i=0;i<list.size();i++){
            if(list.get(i).isSelected()){
                list.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }
    public void setOpen(boolean isopen){
        isOpen=isopen;
        notifyDataSetChanged();
    }
    public void setItemSelected(int position){
        // Flips the tapped message's flag, then rescans all beans.
        if(getDataList().get(position).isSelected()){
            getDataList().get(position).setSelected(false);
        }else{
            getDataList().get(position).setSelected(true);
        }
        // isall stays true only if every bean is selected, and haveSelected turns true if any is;
        // e.g. 3 messages with 2 selected report (false, true).
        boolean isall=true;
        boolean haveSelected=false;
        for(int i=0;i<getDataList().size();i++){
            if(!getDataList().get(i).isSelected()){
                isall=false;
            }else{
                haveSelected=true;
            }
        }
        mListener.getSelectAll(isall,haveSelected);
        notifyDataSetChanged();
    }

    public void deleteMsg(MessageDataBean bean){
        // All three callbacks are empty, so nothing is done with the server's answer.
        DataHub.Instance().DeleteMessage(mContext, bean.getMsgId(), new DataHub.DataHubCallback() {
            @Override
            public void onSuccessObj(JSONObject obj) {

            }

            @Override
            public void onSuccess(JSONArray obj) {

            }

            @Override
            public void onFailed(String failedReason) {

            }
        });
    }
    public void cancelSelectAll(){
        // Clears every flag and reports that neither all nor any messages are selected.
        for(int i=0;i<getDataList().size();i++){
            getDataList().get(i).setSelected(false);
        }
        mListener.getSelectAll(false,false);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                ViewHolder viewHolder;
                // The ViewHolder is itself the row view and is stored as its own tag.
                if (convertView == null) {
                    viewHolder = new ViewHolder(mContext);
                    convertView = viewHolder;
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Rebound every time, since a reused row still shows the previous message.
                viewHolder.setMessageInfo(list.get(position));
                break;
            case 2: // Nomore cell.
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_nomore_layout, null);

                    // Borrows IndividualCategoryAdapter's empty noMoreCell as the footer's marker
                    // tag.
                    IndividualCategoryAdapter.noMoreCell noMoreViewHolder = new IndividualCategoryAdapter.noMoreCell();

                    convertView.setTag(noMoreViewHolder);
                } else {
                    IndividualCategoryAdapter.noMoreCell noMoreViewHolder = (IndividualCategoryAdapter.noMoreCell) convertView.getTag();
                }
                break;
            default: // Trailing placeholder, hidden.
                if (convertView == null) {
                    convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_empty_layout, null);
                    convertView.setVisibility(View.GONE);
                }
                // Applied to reused views too, so the placeholder always stays hidden.
                convertView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * A LinearLayout that inflates the message row into itself and binds one MessageDataBean.
     */
    public class ViewHolder extends LinearLayout {
        public ViewHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            InitView(context);
        }

        public ViewHolder(Context context) {
            super(context);
            InitView(context);
        }

        void InitView(Context context) {
            inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "message_item_layout"), this);

            message_item_title = (TextView) findViewById(ResourceUtil.getId(context, "message_item_title"));
            // Saves the title colors as inflated, so rows for unseen messages can restore them
            // after the view was reused for a seen one.
            titleDefaultColors = message_item_title.getTextColors();
            message_item_date = (TextView) findViewById(ResourceUtil.getId(mContext, "message_item_date"));
            message_item_content = (TextView) findViewById(ResourceUtil.getId(mContext, "message_item_content"));
            message_item_select_btn = (ImageView) findViewById(ResourceUtil.getId(mContext, "message_item_select_btn"));
        }

        public TextView message_item_title;
        private ColorStateList titleDefaultColors;
        public TextView message_item_date;
        public TextView message_item_content;
        public ImageView message_item_select_btn;

        public void setMessageInfo(MessageDataBean bean) {
            message_item_title.setText(bean.getMsgTitle());
            message_item_date.setText(bean.getMsgDate());
            message_item_content.setText(bean.getMsgContent());
            // isSee "1" turns the title dark gray; any other value restores the saved colors,
            // because a recycled row may still be gray.
            if(bean.getIsSee().equals("1")){
                message_item_title.setTextColor(ResourceUtil.getColorId(mContext,"dark_gray"));
            }else{
                message_item_title.setTextColor(titleDefaultColors);
            }
            // The checkbox shows only while selection mode is open.
            if (isOpen) {
                message_item_select_btn.setVisibility(VISIBLE);
            } else {
                message_item_select_btn.setVisibility(GONE);
            }
            // The checkbox image follows the bean's selected flag, which setItemSelected and the
            // select-all methods change.
            if(bean.isSelected()){
                message_item_select_btn.setImageResource(R.mipmap.judge_the_game_checkbox_yes);
            }else{
                message_item_select_btn.setImageResource(R.mipmap.judge_the_game_checkbox_no);
            }
        }
    }
}
