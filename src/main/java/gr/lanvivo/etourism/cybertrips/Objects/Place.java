/*
 * Holds a place's id, name, rating, image URL, list of types and open state, all of them
 * changeable through setters. The id is a String, unlike the int ids of the service classes.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

public class Place implements Comparable<Place> {
    String id;
    String Name;
    double Rating;
    String ImageUrl;
    String[] Type;
    boolean IsOpen;

    public boolean isOpen() {
        return IsOpen;
    }

    public void setOpen(boolean open) {
        IsOpen = open;
    }

    /**
     * The type array is kept by reference, not copied, so later changes the caller makes to it
     * also show through getType.
     */
    public Place(String id, String name, double rating, String imageUrl, String[] type, boolean isOpen) {
        this.id = id;
        this.Name = name;
        this.IsOpen = isOpen;
        this.Rating = rating;
        this.ImageUrl = imageUrl;
        this.Type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getRating() {
        return Rating;
    }

    public void setRating(double rating) {
        Rating = rating;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String[] getType() {
        return Type;
    }

    public void setType(String[] type) {
        Type = type;
    }


    @Override
    public int compareTo(Place o) {
        return 0;
    }

}
