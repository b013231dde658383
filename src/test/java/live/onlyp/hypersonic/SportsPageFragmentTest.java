/*
 * Drives the sports page of the main screen end to end under Robolectric. MainActivityTest's
 * helpers log in and open the home screen, and a click brings the sports fragment into the portal
 * container. The test then reads the championship, date and game lists and follows a game into its
 * details. The static settle, list and row helpers serve both tests, and settle must run before a
 * list is read, because loads reach the main looper only after real time passes. The second test
 * calls the date generator directly against the "ClienteSetup" preferences.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SportsPageFragmentTest {
    @After
    public void endProcess() throws Exception {
        // Runs after each test so the next one starts from fresh process-wide state.
        MediaTestData.endProcess();
    }

    /** Runs the main looper for a while in real time, advancing its clock by the given step each turn. */
    static void settle(long ms, long stepMs) throws InterruptedException {
        // The counter always moves by 20, whatever stepMs is, so settle(1500, 0) makes 75 turns of
        // about 20 ms of real sleep; background work goes on during the sleep and idling then
        // delivers what it posted.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            // With stepMs 0 only tasks already due run; settle(600, 1000) instead makes 30 turns
            // that each push the looper clock one second, about 30 seconds of delayed posts.
            ShadowLooper.idleMainLooper(stepMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    static RecyclerView list(View root, int id) {
        RecyclerView view = root.findViewById(id);
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt would return null; the exact 960 by 1000 size keeps the rows the assertions
        // read on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 960, 1000);
        return view;
    }

    static String row(RecyclerView list, int position, int id) {
        // position is an index among the laid-out children, not an adapter position; the two agree
        // only while the list sits at its top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsChampionshipsDatesAndGamesAndOpensAGame() throws Exception {
        new MainActivityTest().loggedInAndLoaded();
        MainActivity activity = MainActivityTest.home(new android.content.Intent());
        activity.findViewById(R.id.userPageButton).performClick();
        ShadowLooper.idleMainLooper();
        View root = activity.getSupportFragmentManager().findFragmentById(R.id.portal_fragmentcontainer).requireView();
        settle(1500, 0);                         // the library fetches while the splash shows
        // After the real-time wait the clock jumps 4 seconds in one step, so delayed posts such as
        // the end of the splash run before the page is checked.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        settle(1000, 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lineargeral).getVisibility());

        RecyclerView camps = list(root, R.id.reciclecategoryjogo);
        assertEquals(2, camps.getAdapter().getItemCount());
        assertEquals("Brasileirão", row(camps, 0, R.id.CampName));

        RecyclerView dates = list(root, R.id.recyclerDatas);
        assertEquals(5, dates.getAdapter().getItemCount());
        assertEquals("Hoje", row(dates, 0, R.id.tvData));
        // The games for the first championship and date load after the date list, so the test
        // waits again before reading them.
        settle(500, 0);
        RecyclerView games = list(root, R.id.listview);
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals("Encerrado", row(games, 0, R.id.txtdescricao));
        assertEquals("2-1", row(games, 0, R.id.txtPlacar));
        assertEquals("Ao Vivo", row(games, 1, R.id.txtdescricao));

        dates.getChildAt(3).findViewById(R.id.tvData).performClick();   // no games that day
        // Advancing the clock one second per turn lets the delayed load for the chosen date run,
        // after which the empty-list view shows.
        settle(600, 1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lisvazia).getVisibility());

        camps.getChildAt(1).findViewById(R.id.linearcamp).performClick(); // Copa do Brasil
        settle(500, 0);
        // Measured and laid out again so its children reflect the newly chosen championship.
        games = list(root, R.id.listview);
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.lisvazia).getVisibility());
        assertEquals("Em breve", row(games, 1, R.id.txtdescricao));

        games.getChildAt(0).performClick();
        settle(200, 0);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.portal_fragmentcontainer);
        // Clicking a game replaces the sports fragment in the same container with the match
        // details, filled from the clicked game.
        assertTrue(shown instanceof MatchDetailsFragment);
        assertEquals("Verde EC", ((TextView) shown.requireView().findViewById(R.id.tvTeamAName)).getText().toString());
    }

    @Test
    public void dateListIsFiveDaysFromTodayAcrossTheYear() {
        Context context = RuntimeEnvironment.getApplication();
        // With no "DataAtual" preference the generator returns an empty list and does not fall
        // back to the device clock.
        assertEquals(Collections.emptyList(), SportsPageFragment.gerarListaDeDatas(context));
        // A stored time two days before the year ends must still give five consecutive day/month
        // strings, the count running on into January.
        context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE).edit()
                .putString("DataAtual", "2025-12-30 23:10:00").apply();
        assertEquals(Arrays.asList("30/12", "31/12", "01/01", "02/01", "03/01"),
                SportsPageFragment.gerarListaDeDatas(context));
    }
}
