/*
 * Serializable vehicle record with a boxed database id, an int id and descriptive text fields,
 * filled either through the full constructor or through the no-arg constructor plus setters. All
 * setters store values as given, with no checks.
 */
package com.dorritro.lms.sdk.bean;

import java.io.Serializable;

public class VehicleBean implements Serializable {

    private final static long serialVersionUID = -1L;

    public String area;
    /**
     * Boxed, so it can be null when no database row exists, unlike the int id.
     */
    public Long dbid;
    public int id;
    public String model;
    public String brand;
    public String year;
    public String pictureNum;
    public String pictureUrl;


    /**
     * The parameter order differs from the field order; area, brand, model and year are all
     * Strings, so a swapped argument still compiles.
     */
    public VehicleBean(Long dbid, int id, String area, String brand, String model, String year, String pictureNum, String pictureUrl) {
        this.dbid = dbid;
        this.id = id;
        this.area = area;
        this.brand = brand;
        this.model = model;
        this.year = year;
        this.pictureNum = pictureNum;
        this.pictureUrl = pictureUrl;
    }

    /**
     * Leaves every field at its default: null strings and dbid, zero id.
     */
    public VehicleBean() {}

    public String getArea() {
        return area;
    }

    public String getBrand() {
        return brand;
    }

    public Long getDbid() {
        return dbid;
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getPictureNum() {
        return pictureNum;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getYear() {
        return year;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDbid(Long dbid) {
        this.dbid = dbid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPictureNum(String pictureNum) {
        this.pictureNum = pictureNum;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Labelled VehicleInfo and omits dbid, so two records differing only in dbid print the
        // same.
        return "VehicleInfo{" +
                "id=" + id +
                ", area='" + area + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", year='" + year + '\'' +
                ", pictureNum='" + pictureNum + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
