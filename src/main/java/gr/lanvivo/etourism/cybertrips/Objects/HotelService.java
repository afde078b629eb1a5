/*
 * Models a hotel stay as a Service with board type, room, map coordinates, a seller id and an
 * optional PickupPoint, and carries it through Android parcels. writeToParcel writes Service's
 * fields, then the hotel's, then a 0 or 1 flag. The pickup point's id and name follow only when
 * the flag is 1. The Parcel constructor mirrors this, so a null pickup point survives the round
 * trip as null.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import android.os.Parcel;
import android.os.Parcelable;

public class HotelService extends Service implements Parcelable {
    String HotelName;
    String Boarding;
    String RoomName;
    double Longtitude;
    double Latitude;
    int SellerId;
    PickupPoint pickupPoint;

    public HotelService(int id, String type, String dateFrom, String dateTo, String hotelName , PickupPoint pickupPoint, String boarding, String roomName,  double longtitude, double latitude, int sellerId) {
        // hotelName also becomes Service's NameService, so getNameService and getHotelName agree
        // until setHotelName is called, which changes only HotelName.
        super(id,type, dateFrom, dateTo, hotelName);
        HotelName = hotelName;
        this.pickupPoint = pickupPoint;
        Boarding = boarding;
        RoomName = roomName;
        Longtitude = longtitude;
        Latitude = latitude;
        SellerId = sellerId;
    }

    /**
     * Service's fields come first, then the hotel's own, in the order writeToParcel writes them.
     */
    protected HotelService(Parcel in) {
        super(in);
        HotelName = in.readString();
        Boarding = in.readString();
        RoomName = in.readString();
        Longtitude = in.readDouble();
        Latitude = in.readDouble();
        SellerId = in.readInt();
        // A hotel without a pickup point was written with a 0 flag.
        if (in.readInt() == 1)
            pickupPoint = new PickupPoint(in.readInt(), in.readString());
    }

    /**
     * Android finds this field under the name CREATOR; TransferService's readParcelable reaches it
     * when it rebuilds the nested hotel.
     */
    public static final Parcelable.Creator<HotelService> CREATOR = new Parcelable.Creator<HotelService>() {
        @Override
        public HotelService createFromParcel(Parcel in) {
            return new HotelService(in);
        }

        @Override
        public HotelService[] newArray(int size) {
            return new HotelService[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(HotelName);
        dest.writeString(Boarding);
        dest.writeString(RoomName);
        dest.writeDouble(Longtitude);
        dest.writeDouble(Latitude);
        dest.writeInt(SellerId);
        // For example, pickup point 5 named Lobby writes 1, 5 and Lobby, while no pickup point
        // writes only 0 and the reader then reads no further pickup data.
        dest.writeInt(pickupPoint == null ? 0 : 1);
        if (pickupPoint != null) {
            dest.writeInt(pickupPoint.getPickupPointId());
            dest.writeString(pickupPoint.getPickupPointName());
        }
    }

    public int getSellerId() {
        return SellerId;
    }

    public void setSellerId(int sellerId) {
        SellerId = sellerId;
    }

    public double getLongtitude() {
        return Longtitude;
    }

    public void setLongtitude(double longtitude) {
        Longtitude = longtitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getBoarding() {
        return Boarding;
    }

    public void setBoarding(String boarding) {
        Boarding = boarding;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    /**
     * Returns null when the hotel was built or parcelled without a pickup point.
     */
    public PickupPoint getPickupPoint() {
        return pickupPoint;
    }

    public String getHotelName() { return HotelName;}

    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }
}
