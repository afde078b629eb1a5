/*
 * Immutable id and name of a pickup point; HotelService parcels exactly these two values after its
 * presence flag and rebuilds the object from them.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

public class PickupPoint {
    int pickupPointId;
    String pickupPointName;

    public PickupPoint(int pickupPointId, String pickupPointName) {
        this.pickupPointId = pickupPointId;
        this.pickupPointName = pickupPointName;
    }

    public int getPickupPointId() {
        return pickupPointId;
    }

    public String getPickupPointName() {
        return pickupPointName;
    }
}
