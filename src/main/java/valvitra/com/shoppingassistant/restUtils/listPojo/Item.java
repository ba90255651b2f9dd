/*
 * Gson maps each search result onto these fields by their JSON names.
 */
package valvitra.com.shoppingassistant.restUtils.listPojo;

/**
 * One search result. numReviews is absent for an item without reviews, so it stays null.
 */
public class Item {
    /**
     * A primitive, so an itemId missing from the answer reads as 0.
     */
    private int itemId;
    private String name;
    /**
     * Boxed, so a missing price stays null rather than 0.0.
     */
    private Double salePrice;
    private String mediumImage;
    private String customerRatingImage;
    private Integer numReviews;
    private String stock;

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getCustomerRatingImage() {
        return customerRatingImage;
    }

    public Integer getNumReviews() {
        return numReviews;
    }

    public String getStock() {
        return stock;
    }
}
