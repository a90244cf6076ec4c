/*
 * Holds five strings set once by the constructor. Nothing in the class changes them later, and
 * each getter returns its field exactly as passed in, null included.
 */
package com.synonor.model;

/**
 * A user who registered with the logged-in user's reference number.
 */
public class References {

    private String userId, refNo, firstName, lastName, regDate;

    public References(String userId, String refNo, String firstName, String lastName, String regDate) {
        this.userId = userId;
        this.refNo = refNo;
        this.firstName = firstName;
        this.lastName = lastName;
        this.regDate = regDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRegDate() {
        return regDate;
    }
}
