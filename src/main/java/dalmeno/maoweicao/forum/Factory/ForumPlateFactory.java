/*
 * Maps forum plate list items to view types and builds the holders that show them. type picks a
 * view type from the item's class, createViewHolder inflates the matching layout, and each
 * holder's setUpView fills that layout from the item. Plate rows show the icon, name and topic
 * count, and store the plate id as the row's tag. A click reads that tag back and hands it to the
 * listener held in a static field, so setOnItemClickListener must run before a row is clicked. A
 * BooleanVisitable becomes the footer row, which reads loading or loaded.
 */
package dalmeno.maoweicao.forum.Factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.forum.BaseHolder;
import dalmeno.maoweicao.forum.BooleanVisitable;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.util.SetNetIcon;

public class ForumPlateFactory implements TypeFactory {

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String id);
    }

    private Context mContext;
    /**
     * View-type ids returned by type and matched in createViewHolder; they must stay distinct.
     */
    private static final int TYPE_PLATE = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Static, so a listener set through any instance replaces it for the plate rows of every
     * ForumPlateFactory.
     */
    private static OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ForumPlateFactory(Context context) {
        mContext = context;
    }

    @Override
    public int type(Object visitable) {
        if (visitable instanceof PlateBean) {
            return TYPE_PLATE;
        } else if (visitable instanceof BooleanVisitable) {
            return TYPE_FOOTER;
        }
        // Any other item class gets -1, which createViewHolder has no holder for and answers with
        // null.
        return -1;
    }

    @Override
    public BaseHolder createViewHolder(int type, ViewGroup parent, MultiTypeAdapter adapter) {
        Context context = parent.getContext();
        if (type == TYPE_PLATE) {
            return new PlateViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_plate_item, parent, false));
        } else if (type == TYPE_FOOTER) {
            return new BottomViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_null_view, parent, false));
        } else {
            return null;
        }
    }

    class BottomViewHolder extends BaseHolder<BooleanVisitable> {

        private TextView mTextView;

        BottomViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.bottom_loading);
        }

        @Override
        public void setUpView(BooleanVisitable hasNext, int position, MultiTypeAdapter adapter) {
            // True means more pages may follow, so the footer says loading; false means the list
            // is complete.
            if (hasNext.getBoolean()) {
                mTextView.setText(R.string.loading);
            } else {
                mTextView.setText(R.string.loaded);
            }
        }
    }

    class PlateViewHolder extends BaseHolder<PlateBean> implements View.OnClickListener{
        
        LinearLayout forumItemView;
        CircleImageView photo;
        TextView title;
        TextView content;

        public PlateViewHolder(View itemView) {
            super(itemView);
            forumItemView = (LinearLayout) itemView.findViewById(R.id.forum_plate_item);
            photo = (CircleImageView) itemView.findViewById(R.id.forum_plate_icon);
            title = (TextView) itemView.findViewById(R.id.forum_plate_title);
            content = (TextView) itemView.findViewById(R.id.forum_plate_content);
            forumItemView.setOnClickListener(this);
        }

        @Override
        public void setUpView(PlateBean itemData, int position, MultiTypeAdapter adapter) {
            SetNetIcon.setNetIcon(mContext,itemData.getIcon(),photo);
            title.setText(itemData.getName());
            content.setText(mContext.getString(R.string.topic_num)+itemData.getTalks());
            // The id stored here is what onClick passes to the listener, so it is set again on
            // every bind of a recycled holder.
            forumItemView.setTag(itemData.getId());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.forum_plate_item:
                    // The tag is cast to String, matching the id that setUpView stored on this
                    // view.
                    mOnItemClickListener.onItemClick(v, (String) v.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        ForumPlateFactory.mOnItemClickListener = listener;
    }
}
