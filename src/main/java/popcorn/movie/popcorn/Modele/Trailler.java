/*
 * Holds one trailer's name and key, both set at construction and never changed;
 * ShowTraillerActivity builds one per entry of the videos answer.
 */
package popcorn.movie.popcorn.Modele;

/**
 * One trailer of a film: its name and its YouTube key.
 */
public class Trailler {

    private String name;

    private String key;

    public Trailler(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    public String getkey() {
        return this.key;
    }
}
