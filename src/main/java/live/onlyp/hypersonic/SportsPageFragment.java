/*
 * Shows a sports schedule screen: when a stored token exists it starts two network calls, then
 * after a four-second splash fills a horizontal category strip, a list of five dates and a games
 * list from two local databases. Tapping a date or a category starts a search that queries the
 * games database on a background thread, retrying every second until rows appear or seven queries
 * come back empty. A generation counter, buscaAtual, lets a newer search silence the callbacks of
 * an older one. The first binding of the date list's top row starts the initial search.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.diegodev.apidesportes.jogos.bancoSql.CategoriaDatabase;
import com.diegodev.apidesportes.jogos.bancoSql.JogosDatabase;
import com.diegodev.apidesportes.jogos.callback.dja;
import com.diegodev.apidesportes.jogos.callback.na;
import com.diegodev.apidesportes.jogos.item.ItemCat;
import com.diegodev.apidesportes.jogos.item.ItemJogos;
import com.diegodev.apidesportes.jogos.response.ApiMoviesCaller;
import com.diegodev.apidesportes.jogos.response.RpCategory;
import com.diegodev.apidesportes.jogos.utils.SharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SportsPageFragment extends Fragment {
    private static final String TAG = "SportsPageFragment";
    /**
     * Shared by the two game retry loops below; the category loop keeps its own count. Each public
     * entry point resets it, and a new search ends the previous search's loop.
     */
    private static final String PREFS_NAME = "ApiEsporteBrPrefs";
    /**
     * Categories database, opened in onCreateView and read by the category polling loop.
     */
    private CategoriaDatabase db;
    /**
     * Games database, opened in onCreateView and read by both game searches.
     */
    private JogosDatabase dbjogos;
    private View rootView;
    private LinearLayout lisvazia, loading;
    private RecyclerView listView,recyclerViewCate;
    /**
     * Base address for the API; the category request appends "campeonatos" to it.
     */
    private String url = "";
    private String token;
    private int tentativas = 0;
    private int tentativasCat = 0;
    /**
     * Generation number of the current games search; volatile because background query threads
     * read it to decide whether their result is still wanted.
     */
    private volatile int buscaAtual = 0;
    /**
     * Each search runs at most seven queries: the counter is bumped after every empty result and a
     * retry is posted only while it stays below seven, so the seventh empty result ends the loop.
     */
    private static final int MAX_TENTATIVAS = 7;
    /**
     * Main-thread handler that holds every pending retry, so onDestroyView can cancel them all in
     * one call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it keeps the last value set by gerarListaDeDatas; it stays empty until a stored
     * base time has been parsed.
     */
    public static String horaBaseFormatada = "";
    private RecyclerView recyclerViewDatas;
    private LinearLayout geral, splash;
    /**
     * Builds five consecutive "dd/MM" labels starting at the "DataAtual" value in the
     * "ClienteSetup" preferences, read as "yyyy-MM-dd HH:mm:ss" in São Paulo time. Returns an
     * empty list when the value is missing or does not parse, and in that case horaBaseFormatada
     * is left unchanged.
     */
    public static List<String> gerarListaDeDatas(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE);
        String dataBase = prefs.getString("DataAtual", null);
        List<String> datas = new ArrayList<>();
        if (dataBase != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Parsing and formatting share the same zone, so the day is not shifted by the
                // device's own time zone.
                sdf.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                Date dataParsed = sdf.parse(dataBase);
                SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                horaFormat.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                horaBaseFormatada = horaFormat.format(dataParsed);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
                outputFormat.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
                cal.setTime(dataParsed);
                // Calendar.add carries over month and year ends, so a base on the last day of a
                // month continues with day 01 of the next month.
                for (int i = 0; i < 5; i++) {
                    datas.add(outputFormat.format(cal.getTime()));
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
            } catch (ParseException e) {
                // The exception comes from parse, before the loop, so the returned list is empty
                // and the date list shows no rows.
                Log.e("DATA_BASE", "Erro ao fazer parse da data", e);
            }
        }
        return datas;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.fragment_sports_page, container, false);
        // With no activity yet, only the inflated layout is returned and nothing else is set up.
        if (getActivity() == null) return rootView;
        String loadedToken = getToken();
        // With an empty token none of the views, databases or searches are set up, and the screen
        // stays as inflated.
        if (!loadedToken.isEmpty()) {
            token = loadedToken;
            SharedUtil.salvarHoraRedeSaoPaulo(getActivity());
            // Starts the network calls before the polling loops begin, so the later database
            // queries have something to wait for.
            iniciarApi();
            splash = rootView.findViewById(R.id.splash);
            geral = rootView.findViewById(R.id.lineargeral);
            lisvazia = rootView.findViewById(R.id.lisvazia);
            loading = rootView.findViewById(R.id.loading);
            recyclerViewDatas = rootView.findViewById(R.id.recyclerDatas);
            recyclerViewCate = rootView.findViewById(R.id.reciclecategoryjogo);
            recyclerViewCate.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
            recyclerViewCate.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerViewCate.setHasFixedSize(true);
            splash.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);

            // Setup RecyclerView para jogos
            listView = rootView.findViewById(R.id.listview);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            dbjogos = JogosDatabase.getInstance(getActivity());
            db = CategoriaDatabase.getInstance(getActivity());
            // The delayed task uses its own handler, not the shared one, so onDestroyView does not
            // cancel it; the isAdded check stops it from touching views of a fragment that has
            // gone.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (getActivity() != null && isAdded()) {
                    splash.setVisibility(View.GONE);
                    geral.setVisibility(View.VISIBLE);
                    // Runs on a new thread because jogosDoDia goes straight into a database query.
                    new Thread(this::jogosDoDia).start();
                    // Building the date list here is what leads to the first games search, through
                    // the date adapter's first binding of row 0.
                    recicleDate();
                }
            }, 4000);

        }
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Drops the queued retries of both polling loops so they do not run against destroyed
        // views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    /**
     * Returns an empty string when there is no activity or no saved token; onCreateView treats
     * empty as "not logged in".
     */
    private String getToken() {
        if (getActivity() == null) return "";
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("token", "");
    }
    private void iniciarApi() {
        if (getActivity() == null) return;
        url = dja.dpt(na.ae());
        // Passes the token with each request; both calls need a non-null activity, checked above.
        new RpCategory(getActivity()).execute(url + "campeonatos", token);
        new ApiMoviesCaller(getActivity()).chamarApiMovies(url, token);
    }
    private void jogosDoDia() {
        // Resets the category counter so each start gets the full seven attempts.
        tentativasCat = 0;
        tentarBuscarJogosDoDia();
    }
    /**
     * Shows the empty state: it clears the list through setList, which also hides lisvazia.
     * setList runs at once here because it is already on the UI thread, so lisvazia must be made
     * visible after it.
     */
    private void jogosVazio() {
        if (getActivity() == null || !isAdded()) return;
         getActivity().runOnUiThread(() -> {
            loading.setVisibility(View.GONE);
            setList(new ArrayList<>());
            lisvazia.setVisibility(View.VISIBLE);
        });
    }
    /**
     * Replaces the adapter on every call instead of updating the old one, so each search shows
     * only its own rows.
     */
    private void setList(List<ItemJogos> jogos) {
        if (getActivity() == null || !isAdded()) return;
        getActivity().runOnUiThread(() -> {
            lisvazia.setVisibility(View.GONE);  // Esconde a vista de lista vazia
            loading.setVisibility(View.GONE);
            FragmentJogosAdapter adapter = new FragmentJogosAdapter(getActivity(), jogos);
            listView.setAdapter(adapter);  // Atribui o adapter à listView
        });
    }
    private void tentarBuscarJogos(String uniqueid) {
        if (getActivity() == null || !isAdded()) return;
        // Captures the search generation so that this attempt and its retries can tell whether a
        // newer search has started.
        final int gen = buscaAtual;
        // Touches a view, so this method must run on the main thread; retries are posted to the
        // main handler for that reason.
        loading.setVisibility(View.VISIBLE);
        // Executa a consulta em outra thread
        new Thread(() -> {
             // The key is the "dd/MM" label from gerarListaDeDatas, passed in through
             // buscarJogosPorData.
             List<ItemJogos> lista = dbjogos.jogosDao().getJogosPorData(uniqueid);
             // A newer search started while the query ran, so this result is dropped without
             // touching the counter or the views.
             if (gen != buscaAtual) return;
             if (lista != null && !lista.isEmpty()) {
                if (getActivity() != null) {
                     // Checked again on the UI thread because a new search may start between the
                     // query and this runnable.
                     getActivity().runOnUiThread(() -> { if (gen == buscaAtual) setList(lista); });
                }
            } else {
                tentativas++;
                if (tentativas < MAX_TENTATIVAS) {
                    // Retry in one second; the generation check skips it if the user has started
                    // another search by then.
                    handler.postDelayed(() -> { if (gen == buscaAtual) tentarBuscarJogos(uniqueid); }, 1000);
                } else {
                    if (getActivity() != null) {
                         getActivity().runOnUiThread(() -> { if (gen == buscaAtual) jogosVazio(); });
                    }
                }
            }
        }).start();
    }
    /**
     * Polls the categories table up to seven times, one second apart, sorting by name when rows
     * appear. There is no generation check here, and after the seventh empty result it gives up
     * without showing anything.
     */
    private void tentarBuscarJogosDoDia() {
         new Thread(() -> {
             List<ItemCat> lista = db.categoriaDao().getTodas();
             if (lista != null && !lista.isEmpty()) {
                // Sorts in place, case-insensitively, so "ligas" and "Ligas" sort together.
                Collections.sort(lista, (g1, g2) -> g1.getCategoryname().compareToIgnoreCase(g2.getCategoryname()));
                if (getActivity() != null && isAdded()) {
                     getActivity().runOnUiThread(() -> {
                        FragmentCatAdapter  adapter = new FragmentCatAdapter(getActivity(), lista);
                        recyclerViewCate.setAdapter(adapter);
                    });
                }
            } else {
                tentativasCat++;
                if (tentativasCat < MAX_TENTATIVAS) {
                    handler.postDelayed(() -> tentarBuscarJogosDoDia(), 1000);
                }
            }
        }).start();
    }
    /**
     * Same retry and generation logic as tentarBuscarJogos, but keyed by the championship id of a
     * tapped category.
     */
    private void tentarBuscarJogosPorId(int idcampeonato) {
        if (getActivity() == null || !isAdded()) return;
        final int gen = buscaAtual;
        loading.setVisibility(View.VISIBLE);
         new Thread(() -> {
             // Runs off the main thread; the result is only applied if this is still the current
             // search.
             List<ItemJogos> lista = dbjogos.jogosDao().getJogosPorIdCamp(idcampeonato);
             if (gen != buscaAtual) return;
            if (lista != null && !lista.isEmpty()) {
                if (getActivity() != null) {
                     getActivity().runOnUiThread(() -> { if (gen == buscaAtual) setList(lista); });
                }
            } else {
                tentativas++;
                if (tentativas < MAX_TENTATIVAS) {
                    handler.postDelayed(() -> { if (gen == buscaAtual) tentarBuscarJogosPorId(idcampeonato); }, 1000);
                } else {
                    if (getActivity() != null) {
                         getActivity().runOnUiThread(() -> { if (gen == buscaAtual) jogosVazio(); });
                    }
                }
            }
        }).start();
    }
    /**
     * Creates a new date adapter each time, which resets its inicial flag, so every call starts
     * the search for the first date again.
     */
    private void recicleDate() {
        if (getActivity() == null || !isAdded()) return;
        recyclerViewDatas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        List<String> datas = gerarListaDeDatas(getActivity());
        FragmentDataAdapter adapter = new FragmentDataAdapter(getActivity(), datas);
        recyclerViewDatas.setAdapter(adapter);
    }
    /**
     * Starts a new date search: bumping the generation makes pending work of any older search
     * ignore its results, and the counter reset gives this search its own seven tries.
     */
    public void buscarJogosPorData(String uniqueid) {
        buscaAtual++;
        tentativas = 0;
        tentarBuscarJogos(uniqueid);
    }
    /**
     * Same as buscarJogosPorData, for a category tap from FragmentCatAdapter.
     */
    public void buscarJogosPorId(int idcampeonato) {
        buscaAtual++;
        tentativas = 0;
        tentarBuscarJogosPorId(idcampeonato);
    }
    //Adapte de DATAS
    private class FragmentDataAdapter extends RecyclerView.Adapter<FragmentDataAdapter.DataViewHolder> {
        private final Context context;
        private final List<String> datas;
        /**
         * Per adapter instance; keeps the automatic search to the first time row 0 is bound.
         */
        private boolean inicial = true;
        FragmentDataAdapter(Context context, List<String> datas) {
            this.context = context;
            this.datas = datas;
        }
        @Override
        public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.sports_item_data, parent, false);
            return new DataViewHolder(view);
        }
        @Override
        public void onBindViewHolder(DataViewHolder holder, int position) {
            String data = datas.get(position);
            // Row 0 shows "Hoje" but still searches by its real "dd/MM" value.
            String dataexbib = position == 0 ? "Hoje" : data;
            // The first binding of row 0 also focuses it and starts a search for that date. This is
            // what loads the initial games; later rebinds of that row do not repeat it.
            if (position == 0 && inicial) {
                inicial = false;
                holder.tvData.requestFocus();
                buscarJogosPorData(data);
            }
            holder.tvData.setText(dataexbib);
            // A tap on any date, including the first, starts a fresh search with a new generation.
            holder.tvData.setOnClickListener(v -> buscarJogosPorData(data));
        }
        @Override
        public int getItemCount() {
            return datas.size();
        }
        class DataViewHolder extends RecyclerView.ViewHolder {
            TextView tvData;
            DataViewHolder(View itemView) {
                super(itemView);
                tvData = itemView.findViewById(R.id.tvData);
            }
        }
    }
    //Adapte de JOGOS
    private class FragmentJogosAdapter extends RecyclerView.Adapter<FragmentJogosAdapter.ViewHolder> {
        private final Context context;
        private final List<ItemJogos> list;
        FragmentJogosAdapter(Context context, List<ItemJogos> list) {
            this.context = context;
            this.list = list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.sports_item_jogos, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Maps the match status text to a label and chooses between the score text and the
            // "vs" image.
            ItemJogos itemjogos = list.get(position);
            String geladinha = itemjogos.getDescription();
            int golsA = itemjogos.getGolsA(), golsB = itemjogos.getGolsB();
            String logoA = itemjogos.getLogoA(),logoB = itemjogos.getLogoB();
            // Every branch sets both visibilities, since a recycled row may keep the state of the
            // match shown in it before.
            if ("Not started".equals(geladinha)) {
                holder.txtPlacar.setVisibility(View.INVISIBLE);
                holder.imgvs.setVisibility(View.VISIBLE);
                holder.txtdescricao.setText("Em breve");
            } else if ("Ended".equals(geladinha)) {
                holder.txtPlacar.setVisibility(View.VISIBLE);
                holder.imgvs.setVisibility(View.INVISIBLE);
                holder.txtPlacar.setText(golsA + "-" + golsB);
                holder.txtdescricao.setText("Encerrado");
            } else if ("Postponed".equals(geladinha)) {
                holder.txtPlacar.setVisibility(View.INVISIBLE);
                holder.imgvs.setVisibility(View.VISIBLE);
                holder.txtdescricao.setText("Jogo Adiado");
            } else if ("AP".equals(geladinha)) {
                holder.txtPlacar.setVisibility(View.VISIBLE);
                holder.imgvs.setVisibility(View.INVISIBLE);
                holder.txtPlacar.setText(golsA + "-" + golsB);
                holder.txtdescricao.setText("Enc. Agregado");
            } else if ("Halftime".equals(geladinha)) {
                holder.txtPlacar.setVisibility(View.VISIBLE);
                holder.imgvs.setVisibility(View.INVISIBLE);
                holder.txtPlacar.setText(golsA + "-" + golsB);
                holder.txtdescricao.setText("Intervalo");
            } else if ("1st half".equals(geladinha) || "2nd half".equals(geladinha)) {
                holder.txtPlacar.setVisibility(View.VISIBLE);
                holder.imgvs.setVisibility(View.INVISIBLE);
                holder.txtPlacar.setText(golsA + "-" + golsB);
                holder.txtdescricao.setText("Ao Vivo");
            }else {
                holder.txtPlacar.setVisibility(View.INVISIBLE);
                holder.imgvs.setVisibility(View.VISIBLE);
                holder.txtdescricao.setText("Em breve");
            }
            // Team logos can be a URL or an inline data URI, so they go through loadTeamLogo
            // rather than straight to Glide.
            loadTeamLogo(logoA, holder.teamA);
            loadTeamLogo(logoB, holder.teamB);
            // The championship logo is passed to Glide as it is, with the error icon shown if
            // loading fails.
            Glide.with(context)
                    .load(itemjogos.getLogoCamp())
                    .error(android.R.drawable.stat_notify_error)
                    .into(holder.logocamp);
            holder.timeA.setText(itemjogos.getTimeA());
            holder.timeB.setText(itemjogos.getTimeB());
            holder.txtTime.setText(itemjogos.getStart());
            holder.campname.setText(itemjogos.getCampName());
            // Opens the match details only when the context is MainActivity; otherwise the tap
            // does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showMatchDetails(
                            itemjogos.getTimeA(), itemjogos.getTimeB(),
                            itemjogos.getLogoA(), itemjogos.getLogoB(),
                            itemjogos.getGolsA(), itemjogos.getGolsB(),
                            itemjogos.getDescription(), itemjogos.getStart(),
                            itemjogos.getCampName(), itemjogos.getLogoCamp());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Logos starting with "http" load from the web; anything else is treated as a data URI.
         * Null, blank and undecodable values clear the image to transparent, so a recycled row
         * never keeps the previous team's logo.
         */
        private void loadTeamLogo(String logo, ImageView fi) {
            if (logo == null || logo.trim().isEmpty()) {
                fi.setImageResource(android.R.color.transparent);
                return;
            }
            if (logo.startsWith("http")) {
                // Carrega imagem da web
                Glide.with(context)
                        .load(logo)
                        .error(android.R.drawable.stat_notify_error)
                        .into(fi);
            } else {
                // Converte Base64 (incluindo data:image/...)
                Bitmap bitmap = base64ToBitmap(logo);
                if (bitmap != null) {
                    Glide.with(context)
                            .load(bitmap)
                            .error(android.R.drawable.stat_notify_error)
                            .into(fi);
                } else {
                    // Base64 inválido, mostra nada
                    fi.setImageResource(android.R.color.transparent);
                }
            }
        }
        /**
         * Accepts only strings starting with "data:image" and decodes the Base64 text after the
         * first comma. For "data:image/png;base64,AAAA" it decodes "AAAA". Returns null on a wrong
         * prefix, invalid Base64 or bytes that are not an image.
         */
        private Bitmap base64ToBitmap(String base64String) {
            try {
                if (base64String == null || !base64String.startsWith("data:image")) {
                    return null;
                }
                // Without a comma indexOf gives -1, so the whole string is decoded, and that fails
                // on the prefix.
                String base64Data = base64String.substring(base64String.indexOf(",") + 1);
                byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
                // BitmapFactory returns null when the bytes do not form an image it can read.
                return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            } catch (Exception e) {
                Log.e("Base64Decode", "Erro ao converter Base64 em Bitmap: " + e.getMessage(), e);
                return null;
            }
        }
        /**
         * Caches the row's views once per inflation so binding does not repeat the findViewById
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView teamA, teamB, logocamp;
            TextView timeA, timeB, txtTime, txtPlacar, txtdescricao, campname;
            ImageView imgvs;
            ViewHolder(View itemView) {
                super(itemView);
                teamA = itemView.findViewById(R.id.iv_iconA);
                teamB = itemView.findViewById(R.id.iv_iconB);
                txtTime = itemView.findViewById(R.id.tv_time);
                timeA = itemView.findViewById(R.id.tv_name1);
                timeB = itemView.findViewById(R.id.tv_name2);
                imgvs = itemView.findViewById(R.id.imgvs);
                txtdescricao = itemView.findViewById(R.id.txtdescricao);
                txtPlacar = itemView.findViewById(R.id.txtPlacar);
                logocamp = itemView.findViewById(R.id.iv_iconCamp);
                campname = itemView.findViewById(R.id.tv_nameCamp);

            }
        }
    }
    //Adapter categorias
    private class FragmentCatAdapter extends RecyclerView.Adapter<FragmentCatAdapter.ViewHolder> {
        private final Context context;
        private final List<ItemCat> list;
        FragmentCatAdapter(Context context, List<ItemCat> list) {
            this.context = context;
            this.list = list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sports_item_camp, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ItemCat item = list.get(position);
            String name = item.getCategoryname();
            String logo = item.getLogo();
            // Category id sent to buscarJogosPorId when the row is tapped.
            int idcamp = item.getCategory();
            if (name != null) holder.campName.setText(name);
            // An empty or missing logo leaves the image view untouched.
            if (logo != null && !logo.isEmpty()) {
                Glide.with(context).load(logo).into(holder.campLogo);
            }
            holder.linearCamp.setOnClickListener(view -> {
                // Calls the outer fragment so the tap starts a new search generation, like tapping
                // a date.
                SportsPageFragment.this.buscarJogosPorId(idcamp);
            });
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView campName;
            ImageView campLogo;
            LinearLayout linearCamp;
            ViewHolder(View itemView) {
                super(itemView);
                campName = itemView.findViewById(R.id.CampName);
                linearCamp = itemView.findViewById(R.id.linearcamp);
                campLogo = itemView.findViewById(R.id.CampLogo);
            }
        }
    }
}
