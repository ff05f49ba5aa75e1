/*
 * Three-level data tree: a code with a list of tool groups, and each group holds a type plus a
 * list of entries with image, name, title and URL.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;

public class ServiceBtn {

    public String code;
    public ArrayList<ToolModules> toolModules;

    public static class ToolModules {

        public String toolType;
        public ArrayList<ModulesBean> modules;

        public static class ModulesBean {

            public String img;
            public String name;
            public String title;
            public String url;
        }
    }
}
