/*
 * Turns the mixed items of a forum theme list into rows: pinned topics, an all/essence switch,
 * ordinary theme entries and a loading footer. type maps each item's class to a view-type id,
 * createViewHolder inflates the layout for that id, and each holder's setUpView binds one item.
 * Row and pinned-topic clicks send the listener a Bundle with the theme id, content and adapter
 * position, avatar clicks send the poster, and the switch reports 0 or 1. The switch's current
 * choice lives in the factory's isAll field, so it outlasts rebinding of its holder.
 */
package dalmeno.maoweicao.forum.Factory;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.forum.BaseHolder;
import dalmeno.maoweicao.forum.BooleanVisitable;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.Visitable;
import dalmeno.maoweicao.forum.model.IThemeTopBean;
import dalmeno.maoweicao.forum.model.NewThemeBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.forum.multiAdapter.ThemeChoiceVisitable;
import dalmeno.maoweicao.util.SetNetIcon;
import dalmeno.maoweicao.util.TimeUtils;

import java.util.ArrayList;

public class IDynamicForumThemeFactory implements TypeFactory {

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Bundle bl);
        void onTypeChoice(View view, int i);
        void onPhotoClick(ThemeBean.UserBean user);
    }

    /**
     * Which switch option is highlighted; it starts on all, is set by ChoiceViewHolder.onClick and
     * is read back in setUpView, so a recycled switch row shows the last choice.
     */
    boolean isAll = true;
    /**
     * Static, so every instance and holder uses the application context of the most recently
     * constructed factory.
     */
    public static Context mContext;
    /**
     * View-type ids returned by type and matched in createViewHolder; the four values must stay
     * distinct.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_CHOICE = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_FOOTER = 3;


    /**
     * Null until setOnItemClickListener is called. Clicks on rows, pinned topics and
     * the type switch all dereference it.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public IDynamicForumThemeFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public int type(Object visitable) {
        if (visitable instanceof IThemeTopBean) {
            return TYPE_TOP;
        }else if (visitable instanceof ThemeChoiceVisitable){
            return TYPE_CHOICE;
        } else if (visitable instanceof NewThemeBean.DataBean.ListsBean) {
            return TYPE_NORMAL;
        } else if (visitable instanceof BooleanVisitable) {
            return TYPE_FOOTER;
        }
        // Unknown item classes get -1, and createViewHolder returns null for it.
        return -1;
    }

    @Override
    public BaseHolder createViewHolder(int type, ViewGroup parent, MultiTypeAdapter adapter) {
        Context context = parent.getContext();
        if (type == TYPE_TOP) {
            return new TopViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_theme_top_root, parent, false));
        } else if (type == TYPE_CHOICE){
            // The switch row uses forum_theme_type, while the pinned block uses a root layout
            // whose children are added in TopViewHolder.setUpView.
            return new ChoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_theme_type, parent, false));
        } else if (type == TYPE_NORMAL) {
            return new ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_list_item, parent, false));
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
            // True shows the loading text for a further page; false shows that everything is
            // loaded.
            if (hasNext.getBoolean()) {
                mTextView.setText(R.string.loading);
            } else {
                mTextView.setText(R.string.loaded);
            }
        }
    }

    class ThemeViewHolder extends BaseHolder<NewThemeBean.DataBean.ListsBean> implements View.OnClickListener{

        LinearLayout forumItemView;
        CircleImageView photo;
        TextView nickName;
        TextView title;
        TextView content;
        TextView time;
        ImageView picOne;
        ImageView picTwo;
        public int viewType;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            forumItemView = (LinearLayout) itemView.findViewById(R.id.forum_item_view);
            photo = (CircleImageView) itemView.findViewById(R.id.forum_user_icon);
            nickName = (TextView) itemView.findViewById(R.id.forum_user_nickname);
            title = (TextView) itemView.findViewById(R.id.forum_theme_title);
            content = (TextView) itemView.findViewById(R.id.forum_theme_content);
            time = (TextView) itemView.findViewById(R.id.forum_theme_time);
            picOne = (ImageView) itemView.findViewById(R.id.forum_theme_pic_one);
            picTwo = (ImageView) itemView.findViewById(R.id.forum_theme_pic_two);

            forumItemView.setOnClickListener(this);
            photo.setOnClickListener(this);
        }

        @Override
        public void setUpView(NewThemeBean.DataBean.ListsBean model, int position, MultiTypeAdapter adapter) {
            nickName.setText(model.getUser().getNickname());
            title.setText(Html.fromHtml(model.getTitle()));
            content.setText(Html.fromHtml(model.getIntro()));
            // Both pictures are reset to the app icon on every bind, so a recycled holder starts
            // from that image rather than the previous entry's pictures.
            picOne.setImageResource(R.mipmap.app_icon);
            picTwo.setImageResource(R.mipmap.app_icon);
            // The created value is taken as milliseconds and formatted by TimeUtils.
            time.setText(TimeUtils.milliseconds2String(Long.valueOf(model.getCreated())));
            SetNetIcon.setNetIcon(mContext,model.getUser().getHeader(),photo);
            // Picture cases: a null or empty list hides both views with GONE so they take no
            // space; one picture fills picOne and keeps picTwo INVISIBLE so its space stays; two
            // or more show only the first two, so a list of 5 still fills just picOne and picTwo.
            if (model.getItemImg()!=null && model.getItemImg().size()>0){
                if(model.getItemImg().size()==1){
                    picOne.setVisibility(View.VISIBLE);
                    picTwo.setVisibility(View.INVISIBLE);
                    SetNetIcon.setNetIcon(mContext,model.getItemImg().get(0),picOne);
                }else if (model.getItemImg().size()>=2){
                    picOne.setVisibility(View.VISIBLE);
                    picTwo.setVisibility(View.VISIBLE);
                    SetNetIcon.setNetIcon(mContext,model.getItemImg().get(0),picOne);
                    SetNetIcon.setNetIcon(mContext,model.getItemImg().get(1),picTwo);
                }
            }else {
                picOne.setVisibility(View.GONE);
                picTwo.setVisibility(View.GONE);

            }
            // This Bundle is what onClick passes to onItemClick for the whole row; position is the
            // adapter position of this bind.
            Bundle bl = new Bundle();
            bl.putString("theme_id", model.getId());
            bl.putString("content", model.getContent());
            bl.putInt("position", position);
            forumItemView.setTag(bl);
            // The user is stored under a keyed tag so it does not clash with the Bundle tag on the
            // row view, and onClick reads it back with the same key.
            photo.setTag(R.id.forum_user_icon,model.getUser());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.forum_item_view:
                    mOnItemClickListener.onItemClick(v, (Bundle) v.getTag());
                    break;
                case R.id.forum_user_icon:
                    // The keyed tag is cast to ThemeBean.UserBean for onPhotoClick.
                    mOnItemClickListener.onPhotoClick((ThemeBean.UserBean) v.getTag(R.id.forum_user_icon));
                    break;
                default:
                    break;
            }
        }
    }

    class TopViewHolder extends BaseHolder<IThemeTopBean> implements View.OnClickListener{

        TextView topIcon;
        TextView topContent;

        TopViewHolder(View itemView) {
            super(itemView);
            topIcon = (TextView) itemView.findViewById(R.id.theme_top_icon);
            topContent = (TextView) itemView.findViewById(R.id.theme_top_content);
        }

        @Override
        public void setUpView(IThemeTopBean t, int position, MultiTypeAdapter adapter) {
            // Rebuilds the pinned list on each bind: the container is emptied first so a recycled
            // row does not pile up duplicates, then one forum_theme_top view is inflated per
            // pinned topic, so three topics give three child rows.
            LinearLayout lin = (LinearLayout)itemView.findViewById(R.id.forum_top_add);
            lin.removeAllViews();
            for (int i=0;i<t.getTopBeans().size();i++){
                LinearLayout topView = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.forum_theme_top,null).findViewById(R.id.forum_top_view);
                // topIcon and topContent are repointed at each new child, so after the loop they
                // hold the last pinned row's views.
                topIcon = (TextView) topView.findViewById(R.id.theme_top_icon);
                topContent = (TextView) topView.findViewById(R.id.theme_top_content);
                topContent.setText(t.getTopBeans().get(i).getTitle());
                Bundle bl = new Bundle();
                bl.putString("theme_id", t.getTopBeans().get(i).getId());
                bl.putString("content", t.getTopBeans().get(i).getContent());
                // Every pinned topic carries the same position, that of the whole pinned block,
                // while theme_id and content differ per topic.
                bl.putInt("position", position);
                topView.setTag(bl);
                // Each child is a forum_top_view, the id that onClick handles.
                topView.setOnClickListener(this);
                lin.addView(topView);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.forum_top_view:
                    mOnItemClickListener.onItemClick(v, (Bundle) v.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    class ChoiceViewHolder extends BaseHolder<ThemeChoiceVisitable> implements View.OnClickListener{



        TextView typeAll;
        TextView typeEssence;

        ChoiceViewHolder(View itemView) {
            super(itemView);
            typeAll = (TextView) itemView.findViewById(R.id.theme_type_all);
            typeEssence = (TextView) itemView.findViewById(R.id.theme_type_essence);
            typeAll.setOnClickListener(this);
            typeEssence.setOnClickListener(this);
        }

        @Override
        public void setUpView(ThemeChoiceVisitable model, int position, MultiTypeAdapter adapter) {
            // Colors follow isAll rather than the model, so the highlight persists across rebinds.
            if (isAll){
                typeAll.setTextColor(ContextCompat.getColor(mContext,R.color.light_green));
                typeEssence.setTextColor(ContextCompat.getColor(mContext,R.color.dark_gray));
            }else {
                typeAll.setTextColor(ContextCompat.getColor(mContext,R.color.dark_gray));
                typeEssence.setTextColor(ContextCompat.getColor(mContext,R.color.light_green));

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.theme_type_all:
                    typeAll.setTextColor(ContextCompat.getColor(mContext,R.color.light_green));
                    typeEssence.setTextColor(ContextCompat.getColor(mContext,R.color.dark_gray));
                    // Colors change at once, 0 tells the listener the all option was chosen, and
                    // isAll is stored so the next bind keeps this highlight.
                    mOnItemClickListener.onTypeChoice(v, 0);
                    isAll = true;
                    break;
                case R.id.theme_type_essence:
                    typeAll.setTextColor(ContextCompat.getColor(mContext,R.color.dark_gray));
                    typeEssence.setTextColor(ContextCompat.getColor(mContext,R.color.light_green));
                    // 1 reports the essence option.
                    mOnItemClickListener.onTypeChoice(v, 1);
                    isAll = false;
                    break;
                default:
                    break;
            }
        }
    }

    public void addNewsItem(ArrayList<Visitable> newsitem) {
    }

    /**
     * Replaces any earlier listener for this instance only, unlike the static context.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
