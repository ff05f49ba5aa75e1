/*
 * A two-level list of product types. Each top type has a name, an id and sub-types with their own
 * name and id. Only a sub-type's id can be changed after the object is built.
 */
package com.briterel.aa.entry;

import java.util.List;

/** The product types (tabs) and their sub-types offered when picking products for a website type. */
public class WebsiteProductType {
    /**
     * Null until assigned, as are each type's children.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String name;
        public String typeId;
        public List<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public String getTypeId() {
            return typeId;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            public String name;
            public String typeId;

            public String getName() {
                return name;
            }

            public String getTypeId() {
                return typeId;
            }

            /**
             * The only setter in the tree. It rewrites the id in place, so every holder of this
             * same object sees the new id.
             */
            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }
        }
    }
}
