/*
 * Base for the horizontal strips: a RecyclerView with a single-row horizontal staggered grid, an
 * inner adapter, and a shared data list that subclasses fill. The adapter delegates cell creation
 * and binding to OnCreateViewHolder and OnBindViewHolder, which subclasses override, and takes its
 * item count from data. Subclasses call BindClickEventForItem on each new cell. onClick then reads
 * the position from the view tag that OnBindViewHolder set and passes it to OnClickItem.
 */
package dalmeno.maoweicao.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import dalmeno.maoweicao.adapter.SpacesItemDecoration;

import java.util.ArrayList;

public class HorizontalList extends RecyclerView implements View.OnClickListener {
    /**
     * Shared by the adapter's count and by every subclass; subclasses replace its contents and
     * then call notifyDataSetChanged.
     */
    protected ArrayList<Object> data = new ArrayList<>();
    public String type = "";
    public HorizontalList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HorizontalList(Context context, @Nullable AttributeSet attrs, String mType) {
        super(context, attrs);
        type = mType;
        initView(context);
    }

    public HorizontalList(Context context,String mType) {
        super(context);
        initView(context);
        type = mType;
    }

    private void initView(Context context) {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        int spacingInPixels = 10;
        // type is read here, so it only affects spacing if it is set before this call: 20 pixels
        // for "nation", 10 for anything else.
        if(type.equals("nation")){
            spacingInPixels = 20;
        }
        this.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        setLayoutManager(gridLayoutManager);
        setAdapter(dataAdapter);
    }

    /**
     * Subclasses must override this, because the adapter returns whatever comes back from here as
     * the new cell.
     */
    protected RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
    public void setSpacing(int spacingInPixels){
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        this.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        setLayoutManager(gridLayoutManager);
        setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }

    // Stores the position on the item view so onClick can recover it
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
    }
    /**
     * Field initializers run before the constructor body, so this adapter already exists when
     * initView attaches it.
     */
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> dataAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = OnCreateViewHolder(parent, viewType);
            return vh;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OnBindViewHolder(holder, position);
            return;
        }
        @Override
        public int getItemCount() {
            return data.size();
        }
    };
    public void BindClickEventForItem(RecyclerView.ViewHolder item){
        item.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag; a cell bound without the base OnBindViewHolder call has no tag
        // and fails here.
        int pos = (int)view.getTag();
        RecyclerView.ViewHolder item = this.getChildViewHolder(view);
        OnClickItem(item, pos);
    }
    protected void OnClickItem(RecyclerView.ViewHolder item, int position){

    }
}
