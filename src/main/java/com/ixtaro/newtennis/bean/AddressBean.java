/*
 * Serializable delivery address with contact, region and flag fields, all strings starting as "".
 */
package com.ixtaro.newtennis.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    public String addressid = "";
    public String userid = "";
    public String oftenused = "";
    public String name = "";
    public String mobile = "";
    public String province = "";
    public String city = "";
    public String county = "";
    public String address = "";
    public String isDel = "";

    public AddressBean() {

    }

    /**
     * Fills only the id and the deletion flag, which is enough to refer to an existing address;
     * every other field stays "".
     */
    public AddressBean(String addressid, String isDel) {
        this.addressid = addressid;
        this.isDel = isDel;
    }

}
