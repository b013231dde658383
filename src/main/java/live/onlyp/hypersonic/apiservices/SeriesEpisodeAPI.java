/*
 * Holds one episode from the panel's series answer: its text id, its number, its title, its
 * container extension and a nested Info. There are no setters, so the fields are filled only when
 * the answer is read.
 */
package live.onlyp.hypersonic.apiservices;

/**
 * One episode in the panel's get_series_info answer.
 */
public class SeriesEpisodeAPI {
    private String id;
    private int episode_num;
    private String title;
    private String container_extension;
    private Info info;

    public String getId() {
        return id;
    }

    public int getEpisode_num() {
        return episode_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Nested object of the episode; it carries only the episode's image address, which is null
     * when the answer gives none.
     */
    public static class Info {
        private String movie_image;

        public String getMovie_image() {
            return movie_image;
        }
    }
}
