// Stand-in for AndroidPicker Province: a province with its cities (never null), as read from city.json.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an id, name and cities; setCities(null) stores an empty list, and toString gives the name.
 */
public class Province {
    private String areaId;
    private String areaName;
    private List<City> cities = new ArrayList<City>();

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities != null ? cities : new ArrayList<City>();
    }

    @Override
    public String toString() {
        return areaName;
    }
}
