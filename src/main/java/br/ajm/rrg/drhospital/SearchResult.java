/*
 * Carries one hospital search result as a serializable set of mutable properties, filled by the
 * hospital parser from a JSON record and read by its list adapter. Status is a small integer code
 * that the adapter maps to an icon. Distance and estimated time arrive already rounded to text.
 */
package br.ajm.rrg.drhospital;

import java.io.Serializable;

public class SearchResult implements Serializable{

    /**
     * This comes from an integer JSON field, so it holds whole numbers even though it is typed
     * float.
     */
    private float stars;
    private String neighborhood;
    private String hospitalCode;
    /**
     * This is the text of a whole number, because the parser rounds the raw value: "12.6" becomes
     * "13".
     */
    private String estimatedTime;
    private String latitude;
    private String longitude;
    private String phone;
    private String street;
    private String city;
    /**
     * The adapter draws bom for 1, medio for 2 and ruim for 3; any other value gets no icon from
     * it.
     */
    private int status;
    private String name;
    /**
     * A display label such as "Distancia = 1 Km", not a number.
     */
    private String distanceText;
    private String loginStatus;


    public float getStars() {
        return stars;
    }
    public void setStars(float stars){
        this.stars = stars;
    }


    //identificador do hospital na base interna do android
    private int databaseId;

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }


    public void setDistanceText(String distance){
        this.distanceText=distance;
    }

    public String getDistanceText(){
        return this.distanceText;

    }
    public void setStatus(int status){
        this.status = status;
    }

    public void setEstimatedTime(String estimatedTime){
        this.estimatedTime = estimatedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLoginStatus(String loginStatus){
        this.loginStatus = loginStatus;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPhone() {
        return phone;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getStreet() {
        return street;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }



    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    /**
     * Yields the city alone, so anything that renders the object through toString shows only the
     * city, never the name.
     */
    @Override
    public String toString() {
        return city;
    }

}
