/*
 * Describes one trip row that ORMLite maps to the trip_record table, with every value, including
 * times, money, distance, duration and coordinates, held as text, a caller-set id as primary key
 * and uid pointing at a User id.
 */
package com.chen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 行程记录表：所有字段以文本保存，时间为 yyyy-MM-dd HH:mm
 */
@DatabaseTable(tableName = "trip_record")
public class TripRecord {
    /**
     * Nothing here generates the key, so callers set it before create; the tests use a random UUID
     * for each row.
     */
    @DatabaseField(id = true)
    private String id;
    /**
     * Only a setter exists, so a trip's owner is read back only through queries on this column,
     * such as a per-user filter.
     */
    @DatabaseField
    private String uid;
    @DatabaseField
    private String startCity;
    /**
     * Text in the form given above; the tests build it as a year followed by month, day, hour and
     * minute, so anything that filters by year has to parse or compare this string.
     */
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String arrivalCity;
    @DatabaseField
    private String arrivalTime;
    @DatabaseField
    private String tripSerial;
    /**
     * Decimal text; the analysis totals in the tests are sums of these, e.g. 800 + 150 + 50 + 250
     * + 50 gives 1300.0.
     */
    @DatabaseField
    private String tripMoney;
    @DatabaseField
    private String trafficTools;
    @DatabaseField
    private String tripMode;
    /**
     * Hours as decimal text, such as 2.5 or 5.25, summed and shown with two decimals by the
     * analysis screen in the tests.
     */
    @DatabaseField
    private String tripDuration;
    @DatabaseField
    private String tripDistance;
    /**
     * Start and arrival coordinates are decimal degrees as text; the tests default them to points
     * near Beijing and Shanghai and rewrite them to check how the map draws each route.
     */
    @DatabaseField
    private String startlat;
    @DatabaseField
    private String startlng;
    @DatabaseField
    private String arrivelat;
    @DatabaseField
    private String arrivelng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getTripSerial() {
        return tripSerial;
    }

    public void setTripSerial(String tripSerial) {
        this.tripSerial = tripSerial;
    }

    public String getTripMoney() {
        return tripMoney;
    }

    public void setTripMoney(String tripMoney) {
        this.tripMoney = tripMoney;
    }

    public String getTrafficTools() {
        return trafficTools;
    }

    public void setTrafficTools(String trafficTools) {
        this.trafficTools = trafficTools;
    }

    public String getTripMode() {
        return tripMode;
    }

    public void setTripMode(String tripMode) {
        this.tripMode = tripMode;
    }

    public String getTripDuration() {
        return tripDuration;
    }

    public void setTripDuration(String tripDuration) {
        this.tripDuration = tripDuration;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public String getStartlat() {
        return startlat;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public String getStartlng() {
        return startlng;
    }

    public void setStartlng(String startlng) {
        this.startlng = startlng;
    }

    public String getArrivelat() {
        return arrivelat;
    }

    public void setArrivelat(String arrivelat) {
        this.arrivelat = arrivelat;
    }

    public String getArrivelng() {
        return arrivelng;
    }

    public void setArrivelng(String arrivelng) {
        this.arrivelng = arrivelng;
    }
}
