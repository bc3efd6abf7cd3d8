/*
 * Drives the gallery activity against the local Graph server that GraphStandIn starts. Each test
 * opens a token session before building the activity, then waitFor pumps the main looper until the
 * SDK's answers have filled the grid's adapter. PickingGallery records the photo the gallery
 * reports, so the test can check what a click picked. closeSession runs after every test, so the
 * logged-out test really starts with no session.
 */
package com.talnotix.conceptlib.facebookutils;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.GridView;

import com.talnotix.conceptlib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookGalleryTest {

    /**
     * Stores the photo passed to onFacebookPhotoSelected in picked; picked stays null until a
     * photo is chosen.
     */
    public static class PickingGallery extends FacebookGallery {
        FacebookPhoto picked;

        @Override
        public void onFacebookPhotoSelected(FacebookPhoto photo) {
            picked = photo;
        }
    }

    /** Runs the main looper until the condition holds, while the SDK's requests go on in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives at most 500 rounds of about 20 ms, roughly ten seconds. A condition that never
        // holds then fails at the assertion below instead of hanging; the sleep gives background
        // threads time between idles.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void closeSession() {
        GraphStandIn.closeSession();
    }

    @Test
    public void listsAlbumsOpensOneAndPicksAPhoto() throws Exception {
        try (GraphStandIn graph = new GraphStandIn("gallery")) {
            // The session is opened before setup so the gallery starts logged in; without one it
            // starts the login activity, as the last test checks.
            graph.openSession(org.robolectric.RuntimeEnvironment.getApplication());
            PickingGallery gallery = Robolectric.buildActivity(PickingGallery.class).setup().get();
            GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
            final Adapter adapter = grid.getAdapter();
            // The adapter fills asynchronously; the gallery data folder must yield exactly two
            // albums.
            waitFor(() -> adapter.getCount() == 2);
            assertEquals("Iarna", ((FacebookAlbum) adapter.getItem(1)).getName());

            // Clicking position 0 opens the first album. The same adapter then holds photos
            // instead of albums, and the action bar shows that album's name.
            grid.performItemClick(null, 0, 0);
            waitFor(() -> adapter.getItem(0) instanceof FacebookPhoto);
            assertEquals("Vara", gallery.getSupportActionBar().getTitle());
            grid.performItemClick(null, 1, 0);
            assertEquals("Marea", gallery.picked.getName());

            // The first back press returns the same adapter to the album list; the second, with no
            // album open, finishes the activity.
            gallery.onBackPressed();
            assertEquals("Vara", ((FacebookAlbum) adapter.getItem(0)).getName());
            gallery.onBackPressed();
            assertTrue(gallery.isFinishing());
            // The stub's log shows that the album's photos were requested through the versioned
            // path.
            assertTrue(graph.log().contains("GET /v2.2/10/photos?"));
        }
    }

    @Test
    public void noAlbumsShowsAToast() throws Exception {
        try (GraphStandIn graph = new GraphStandIn("empty")) {
            graph.openSession(org.robolectric.RuntimeEnvironment.getApplication());
            Robolectric.buildActivity(PickingGallery.class).setup();
            // With the empty data folder no albums come back, and the gallery is expected to show
            // that error's text as a toast.
            waitFor(() -> "No photo albums".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void loggedOutGalleryStartsFacebookLogin() {
        PickingGallery gallery = Robolectric.buildActivity(PickingGallery.class).setup().get();
        // No session is open here, so after idling, the next started activity must be the SDK's
        // login activity.
        shadowOf(getMainLooper()).idle();
        Intent login = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
    }
}
