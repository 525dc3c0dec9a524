/*
 * Holds one repair booking as a plain bean: device brand and model, chosen issue labels, customer
 * contact and location, a status code, a rating, price text, an isAgree int and the creation time.
 * Every field has a getter and a setter, and Firestore maps the object through them when it writes
 * or reads a booking, so a new field needs both to be stored. The issue list is edited in place
 * through the has, add and remove helpers.
 */
package com.vellelio.urbanclap2;

import com.google.firebase.firestore.GeoPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Booking {
    private String brandName;
    private String modelNo;
    /**
     * Starts empty rather than null, so the issue helpers work on a new booking; a list passed to
     * setIssue is kept as is, and the helpers then edit that list.
     */
    private List<String> issue = new ArrayList<>();
    private String customerName;
    private String customerPhone;
    private String address;
    private String landmark;
    private GeoPoint geoPoint;
    // 0 new, 1 picked up, 2 repairing, 3 completed
    private int status;
    private int rating;
    /**
     * Default text until a price is set; the price is a free string, not a number.
     */
    private String price = "Not estimated yet";
    private int isAgree;
    /**
     * Null until FireBaseInteract.placeBooking stamps it just before the booking is added.
     */
    private Date createdAt;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    /**
     * Returns the live list, so a caller's changes change the booking.
     */
    public List<String> getIssue() {
        return issue;
    }

    public void setIssue(List<String> issue) {
        this.issue = issue;
    }

    public boolean hasIssue(String label) {
        return issue.contains(label);
    }

    /**
     * Keeps labels unique: adding "Screen" twice leaves one entry, and contains uses equals, so
     * matching is exact and case-sensitive.
     */
    public void addIssue(String label) {
        if (!issue.contains(label))
            issue.add(label);
    }

    /**
     * Removes the first equal label; a label that is not in the list is ignored.
     */
    public void removeIssue(String label) {
        issue.remove(label);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public int getStatus() {
        return status;
    }

    /**
     * No range check; any int is stored as is.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(int isAgree) {
        this.isAgree = isAgree;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
