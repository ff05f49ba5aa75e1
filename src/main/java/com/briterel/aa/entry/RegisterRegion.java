/*
 * A province with its list of cities, where each city is only a name; both levels are read through
 * getters and are never changed here.
 */
package com.briterel.aa.entry;

import java.util.List;

/**
 * 注册表单的省份与城市（assets/city.json）：每个省份带它的城市列表。
 */
public class RegisterRegion {
    private String name;
    private List<CitiesBean> cities;

    public String getName() {
        return name;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    public static class CitiesBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
