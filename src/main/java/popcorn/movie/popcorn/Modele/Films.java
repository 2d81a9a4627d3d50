/*
 * Plain data holder for one movie: name, image URL or image resource id, like count, vote,
 * description, date and database id. Each constructor fills a different subset of fields and
 * leaves the rest at null, or 0 for vote.
 */
package popcorn.movie.popcorn.Modele;

public class Films {



    /**
     * Set only by the (String, int, String) constructor or setIdimage; otherwise it stays null.
     */
    private Integer Idimage;

    private String mImageUrl;

    private String name;

    private Integer likes;

    private double vote;

    private String description;

    private String datefilm;

    public static Integer idstate = 0;


    // id de la base de données
    private Integer idfilm;


    /**
     * Fills every field except Idimage, matching a full movie record including its database id.
     */
    public Films(int idfilm,int likes, String name, String imageUrl, String description, String datef, double vote) {
        this.idfilm = idfilm;
        this.likes = likes;
        this.name = name;
        this.mImageUrl = imageUrl;
        this.description = description;
        this.datefilm = datef;
        this.vote = vote;

    }

    public Films(String Name, int Idimage, String Description) {
        this.name = Name;
        this.Idimage = Idimage;
        this.description = Description;

    }


    /**
     * Takes the same four values DatabaseHelper.addData stores; idfilm, description, datefilm and
     * Idimage stay null.
     */
    public Films(int likes, String name, String imageUrl, double vote) {
        this.likes = likes;
        this.name = name;
        this.mImageUrl = imageUrl;
        this.vote = vote;


    }



    public Films() {

    }


    public Integer getidfilm() {
        return this.idfilm;
    }

    public void setidfilm(Integer idfilm) {
        this.idfilm = idfilm;
    }

    public Integer getIdimage() {
        return this.Idimage;
    }

    public void setIdimage(Integer Idimage) {
        this.Idimage = Idimage;
    }


    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public String getdatefilm() {
        return this.datefilm;
    }

    public void setdatefilm(String dfilm) {
        this.datefilm = dfilm;
    }


    /**
     * Unboxes likes to int, so this throws NullPointerException on an object whose likes was never
     * set, such as one built by the no-arg or (String, int, String) constructor.
     */
    public int getLikeCount() {
        return this.likes;
    }

    public void setLikeCount(Integer count) {
        this.likes = count;
    }


    public double getvote() {
        return this.vote;
    }

    public void setvote(double vote) {
        this.vote = vote;
    }


    public String getName() {
        return this.name;
    }

    public void setName(String Name) {
        this.name = Name;
    }

    public String getdescription() {
        return this.description;
    }

    public void setdescription(String Description) {
        this.description = Description;
    }


}
