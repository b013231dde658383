/*
 * Shows the details of one football match: the championship, team names and logos, the score and
 * date, a status label and overlay, a goal timeline and four switchable tabs. newInstance packs
 * the match data into fragment arguments, onCreate copies them into fields, and onCreateView
 * renders them after the views are looked up. The raw status string decides which overlay appears,
 * whether the score is hidden, and whether the timeline shows a placeholder or goal cards. The tab
 * click and focus listeners share the activeTab field, so a tab can get back its correct look
 * after it loses focus.
 */
package live.onlyp.hypersonic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public class MatchDetailsFragment extends Fragment {

    private static final String TAG = "MatchDetailsFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * key, otherwise a string reads back as null and a goal count as 0.
     */
    private static final String ARG_TEAM_A = "team_a";
    private static final String ARG_TEAM_B = "team_b";
    private static final String ARG_LOGO_A = "logo_a";
    private static final String ARG_LOGO_B = "logo_b";
    private static final String ARG_GOLS_A = "gols_a";
    private static final String ARG_GOLS_B = "gols_b";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_START = "start";
    private static final String ARG_CAMP_NAME = "camp_name";
    private static final String ARG_LOGO_CAMP = "logo_camp";

    private View rootView;

    // Views principais
    private TextView tvCampName;
    private ImageView imgTeamALogo;
    private ImageView imgTeamBLogo;
    private TextView tvTeamAName;
    private TextView tvTeamBName;
    private TextView tvScore;
    private TextView tvMatchDate;
    private TextView tvMatchStatus;
    private TextView tvMatchStatusOverlay;

    // Views dos eventos
    private ImageView imgEventTeamALogo;
    private ImageView imgEventTeamBLogo;
    private TextView tvEventTeamAName;
    private TextView tvEventTeamBName;
    private LinearLayout layoutTeamAEvents;
    private LinearLayout layoutTeamBEvents;
    /**
     * One strip that receives a minute marker per goal, team A's goals first and then team B's,
     * while the goal cards themselves are split between the two team columns.
     */
    private LinearLayout timelineDotsContainer;
    private RelativeLayout timelineContainer;

    // Views das abas
    private TextView tabDetalhes;
    private TextView tabEscalacao;
    private TextView tabEstatisticas;
    private TextView tabClassificacao;
    private View detalhesContent;
    private LinearLayout escalacaoContent;
    private LinearLayout estatisticasContent;
    private LinearLayout classificacaoContent;

    // Aba ativa
    private TextView activeTab;

    // Dados do jogo
    private String teamA;
    private String teamB;
    private String logoA;
    private String logoB;
    /**
     * The goal counts drive the score text and also how many goal cards and markers the timeline
     * builds; they stay 0 when there are no arguments.
     */
    private int golsA;
    private int golsB;
    /**
     * Raw status text compared against fixed English values such as "1st half", "Halftime",
     * "Ended", "AP", "Not started" and "Postponed"; null or any other value falls into the default
     * branches.
     */
    private String description;
    private String start;
    private String campName;
    private String logoCamp;

    /**
     * Packs all match data into an arguments Bundle, so the values can be read again through
     * getArguments when the framework recreates the fragment, instead of being passed through a
     * constructor.
     */
    public static MatchDetailsFragment newInstance(String teamA, String teamB, String logoA, String logoB,
            int golsA, int golsB, String description, String start, String campName, String logoCamp) {
        MatchDetailsFragment fragment = new MatchDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEAM_A, teamA);
        args.putString(ARG_TEAM_B, teamB);
        args.putString(ARG_LOGO_A, logoA);
        args.putString(ARG_LOGO_B, logoB);
        args.putInt(ARG_GOLS_A, golsA);
        args.putInt(ARG_GOLS_B, golsB);
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_START, start);
        args.putString(ARG_CAMP_NAME, campName);
        args.putString(ARG_LOGO_CAMP, logoCamp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: the strings stay null and both goal
        // counts stay 0, and the render methods check each null separately.
        if (getArguments() != null) {
            teamA = getArguments().getString(ARG_TEAM_A);
            teamB = getArguments().getString(ARG_TEAM_B);
            logoA = getArguments().getString(ARG_LOGO_A);
            logoB = getArguments().getString(ARG_LOGO_B);
            golsA = getArguments().getInt(ARG_GOLS_A, 0);
            golsB = getArguments().getInt(ARG_GOLS_B, 0);
            description = getArguments().getString(ARG_DESCRIPTION);
            start = getArguments().getString(ARG_START);
            campName = getArguments().getString(ARG_CAMP_NAME);
            logoCamp = getArguments().getString(ARG_LOGO_CAMP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first because every later call writes to the view fields it assigns;
        // setupTabs then marks the details tab active, and populateTimeline fills the event rows
        // last.
        rootView = inflater.inflate(R.layout.fragment_match_details, container, false);

        initViews();
        populateMatchInfo();
        setupTabs();
        populateTimeline();

        return rootView;
    }

    /**
     * Looks up each view the fragment writes to and caches it in a field, so the other methods
     * never search the view tree again.
     */
    private void initViews() {
        // Header
        tvCampName = rootView.findViewById(R.id.tvCampName);

        // Seção de informações da partida
        imgTeamALogo = rootView.findViewById(R.id.imgTeamALogo);
        imgTeamBLogo = rootView.findViewById(R.id.imgTeamBLogo);
        tvTeamAName = rootView.findViewById(R.id.tvTeamAName);
        tvTeamBName = rootView.findViewById(R.id.tvTeamBName);
        tvScore = rootView.findViewById(R.id.tvScore);
        tvMatchDate = rootView.findViewById(R.id.tvMatchDate);
        tvMatchStatus = rootView.findViewById(R.id.tvMatchStatus);
        tvMatchStatusOverlay = rootView.findViewById(R.id.tvMatchStatusOverlay);

        // Seção de eventos
        imgEventTeamALogo = rootView.findViewById(R.id.imgEventTeamALogo);
        imgEventTeamBLogo = rootView.findViewById(R.id.imgEventTeamBLogo);
        tvEventTeamAName = rootView.findViewById(R.id.tvEventTeamAName);
        tvEventTeamBName = rootView.findViewById(R.id.tvEventTeamBName);
        layoutTeamAEvents = rootView.findViewById(R.id.layoutTeamAEvents);
        layoutTeamBEvents = rootView.findViewById(R.id.layoutTeamBEvents);
        timelineDotsContainer = rootView.findViewById(R.id.timelineDotsContainer);
        timelineContainer = rootView.findViewById(R.id.timelineContainer);

        // Abas
        tabDetalhes = rootView.findViewById(R.id.tabDetalhes);
        tabEscalacao = rootView.findViewById(R.id.tabEscalacao);
        tabEstatisticas = rootView.findViewById(R.id.tabEstatisticas);
        tabClassificacao = rootView.findViewById(R.id.tabClassificacao);

        // Conteúdo das abas
        detalhesContent = rootView.findViewById(R.id.detalhesContent);
        escalacaoContent = rootView.findViewById(R.id.escalacaoContent);
        estatisticasContent = rootView.findViewById(R.id.estatisticasContent);
        classificacaoContent = rootView.findViewById(R.id.classificacaoContent);
    }

    /**
     * Writes the fixed match information and chooses the status overlay; it returns early when the
     * fragment is not attached, because logo loading needs a Context.
     */
    private void populateMatchInfo() {
        if (getContext() == null) return;

        // Nome do campeonato
        if (campName != null && !campName.isEmpty()) {
            tvCampName.setText(campName);
        }

        // Nomes dos times
        if (teamA != null)
            tvTeamAName.setText(teamA);
        if (teamB != null)
            tvTeamBName.setText(teamB);
        if (teamA != null)
            tvEventTeamAName.setText(teamA);
        if (teamB != null)
            tvEventTeamBName.setText(teamB);

        // Logos dos times
        loadTeamLogo(logoA, imgTeamALogo);
        // Each logo is loaded twice, once into the match header and once into the events section,
        // so both places show the same images.
        loadTeamLogo(logoB, imgTeamBLogo);
        loadTeamLogo(logoA, imgEventTeamALogo);
        loadTeamLogo(logoB, imgEventTeamBLogo);

        // Placar
        tvScore.setText(golsA + "-" + golsB);

        // Data da partida
        if (start != null) {
            tvMatchDate.setText(start);
        }

        // Status da partida
        String statusText = getStatusText(description);
        // The short status label comes from getStatusText, while the overlay below is chosen by
        // its own separate comparisons.
        tvMatchStatus.setText(statusText);

        // Status da partida (overlay)
        if ("Ended".equals(description) || "AP".equals(description)) {
            // Ended and AP share the closed overlay and keep the score visible. Not started,
            // Postponed and any unknown or null status hide the score with INVISIBLE, which keeps
            // its space in the layout. The three live states keep the score and colour it green.
            tvMatchStatusOverlay.setText("O torneio foi encerrado");
            tvMatchStatusOverlay.setVisibility(View.VISIBLE);
        } else if ("Not started".equals(description)) {
            tvMatchStatusOverlay.setText("Partida ainda não iniciou");
            tvMatchStatusOverlay.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.INVISIBLE);
        } else if ("Postponed".equals(description)) {
            tvMatchStatusOverlay.setText("Jogo adiado");
            tvMatchStatusOverlay.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.INVISIBLE);
        } else if ("1st half".equals(description) || "2nd half".equals(description) || "Halftime".equals(description)) {
            tvMatchStatusOverlay.setText("🔴 Ao Vivo");
            tvMatchStatusOverlay.setVisibility(View.VISIBLE);
            tvScore.setTextColor(Color.parseColor("#4CAF50")); // Verde para ao vivo
        } else {
            // Para outros status
            tvMatchStatusOverlay.setText("Aguardando início");
            tvMatchStatusOverlay.setVisibility(View.VISIBLE);
            tvScore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the raw status to a Portuguese label; for example "2nd half" gives "Ao Vivo", and "Not
     * started", which has no case of its own, gives the default "Em breve".
     */
    private String getStatusText(String description) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (description == null) return "Em breve";

        switch (description) {
            case "1st half":
            case "2nd half":
                return "Ao Vivo";
            case "Halftime":
                return "Intervalo";
            case "Ended":
                return "Encerrado";
            case "Postponed":
                return "Jogo Adiado";
            case "AP":
                return "Enc. Agregado";
            default:
                return "Em breve"; // Default para qualquer outro status
        }
    }

    /**
     * Picks the loading path from the start of the logo string. A value starting with "http",
     * which also covers "https", goes to Glide as a URL. A "data:image" value is decoded to a
     * Bitmap first. Anything else, blank or null clears the image to transparent.
     */
    private void loadTeamLogo(String logoData, ImageView imageView) {
        if (getContext() == null) return;

        if (logoData != null && !logoData.trim().isEmpty()) {
            if (logoData.startsWith("http")) {
                Glide.with(requireContext())
                        .load(logoData)
                        .error(android.R.drawable.stat_notify_error)
                        .into(imageView);
            } else if (logoData.startsWith("data:image")) {
                Bitmap bitmap = base64ToBitmap(logoData);
                // A null Bitmap means decoding failed, so the view is cleared instead of passing
                // null to Glide.
                if (bitmap != null) {
                    Glide.with(requireContext())
                            .load(bitmap)
                            .error(android.R.drawable.stat_notify_error)
                            .into(imageView);
                } else {
                    imageView.setImageResource(android.R.color.transparent);
                }
            } else {
                imageView.setImageResource(android.R.color.transparent);
            }
        } else {
            imageView.setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Keeps only the text after the first comma of a data URI such as
     * "data:image/png;base64,<payload>" and decodes it. Any exception is logged and gives null,
     * and BitmapFactory also returns null when the bytes are not a readable image.
     */
    private Bitmap base64ToBitmap(String base64Str) {
        try {
            if (base64Str != null && base64Str.startsWith("data:image")) {
                // With no comma, indexOf returns -1, so substring(0) passes the whole string to
                // the decoder.
                int commaIndex = base64Str.indexOf(",");
                String base64Clean = base64Str.substring(commaIndex + 1);
                byte[] imageBytes = Base64.decode(base64Clean, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao converter Base64 em Bitmap: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Rebuilds the event rows from scratch and invents goal times, because only goal totals are
     * known. Goals are spread evenly over 90 minutes, team A's first and team B's after.
     */
    private void populateTimeline() {
        if (getContext() == null) return;

        layoutTeamAEvents.removeAllViews();
        layoutTeamBEvents.removeAllViews();
        timelineDotsContainer.removeAllViews();

        // A status that is neither finished nor live, with a 0-0 score, counts as not started. A
        // status that is not live but has goals still falls through and draws goal cards. A live
        // or finished 0-0 match reaches the no-events placeholder below.
        if (!"Ended".equals(description) && !"AP".equals(description) &&
                !"1st half".equals(description) && !"2nd half".equals(description) &&
                !"Halftime".equals(description) && golsA == 0 && golsB == 0) {
            addPlaceholderCard(layoutTeamAEvents, "Partida não iniciada");
            return;
        }

        int totalEvents = golsA + golsB;
        if (totalEvents == 0) {
            addPlaceholderCard(layoutTeamAEvents, "Sem eventos registrados");
            return;
        }

        int minutePlayed = 90;
        // Integer division spaces the goals: with 2 goals for A and 1 for B, totalEvents is 3 and
        // interval is 90 / 4 = 22, so A's goals show at 22' and 44' and B's goal at 66'.
        int interval = minutePlayed / (totalEvents + 1);
        int minute = interval;

        // Team A's loop runs first and keeps advancing minute, so team B's minutes carry on after
        // the last team A goal rather than starting over.
        for (int i = 0; i < golsA; i++) {
            addEventCard(layoutTeamAEvents, R.drawable.ic_soccer_ball, teamA + " Goal", minute);
            addTimelineDot(minute + "'");
            minute += interval;
        }

        for (int i = 0; i < golsB; i++) {
            addEventCard(layoutTeamBEvents, R.drawable.ic_soccer_ball, teamB + " Goal", minute);
            addTimelineDot(minute + "'");
            minute += interval;
        }
    }

    /**
     * Builds one rounded grey card holding a small icon and a one-line label, and appends it to
     * the given team column; the label text comes from the caller, here the team name plus "
     * Goal".
     */
    private void addEventCard(LinearLayout parent, int iconResId, String description, int minute) {
        if (getContext() == null) return;

        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#80808080")); // Cinza com transparência
        background.setCornerRadius(dpToPx(4));
        card.setBackground(background);

        card.setPadding(dpToPx(6), dpToPx(4), dpToPx(6), dpToPx(4));

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.setMarginEnd(dpToPx(8));
        card.setLayoutParams(cardParams);

        ImageView icon = new ImageView(getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(12), dpToPx(12));
        iconParams.setMarginEnd(dpToPx(4));
        icon.setLayoutParams(iconParams);
        icon.setImageResource(iconResId);
        card.addView(icon);

        TextView textView = new TextView(getContext());
        textView.setText(description);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        textView.setMaxLines(1);
        card.addView(textView);

        parent.addView(card);
    }

    /**
     * Shows a centred grey message across the column's width in place of goal cards; only team A's
     * column ever receives it.
     */
    private void addPlaceholderCard(LinearLayout parent, String message) {
        if (getContext() == null) return;

        TextView placeholder = new TextView(getContext());
        placeholder.setText(message);
        placeholder.setTextColor(Color.parseColor("#CCCCCC"));
        placeholder.setTextSize(12);
        placeholder.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(10);
        placeholder.setLayoutParams(params);

        parent.addView(placeholder);
    }

    /**
     * Adds one marker to the shared strip: a 16dp grey circle with its minute label, such as
     * "22'", stacked below it.
     */
    private void addTimelineDot(String minutePlayed) {
        if (getContext() == null) return;

        LinearLayout dotContainer = new LinearLayout(getContext());
        dotContainer.setOrientation(LinearLayout.VERTICAL);
        dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 20dp start and end margins set the gap between neighbouring markers, since each
        // marker only wraps its own content.
        containerParams.setMarginStart(dpToPx(20));
        containerParams.setMarginEnd(dpToPx(20));
        dotContainer.setLayoutParams(containerParams);

        View dot = new View(getContext());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dpToPx(16), dpToPx(16));
        dot.setLayoutParams(dotParams);

        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(Color.parseColor("#AAAAAA"));
        dot.setBackground(dotBg);
        dotContainer.addView(dot);

        TextView minuteText = new TextView(getContext());
        minuteText.setText(minutePlayed);
        minuteText.setTextColor(Color.WHITE);
        minuteText.setTextSize(9);
        minuteText.setGravity(Gravity.CENTER);
        dotContainer.addView(minuteText);

        timelineDotsContainer.addView(dotContainer);
    }

    /**
     * Wires click and focus handling for the four tabs and marks the details tab active; both
     * listeners read the activeTab field, which only activateTab writes.
     */
    private void setupTabs() {
        int inactiveColor = ContextCompat.getColor(requireContext(), R.color.matchDetailsTabInactive);
        
        // A click resets all four tabs and hides all four content views before it activates the
        // clicked one, so afterwards exactly one tab looks active and one content view is visible.
        View.OnClickListener tabClickListener = v -> {
            resetTab(tabDetalhes);
            resetTab(tabEscalacao);
            resetTab(tabEstatisticas);
            resetTab(tabClassificacao);

            // Esconde todos os conteúdos
            detalhesContent.setVisibility(View.GONE);
            escalacaoContent.setVisibility(View.GONE);
            estatisticasContent.setVisibility(View.GONE);
            classificacaoContent.setVisibility(View.GONE);

            int id = v.getId();
            if (id == R.id.tabDetalhes) {
                activateTab(tabDetalhes);
                detalhesContent.setVisibility(View.VISIBLE);
            } else if (id == R.id.tabEscalacao) {
                activateTab(tabEscalacao);
                escalacaoContent.setVisibility(View.VISIBLE);
            } else if (id == R.id.tabEstatisticas) {
                activateTab(tabEstatisticas);
                estatisticasContent.setVisibility(View.VISIBLE);
            } else if (id == R.id.tabClassificacao) {
                activateTab(tabClassificacao);
                classificacaoContent.setVisibility(View.VISIBLE);
            }
        };

        tabDetalhes.setOnClickListener(tabClickListener);
        tabEscalacao.setOnClickListener(tabClickListener);
        tabEstatisticas.setOnClickListener(tabClickListener);
        tabClassificacao.setOnClickListener(tabClickListener);

        // Configurar o listener de foco para as abas
        View.OnFocusChangeListener tabFocusListener = (v, hasFocus) -> {
            // Focus changes only the look. A focused tab gets a bordered pill, filled with the
            // active colour if it is the active tab and with the focus colour if not. When focus
            // leaves, the tab is restyled from activeTab, so focus never changes which content is
            // shown.
            TextView tab = (TextView) v;
            if (hasFocus) {
                // Quando a aba recebe foco, mostrar destaque visual sem mudar a aba ativa
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(dpToPx(15));
                
                // Se esta aba já está ativa, mantém o fundo de aba ativa
                // Se não está ativa, mostra o fundo de foco temporário
                if (tab == activeTab) {
                    bg.setColor(ContextCompat.getColor(requireContext(), R.color.matchDetailsTabPillBg));
                } else {
                    // Fundo de foco temporário para abas não ativas
                    bg.setColor(ContextCompat.getColor(requireContext(), R.color.matchDetailsTabFocusBg));
                }
                bg.setStroke(dpToPx(2), ContextCompat.getColor(requireContext(), R.color.matchDetailsTabFocusBorder));
                
                tab.setTextColor(Color.WHITE);
                tab.setBackground(bg);
            } else {
                // Quando perde o foco, restaurar estado baseado na aba ativa
                if (tab == activeTab) {
                    activateTab(tab);
                } else {
                    resetTab(tab);
                }
            }
        };

        // Aplicar o listener de foco para todas as abas
        tabDetalhes.setOnFocusChangeListener(tabFocusListener);
        tabEscalacao.setOnFocusChangeListener(tabFocusListener);
        tabEstatisticas.setOnFocusChangeListener(tabFocusListener);
        tabClassificacao.setOnFocusChangeListener(tabFocusListener);

        // This first activation only styles the details tab and sets activeTab; it leaves content
        // visibility as the layout inflated it.
        activateTab(tabDetalhes);
    }

    /**
     * Returns a tab to the inactive look (inactive text colour, transparent background, default
     * typeface) without touching activeTab.
     */
    private void resetTab(TextView tab) {
        int inactiveColor = ContextCompat.getColor(requireContext(), R.color.matchDetailsTabInactive);
        tab.setTextColor(inactiveColor);
        tab.setBackgroundColor(Color.TRANSPARENT);
        tab.setTypeface(null);
    }

    /**
     * Records the tab as active and gives it white bold text on a rounded pill; it leaves the
     * other tabs alone, so callers reset them first.
     */
    private void activateTab(TextView tab) {
        activeTab = tab;
        tab.setTextColor(Color.WHITE);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(ContextCompat.getColor(requireContext(), R.color.matchDetailsTabPillBg));
        pill.setCornerRadius(dpToPx(15));
        tab.setBackground(pill);
        tab.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Converts dp to pixels using the screen density and rounds to the nearest pixel: at density
     * 1.5, 15dp is 22.5 and becomes 23px. getResources needs the fragment to be attached.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
