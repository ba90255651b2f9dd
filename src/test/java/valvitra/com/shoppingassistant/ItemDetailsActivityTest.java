/*
 * Robolectric tests of ItemDetailsActivity against a fresh ProductApiServer per test. open builds
 * the screen with the two extras that a tapped result row sends. Each test then waits for the
 * progress dialog to close before it reads the views or the latest toast.
 */
package valvitra.com.shoppingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailsActivityTest {
    @Rule
    public final ExternalResource api = Host.apiStandIn();

    private static ItemDetailsActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class)
                .putExtra("SelectedItemId", id)
                .putExtra("SelectedItemName", "Kettle");
        return Robolectric.buildActivity(ItemDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void detailsAreFilledFromTheItem() throws Exception {
        ItemDetailsActivity activity = open(1006);
        Host.waitForAnswer();

        // The title comes from the SelectedItemName extra, "Kettle", not from the item's API name
        // checked two lines below.
        assertEquals("Kettle", Host.text(activity, R.id.TitleTextView));
        assertEquals("Cedar", Host.text(activity, R.id.BrandNameTextView));
        assertEquals("Cedar Electric Kettle", Host.text(activity, R.id.NameTextView));
        // The price is expected in Java's default Double form plus " $", so a whole price shows
        // one decimal.
        assertEquals("24.0 $", Host.text(activity, R.id.PriceTextView));
        assertEquals("Boils 1.7 litres & switches itself off.", Host.text(activity, R.id.DescriptionTextView).trim());
        assertEquals("Limited Supply", Host.text(activity, R.id.StockTextView));
        assertEquals("(2)", Host.text(activity, R.id.NumberOfReviewsTextView));
    }

    @Test
    public void errorsGiveTheirToasts() throws Exception {
        // No product has id 9999, so ProductApiServer.item answers 400, which should give the
        // non-success toast.
        ItemDetailsActivity activity = open(9999);
        Host.waitForAnswer();
        assertEquals("Response not success", ShadowToast.getTextOfLatestToast());

        Host.pointApiAtClosedPort();
        open(1006);
        Host.waitForAnswer();
        assertEquals(activity.getString(R.string.ResponseFailure), ShadowToast.getTextOfLatestToast());

        // The toast is asserted at once with no wait, so the screen must give it while being set
        // up.
        Host.goOffline();
        open(1006);
        assertEquals(activity.getString(R.string.NoInternetConnectionValidation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonFinishesAndAdBannerLoads() throws Exception {
        ItemDetailsActivity activity = open(1006);
        Host.waitForAnswer();
        // The AdView class here writes "Ad" only in loadAd, so this text shows loadAd was called.
        assertEquals("Ad", Host.text(activity, R.id.adView));

        activity.findViewById(R.id.BackButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
