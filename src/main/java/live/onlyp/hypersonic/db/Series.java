/*
 * Holds one series' catalog details as plain mutable fields that are read and written through
 * getters and setters, with no check on any value. Only getClearName derives anything, by
 * stripping tags and a trailing year from the name. Instances are Serializable, so every field,
 * the Date included, must stay serializable for that to keep working.
 */
package live.onlyp.hypersonic.db;

import java.io.Serializable;
import java.util.Date;

public class Series implements Serializable {

	/**
	 * id, seriesId and num are separate ints, and nothing here links or checks them against each
	 * other.
	 */
	private int id;
	private int categoryId;
	private String name;
	private float rating;
	private String cast;
	private String director;
	private String plot;
	private String trailer;
	private String releaseDate;
	private String genre;
	private String cover;
	private String backdrop;
	private int seriesId;
	private int num;
	/**
	 * Stored and handed out as the same Date object with no copy, so changing the Date a caller
	 * receives also changes this series.
	 */
	private Date lastModified;

	/**
	 * Leaves every field at its default: the ints and rating are 0 and the references null, so
	 * getClearName throws until setName is called.
	 */
	public Series() {
	}

	public String getBackdrop() {
		return backdrop;
	}

	public String getCast() {
		return cast;
	}

	public int getCategoryId() {
		return categoryId;
	}

	// Strips quality tags and a trailing year from the name
	public String getClearName() {

		// name must be non-null, or this throws NullPointerException. The rules run in order and
		// ignore case, and the year rules match only at the end. Example: "Show HD (2020)" becomes
		// "Show(2020)" after the HD rule, then "Show". "Show - 2020" becomes "Show".
		return name
				.replaceAll("(?i)(\\s)Full HD(\\s)?", "")
				.replaceAll("(?i)(\\s)HD(\\s)?", "")
				.replaceAll("(?i)(\\s)4K(\\s)?", "")
				.replaceAll("(?i)(\\s)DUB(\\s)?", "")
				.replaceAll("(?i)(\\s)UHD(\\s)?", "")
				.replaceAll("(?i)(\\s)L(\\s)", "")
				.replaceAll("(?i)(\\s)?\\[Cinema](\\s)?", "")
				.replaceAll("(?i)(\\s)?\\[Hybrid](\\s)?", "")
				.replaceAll("(?i)(\\s)?\\[HDR](\\s)?", "")
				.replaceAll("(?i)(\\s)?\\[L](\\s)?", "")
				.replaceAll("(?i)(\\s)?\\(\\d{4}\\)(\\s)?$", "")
				.replaceAll("(?i)(\\s)?-(\\s)?\\d{4}(\\s)?$", "")
				;
	}

	public String getCover() {
		return cover;
	}

	public String getDirector() {
		return director;
	}

	public String getGenre() {
		return genre;
	}

	public int getId() {
		return id;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public String getPlot() {
		return plot;
	}

	public float getRating() {
		return rating;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public String getTrailer() {
		return trailer;
	}

	public void setBackdrop(String backdrop) {
		this.backdrop = backdrop;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPlot(String plot) {
		this.plot = plot;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}
}
