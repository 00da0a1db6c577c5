/*
 * Keeps one shared, app-wide list of suggested-game beans.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;

import dalmeno.maoweicao.bean.SuggestionGameBean;

import java.util.ArrayList;
import java.util.List;

public class AdStorage {
    public static AdStorage adStorage = null;
    public Context context;
    public List<SuggestionGameBean> storageList;

    /**
     * Creates the instance on the first call; later calls ignore their context argument and return
     * that same instance.
     */
    public static AdStorage getInstance(Context context) {
        if (adStorage == null) {
            adStorage = new AdStorage(context);
        }
        return adStorage;
    }

    public AdStorage(Context context) {
        this.context = context;
        storageList = new ArrayList<SuggestionGameBean>();
    }

    /**
     * Returns the live list, so additions are seen by every holder.
     */
    public List<SuggestionGameBean> getListData() {
        return storageList;
    }
}
