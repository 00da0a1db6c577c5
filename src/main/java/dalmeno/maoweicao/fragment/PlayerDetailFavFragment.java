/*
 * Shows a player's favourites tab, toggling between a list and a no-favourites panel. The deciding
 * count is captured when the shared instance is first created. It is static and set only inside
 * getInstance's creation branch, so the first caller's number decides the view for every later
 * one. onCreateView reads it each time the view is inflated. A nonzero count shows the list and
 * declares sample game names and genres.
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

import dalmeno.maoweicao.util.ResourceUtil;

public class PlayerDetailFavFragment extends Fragment {

    private Activity mContext;

    private ListView player_detail_fav_fragment_listview;

    private static PlayerDetailFavFragment instance;
    private static int listNum;

    private LinearLayout player_detail_nofav_layout;

    /**
     * Once the instance exists, num is ignored, so getInstance(0) after getInstance(5) still shows
     * the list.
     */
    public static synchronized PlayerDetailFavFragment getInstance(int num){

        if (instance==null){
            instance = new PlayerDetailFavFragment();
            listNum = num;
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"player_detail_fav_fragment"),null);

        player_detail_fav_fragment_listview = (ListView)view.findViewById(ResourceUtil.getId(mContext,"player_detail_fav_fragment_listview"));
        player_detail_nofav_layout = (LinearLayout)view.findViewById(ResourceUtil.getId(mContext,"player_detail_nofav_layout"));

        if (listNum==0){
            player_detail_fav_fragment_listview.setVisibility(View.INVISIBLE);
            player_detail_nofav_layout.setVisibility(View.VISIBLE);
        }else{
            // Both views are switched with INVISIBLE, so the hidden one still takes up its layout
            // space.
            player_detail_nofav_layout.setVisibility(View.INVISIBLE);
            player_detail_fav_fragment_listview.setVisibility(View.VISIBLE);

            String[] gameName = {"格林笔记","伊苏编年史1","伊苏编年史2","伊苏编年史3","伊苏编年史4","伊苏编年史5","伊苏编年史6","伊苏编年史7"};
            String[] gameType = {"音乐","角色扮演","动作","策略","养成","打斗","智力","体育"};
        }

        return view;
    }
}
