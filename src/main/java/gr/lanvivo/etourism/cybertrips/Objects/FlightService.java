/*
 * Describes a flight as a Service whose origin and destination are Airport objects, each with its
 * own name, code and time. The Airport references are stored as passed, so a later setTime on one
 * of them changes what this flight returns.
 */
package gr.lanvivo.etourism.cybertrips.Objects;

public class FlightService extends Service{
    Airport Origin;
    Airport Destination;

    public FlightService(int id, String type, String dateFrom, String dateTo, Airport origin, Airport destination, String nameService) {
        super(id,type, dateFrom, dateTo, nameService);
        Origin = origin;
        Destination = destination;
    }

    public Airport getDestination() {
        return Destination;
    }

    public Airport getOrigin() {
        return Origin;
    }

    public static class Airport{
        String Name;
        String Code;
        String Time;

        /**
         * Takes code before name, the reverse of the field declaration order.
         */
        public Airport(String code, String name,String time) {
            Code = code;
            Name = name;
            Time = time;
        }

        public String getName() {
            return Name;
        }

        public String getTime(){
            return Time;
        }
        public void setTime(String time){
            Time = time;
        }
        public String getCode() {return Code;}
    }
}
