/*
 * Holds one booking: the lead guest, party size, date range, language, seller, customer and tariff
 * ids, and an ordered list of services. The constructor turns its two date texts from
 * year-month-day order into day/month/year before DateStringConverter builds the Calendars.
 * Services are added either at the end with addService or by day with addServiceToPosition, which
 * keeps the list in day order only while every insert goes through it. Because the class is
 * Serializable, serializing it also needs Language, Seller, Service and Destination to be
 * serializable.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import gr.lanvivo.etourism.cybertrips.Services.DateStringConverter;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//Class for booking parameters
public class Booking implements Serializable {
    String Type;
    /**
     * Starts empty, and getServices returns this same list, so changes made through that getter
     * show up here.
     */
    ArrayList<Service> Services = new ArrayList<>();
    private String RefferenceNo;
    private String Email;
    private String LeadName;
    private String Phone;
    private int adults;
    private int children;
    Calendar DateTo;
    Calendar DateFrom;
    private int Id;
    private Language Language;
    private Seller Seller;
    /**
     * Null until setDestinations is called.
     */
    private ArrayList<Destination> Destinations;
    private int CustomerId;
    private int TarrifId;
    private boolean IsTransferOnly;

    /**
     * Both date texts need at least three dash-separated parts, or indexing dm[2] throws
     * ArrayIndexOutOfBoundsException.
     */
    public Booking(String reference,
                   int id,
                   String leadName,
                   int adults,int children
            ,String dateframe,String dateto,Language language,Seller seller,int customerId,int tarrifId) {
        Id = id;
        RefferenceNo = reference;
        LeadName = leadName;
        this.adults = adults;
        this.children = children;
        String dateformat = dateframe;
        String[] dm = dateformat.split("-");
        // Swaps year-month-day into day/month/year, so text of the form yyyy-MM-dd becomes
        // dd/MM/yyyy.
        dateformat = dm[2] +"/"+ dm[1] +"/" + dm[0] ;
        DateFrom = DateStringConverter.toCalendar(dateformat);
        dateformat = dateto;
        dm = dateformat.split("-");
        dateformat = dm[2] +"/"+ dm[1] +"/" + dm[0] ;
        DateTo = DateStringConverter.toCalendar(dateformat);
        Language = language;
        Seller = seller;
        CustomerId = customerId;
        TarrifId = tarrifId;
    }

    public int getId() {
        return this.Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setLanguage(gr.lanvivo.etourism.cybertrips.Objects.Language language) {
        Language = language;
    }

    public void setSeller(gr.lanvivo.etourism.cybertrips.Objects.Seller seller) {
        Seller = seller;
    }

    public gr.lanvivo.etourism.cybertrips.Objects.Seller getSeller() {
        return Seller;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        this.CustomerId = customerId;
    }

    public int getTarrifId() {
        return TarrifId;
    }

    public void setTarrifId(int tarrifId) {
        TarrifId = tarrifId;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void addService(gr.lanvivo.etourism.cybertrips.Objects.Service service)
    {

        Services.add(service);
    }

    public String getType()
    {
        return Type;
    }

    public void setType(String type)
    {
        this.Type = type;
    }

    public Calendar getDateTo()
    {return DateTo;}

    public Calendar getDateFrom()
    {return DateFrom;}

    public String getRefferenceNo()
    {
        return this.RefferenceNo;
    }

    public void setRefferenceNo(String RefferenceNo)
    {
        this.RefferenceNo = RefferenceNo;
    }


    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getChildren() {
        return children;
    }
    public void setChildren(int children) {
        this.children = children;
    }

    public String getLeadName() {
        return LeadName;
    }

    public void setLeadName(String leadName) {
        this.LeadName = leadName;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<gr.lanvivo.etourism.cybertrips.Objects.Service> getServices() {
        return Services;
    }

    public ArrayList<Destination> getDestinations() {
        return Destinations;
    }

    public void setDestinations(ArrayList<Destination> destinations) {
        this.Destinations = destinations;
    }

    public boolean isTransferOnly() {
        return IsTransferOnly;
    }

    public void setTransferOnly(boolean transferOnly) {
        IsTransferOnly = transferOnly;
    }

    public gr.lanvivo.etourism.cybertrips.Objects.Language getLanguage() {
        return Language;
    }

    //Used to search in the booking where is the departmentService Position to add the optional Services in correct time.
    //A service later than all the others goes at the end.
    public void addServiceToPosition(Service service) throws ParseException {
        // Scans from the start and inserts the new service before the first existing one whose day
        // is strictly later. Existing services on the same day stay ahead of it, and an empty list
        // falls straight through to the append.
        for(int i=0;i<Services.size();i++)
        {

            String dateFrom = Services.get(i).getDateFrom();
            // Drops the last nine characters, the time part, so a 19-character date-time keeps its
            // first 10 characters, the year-month-day part; text shorter than nine characters
            // makes substring throw.
            String dateformat = dateFrom.substring(0, dateFrom.length()-9);
            String[] dm = dateformat.split("-");
            dateformat = dm[2] +"/"+ dm[1] +"/" + dm[0] ;

            Calendar c1;
            Calendar c2=null;

            c1 = DateStringConverter.toCalendar(dateformat);
            String newDateFrom = service.getDateFrom();
            // The new service's day is parsed again on every pass, though its value is the same
            // each time.
            dateformat = newDateFrom.substring(0, newDateFrom.length()-9);
            dm = dateformat.split("-");
            dateformat = dm[2] +"/"+ dm[1] +"/" + dm[0] ;
            c2 = DateStringConverter.toCalendar(dateformat);

           // Calendar.compareTo returns 1 when c1 is after c2, so only a strictly later existing
           // day triggers the insert.
           if( c1.compareTo(c2) == 1)
           {

           // The method returns right after the insert, because the list has shifted and must
           // not be scanned any further.
           Services.add(i,service);
               return;
           }


        }
        Services.add(service);
    }
}
