/*
 * Wraps WebsiteContent items with an itemType that tells sort entries from update entries, copying
 * all content fields through the superclass constructor.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

public class WebsiteProduct extends WebsiteContent {
    public static final int TYPE_SORT = 1;
    public static final int TYPE_UPDATE = 2;

    /**
     * New and converted products are update items unless a caller sets TYPE_SORT.
     */
    public int itemType = TYPE_UPDATE;
    public WebsiteProduct() {
    }

    public static List<WebsiteProduct> makeWebsiteProduct(List<WebsiteContent> list){
        // Keeps the input order and presizes the result to match; an empty list gives an empty
        // result.
        List<WebsiteProduct> retList = new ArrayList<>(list.size());
        for (WebsiteContent websiteContent : list) {
            retList.add(new WebsiteProduct(websiteContent));
        }
        return retList;
    }

    public WebsiteProduct(WebsiteContent other) {
        // The arguments are positional, so their order must match the superclass constructor's
        // parameters; swapping two fields of the same type would still compile but mix their
        // values.
        super(other.buttonOne,other.buttonOneUrl,
                other.buttonTwo,other.buttonTwoUrl,
                other.customId,other.description,
                other.joinId,other.price,
                other.productId,other.productName,
                other.profile,other.reason,
                other.shortImg,other.shortMobImg,
                other.status,other.tag,
                other.url,other.typeId,
                other.websiteId,other.id,
                other.customProductId,other.isChoose);
    }

    @Override
    public WebsiteProduct clone() {
        try {
            return (WebsiteProduct) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
