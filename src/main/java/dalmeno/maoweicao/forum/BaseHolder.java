package dalmeno.maoweicao.forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <p>
 * 作用:MultiTypeAdapter所有ViewHolder的基类，由TypeFactory创建，绑定一种Visitable数据
 */

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * 把数据绑定到item上
     * @param model    该位置的数据
     * @param position adapter中的位置
     * @param adapter  所在的adapter
     */
    public abstract void setUpView(T model, int position, MultiTypeAdapter adapter);
}
