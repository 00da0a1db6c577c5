/*
 * Shows a player's comments tab, choosing between a list and a no-comments panel. The choice rests
 * on a count fixed when the shared instance is first made. getInstance stores that count only when
 * it creates the instance, so later calls with another number keep the first value. onCreateView
 * reads the static count each time the view is built. With a nonzero count it builds a local list
 * of ten sample comment beans. On stop it clears Glide's memory cache.
 */
package dalmeno.maoweicao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import dalmeno.maoweicao.bean.PlayerDetailCommentBean;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailCommentFragment extends Fragment {

    private Activity mContext;

    private ListView player_detail_comment_fragment_listview;

    private static PlayerDetailCommentFragment instance;
    /**
     * Static like the instance, so the count lives as long as the process rather than per fragment
     * view.
     */
    private static int listNum;

    private LinearLayout player_detail_nocomment_layout;

    /**
     * Example: getInstance(3) followed by getInstance(0) returns the same fragment with listNum
     * still 3, so the list is shown.
     */
    public static synchronized PlayerDetailCommentFragment getInstance(int num){

        if (instance==null){
            instance = new PlayerDetailCommentFragment();
            listNum = num;
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"player_detail_comment_fragment"),null);

        player_detail_comment_fragment_listview = (ListView)view.findViewById(ResourceUtil.getId(mContext,"player_detail_comment_fragment_listview"));
        player_detail_nocomment_layout = (LinearLayout)view.findViewById(ResourceUtil.getId(mContext,"player_detail_nocomment_layout"));

        // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
        if (listNum==0){
            player_detail_comment_fragment_listview.setVisibility(View.INVISIBLE);
            player_detail_nocomment_layout.setVisibility(View.VISIBLE);
        }else{
            player_detail_comment_fragment_listview.setVisibility(View.VISIBLE);
            player_detail_nocomment_layout.setVisibility(View.INVISIBLE);

                List<PlayerDetailCommentBean> mList = new ArrayList<>();
                // Each sample bean gets the loop index appended to its game name, date and text,
                // giving ten distinct entries numbered 0 through 9.
                for (int i=0;i<10;i++){
                    PlayerDetailCommentBean commentBean = new PlayerDetailCommentBean();
                    commentBean.setGameName("伊苏编年史"+i);
                    commentBean.setCommentDate("3月9号"+i);
                    commentBean.setCommentContent("在格式上，三字一句朗朗上口，因其文通俗、顺口、易记等特点，使其与《百家姓》、《千字文》并称为中国传统蒙学三大读物，合称“三百千”"+i);
                    if (i%2==0){
                    }

                    mList.add(commentBean);
                }
        }

        return view;
    }

    @Override
    public void onStop() {

        Glide.get(getContext()).clearMemory();

        super.onStop();
    }
}
