/*
 * Builds a fixed list of Emojicon objects from a table of code points at construction and serves
 * it to a grid, one centered TextView cell per emoji. Cells are recycled, and each bind replaces
 * the click listener, so a tap reports the emoji at the cell's current position.
 */
package dalmeno.maoweicao.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入框下的表情面板：每格一个表情字符，点一格交给OnEmojiconClickedListener插入输入框。
 */
public class EmojiconAdapter extends BaseAdapter {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Code points in display order, one per cell; adding an entry adds a cell.
     */
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F609, 0x1F60A, 0x1F60B, 0x1F60D,
            0x1F60E, 0x1F618, 0x1F61C, 0x1F622, 0x1F62D, 0x1F621, 0x1F631, 0x1F44D, 0x1F44F, 0x2764};

    private final Context mContext;
    private final OnEmojiconClickedListener listener;
    /**
     * Filled once in the constructor and exposed through getDataList. Changes made through that
     * list only show after notifyDataSetChanged.
     */
    private final List<Emojicon> list = new ArrayList<>();

    public EmojiconAdapter(Context context, OnEmojiconClickedListener listener) {
        mContext = context;
        this.listener = listener;
        for (int codePoint : EMOJI) {
            list.add(new Emojicon(codePoint));
        }
    }

    public List<Emojicon> getDataList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the list never changes order.
        return position;
    }

    /**
     * 格子自己处理点击，所以GridView的OnItemClickListener收不到触摸点击，一次点击只插入一个表情。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // Only new cells are styled and sized; recycled cells keep their setup and just get new
        // text and a new listener.
        if (cell == null) {
            cell = new TextView(mContext);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Converts the 44dp row height to pixels for the current screen density.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        final Emojicon emojicon = list.get(position);
        cell.setText(emojicon.getEmoji());
        // The listener is replaced on every bind, so a recycled cell never reports the emoji it
        // showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onEmojiconClicked(emojicon);
                }
            }
        });
        return cell;
    }
}
