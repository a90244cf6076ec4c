package com.synonor.util;

/**
 * Addresses of the booking server. The server's root is one setting: the system property
 * "synonor.server" points a run or a test at another server, such as the stand-in on this machine.
 */
public class URLs {

    public static final String ROOT_URL = System.getProperty("synonor.server", "https://booking-portal.example/api/");

    public static final String URL_ROUTES = ROOT_URL + "locations";
    public static final String URL_LOGIN = ROOT_URL + "login";
    public static final String URL_REGISTER = ROOT_URL + "register";
    public static final String URL_FORGET_PASS = ROOT_URL + "forgot_password";
    public static final String URL_SEARCH_TOUR = ROOT_URL + "search_tour";
    public static final String URL_BOOKED_SEATS = ROOT_URL + "booked_seats";
    public static final String URL_BOOKING_HISTORY = ROOT_URL + "booking";
    public static final String URL_MPESA_BOOKING = ROOT_URL + "mpesa_booking";
    public static final String URL_MPESA_BOOK = ROOT_URL + "mpesa_book";
    public static final String URL_CASH_BOOKING = ROOT_URL + "cash_booking";
    public static final String URL_MY_TRIPS = ROOT_URL + "my_trips";
    public static final String URL_MY_REFERENCES = ROOT_URL + "my_references";
}
