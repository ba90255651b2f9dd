/*
 * Robolectric tests of ProductsResultActivity against a fresh ProductApiServer per test. start
 * launches the screen as the search would, with the query in the "Query" extra. search also waits
 * for the progress dialog to close. row waits until RecyclerView has laid out a row. The tests
 * read the activity's own fields directly: the list, its adapter, the empty panel, the retry
 * button and the swipe layout.
 */
package valvitra.com.shoppingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductsResultActivityTest {
    @Rule
    public final ExternalResource api = Host.apiStandIn();

    /**
     * A null query leaves the extra out entirely, which the 400 case in
     * searchErrorsGiveTheirToastAndRetryButton relies on.
     */
    private static ProductsResultActivity start(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductsResultActivity.class);
        if (query != null) {
            intent.putExtra("Query", query);
        }
        return Robolectric.buildActivity(ProductsResultActivity.class, intent).setup().get();
    }

    private static ProductsResultActivity search(String query) throws InterruptedException {
        ProductsResultActivity activity = start(query);
        Host.waitForAnswer();
        return activity;
    }

    private static ProductsResultAdapter.MyViewHolder row(ProductsResultActivity activity, int position) throws InterruptedException {
        // Rows are laid out on the main looper after the adapter is set, so the holder can be null
        // at first. A position that never gets laid out ends in the ten-second timeout.
        Host.waitFor(() -> activity.ListView.findViewHolderForAdapterPosition(position) != null);
        return (ProductsResultAdapter.MyViewHolder) activity.ListView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void searchListsTheMatchingItems() throws Exception {
        ProductsResultActivity activity = search("tv");

        assertEquals("tv", activity.TitleTextView.getText().toString());
        // Three product names in the server's data contain "tv", case ignored.
        assertEquals(3, activity.ListAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.ListView.getVisibility());
        ProductsResultAdapter.MyViewHolder first = row(activity, 0);
        assertEquals("Brightline 40 inch LED TV", first.MainTextView.getText().toString());
        // The price is expected as Java's default Double text followed by " $", and the review
        // count in parentheses.
        assertEquals("229.99 $", first.PriceTextView.getText().toString());
        assertEquals("(12)", first.NumRatingTextView.getText().toString());
        assertEquals(View.VISIBLE, first.NumRatingTextView.getVisibility());
        assertEquals(View.VISIBLE, first.RatingImageView.getVisibility());
        assertEquals("Available", first.InStockTextView.getText().toString());
        // The second item has no reviews: its count and rating image are hidden.
        ProductsResultAdapter.MyViewHolder second = row(activity, 1);
        assertEquals(View.INVISIBLE, second.NumRatingTextView.getVisibility());
        assertEquals(View.INVISIBLE, second.RatingImageView.getVisibility());
    }

    @Test
    public void noMatchShowsNoResultsAndHidesTheList() throws Exception {
        ProductsResultActivity activity = search("zeppelin");

        // No name contains "zeppelin", so the answer has zero items. The empty panel is then
        // expected to show and the list to be hidden.
        assertEquals("No Results", activity.EmptyListTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.EmptyListInclude.getVisibility());
        assertEquals(View.INVISIBLE, activity.ListView.getVisibility());
    }

    @Test
    public void emptyMediumImageLoadsTheBundledDrawable() throws Exception {
        search("wall mount");

        Host.waitFor(() -> ProductsResultAdapter.AnimateFirstDisplayListener.displayedImages.contains("drawable://" + R.drawable.iconload));
    }

    @Test
    public void swipeAndRetryButtonRebuildTheList() throws Exception {
        ProductsResultActivity activity = search("tv");
        ProductsResultAdapter first = activity.ListAdapter;

        // onRefresh is called directly, as a pull would. assertNotSame proves that each refresh
        // builds a new adapter rather than refilling the old one.
        activity.onRefresh();
        Host.waitForAnswer();
        ProductsResultAdapter swiped = activity.ListAdapter;
        assertNotSame(first, swiped);
        assertEquals(3, swiped.getItemCount());
        // The indicator is expected off once the answer has been shown.
        assertFalse(activity.mSwipeRefreshLayout.isRefreshing());

        activity.TapToRefreshButton.performClick();
        Host.waitForAnswer();
        assertNotSame(swiped, activity.ListAdapter);
        assertEquals(3, activity.ListAdapter.getItemCount());
    }

    @Test
    public void offlineRefreshGivesToastAndRetryButton() throws Exception {
        ProductsResultActivity activity = search("tv");
        Host.goOffline();
        String noConnection = activity.getString(R.string.NoInternetConnectionValidation);

        // A pull turns the layout's own indicator on before it calls onRefresh.
        activity.mSwipeRefreshLayout.setRefreshing(true);
        activity.onRefresh();
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.TapToRefreshButton.getVisibility());
        // Even with no request sent, the refresh indicator must be cleared.
        assertFalse(activity.mSwipeRefreshLayout.isRefreshing());

        ShadowToast.reset();
        // Hiding the button first makes the following VISIBLE assertion prove that the click
        // itself showed it again.
        activity.TapToRefreshButton.setVisibility(View.GONE);
        activity.TapToRefreshButton.performClick();
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.TapToRefreshButton.getVisibility());
    }

    @Test
    public void searchErrorsGiveTheirToastAndRetryButton() throws Exception {
        // Without the Query extra the API answers 400.
        ProductsResultActivity rejected = search(null);
        assertEquals("Response not success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rejected.TapToRefreshButton.getVisibility());

        // The next request fails to connect, which should give the ResponseFailure toast and the
        // retry button.
        Host.pointApiAtClosedPort();
        ProductsResultActivity unreachable = search("tv");
        assertEquals(unreachable.getString(R.string.ResponseFailure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unreachable.TapToRefreshButton.getVisibility());

        Host.goOffline();
        // No wait follows, so the no-connection toast must appear during setup.
        start("tv");
        assertEquals(unreachable.getString(R.string.NoInternetConnectionValidation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingARowOpensItsDetails() throws Exception {
        ProductsResultActivity activity = search("tv");

        // Tapping the third row's body should start ItemDetailsActivity with that item's id as an
        // int extra. getIntExtra's default of 0 would expose a missing or differently typed extra.
        row(activity, 2).CellBody.performClick();

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1003, details.getIntExtra("SelectedItemId", 0));
        assertEquals("Northwind TV Wall Mount", details.getStringExtra("SelectedItemName"));
    }

    @Test
    public void backButtonFinishesAndAdBannerLoads() throws Exception {
        ProductsResultActivity activity = search("tv");
        // "Ad" only appears once the banner's loadAd has run.
        assertEquals("Ad", Host.text(activity, R.id.adView));

        activity.BackButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
