package dalmeno.maoweicao;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dalmeno.maoweicao.activity.MainActivity;

/** Jobs 1-5: the app's start. */
public class StartTest extends AppTestBase {

    @Test
    public void opensTheAppAndShowsTheRecommendTab() {
        MainActivity main = startApp();
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("推荐"));
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
