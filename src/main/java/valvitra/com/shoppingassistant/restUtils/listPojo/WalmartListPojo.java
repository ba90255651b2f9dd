/*
 * Gson keeps totalResults and items from a search answer and drops its other fields; items is null
 * when the answer has none.
 */
package valvitra.com.shoppingassistant.restUtils.listPojo;

import java.util.List;

/**
 * One page of search results, as the search API answers it.
 */
public class WalmartListPojo {
    private int totalResults;
    private List<Item> items;

    public int getTotalResults() {
        return totalResults;
    }

    public List<Item> getItems() {
        return items;
    }
}
