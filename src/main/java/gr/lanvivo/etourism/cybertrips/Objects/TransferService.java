package gr.lanvivo.etourism.cybertrips.Objects;

/**
 * Transfer leg of a trip, with an optional hotel attached through setHotelTransferOnly.
 */
public class TransferService extends Service {

    String PickupTime;
    String CarType;

    String PickupPointTransfer;

    String TransferType;
    /**
     * This is not set by the constructor and stays null until setHotelTransferOnly is called.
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
     * transferType comes before nameService in this argument list, while the other arguments
     * follow the Service order. Mixing up the two strings still compiles.
     */
    public TransferService(int id, String type, String dateFrom, String dateTo, String transferType, String nameService, String pickupTime, String carType, String pickupPointTransfer) {
        super(id,type, dateFrom, dateTo, nameService);
        PickupTime = pickupTime;
        CarType = carType;
        PickupPointTransfer = pickupPointTransfer;
        TransferType = transferType;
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
