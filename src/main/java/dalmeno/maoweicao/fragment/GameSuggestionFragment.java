/*
 * Shows the list of games a player has suggested, switching from the empty-state image to the list
 * only when a suggestion count is present. Callers take the shared instance and set uid and num.
 * The fragment's view creation then runs Init, which hands the uid to the list and tells it to
 * load. Both values are read when the view is built, so they must be set before the fragment is
 * shown. Values set later take effect only on the next onCreateView or an explicit Init call.
 */
package dalmeno.maoweicao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dalmeno.maoweicao.custom.PlayerRecommendGameListView;
import dalmeno.maoweicao.util.ResourceUtil;

public class GameSuggestionFragment extends Fragment {

    public Activity mContext;

    public ImageView my_suggestion_game_withoutgame;
    public PlayerRecommendGameListView my_suggestion_game_listview;

    public static GameSuggestionFragment instance;
    public String uid="";
    public String num="";

    /**
     * Lazily creates one shared instance, so every caller after the first gets the same object and
     * uid and num carry over between uses.
     */
    public static synchronized GameSuggestionFragment getInstance(){
        if (instance==null){
            instance = new GameSuggestionFragment();
        }
        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();

        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext,"my_suggestion_game_layout"),null);

        my_suggestion_game_withoutgame = (ImageView)view.findViewById(ResourceUtil.getId(mContext,"my_suggestion_game_withoutgame"));
        my_suggestion_game_listview = (PlayerRecommendGameListView)view.findViewById(ResourceUtil.getId(mContext,"my_suggestion_game_listview"));

        Init();
        return view;
    }

    public void Init(){

        // Both fields default to empty strings, so an unset num ("") still counts as not "0" and
        // the list is loaded.
        if (!num.equals("0")){

            my_suggestion_game_listview.setVisibility(View.VISIBLE);
            my_suggestion_game_withoutgame.setVisibility(View.GONE);

            // SetUid comes before initData so the list already holds the player's uid when it
            // starts loading.
            my_suggestion_game_listview.SetUid(uid);
            my_suggestion_game_listview.initData();

        }
    }

    public void setUid(String _uid){
        uid = _uid;
    }

    public void setNum(String _num){
        num = _num;
    }

    @Override
    public void onStop() {

        // Clears Glide's in-memory image cache each time the fragment stops.
        Glide.get(getContext()).clearMemory();

        super.onStop();
    }

}
