/*
 * Holds one TMDB search result and turns its raw fields into display text. GENRES is a static
 * table built once when the class loads, and it is shared by every instance. getGenres maps the
 * entry's numeric genre ids to Portuguese or English names through that table. The two date
 * getters convert the yyyy-MM-dd form to the day/month/year order.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One movie or series found on TMDB. The genre text is built from genre_ids.
 */
public class TMDBEntry {
    private static final Map<Integer, String> GENRES = new HashMap<>();

    static {
        // The ids come from both the movie and the TV genre lists, so one table serves both kinds
        // of result.
        String[] names = {"28:Ação", "12:Aventura", "16:Animação", "35:Comédia", "80:Crime", "99:Documentário",
                "18:Drama", "10751:Família", "14:Fantasia", "36:História", "27:Terror", "10402:Música",
                "9648:Mistério", "10749:Romance", "878:Ficção científica", "10770:Cinema TV", "53:Thriller",
                "10752:Guerra", "37:Faroeste", "10759:Action & Adventure", "10762:Kids", "10763:News",
                "10764:Reality", "10765:Sci-Fi & Fantasy", "10766:Soap", "10767:Talk", "10768:War & Politics"};
        for (String name : names) {
            // The limit of 2 splits only at the first colon, so everything after the id stays
            // whole as the name.
            String[] parts = name.split(":", 2);
            GENRES.put(Integer.parseInt(parts[0]), parts[1]);
        }
    }

    private int id;
    private String overview;
    /**
     * Starts as an empty list, so getGenres returns an empty string instead of failing when
     * nothing fills the list.
     */
    private List<Integer> genre_ids = new ArrayList<>();
    private String backdrop_path;
    private String poster_path;
    private float vote_average;
    private String release_date;
    private String first_air_date;

    public int getId() {
        return id;
    }

    public String getOverview() {
        return overview;
    }

    public String getGenres() {
        List<String> names = new ArrayList<>();
        for (Integer genreId : genre_ids) {
            // Ids missing from GENRES are skipped: ids [28, 99999, 18] give "Ação, Drama". With no
            // known ids, the result is "".
            if (GENRES.containsKey(genreId)) names.add(GENRES.get(genreId));
        }
        return String.join(", ", names);
    }

    public String getGenre() {
        return getGenres();
    }

    public String getBackdrop_path() {
        return backdrop_path;
    }

    public String getPoster_path() {
        return poster_path;
    }

    public float getVote_average() {
        return vote_average;
    }

    public String getRelease_date_BR() {
        return toBR(release_date);
    }

    public String getFirst_air_date_BR() {
        return toBR(first_air_date);
    }

    /** "yyyy-MM-dd" as "dd/MM/yyyy"; any other text as it is. */
    private static String toBR(String date) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return date;
        // substring(8) is the day, (5, 7) the month and (0, 4) the year. Text that fails the
        // pattern, such as a bare year or an empty string, is returned unchanged.
        return date.substring(8) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4);
    }
}
