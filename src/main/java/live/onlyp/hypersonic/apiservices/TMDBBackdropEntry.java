package live.onlyp.hypersonic.apiservices;

/**
 * One image in a TMDB images answer.
 */
public class TMDBBackdropEntry {
    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
