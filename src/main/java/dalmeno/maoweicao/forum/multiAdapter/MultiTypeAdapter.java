/*
 * Base RecyclerView adapter for lists of mixed item kinds. Each item reports its view type by
 * passing the factory to its own type method. The factory builds the matching holder for that
 * type. Each holder then binds itself from the item, its position and this adapter. Subclasses
 * implement onAction so that holders have an action hook through the adapter they receive.
 */
package dalmeno.maoweicao.forum;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>
 * 作用:多类型item的adapter
 * 支持数据绑定，更新
 */

public abstract class MultiTypeAdapter<T extends TypeFactory> extends RecyclerView.Adapter<BaseHolder> {

    protected List<Visitable> mDatas;
    protected T mTypeFactory;

    public MultiTypeAdapter(T aTypeFactory){
        this.mTypeFactory =  aTypeFactory;
    }

    public List<Visitable> getData(){
        return mDatas;
    }

    public void setData(List<Visitable> aData){
        // Stores the caller's list reference, so later changes to that list show up here.
        this.mDatas = aData;
    }

    public void addData(List<Visitable> aData){
        this.mDatas.addAll(aData);
    }

    public abstract void onAction(String action, int type);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mTypeFactory.createViewHolder(viewType, parent, this);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.setUpView(mDatas.get(position), position, this);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).type(mTypeFactory);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter whose data was never set shows no rows.
        return mDatas == null? 0 : mDatas.size();
    }
}
