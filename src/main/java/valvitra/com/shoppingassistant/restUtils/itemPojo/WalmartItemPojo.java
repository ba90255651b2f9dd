/*
 * Gson fills an item lookup's answer into these fields and those inherited from Item; a field
 * missing from the JSON stays null.
 */
package valvitra.com.shoppingassistant.restUtils.itemPojo;

import valvitra.com.shoppingassistant.restUtils.listPojo.Item;

/**
 * One item's details, as the item API answers them: a search result's fields and these.
 */
public class WalmartItemPojo extends Item {
    private String brandName;
    private String longDescription;
    private String largeImage;

    public String getBrandName() {
        return brandName;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getLargeImage() {
        return largeImage;
    }
}
