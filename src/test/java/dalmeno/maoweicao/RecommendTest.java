package dalmeno.maoweicao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import dalmeno.maoweicao.activity.GameDetailActivity;
import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.adapter.SuggestionAdapter;
import dalmeno.maoweicao.bean.SuggestionGameBean;
import dalmeno.maoweicao.custom.SuggestionListView;

/** Today's recommended games on the recommend tab. */
public class RecommendTest extends AppTestBase {

    @Override
    protected boolean onADevice() {
        return true;
    }

    /** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static String names(SuggestionAdapter adapter) {
        List<SuggestionGameBean> rows = adapter.getDataList();
        return rows.stream().map(b -> ("1".equals(b.getIs_add()) ? "ad" + b.getAdd_id() + ":" : "") + b.getGameName())
                .collect(Collectors.joining(","));
    }

    @Test
    public void browsesTodaysRecommendedGames() {
        MainActivity main = startApp();
        SuggestionListView list = main.findViewById(R.id.suggestion_listview);
        ListView rows = (ListView) list.getListView();
        SuggestionAdapter adapter = list.get_adapter();
        // page 1: the most downloaded games, an ad row at the sixth place
        waitUntil(() -> adapter.getDataList().size() == 10);
        assertEquals("星辰物语,猫咪大冒险,剑影江湖,疾风赛车,像素农场,ad1:剑影江湖,深海迷城,机甲风暴,花园物语,末日求生", names(adapter));
        assertTrue(texts(main.getWindow().getDecorView()).contains("星辰物语"));

        // scrolled to the end, pulled up: page 2 is appended, then "没有更多了"
        rows.setSelection(adapter.getCount() - 1);
        idle();
        drag(list, -400);
        waitUntil(() -> adapter.getDataList().size() == 18);
        assertTrue(names(adapter).endsWith("末日求生,幻想王国,ad2:花园物语,极速足球,魔法学院,喵喵消消乐,远古部落,城市建造师,忍者之路"));
        assertEquals("没有更多了\n", texts(adapter.getView(18, null, rows)));

        // the ad row closed: gone at once, and the server leaves it out from now on
        click(adapter.getView(5, null, rows).findViewById(R.id.ad_item_close_layout));
        assertEquals(17, adapter.getDataList().size());
        rows.setSelection(0);
        idle();
        drag(list, 400);
        waitUntil(() -> adapter.getDataList().size() == 10);
        assertEquals("星辰物语,猫咪大冒险,剑影江湖,疾风赛车,像素农场,ad2:花园物语,深海迷城,机甲风暴,花园物语,末日求生", names(adapter));

        // after the refresh, paging is on again: pulled up at the end, page 2 comes back
        rows.setSelection(adapter.getCount() - 1);
        idle();
        drag(list, -400);
        waitUntil(() -> adapter.getDataList().size() == 17);

        // a tap on a game opens its detail page
        rows.performItemClick(adapter.getView(1, null, rows), 1, adapter.getItemId(1));
        GameDetailActivity detail = next(main, GameDetailActivity.class);
        assertEquals("2", detail.getIntent().getStringExtra("appid"));
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("猫咪大冒险"));
    }
}
