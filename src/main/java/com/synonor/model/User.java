/*
 * Holds the logged-in user as two ints and six strings, set once by the constructor, with a getter
 * for each. SharedPrefManager writes every field at login and rebuilds an instance from them,
 * falling back to -1, 0 and null when nothing was stored.
 */
package com.synonor.model;

/**
 * The logged-in passenger as the server describes it.
 */
public class User {

    private int id, is_passenger;
    private String id_no, firstname, lastname, phone, email, refno;

    public User(int id, int is_passenger, String id_no, String firstname, String lastname, String phone, String email, String refno) {
        this.id = id;
        this.is_passenger = is_passenger;
        this.id_no = id_no;
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
        this.email = email;
        this.refno = refno;
    }

    public int getId() {
        return id;
    }

    public int getIs_passenger() {
        return is_passenger;
    }

    public String getId_no() {
        return id_no;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getRefno() {
        return refno;
    }
}
