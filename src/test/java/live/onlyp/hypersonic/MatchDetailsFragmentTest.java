/*
 * Checks under Robolectric what the match details fragment shows for a game: the championship, the
 * score, the status label and overlay, the team event rows and the timeline dots. It also checks
 * that its two tabs swap which content is visible. Each test builds the fragment through its
 * factory, hosts it in a bare activity through show, and reads the views by id with text.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailsFragmentTest {
    /**
     * Commits the fragment synchronously into the activity's content view, then drains the main
     * looper so posted work has run before the view is returned; requireView throws if the
     * fragment never created a view.
     */
    static View show(MatchDetailsFragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.requireView();
    }

    /**
     * The cast means an id that is missing or is not a text view fails the test with an exception
     * rather than an assertion.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGameAndItsTabsSwitch() {
        // The scores 2 and 1 must be shown as "2-1", and the raw status "Ended" must appear in
        // Portuguese in both the label and the overlay.
        View root = show(MatchDetailsFragment.newInstance("Azul FC", "Rubro SC", "", "", 2, 1, "Ended",
                "16/05 16:00", "Brasileirão", ""));
        assertEquals("Brasileirão", text(root, R.id.tvCampName));
        assertEquals("2-1", text(root, R.id.tvScore));
        assertEquals("Encerrado", text(root, R.id.tvMatchStatus));
        assertEquals("O torneio foi encerrado", text(root, R.id.tvMatchStatusOverlay));
        // Two team A event rows and three timeline dots are what the fragment builds for these
        // arguments.
        assertEquals(2, ((LinearLayout) root.findViewById(R.id.layoutTeamAEvents)).getChildCount());
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.timelineDotsContainer)).getChildCount());

        // Each tab is clicked in turn, so the swap is checked in both directions: the chosen
        // content shows and the other is gone.
        root.findViewById(R.id.tabEstatisticas).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.estatisticasContent).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.detalhesContent).getVisibility());
        root.findViewById(R.id.tabDetalhes).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.detalhesContent).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.estatisticasContent).getVisibility());
    }

    @Test
    public void statusLabelsFollowTheGameState() {
        // Each row holds the raw status passed in, the expected label and the expected overlay;
        // for example "Halftime" is labelled Intervalo but keeps the live overlay, and "Cancelled"
        // gets the same label as a game not yet started.
        String[][] cases = {
                {"1st half", "Ao Vivo", "🔴 Ao Vivo"},
                {"Halftime", "Intervalo", "🔴 Ao Vivo"},
                {"Not started", "Em breve", "Partida ainda não iniciou"},
                {"Postponed", "Jogo Adiado", "Jogo adiado"},
                {"AP", "Enc. Agregado", "O torneio foi encerrado"},
                {"Cancelled", "Em breve", "Aguardando início"},
        };
        for (String[] c : cases) {
            // Null and empty values in the other text arguments must not stop the view from being
            // built; the raw status is used as the assertion message, so a failing row names
            // itself.
            View root = show(MatchDetailsFragment.newInstance("A", "B", null, null, 0, 0, c[0], "", "", null));
            assertEquals(c[0], c[1], text(root, R.id.tvMatchStatus));
            assertEquals(c[0], c[2], text(root, R.id.tvMatchStatusOverlay));
        }
    }
}
