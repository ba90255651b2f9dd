/*
 * Declares the two calls the screens make, a search and an item lookup by id, each sending format
 * and apiKey as query parameters, and builds the client whose Gson converter maps the JSON answers
 * onto WalmartListPojo and WalmartItemPojo.
 */
package valvitra.com.shoppingassistant.restUtils;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import valvitra.com.shoppingassistant.restUtils.itemPojo.WalmartItemPojo;
import valvitra.com.shoppingassistant.restUtils.listPojo.WalmartListPojo;

/**
 * Builds the client of the product-search API. The base URL is read from the system property
 * "api.url" each time a client is built, and defaults to the public API's address.
 */
public class RetroRestClient {
    public static final String format = "json";
    /**
     * Read once when the class loads, unlike the base URL, so a later change to "api.key" is not
     * seen; an unset property gives an empty key.
     */
    public static String apiKey = System.getProperty("api.key", "");

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://api.walmartlabs.com/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public interface ApiInterface {
        @GET("search")
        Call<WalmartListPojo> getAllProducts(@Query("query") String query, @Query("format") String format, @Query("apiKey") String apiKey);

        @GET("items/{itemId}")
        Call<WalmartItemPojo> getItemDetails(@Path("itemId") String itemId, @Query("format") String format, @Query("apiKey") String apiKey);
    }
}
