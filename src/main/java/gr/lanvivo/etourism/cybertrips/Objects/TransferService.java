/*
 * Models a transfer as a Service with pickup time, car type, pickup point text, transfer type and
 * an optional HotelService, and parcels all of them. The hotel is not a constructor argument, so
 * it stays null until setHotelTransferOnly is called. writeToParcel appends the transfer fields
 * after Service's, then writes the hotel through writeParcelable. That call records the hotel's
 * class name before its data, so readParcelable can find HotelService.CREATOR when reading back.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferService extends Service {

    String PickupTime;
    String CarType;

    String PickupPointTransfer;

    String TransferType;
    /**
     * The nested hotel is parcelled whole inside the transfer; writeParcelable and readParcelable
     * write a null hotel as null and read it back as null.
     */
    private HotelService HotelTransferOnly;

    public String getPickupPointTransfer() {
        return PickupPointTransfer;
    }

    public void setPickupPointTransfer(String pickupPointTransfer) {
        PickupPointTransfer = pickupPointTransfer;
    }

    public HotelService getHotelTransferOnly() {
        return HotelTransferOnly;
    }

    public void setHotelTransferOnly(HotelService hotelTransferOnly) { HotelTransferOnly = hotelTransferOnly; }

    /**
     * transferType comes before nameService in the argument list, although the field is assigned
     * last.
     */
    public TransferService(int id, String type, String dateFrom, String dateTo, String transferType, String nameService, String pickupTime, String carType, String pickupPointTransfer) {
        super(id,type, dateFrom, dateTo, nameService);
        PickupTime = pickupTime;
        CarType = carType;
        PickupPointTransfer = pickupPointTransfer;
        TransferType = transferType;
    }

    /**
     * Service's fields come first, then the transfer's own and its hotel, in the order
     * writeToParcel writes them.
     */
    protected TransferService(Parcel in) {
        super(in);
        PickupTime = in.readString();
        CarType = in.readString();
        PickupPointTransfer = in.readString();
        TransferType = in.readString();
        // HotelService's class loader lets the framework load the class named in the parcel and
        // use its CREATOR to rebuild the hotel.
        HotelTransferOnly = in.readParcelable(HotelService.class.getClassLoader());
    }

    public static final Parcelable.Creator<TransferService> CREATOR = new Parcelable.Creator<TransferService>() {
        @Override
        public TransferService createFromParcel(Parcel in) {
            return new TransferService(in);
        }

        @Override
        public TransferService[] newArray(int size) {
            return new TransferService[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(PickupTime);
        dest.writeString(CarType);
        dest.writeString(PickupPointTransfer);
        dest.writeString(TransferType);
        dest.writeParcelable(HotelTransferOnly, flags);
    }

    public String getPickupTime() {
        return PickupTime;
    }

    public void setPickupTime(String pickupTime) {
        PickupTime = pickupTime;
    }

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getTransferType() {
        return TransferType;
    }

    public void setTransferType(String transferType) {
        TransferType = transferType;
    }
}
