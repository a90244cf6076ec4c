/*
 * Holds one booking as eleven strings fixed at construction, with a getter for each.
 * MyTripsFragment builds these from the trips_data array of the server's answer.
 */
package com.synonor.model;

/**
 * A booking of the logged-in user, as listed under MY TRIPS.
 */
public class Trips {

    private String id_no, trip_id_no, passenger_id_no, trip_route_id, pickup_location, drop_location, price, seats, booking_date, payment_method, payment_status;

    /**
     * Parameters are positional Strings in the same order as the JSON keys read in
     * MyTripsFragment, so any reordering here must be matched there.
     */
    public Trips(String id_no, String trip_id_no, String passenger_id_no, String trip_route_id, String pickup_location, String drop_location, String price, String seats, String booking_date, String payment_method, String payment_status) {
        this.id_no = id_no;
        this.trip_id_no = trip_id_no;
        this.passenger_id_no = passenger_id_no;
        this.trip_route_id = trip_route_id;
        this.pickup_location = pickup_location;
        this.drop_location = drop_location;
        this.price = price;
        this.seats = seats;
        this.booking_date = booking_date;
        this.payment_method = payment_method;
        this.payment_status = payment_status;
    }

    public String getId_no() {
        return id_no;
    }

    public String getTrip_id_no() {
        return trip_id_no;
    }

    public String getPassenger_id_no() {
        return passenger_id_no;
    }

    public String getTrip_route_id() {
        return trip_route_id;
    }

    public String getPickup_location() {
        return pickup_location;
    }

    public String getDrop_location() {
        return drop_location;
    }

    public String getPrice() {
        return price;
    }

    public String getSeats() {
        return seats;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public String getPayment_method() {
        return payment_method;
    }

    /**
     * payment_method and payment_status are kept as the server's text; no values are checked here.
     */
    public String getPayment_status() {
        return payment_status;
    }
}
