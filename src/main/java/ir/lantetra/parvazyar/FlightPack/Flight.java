/*
 * Holds one flight's details as strings, set once in the constructor and read back through
 * getters; no field is checked or converted.
 */
package ir.lantetra.parvazyar.FlightPack;

public class Flight {

    String time;
    String airline;
    String flynumber;
    /**
     * GetFlights puts the JSON "city" value here for its input lists and leaves it empty for
     * output lists.
     */
    String mabda;
    /**
     * The reverse of mabda: output lists put "city" here and input lists leave it empty.
     */
    String maghsad;
    String status;
    /**
     * Every loader in GetFlights passes an empty string for realtime and for airport.
     */
    String realtime;
    String aircraft;
    String counter;
    String airport;

    public Flight(String time, String airline, String flynumber, String mabda, String maghsad, String status, String realtime, String aircraft, String counter,String airport){
        this.time = time;
        this.airline = airline;
        this.flynumber = flynumber;
        this.mabda = mabda;
        this.maghsad = maghsad;
        this.status = status;
        this.realtime = realtime;
        this.aircraft = aircraft;
        this.counter = counter;
        this.airport = airport;
    }

    public String getTime() {
        return time;
    }

    public String getAirline() {
        return airline;
    }

    public String getFlynumber() {
        return flynumber;
    }

    public String getMabda() {
        return mabda;
    }

    public String getMaghsad() {
        return maghsad;
    }

    public String getStatus() {
        return status;
    }

    public String getRealtime() {
        return realtime;
    }

    public String getAircraft() {
        return aircraft;
    }

    public String getCounter() {
        return counter;
    }
    public String getAirport() { return airport; }
}
