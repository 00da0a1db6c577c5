package dalmeno.maoweicao.forum;

import android.view.ViewGroup;

/**
 * <p>
 * 作用:多类型item工厂类
 */

public interface TypeFactory {

    /**
     * 根据要创建view来分类
     * @param aVisitable
     * @return
     */
    int type(Object aVisitable);

    /**
     * 放置所有ViewHolder创建的地方
     * @param viewType
     * @param parent
     * @param multiTypeAdapter
     * @return
     */
    BaseHolder createViewHolder(int viewType, ViewGroup parent, MultiTypeAdapter multiTypeAdapter);
}
