/*
 * Holds one sold excursion ticket and lets it travel between Android components as a Parcel. The
 * ticket has a seller, ticket series and number, income, language, hotel room, pickup point and
 * time, remarks, sale date, head counts and the Service basics. writeToParcel first lets Service
 * write its five fields, then appends this class's own fields, and the Parcel constructor reads
 * them back in the same order after super(in), so the two lists must change together. Type,
 * DateFrom and DateTo are declared again here and hide Service's fields of the same name, so this
 * class's getters and setters read and write its own copies.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ExcursionService extends Service implements Parcelable{
    /**
     * Total income is held as a plain double; this class applies no rounding or currency.
     */
    double TotallIncome;
    String Type;
    String Name;
    String DateFrom;
    String DateTo;
    String SellerName;
    String TicketSeries;
    String TicketNumber;
    String LanguageName;
    String RoomNumber;
    String HotelName;
    String PickupPointName;
    String PickupTime;
    String Remarks;
    String SalesDate;
    int Id;
    int Adults;
    int Children;

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getTicketSeries() {
        return TicketSeries;
    }

    public void setTicketSeries(String ticketSeries) {
        TicketSeries = ticketSeries;
    }

    public String getTicketNumber() {
        return TicketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        TicketNumber = ticketNumber;
    }

    public double getTotallIncome() {
        return TotallIncome;
    }

    public void setTotallIncome(double totallIncome) {
        TotallIncome = totallIncome;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageName(String languageName) {
        LanguageName = languageName;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }

    public String getPickupPointName() {
        return PickupPointName;
    }

    public void setPickupPointName(String pickupPointName) {
        PickupPointName = pickupPointName;
    }

    public String getPickupTime() {
        return PickupTime;
    }

    public void setPickupTime(String pickupTime) {
        PickupTime = pickupTime;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getSalesDate() {
        return SalesDate;
    }

    public void setSalesDate(String salesDate) {
        SalesDate = salesDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Builds a new EAN13CodeBuilder from bar on every call and returns whatever its getCode
     * produces; nothing is cached in this object, and bar is taken as given rather than read from
     * the ticket fields.
     */
    public String getBarcodeImage(String bar) {
        EAN13CodeBuilder barcode = new EAN13CodeBuilder(bar);
        return barcode.getCode();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild an ExcursionService from a
     * parcel; it hides Service.CREATOR, so reading through it yields this subclass rather than a
     * plain Service.
     */
    public static final Parcelable.Creator<ExcursionService> CREATOR = new Parcelable.Creator<ExcursionService>() {
        @Override
        public ExcursionService createFromParcel(Parcel in) {
            return new ExcursionService(in);
        }

        @Override
        public ExcursionService[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ExcursionService[size];
        }
    };

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getAdults() {
        return Adults;
    }

    public void setAdults(int adults) {
        Adults = adults;
    }

    public int getChildren() {
        return Children;
    }

    public void setChildren(int children) {
        Children = children;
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
     * Argument order differs from field order. id, type, dateFrom, dateTo and name go to Service
     * first, with name becoming Service's NameService. They are then stored again in this class's
     * own fields, so both copies start equal.
     */
    public ExcursionService(String ticketSeries, String sellerName, double totallIncome, String ticketNumber, String languageName, String roomNumber,String pickupPointName, String hotelName, String pickupTime, String remarks, int id, String salesDate, String name, int adults, int children,String type, String dateFrom, String dateTo) {
        super(id, type, dateFrom, dateTo, name);
        TicketSeries = ticketSeries;
        SellerName = sellerName;
        TotallIncome = totallIncome;
        TicketNumber = ticketNumber;
        LanguageName = languageName;
        RoomNumber = roomNumber;
        PickupPointName = pickupPointName;
        HotelName = hotelName;
        PickupTime = pickupTime;
        Remarks = remarks;
        Id = id;
        SalesDate = salesDate;
        Name = name;
        Adults = adults;
        Children = children;
        Type = type;
        DateFrom = dateFrom;
        DateTo = dateTo;
    }

    /**
     * Reads exactly the sequence writeToParcel writes: Service's id, type, dates and name, then
     * seller, series, number, income, language, room, hotel, pickup point, pickup time, remarks,
     * sale date, type, id, name, adults, children, dateFrom and dateTo. One field out of place
     * shifts every later read.
     */
    protected ExcursionService(Parcel in) {
        super(in);
        SellerName = in.readString();
        TicketSeries = in.readString();
        TicketNumber = in.readString();
        TotallIncome = in.readDouble();
        LanguageName = in.readString();
        RoomNumber = in.readString();
        HotelName = in.readString();
        PickupPointName = in.readString();
        PickupTime = in.readString();
        Remarks = in.readString();
        SalesDate = in.readString();
        Type = in.readString();
        Id = in.readInt();
        Name = in.readString();
        Adults = in.readInt();
        Children = in.readInt();
        DateFrom = in.readString();
        DateTo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Service's fields go first because the Parcel constructor calls super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(SellerName);
        dest.writeString(TicketSeries);
        dest.writeString(TicketNumber);
        dest.writeDouble(TotallIncome);
        dest.writeString(LanguageName);
        dest.writeString(RoomNumber);
        dest.writeString(HotelName);
        dest.writeString(PickupPointName);
        dest.writeString(PickupTime);
        dest.writeString(Remarks);
        dest.writeString(SalesDate);
        // Type, Id, Name, DateFrom and DateTo are written here as well as by Service, because this
        // class keeps separate fields that Service's writer does not read.
        dest.writeString(Type);
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(Adults);
        dest.writeInt(Children);
        dest.writeString(DateFrom);
        dest.writeString(DateTo);
    }
}
