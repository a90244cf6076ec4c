/*
 * Carries one search result as eighteen strings that are set only by the constructor and read back
 * through getters. Every field, the fares included, is a String kept exactly as given, so any
 * arithmetic on a value needs parsing first.
 */
package com.synonor.model;

/**
 * A trip found by a search, with its fares and fleet.
 */
public class Trip {

    private String trip_id_no, route, shedule_id, trip_date, trip_route_name, pickup_trip_location, drop_trip_location, fleet_type, fleet_seats, price, children_price, special_price, duration, stoppage_points, distance, start, end, closed_by_id;

    /**
     * All eighteen parameters are positional Strings, so two swapped arguments compile without
     * error; callers must pass them in the field order above.
     */
    public Trip(String trip_id_no, String route, String shedule_id, String trip_date, String trip_route_name, String pickup_trip_location, String drop_trip_location, String fleet_type, String fleet_seats, String price, String children_price, String special_price, String duration, String stoppage_points, String distance, String start, String end, String closed_by_id) {
        this.trip_id_no = trip_id_no;
        this.route = route;
        this.shedule_id = shedule_id;
        this.trip_date = trip_date;
        this.trip_route_name = trip_route_name;
        this.pickup_trip_location = pickup_trip_location;
        this.drop_trip_location = drop_trip_location;
        this.fleet_type = fleet_type;
        this.fleet_seats = fleet_seats;
        this.price = price;
        this.children_price = children_price;
        this.special_price = special_price;
        this.duration = duration;
        this.stoppage_points = stoppage_points;
        this.distance = distance;
        this.start = start;
        this.end = end;
        this.closed_by_id = closed_by_id;
    }

    public String getTrip_id_no() {
        return trip_id_no;
    }

    public String getRoute() {
        return route;
    }

    public String getTrip_date() {
        return trip_date;
    }

    public String getTrip_route_name() {
        return trip_route_name;
    }

    public String getPickup_trip_location() {
        return pickup_trip_location;
    }

    public String getDrop_trip_location() {
        return drop_trip_location;
    }

    public String getFleet_seats() {
        return fleet_seats;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The three fares are independent strings; nothing here derives one from another.
     */
    public String getChildren_price() {
        return children_price;
    }

    public String getSpecial_price() {
        return special_price;
    }

    public String getDuration() {
        return duration;
    }

    public String getStoppage_points() {
        return stoppage_points;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * start and end come back exactly as stored, in whatever format the caller passed.
     */
    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
