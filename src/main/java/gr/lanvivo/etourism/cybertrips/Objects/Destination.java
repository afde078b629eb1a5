/*
 * Holds one destination, with an id and name set at construction and a description, default image
 * URL, coordinates and picture URLs filled in later through setters.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import java.io.Serializable;
import java.util.ArrayList;

public class Destination implements Serializable {
    int id;
    private String Name;
    private String destinationDescription;
    private String DefaultImageUrl;
    /**
     * Latitude and Longitude stay 0.0 until their setters run.
     */
    private double Latitude;
    private double Longitude;

    /**
     * Null until setPictures is called, and the getter returns the same list that was stored.
     */
    private ArrayList<String> pictures;

    public Destination(int id, String name) {
        this.id = id;
        this.Name = name;
    }

    /**
     * Stored in destinationDescription and read back through getDestinationDescription.
     */
    public void setDescription(String destinationDescription) {
        this.destinationDescription = destinationDescription;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLatitude(double latitude) {
        this.Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.Longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getDestinationDescription() {
        return destinationDescription;
    }

    public void setDefaultImageUrl(String imageUrl) {
        this.DefaultImageUrl = imageUrl;
    }

    public String getDefaultImageUrl() {
        return DefaultImageUrl;
    }

}
