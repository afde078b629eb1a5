/*
 * Holds one excursion's name, image URL, date, pickup time, adult and child prices and supplier
 * id, and moves between screens as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order: an int, four strings, two doubles, then an int. sortByExcistingImages
 * reorders a list so that excursions with a real image come first.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//class that represents the items of our list
public class Excursion implements Parcelable{
    String ImageURL;
    String Name;
    String Date;
    String PickupTime;
    double ChildPrice;
    double AdultPrice;
    int Id;
    int TicketSupplierId;

    public Excursion(int id,String name,String imageurl,String date,double adultPrice,double childPrice,String pickupTime,int ticketSupplierId) {
        Id = id;
        Name = name;
        // Spaces become %20 so the URL can be loaded; for example, a b.jpg becomes a%20b.jpg. A
        // null imageurl throws here.
        ImageURL = imageurl.replace(" ", "%20");
        Date = date;
        AdultPrice = adultPrice;
        ChildPrice = childPrice;
        PickupTime = pickupTime;
        TicketSupplierId = ticketSupplierId;
    }

    /**
     * Reads in the same order writeToParcel writes, so changing one order without the other shifts
     * every later field.
     */
    protected Excursion(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        ImageURL = in.readString();
        Date = in.readString();
        PickupTime = in.readString();
        AdultPrice = in.readDouble();
        ChildPrice = in.readDouble();
        TicketSupplierId = in.readInt();
    }

    public static final Creator<Excursion> CREATOR = new Creator<Excursion>() {
        @Override
        public Excursion createFromParcel(Parcel in) {
            return new Excursion(in);
        }

        @Override
        public Excursion[] newArray(int size) {
            return new Excursion[size];
        }
    };

    public int getid()
    {
        return this.Id;
    }

    public String getImageURL()
    {
        return this.ImageURL;
    }

    public String getName()
    {
        return this.Name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public double getChildPrice()
    {
        return ChildPrice;
    }

    public double getAdultPrice()
    {
        return AdultPrice;
    }

    public String getPickupTime() {
        return PickupTime;
    }

    public int getTicketSupplierId() {
        return TicketSupplierId;
    }

    public void setTicketSupplierId(int ticketSupplierId) {
        this.TicketSupplierId = ticketSupplierId;
    }

    /**
     * An image URL ending in no_thumb.png counts as having no image.
     */
    public boolean hasImage() {
        return !ImageURL.endsWith("no_thumb.png");
    }

    /**
     * Stable split: excursions with images keep their relative order and are followed by those
     * without, in their own order. For A (no image), B (image), C (image) the result is B, C, A. A
     * new list is returned and the input list is left unchanged.
     */
    public static ArrayList<Excursion> sortByExcistingImages(ArrayList<Excursion> excursions) {
        ArrayList<Excursion> imageExcursions = new ArrayList<>();
        ArrayList<Excursion> nulls = new ArrayList<>();
        for (Excursion excursion : excursions) {
            if (excursion.hasImage()) {
                imageExcursions.add(excursion);
            }
            else {
                nulls.add(excursion);
            }
        }

        imageExcursions.addAll(nulls);
        return imageExcursions;

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(ImageURL);
        dest.writeString(Date);
        dest.writeString(PickupTime);
        dest.writeDouble(AdultPrice);
        dest.writeDouble(ChildPrice);
        dest.writeInt(TicketSupplierId);
    }
}
