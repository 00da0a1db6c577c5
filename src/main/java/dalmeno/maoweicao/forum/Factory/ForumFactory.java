/*
 * Builds the rows of the forum's mixed list: it maps each item object to a view-type number, then
 * inflates and binds a matching holder for that number. The adapter calls type() for an item and
 * passes the number to createViewHolder(). Each holder's setUpView() then copies bean fields into
 * its views and stores ids, a Bundle or a user bean as view tags. The holders are inner classes,
 * so they share the factory's mContext for images and strings and its single click listener, which
 * they look up only when a click arrives. Each handled click becomes one call on
 * OnRecyclerViewItemClickListener, carrying the data that was tagged at bind time.
 */
package dalmeno.maoweicao.forum.Factory;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalmeno.maoweicao.R;
import dalmeno.maoweicao.custom.CircleImageView;
import dalmeno.maoweicao.forum.BaseHolder;
import dalmeno.maoweicao.forum.BooleanVisitable;
import dalmeno.maoweicao.forum.MultiTypeAdapter;
import dalmeno.maoweicao.forum.TypeFactory;
import dalmeno.maoweicao.forum.model.GamePlateBean;
import dalmeno.maoweicao.forum.model.OfficialPlateBean;
import dalmeno.maoweicao.forum.model.PlateBean;
import dalmeno.maoweicao.forum.model.PlateNameBean;
import dalmeno.maoweicao.forum.model.ThemeBean;
import dalmeno.maoweicao.string.ISpannableString;
import dalmeno.maoweicao.string.ImageSpannableString;
import dalmeno.maoweicao.string.SpannableStringManager;
import dalmeno.maoweicao.string.TextSpannableString;
import dalmeno.maoweicao.util.SetNetIcon;
import dalmeno.maoweicao.util.TimeUtils;

import java.util.ArrayList;

/**
 * Implements TypeFactory for the forum list. setOnItemClickListener must be called before the user
 * can tap a bound row, because every onClick below calls the listener without a null check.
 */
public class ForumFactory implements TypeFactory {

    /**
     * View-type ids shared by type() and createViewHolder(); each must stay unique and match a
     * branch in both, since a number with no branch in createViewHolder yields a null holder.
     */
    public static final int TYPE_PLATE_NAME = 0;
    public static final int TYPE_OFFICIAL_PLATE = 1 ;
    public static final int TYPE_GAME_PLATE = 2 ;
    public static final int TYPE_THEME = 3 ;
    public static final int TYPE_FOOTER = 4 ;

    /**
     * Holders read this field when clicked rather than copying it at bind time, so replacing it
     * through setOnItemClickListener also affects holders already created. It stays null until
     * set.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Context used by all binding code for SetNetIcon and getString; it is the one given to the
     * constructor, not the parent's context that createViewHolder uses for inflation.
     */
    public Context mContext ;

    /**
     * The first matching check wins, so an object that is an instance of several listed classes
     * gets the earlier type. Anything else gives -1, and so does null, because instanceof is false
     * for null. For example, a ThemeBean yields 3 and a BooleanVisitable yields 4.
     */
    @Override
    public int type(Object visitable) {
        return visitable instanceof PlateNameBean ? TYPE_PLATE_NAME
                : visitable instanceof OfficialPlateBean ? TYPE_OFFICIAL_PLATE
                : visitable instanceof GamePlateBean ? TYPE_GAME_PLATE
                : visitable instanceof ThemeBean ? TYPE_THEME
                : visitable instanceof BooleanVisitable ? TYPE_FOOTER
                : -1;
    }

    /**
     * Inflates the layout for the given type with attachToRoot false: the parent supplies layout
     * params, but the list attaches the view itself and needs it unattached. Any type outside 0 to
     * 4, including the -1 from type(), returns null. For example, type 4 inflates forum_null_view
     * into a BottomViewHolder.
     */
    @Override
    public BaseHolder createViewHolder(int type, ViewGroup parent, MultiTypeAdapter adapter) {
        Context context = parent.getContext();
        return type == TYPE_PLATE_NAME ? new PlateNameViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.forum_plate_name_layout, parent, false)) :
                type == TYPE_OFFICIAL_PLATE ? new OfficialViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.forum_official_item, parent, false)) :
                        type == TYPE_GAME_PLATE ? new GameViewHolder(LayoutInflater.from(context)
                                .inflate(R.layout.forum_game_item, parent, false)) :
                                type == TYPE_THEME ? new ListHolder(LayoutInflater.from(context)
                                        .inflate(R.layout.forum_list_item, parent, false)) :
                                        type == TYPE_FOOTER ? new BottomViewHolder(LayoutInflater.from(context)
                                                .inflate(R.layout.forum_null_view, parent, false)) :
                                                null;
    }

    /**
     * Keeps the given context for all later binding; the click listener is supplied separately.
     */
    public ForumFactory(Context context){
        this.mContext = context;
    }

    /**
     * Sets the one callback target shared by every holder from this factory; it must be in place
     * before rows become clickable.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener = listener ;
    }

    /**
     * Binds a section header row: the plate name and, when the bean asks for it, a "more" link
     * that reports the plate id.
     */
    class PlateNameViewHolder extends BaseHolder<PlateNameBean> implements View.OnClickListener {
        private TextView plateName ;
        private TextView showMorePlate ;
        PlateNameViewHolder(View itemView) {
            super(itemView);
            plateName = (TextView) itemView.findViewById(R.id.plate_name) ;
            showMorePlate = (TextView) itemView.findViewById(R.id.game_more_plate) ;
        }

        /**
         * Visibility is set in both branches because a holder can be bound again to another
         * header, and a GONE left over from an earlier bean would otherwise stick. The plate id
         * goes into the link's tag so onClick can read it without holding the bean. onClick casts
         * the tag to String, so getPlateId must return a String.
         */
        @Override
        public void setUpView(PlateNameBean plateNameBean, int position, MultiTypeAdapter adapter){
            if (plateNameBean.isShowMorePlate()){
                showMorePlate.setVisibility(View.VISIBLE);
            }else {
                showMorePlate.setVisibility(View.GONE);
            }
            plateName.setText(plateNameBean.getPlateName());
            showMorePlate.setTag(plateNameBean.getPlateId());
            showMorePlate.setOnClickListener(this);
        }

        /**
         * Only the "more" link is routed here; its tag from setUpView is passed to
         * onGameMoreClick. Any other id falls to default and does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.game_more_plate :
                    mOnItemClickListener.onGameMoreClick((String)v.getTag());
                    break;
                default:break;
            }
        }
    }

    /**
     * Binds a fixed grid of four official plates; each cell is a separate group of fields tied to
     * one position, 0 to 3, in the bean's plate list.
     */
    class OfficialViewHolder extends BaseHolder<OfficialPlateBean> implements View.OnClickListener{
        RelativeLayout officialViewOne;
        RelativeLayout officialViewTwo;
        RelativeLayout officialViewThree;
        RelativeLayout officialViewFour;
        CircleImageView officialIconOne ;
        CircleImageView officialIconTwo ;
        CircleImageView officialIconThree ;
        CircleImageView officialIconFour ;
        TextView officialTitleOne ;
        TextView officialTitleTwo ;
        TextView officialTitleThree ;
        TextView officialTitleFour ;
        TextView officialTopicOne ;
        TextView officialTopicTwo ;
        TextView officialTopicThree ;
        TextView officialTopicFour ;

        /**
         * Looks up all sixteen views once per holder. It registers this holder on the four cell
         * containers, so a tap anywhere in a cell reaches onClick with that container's id.
         */
        public OfficialViewHolder(View itemView) {
            super(itemView);
            officialViewOne = (RelativeLayout) itemView.findViewById(R.id.official_view_one);
            officialViewTwo = (RelativeLayout) itemView.findViewById(R.id.official_view_two);
            officialViewThree = (RelativeLayout) itemView.findViewById(R.id.official_view_three);
            officialViewFour = (RelativeLayout) itemView.findViewById(R.id.official_view_four);
            officialIconOne = (CircleImageView) itemView.findViewById(R.id.official_icon_one);
            officialIconTwo = (CircleImageView) itemView.findViewById(R.id.official_icon_two);
            officialIconThree = (CircleImageView) itemView.findViewById(R.id.official_icon_three);
            officialIconFour = (CircleImageView) itemView.findViewById(R.id.official_icon_four);
            officialTitleOne = (TextView) itemView.findViewById(R.id.official_title_one);
            officialTitleTwo = (TextView) itemView.findViewById(R.id.official_title_two);
            officialTitleThree = (TextView) itemView.findViewById(R.id.official_title_three);
            officialTitleFour = (TextView) itemView.findViewById(R.id.official_title_four);
            officialTopicOne = (TextView) itemView.findViewById(R.id.official_topic_one);
            officialTopicTwo = (TextView) itemView.findViewById(R.id.official_topic_two);
            officialTopicThree = (TextView) itemView.findViewById(R.id.official_topic_three);
            officialTopicFour = (TextView) itemView.findViewById(R.id.official_topic_four);

            officialViewOne.setOnClickListener(this);
            officialViewTwo.setOnClickListener(this);
            officialViewThree.setOnClickListener(this);
            officialViewFour.setOnClickListener(this);
        }

        /**
         * Reads entries 0 to 3 of getPlateBeans() directly, so the list must hold at least four
         * plates; a shorter list throws on get, and entries after the fourth are never shown. Each
         * cell gets an icon, a name, a topic line and its plate id as tag. The topic line is the
         * talks value joined directly to the R.string.topic text; for example, talks 25 gives "25"
         * followed immediately by that string.
         */
        @Override
        public void setUpView(OfficialPlateBean model, int position, MultiTypeAdapter adapter){
            String iconUrlOne = model.getPlateBeans().get(0).getIcon();
            String iconUrlTwo = model.getPlateBeans().get(1).getIcon();
            String iconUrlThree = model.getPlateBeans().get(2).getIcon();
            String iconUrlFour = model.getPlateBeans().get(3).getIcon();
            SetNetIcon.setNetIcon(mContext,iconUrlOne,officialIconOne);
            SetNetIcon.setNetIcon(mContext,iconUrlTwo,officialIconTwo);
            SetNetIcon.setNetIcon(mContext,iconUrlThree,officialIconThree);
            SetNetIcon.setNetIcon(mContext,iconUrlFour,officialIconFour);
            officialTitleOne.setText(model.getPlateBeans().get(0).getName());
            officialTitleTwo.setText(model.getPlateBeans().get(1).getName());
            officialTitleThree.setText(model.getPlateBeans().get(2).getName());
            officialTitleFour.setText(model.getPlateBeans().get(3).getName());
            officialTopicOne.setText(model.getPlateBeans().get(0).getTalks()+mContext.getString(R.string.topic));
            officialTopicTwo.setText(model.getPlateBeans().get(1).getTalks()+mContext.getString(R.string.topic));
            officialTopicThree.setText(model.getPlateBeans().get(2).getTalks()+mContext.getString(R.string.topic));
            officialTopicFour.setText(model.getPlateBeans().get(3).getTalks()+mContext.getString(R.string.topic));
            officialViewOne.setTag(model.getPlateBeans().get(0).getId());
            officialViewTwo.setTag(model.getPlateBeans().get(1).getId());
            officialViewThree.setTag(model.getPlateBeans().get(2).getId());
            officialViewFour.setTag(model.getPlateBeans().get(3).getId());
        }

        /**
         * Maps the clicked cell's id to one of four callbacks and passes the plate id tagged in
         * setUpView. The cast requires getId to have returned a String.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.official_view_one :
                    mOnItemClickListener.onOfficialOneClick((String) v.getTag());
                    break;
                case R.id.official_view_two :
                    mOnItemClickListener.onOfficialTwoClick((String) v.getTag());
                    break;
                case R.id.official_view_three :
                    mOnItemClickListener.onOfficialThreeClick((String) v.getTag());
                    break;
                case R.id.official_view_four :
                    mOnItemClickListener.onOfficialFourClick((String) v.getTag());
                    break;
                default:break;
            }
        }
    }

    /**
     * Same pattern as the official grid, but with eight game plates, and each cell also shows a
     * member count.
     */
    class GameViewHolder extends BaseHolder<GamePlateBean> implements View.OnClickListener{
        LinearLayout gameViewOne ;
        LinearLayout gameViewTwo ;
        LinearLayout gameViewThree ;
        LinearLayout gameViewFour ;
        LinearLayout gameViewFive ;
        LinearLayout gameViewSix ;
        LinearLayout gameViewSeven ;
        LinearLayout gameViewEight ;
        ImageView gameIconOne ;
        ImageView gameIconTwo ;
        ImageView gameIconThree ;
        ImageView gamelIconFour ;
        ImageView gameIconFive ;
        ImageView gamelIconSix ;
        ImageView gamelIconSeven ;
        ImageView gamelIconEight ;
        TextView gameTitleOne ;
        TextView gameTitleTwo ;
        TextView gameTitleThree ;
        TextView gameTitleFour ;
        TextView gameTitleFive ;
        TextView gameTitleSix ;
        TextView gameTitleSeven ;
        TextView gameTitleEight ;
        TextView gameTopicOne ;
        TextView gameTopicTwo ;
        TextView gameTopicThree ;
        TextView gameTopicFour ;
        TextView gameTopicFive ;
        TextView gameTopicSix ;
        TextView gameTopicSeven ;
        TextView gameTopicEight ;
        TextView gameMemberOne ;
        TextView gameMemberTwo ;
        TextView gameMemberThree ;
        TextView gameMemberFour ;
        TextView gameMemberFive ;
        TextView gameMemberSix ;
        TextView gameMemberSeven ;
        TextView gameMemberEight ;

        /**
         * Looks up forty views once per holder and makes each of the eight cell containers report
         * to onClick.
         */
        public GameViewHolder(View itemView) {
            super(itemView);
            gameViewOne = (LinearLayout) itemView.findViewById(R.id.game_view_one);
            gameViewTwo = (LinearLayout) itemView.findViewById(R.id.game_view_two);
            gameViewThree = (LinearLayout) itemView.findViewById(R.id.game_view_three);
            gameViewFour = (LinearLayout) itemView.findViewById(R.id.game_view_four);
            gameViewFive = (LinearLayout) itemView.findViewById(R.id.game_view_five);
            gameViewSix = (LinearLayout) itemView.findViewById(R.id.game_view_six);
            gameViewSeven = (LinearLayout) itemView.findViewById(R.id.game_view_seven);
            gameViewEight = (LinearLayout) itemView.findViewById(R.id.game_view_eight);
            gameIconOne = (ImageView) itemView.findViewById(R.id.game_icon_one);
            gameIconTwo = (ImageView) itemView.findViewById(R.id.game_icon_two);
            gameIconThree = (ImageView) itemView.findViewById(R.id.game_icon_three);
            gamelIconFour = (ImageView) itemView.findViewById(R.id.game_icon_four);
            gameIconFive = (ImageView) itemView.findViewById(R.id.game_icon_five);
            gamelIconSix = (ImageView) itemView.findViewById(R.id.game_icon_six);
            gamelIconSeven = (ImageView) itemView.findViewById(R.id.game_icon_seven);
            gamelIconEight = (ImageView) itemView.findViewById(R.id.game_icon_eight);
            gameTitleOne = (TextView) itemView.findViewById(R.id.game_title_one);
            gameTitleTwo = (TextView) itemView.findViewById(R.id.game_title_two);
            gameTitleThree = (TextView) itemView.findViewById(R.id.game_title_three);
            gameTitleFour = (TextView) itemView.findViewById(R.id.game_title_four);
            gameTitleFive = (TextView) itemView.findViewById(R.id.game_title_five);
            gameTitleSix = (TextView) itemView.findViewById(R.id.game_title_six);
            gameTitleSeven = (TextView) itemView.findViewById(R.id.game_title_seven);
            gameTitleEight = (TextView) itemView.findViewById(R.id.game_title_eight);
            gameTopicOne = (TextView) itemView.findViewById(R.id.game_topic_one);
            gameTopicTwo = (TextView) itemView.findViewById(R.id.game_topic_two);
            gameTopicThree = (TextView) itemView.findViewById(R.id.game_topic_three);
            gameTopicFour = (TextView) itemView.findViewById(R.id.game_topic_four);
            gameTopicFive = (TextView) itemView.findViewById(R.id.game_topic_five);
            gameTopicSix = (TextView) itemView.findViewById(R.id.game_topic_six);
            gameTopicSeven = (TextView) itemView.findViewById(R.id.game_topic_seven);
            gameTopicEight = (TextView) itemView.findViewById(R.id.game_topic_eight);
            gameMemberOne = (TextView) itemView.findViewById(R.id.game_member_one);
            gameMemberTwo = (TextView) itemView.findViewById(R.id.game_member_two);
            gameMemberThree = (TextView) itemView.findViewById(R.id.game_member_three);
            gameMemberFour = (TextView) itemView.findViewById(R.id.game_member_four);
            gameMemberFive = (TextView) itemView.findViewById(R.id.game_member_five);
            gameMemberSix = (TextView) itemView.findViewById(R.id.game_member_six);
            gameMemberSeven = (TextView) itemView.findViewById(R.id.game_member_seven);
            gameMemberEight = (TextView) itemView.findViewById(R.id.game_member_eight);

            gameViewOne.setOnClickListener(this);
            gameViewTwo.setOnClickListener(this);
            gameViewThree.setOnClickListener(this);
            gameViewFour.setOnClickListener(this);
            gameViewFive.setOnClickListener(this);
            gameViewSix.setOnClickListener(this);
            gameViewSeven.setOnClickListener(this);
            gameViewEight.setOnClickListener(this);
        }

        /**
         * Reads indices 0 to 7 directly, so getPlateBeans() must hold at least eight entries, and
         * entry n feeds the nth icon, title, topic, member and tag fields. The talks line is built
         * as in the official grid. The member line is the getCollect value joined to
         * R.string.member; for example, 130 gives "130" followed by that string.
         */
        @Override
        public void setUpView(GamePlateBean model, int position, MultiTypeAdapter adapter) {
            String gameIconUrlOne = model.getPlateBeans().get(0).getIcon();
            String gameIconUrlTwo = model.getPlateBeans().get(1).getIcon();
            String gameIconUrlThree = model.getPlateBeans().get(2).getIcon();
            String gameIconUrlFour = model.getPlateBeans().get(3).getIcon();
            String gameIconUrlFive = model.getPlateBeans().get(4).getIcon();
            String gameIconUrlSix = model.getPlateBeans().get(5).getIcon();
            String gameIconUrlSeven = model.getPlateBeans().get(6).getIcon();
            String gameIconUrlEight = model.getPlateBeans().get(7).getIcon();
            SetNetIcon.setNetIcon(mContext,gameIconUrlOne,gameIconOne);
            SetNetIcon.setNetIcon(mContext,gameIconUrlTwo,gameIconTwo);
            SetNetIcon.setNetIcon(mContext,gameIconUrlThree,gameIconThree);
            SetNetIcon.setNetIcon(mContext,gameIconUrlFour,gamelIconFour);
            SetNetIcon.setNetIcon(mContext,gameIconUrlFive,gameIconFive);
            SetNetIcon.setNetIcon(mContext,gameIconUrlSix,gamelIconSix);
            SetNetIcon.setNetIcon(mContext,gameIconUrlSeven,gamelIconSeven);
            SetNetIcon.setNetIcon(mContext,gameIconUrlEight,gamelIconEight);
            gameTitleOne.setText(model.getPlateBeans().get(0).getName());
            gameTitleTwo.setText(model.getPlateBeans().get(1).getName());
            gameTitleThree.setText(model.getPlateBeans().get(2).getName());
            gameTitleFour.setText(model.getPlateBeans().get(3).getName());
            gameTitleFive.setText(model.getPlateBeans().get(4).getName());
            gameTitleSix.setText(model.getPlateBeans().get(5).getName());
            gameTitleSeven.setText(model.getPlateBeans().get(6).getName());
            gameTitleEight.setText(model.getPlateBeans().get(7).getName());
            gameTopicOne.setText(model.getPlateBeans().get(0).getTalks()+mContext.getString(R.string.topic));
            gameTopicTwo.setText(model.getPlateBeans().get(1).getTalks()+mContext.getString(R.string.topic));
            gameTopicThree.setText(model.getPlateBeans().get(2).getTalks()+mContext.getString(R.string.topic));
            gameTopicFour.setText(model.getPlateBeans().get(3).getTalks()+mContext.getString(R.string.topic));
            gameTopicFive.setText(model.getPlateBeans().get(4).getTalks()+mContext.getString(R.string.topic));
            gameTopicSix.setText(model.getPlateBeans().get(5).getTalks()+mContext.getString(R.string.topic));
            gameTopicSeven.setText(model.getPlateBeans().get(6).getTalks()+mContext.getString(R.string.topic));
            gameTopicEight.setText(model.getPlateBeans().get(7).getTalks()+mContext.getString(R.string.topic));
            gameMemberOne.setText(model.getPlateBeans().get(0).getCollect()+mContext.getString(R.string.member));
            gameMemberTwo.setText(model.getPlateBeans().get(1).getCollect()+mContext.getString(R.string.member));
            gameMemberThree.setText(model.getPlateBeans().get(2).getCollect()+mContext.getString(R.string.member));
            gameMemberFour.setText(model.getPlateBeans().get(3).getCollect()+mContext.getString(R.string.member));
            gameMemberFive.setText(model.getPlateBeans().get(4).getCollect()+mContext.getString(R.string.member));
            gameMemberSix.setText(model.getPlateBeans().get(5).getCollect()+mContext.getString(R.string.member));
            gameMemberSeven.setText(model.getPlateBeans().get(6).getCollect()+mContext.getString(R.string.member));
            gameMemberEight.setText(model.getPlateBeans().get(7).getCollect()+mContext.getString(R.string.member));
            gameViewOne.setTag(model.getPlateBeans().get(0).getId());
            gameViewTwo.setTag(model.getPlateBeans().get(1).getId());
            gameViewThree.setTag(model.getPlateBeans().get(2).getId());
            gameViewFour.setTag(model.getPlateBeans().get(3).getId());
            gameViewFive.setTag(model.getPlateBeans().get(4).getId());
            gameViewSix.setTag(model.getPlateBeans().get(5).getId());
            gameViewSeven.setTag(model.getPlateBeans().get(6).getId());
            gameViewEight.setTag(model.getPlateBeans().get(7).getId());
        }

        /**
         * The cell id picks one of eight callbacks, and each receives the String plate id stored
         * on that cell during binding. Unlisted ids are ignored.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.game_view_one :
                    mOnItemClickListener.onGameOneClick((String)v.getTag());
                    break;
                case R.id.game_view_two :
                    mOnItemClickListener.onGameTwoClick((String)v.getTag());
                    break;
                case R.id.game_view_three :
                    mOnItemClickListener.onGameThreeClick((String)v.getTag());
                    break;
                case R.id.game_view_four :
                    mOnItemClickListener.onGameFourClick((String)v.getTag());
                    break;
                case R.id.game_view_five :
                    mOnItemClickListener.onGameFiveClick((String)v.getTag());
                    break;
                case R.id.game_view_six :
                    mOnItemClickListener.onGameSixClick((String)v.getTag());
                    break;
                case R.id.game_view_seven :
                    mOnItemClickListener.onGameSevenClick((String)v.getTag());
                    break;
                case R.id.game_view_eight :
                    mOnItemClickListener.onGameEightClick((String)v.getTag());
                    break;
                default:break;
            }
        }
    }

    /**
     * Binds one theme row: author avatar and nickname, a title with optional badges, intro text,
     * creation time and up to two images.
     */
    class ListHolder extends BaseHolder<ThemeBean> implements View.OnClickListener {
        LinearLayout forumItemView ;
        CircleImageView photo ;
        TextView nickName ;
        TextView title ;
        TextView content ;
        TextView time ;
        ImageView imgOne ;
        ImageView imgTwo ;

        /**
         * Three views take clicks: the whole row, the avatar and the nickname. The avatar and
         * nickname both lead to the same callback.
         */
        public ListHolder(View itemView) {
            super(itemView);
            forumItemView = (LinearLayout) itemView.findViewById(R.id.forum_item_view);
            photo = (CircleImageView) itemView.findViewById(R.id.forum_user_icon) ;
            nickName = (TextView) itemView.findViewById(R.id.forum_user_nickname) ;
            title = (TextView) itemView.findViewById(R.id.forum_theme_title) ;
            content = (TextView) itemView.findViewById(R.id.forum_theme_content) ;
            time = (TextView) itemView.findViewById(R.id.forum_theme_time) ;
            imgOne = (ImageView) itemView.findViewById(R.id.forum_theme_pic_one) ;
            imgTwo = (ImageView) itemView.findViewById(R.id.forum_theme_pic_two) ;
            forumItemView.setOnClickListener(this);
            photo.setOnClickListener(this);
            nickName.setOnClickListener(this);
        }

        /**
         * Sets every view on each bind because the holder may still show a previous theme's
         * values. The author bean is stored under the keyed tag R.id.forum_user_icon on both the
         * avatar and the nickname. That leaves the row's plain tag free for the Bundle, and
         * onClick reads that one key for both views.
         */
        @Override
        public void setUpView(ThemeBean model, int position, MultiTypeAdapter adapter) {
            nickName.setText(model.getUser().getNickname());
            // The intro is parsed as HTML, so its markup is rendered as styled text instead of
            // appearing raw.
            content.setText(Html.fromHtml(model.getIntro()));
            photo.setTag(R.id.forum_user_icon,model.getUser());
            nickName.setTag(R.id.forum_user_icon,model.getUser());
            SetNetIcon.setNetIcon(mContext, model.getUser().getHeader(), photo);
            // The creation value goes through Long.valueOf before formatting, so it must convert
            // to a long.
            time.setText(TimeUtils.milliseconds2String(Long.valueOf(model.getCreated())));
            // The row's plain tag carries this Bundle to onItemClick. Receivers read the keys
            // "theme_id", "content" and "position". Position is the value at bind time; a deleted
            // theme has the rows below it bound again.
            Bundle bl = new Bundle();
            bl.putString("theme_id",model.getId());
            // The Bundle carries the theme's content field, not the intro shown in the row.
            bl.putString("content",model.getContent());
            bl.putInt("position",position);
            forumItemView.setTag(bl) ;
            SpannableStringManager spMg = new SpannableStringManager();
            // Title markup is parsed and then flattened by toString, so only its plain text is
            // kept before the badges are appended.
            TextSpannableString textSp = new TextSpannableString(mContext,Html.fromHtml(model.getTitle()).toString());
            ArrayList<ISpannableString> iSp = new ArrayList<>() ;
            iSp.add(textSp);
            // A badge is added only when its flag equals exactly "1"; any other value, null
            // included, leaves it out, because the literal is the receiver of equals. The list
            // order is title, then essence badge, then stick badge, and spanString receives them
            // in that order.
            if ("1".equals(model.getEssence())) {
                ImageSpannableString essSp = new ImageSpannableString(mContext,"   ",R.mipmap.forum_essence);
                iSp.add(essSp);
            }
            if ("1".equals(model.getTop())) {
                ImageSpannableString topSp = new ImageSpannableString(mContext,"   ",R.mipmap.forum_stick);
                iSp.add(topSp);
            }
            title.setText(spMg.spanString(iSp));

            // The image area has three states. A null or empty list hides both images with GONE so
            // the row shrinks. One image shows the first and makes the second INVISIBLE so it
            // keeps its space. Two or more show the first two and ignore the rest. Each branch
            // sets both views, because a rebound holder would otherwise keep the previous theme's
            // visibility.
            if (null != model.getItemImg() && model.getItemImg().size() > 0) {
                if (model.getItemImg().size() == 1) {
                    imgOne.setVisibility(View.VISIBLE);
                    imgTwo.setVisibility(View.INVISIBLE);
                    SetNetIcon.setNetIcon(mContext, model.getItemImg().get(0), imgOne);
                }else if (model.getItemImg().size() >= 2){
                    imgOne.setVisibility(View.VISIBLE);
                    imgTwo.setVisibility(View.VISIBLE);
                    SetNetIcon.setNetIcon(mContext, model.getItemImg().get(0), imgOne);
                    SetNetIcon.setNetIcon(mContext, model.getItemImg().get(1), imgTwo);
                }
            } else {
                imgOne.setVisibility(View.GONE);
                imgTwo.setVisibility(View.GONE);
            }
        }

        /**
         * A row click passes the view and its Bundle tag. Avatar and nickname clicks both read the
         * UserBean under the key R.id.forum_user_icon, which works for the nickname only because
         * setUpView stored the bean there under that same key.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.forum_item_view :
                    mOnItemClickListener.onItemClick(v,(Bundle)v.getTag());
                    break;
                case R.id.forum_user_icon :
                case R.id.forum_user_nickname :
                    mOnItemClickListener.onPhotoClick((ThemeBean.UserBean)v.getTag(R.id.forum_user_icon));
                    break;
                default:break;
            }
        }
    }

    /**
     * Footer row whose text depends on a single flag.
     */
    class BottomViewHolder extends BaseHolder<BooleanVisitable> {
        private TextView mTextView;

        BottomViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.bottom_loading);
        }

        /**
         * A true getBoolean shows R.string.loading, and false shows R.string.loaded. The text is
         * set in both cases so a reused footer always shows the current item's state.
         */
        @Override
        public void setUpView(BooleanVisitable hasNext, int position, MultiTypeAdapter adapter){
            if (hasNext.getBoolean()) {
                mTextView.setText(R.string.loading);
            } else {
                mTextView.setText(R.string.loaded);
            }
        }
    }

    /**
     * Callbacks raised by the holders above. The implementer receives the String plate ids tagged
     * at bind time, the Bundle from a theme row, or the author bean of a theme. Each official or
     * game method matches one fixed cell and so one 0-based plate-list entry: onOfficialOneClick
     * is entry 0 and onGameEightClick is entry 7.
     */
    public interface OnRecyclerViewItemClickListener{
        void onPlateClick(int plateId);
        void onItemClick(View view, Bundle data);
        void onPhotoClick(ThemeBean.UserBean userBean);
        void onOfficialOneClick(String plateId);
        void onOfficialTwoClick(String plateId);
        void onOfficialThreeClick(String plateId);
        void onOfficialFourClick(String plateId);
        void onGameOneClick(String plateId);
        void onGameTwoClick(String plateId);
        void onGameThreeClick(String plateId);
        void onGameFourClick(String plateId);
        void onGameFiveClick(String plateId);
        void onGameSixClick(String plateId);
        void onGameSevenClick(String plateId);
        void onGameEightClick(String plateId);
        void onGameMoreClick(String id);
    }
}
