package dalmeno.maoweicao;

import org.junit.Test;
import org.robolectric.annotation.Config;

import dalmeno.maoweicao.activity.MainActivity;
import dalmeno.maoweicao.custom.SuggestionListView;

/**
 * The README's start command, {@code mvn test -Dtest=RunApp} (not a test: surefire's default pattern
 * leaves it out): starts the stand-in server, launches the app from SplashActivity under Robolectric on
 * a phone-sized screen, grants the permissions the splash asks for as the user does, waits for the main
 * screen and prints what it shows once the recommend tab is filled from the server.
 */
@Config(qualifiers = "w411dp-h891dp")
public class RunApp extends AppTestBase {

    @Override
    protected boolean onADevice() {
        return true;
    }

    @Test
    public void run() {
        MainActivity main = startApp();
        SuggestionListView list = main.findViewById(R.id.suggestion_listview);
        waitUntil(() -> !list.get_adapter().getDataList().isEmpty());
        System.out.println("==== " + main.getClass().getSimpleName() + " ====");
        System.out.print(texts(main.getWindow().getDecorView()));
        System.out.println("====");
    }
}
