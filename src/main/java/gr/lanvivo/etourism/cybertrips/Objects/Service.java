/*
 * Base for every service kind here, holding an id, a type, a from and a to date kept as strings,
 * and a display name, and implementing Parcelable. Subclasses call super(in) first when reading
 * and super.writeToParcel first when writing. These five values therefore lead the parcel of each
 * subclass that parcels its own fields.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Service implements Parcelable {
    int id;
    String NameService;
    String Type;
    String DateFrom;
    String DateTo;

    public String getNameService() {
        return NameService;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public String getDateFrom() {
        return DateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.DateFrom = dateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public void setDateTo(String dateTo) {
        DateTo = dateTo;
    }

    /**
     * Always builds a plain Service; HotelService, ExcursionService and TransferService declare
     * their own CREATOR so that reading returns their own type.
     */
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    /**
     * Reads id, Type, DateFrom, DateTo and NameService in the exact order writeToParcel writes
     * them.
     */
    protected Service(Parcel in){
        id = in.readInt();
        Type = in.readString();
        DateFrom = in.readString();
        DateTo = in.readString();
        NameService = in.readString();
    }

    public Service(int id,String type, String dateFrom, String dateTo, String nameService) {
        this.id = id;
        this.Type = type;
        this.DateFrom = dateFrom;
        this.DateTo = dateTo;
        this.NameService = nameService;
    }

    @Override
    public int describeContents() {
            return 0;
        }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(Type);
        dest.writeString(DateFrom);
        dest.writeString(DateTo);
        dest.writeString(NameService);
    }
}
