/*
 * Site record extended with the list of cylinders installed there; the list is stored and returned
 * by reference.
 */
package com.dalnetec.gassteward.model;

import java.util.List;

/**
 * 气瓶站点集合
 */
public class CylinderSiteModel extends SiteModel {

    private static final long serialVersionUID = -6587701422082024397L;
    private List<CylinderModel> listCylinder;

    public List<CylinderModel> getListCylinder() {
        return listCylinder;
    }

    public void setListCylinder(List<CylinderModel> listCylinder) {
        this.listCylinder = listCylinder;
    }

}
