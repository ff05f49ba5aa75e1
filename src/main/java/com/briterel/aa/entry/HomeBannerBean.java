/*
 * Holds one home banner: an index, a link url and a list of image objects that each carry one url.
 */
package com.briterel.aa.entry;

import java.util.List;

public class HomeBannerBean {
    /**
     * image : [{"url":"product/index-banner1.jpg"}]
     * index : 1
     * url :
     */

    private double index;
    private String url;
    /**
     * A list of objects, not Strings. Each ImageBean holds a single url.
     */
    private List<ImageBean> image;

    public List<ImageBean> getImage() {
        return image;
    }

    /**
     * index is a double, so an index of 1 reads back as 1.0. Cast it before using it as a
     * position.
     */
    public double getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public static class ImageBean {
        /**
         * url : product/index-banner1.jpg
         */

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
