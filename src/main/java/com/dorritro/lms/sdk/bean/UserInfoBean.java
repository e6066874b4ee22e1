/*
 * Serializable user record joining a result flag, a PersonInfoBean and a list of VehicleBean
 * entries. Serializing it also needs the PersonInfoBean it holds to be serializable, and toString
 * embeds the nested objects' own toString output.
 */
package com.dorritro.lms.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoBean implements Serializable {

    private final static long serialVersionUID = -1L;

    public boolean         result;
    public PersonInfoBean  mPersonInfoBean;
    /**
     * Starts as an empty ArrayList, so getVehicleBean returns a list until setVehicleBean replaces
     * it.
     */
    public List<VehicleBean> mVehicleBean = new ArrayList<VehicleBean>();


    public PersonInfoBean getPersonInfoBean() {
        return mPersonInfoBean;
    }

    public List<VehicleBean> getVehicleBean() {
        return mVehicleBean;
    }

    public boolean isResult() {
        return result;
    }

    public void setPersonInfoBean(PersonInfoBean personInfoBean) {
        mPersonInfoBean = personInfoBean;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Stores the given list itself, null included, in place of the current one.
     */
    public void setVehicleBean(List<VehicleBean> vehicleBean) {
        mVehicleBean = vehicleBean;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "result=" + result +
                ", mPersonInfoBean=" + mPersonInfoBean +
                ", mVehicleBean=" + mVehicleBean +
                '}';
    }
}
