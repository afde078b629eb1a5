/*
 * Adds a ferry operator, vessel, route and departure time to the Service basics of id, type, dates
 * and name. The public constructor sets all four extra fields once, and they are only read
 * afterwards through getters, with no setters.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

import android.os.Parcel;

public class FerryService extends Service {
    String CompanyName;
    String Vessel;
    String Route;
    String DepartureTime;

    public FerryService(int id, String type, String dateFrom, String dateTo, String nameService, String companyName, String vessel, String route, String departureTime) {
        super(id,type, dateFrom, dateTo, nameService);
        CompanyName = companyName;
        Vessel = vessel;
        Route = route;
        DepartureTime = departureTime;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getVessel() {
        return Vessel;
    }

    public String getRoute() {
        return Route;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    protected FerryService(Parcel in) {
        super(in);
    }
}
