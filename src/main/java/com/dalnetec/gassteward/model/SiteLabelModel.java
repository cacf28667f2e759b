/*
 * Holds one label's id and name with two total strings and the list of site entries under it, all
 * filled and read through plain getters and setters. The totals are stored as given; nothing here
 * sums them from the list, so they can differ from the sites' own figures.
 */
package com.dalnetec.gassteward.model;

import java.util.List;

/*
 * 站场标签
 */
public class SiteLabelModel {
    /*
     * 总气量
     */
    private String total_m3;
    /*
     * 总重量
     */
    private String total_kg;
    /*
     * 标签ID
     */
    private String lableId;
    /*
     * 标签
     */
    private String lableName;
    /*
     * 站场
     */
    private List <StaticsSiteModel> listSite;

    /**
     * Returns the stored list itself, or null until setListSite is called, so changes made through
     * it show in this model.
     */
    public List<StaticsSiteModel> getListSite() {
        return listSite;
    }

    public void setListSite(List<StaticsSiteModel> listSite) {
        this.listSite = listSite;
    }

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public String getTotal_kg() {
        return total_kg;
    }

    public void setTotal_kg(String total_kg) {
        this.total_kg = total_kg;
    }

    public String getTotal_m3() {
        return total_m3;
    }

    public void setTotal_m3(String total_m3) {
        this.total_m3 = total_m3;
    }
}
