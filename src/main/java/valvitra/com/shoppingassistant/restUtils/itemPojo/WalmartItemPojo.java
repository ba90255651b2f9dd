package valvitra.com.shoppingassistant.restUtils.itemPojo;

/**
 * One item's details, as the item API answers them.
 */
public class WalmartItemPojo {
    private String name;
    private Double salePrice;
    private String brandName;
    private String longDescription;
    private String largeImage;
    private String customerRatingImage;
    private Integer numReviews;
    private String stock;

    public String getName() {
        return name;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getLargeImage() {
        return largeImage;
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
