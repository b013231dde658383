/*
 * Groups the episodes of one season under its season number. Ordering, equality and hashing all
 * key on that number alone, so seasons sort in ascending number order and collapse to one entry
 * per number in hash-based collections.
 */
package live.onlyp.hypersonic.db;

import java.io.Serializable;
import java.util.List;

public class SeriesSeason implements Comparable<SeriesSeason>, Serializable {
    int number;
    List<SeriesEpisode> episodes;

    /**
     * Subtracts the numbers, so the sign gives the order: season 2 against season 5 yields -3,
     * meaning season 2 sorts first.
     */
    public int compareTo(SeriesSeason other) {
        return number - other.getNumber();
    }

    // Seasons are considered equal when they are the same object or share the same number
    @Override
    public boolean equals(Object o) {
        SeriesSeason other = (SeriesSeason)o;
        return (super.equals(o) || this.getNumber() == other.getNumber());
    }

    @Override
    public int hashCode() {
        // Returns the number itself, so any two seasons that equals treats as equal also get the
        // same hash.
        return number;
    }

    public List<SeriesEpisode> getEpisodes() {
        return episodes;
    }

    public int getNumber() {
        return number;
    }

    public void setEpisodes(List<SeriesEpisode> episodes) {
        this.episodes = episodes;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "SeriesSeason{" +
                "number=" + number +
                ", episodes=" + episodes +
                '}';
    }
}
