/*
 * Exercises the login base classes through Host (an activity) and HostFragment: open and close
 * callbacks across lifecycle transitions, the messages and codes of refused input, the error code
 * texts, Graph requests answered by GraphStandIn, and the logged key hash. Graph helpers answer
 * through callbacks that may arrive later, so each callback appends its arguments to answers, and
 * nextAnswer waits through FacebookGalleryTest.waitFor until the expected number has arrived.
 * closeSession after each test keeps a session opened by one test from reaching the next.
 */
package com.talnotix.conceptlib.facebookutils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.talnotix.conceptlib.facebookutils.FacebookGalleryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * Counts onSessionOpen and onSessionClose calls so a test can check that each transition is
     * reported exactly once; onSessionEvent is ignored.
     */
    public static class Host extends FacebookLoginActivity {
        int opened, closed;

        @Override
        public void onSessionOpen(Session session, SessionState state, Exception e) {
            opened++;
        }

        @Override
        public void onSessionClose(Session session, SessionState state, Exception e) {
            closed++;
        }

        @Override
        public void onSessionEvent(Session session, SessionState state, Exception e) {
        }
    }

    /**
     * Callbacks left empty; the fragment is used only to call the Graph helpers from a fragment
     * rather than from the activity.
     */
    public static class HostFragment extends FacebookLoginFragment {
        @Override
        public void onSessionOpen(Session session, SessionState state, Exception e) {
        }

        @Override
        public void onSessionClose(Session session, SessionState state, Exception e) {
        }

        @Override
        public void onSessionEvent(Session session, SessionState state, Exception e) {
        }
    }

    /** Every answer of a Graph call: success, data and code. */
    private final List<Object[]> answers = new ArrayList<>();

    /**
     * Called from every callback. The assertions read index 0 for success, 1 for the data and 2
     * for the code.
     */
    private void answer(boolean success, Object data, int code) {
        answers.add(new Object[] {success, data, code});
    }

    /**
     * count is 1-based: nextAnswer(3) waits for a third answer and returns answers.get(2). Answers
     * are kept in arrival order, so each test awaits one answer before making the next request,
     * which keeps the indices matched to the requests.
     */
    private Object[] nextAnswer(int count) throws InterruptedException {
        waitFor(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    @After
    public void closeSession() {
        GraphStandIn.closeSession();
    }

    @Test
    public void openAndCloseFireOncePerTransition() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        // The session opens after setup. The two pause and resume cycles that follow must together
        // give exactly one onSessionOpen, not one per resume.
        GraphStandIn.openSession(host);
        controller.pause().resume().pause().resume();
        assertEquals(1, host.opened);
        assertTrue(host.isUserLoggedIn());

        host.logout();
        // Idles the main looper so that work queued by logout runs before the next resume is
        // checked.
        shadowOf(getMainLooper()).idle();
        controller.pause().resume();
        assertEquals(1, host.closed);
        assertFalse(host.isUserLoggedIn());
        // A further cycle while logged out must not report another open: opened stays 1.
        controller.pause().resume();
        assertEquals(1, host.opened);
    }

    @Test
    public void nullInputsAreRefusedWithTheirCode() {
        Activity activity = Robolectric.buildActivity(Host.class).setup().get();
        FacebookHelper helper = FacebookHelper.getInstance();
        Session.StatusCallback callback = (session, state, e) -> { };
        // Each null argument must throw FacebookHelperException with a message naming the missing
        // input; fail() catches a call that returned normally.
        try {
            helper.login((Activity) null, callback);
            fail();
        } catch (FacebookHelperException e) {
            assertEquals("Input Activity was null", e.getMessage());
        }
        try {
            helper.login(activity, null);
            fail();
        } catch (FacebookHelperException e) {
            assertEquals("Input Session.StatusCallback was null", e.getMessage());
        }
        try {
            helper.login((Fragment) null, activity, callback);
            fail();
        } catch (FacebookHelperException e) {
            assertEquals("Input Fragment was null", e.getMessage());
        }
        try {
            // logout is checked by its code, ACTIVITY_IS_NULL, rather than by its message.
            helper.logout(null);
            fail();
        } catch (FacebookHelperException e) {
            assertEquals(FacebookHelperException.Code.ACTIVITY_IS_NULL, e.getExceptionCode());
        }
        // An exception built with no arguments must carry the class's default message.
        assertEquals(FacebookHelperException.DEFAULT_EXCEPTION_MESSAGE_NOT_SPECIFIED, new FacebookHelperException().getMessage());
    }

    @Test
    public void errorCodesHaveTheirTexts() {
        String[] texts = {"Unknown error", "User is null", "Session is null", "JSON parse error", "No friends",
                "No permission", "No photo albums", "No photos in album", "Unknown error"};
        // Codes 0 to 8 map to these texts in order; code 8 must give the same text as code 0.
        for (int code = 0; code < texts.length; code++)
            assertEquals(texts[code], FacebookErrorMessage.getMessage(code));
    }

    @Test
    public void userPictureAndFriendsComeFromTheGraph() throws Exception {
        try (GraphStandIn graph = new GraphStandIn("gallery")) {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            HostFragment fragment = new HostFragment();
            // commitNow attaches the fragment at once, before its Graph helpers are called below.
            host.getSupportFragmentManager().beginTransaction().add(fragment, "facebook").commitNow();
            GraphStandIn.openSession(host);

            host.getGraphUser((success, user, code) -> answer(success, user, code));
            assertEquals("Ion Popescu", ((GraphUser) nextAnswer(1)[1]).getName());
            // Asks for the picture at size 100; the expected URL is the one in the gallery data
            // folder's JSON.
            fragment.getProfilePicture(100, (success, url, code) -> answer(success, url, code));
            assertEquals("https://graph.localhost/7/picture.jpg", nextAnswer(2)[1]);
            fragment.getUserFriends((success, friends, code) -> answer(success, friends, code));
            assertEquals("Maria", ((List<GraphUser>) nextAnswer(3)[1]).get(0).getName());
            // The request line shows that the picture call carried the token that
            // GraphStandIn.openSession set.
            assertTrue(graph.log().contains("GET /v2.2/me/picture?access_token=test-token"));
        }
    }

    @Test
    public void failedGraphCallsAnswerWithTheirCode() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // No session is open yet, so the user request must fail with SESSION_NULL in the code
        // slot.
        host.getGraphUser((success, user, code) -> answer(success, user, code));
        assertEquals(FacebookErrorMessage.SESSION_NULL, nextAnswer(1)[2]);
        try (GraphStandIn graph = new GraphStandIn("empty")) {
            GraphStandIn.openSession(host);
            // Against the empty data folder, friends must answer NO_FRIENDS and the picture
            // JSON_PARSE_ERROR. Album 99 is expected to be unknown there, which gives success
            // false with code 0.
            host.getUserFriends((success, friends, code) -> answer(success, friends, code));
            assertEquals(FacebookErrorMessage.NO_FRIENDS, nextAnswer(2)[2]);
            host.getProfilePicture(100, (success, url, code) -> answer(success, url, code));
            assertEquals(FacebookErrorMessage.JSON_PARSE_ERROR, nextAnswer(3)[2]);
            host.getAlbumPhotos("99", (success, photos, code) -> answer(success, photos, code));
            assertEquals(false, nextAnswer(4)[0]);
            assertEquals(0, nextAnswer(4)[2]);
        }
    }

    @Test
    public void keyHashIsLoggedOnlyForASignedPackage() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The package's one signature holds the bytes 01 02 a0. The expected log entry is the
        // Base64 of those bytes' SHA-1 digest, under the tag "KeyHash:".
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.signed";
        info.signatures = new Signature[] {new Signature("0102a0")};
        shadowOf(host.getPackageManager()).installPackage(info);
        host.getKeyHashString("com.example.signed");
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(new byte[] {1, 2, (byte) 0xa0}), Base64.DEFAULT);
        assertEquals(hash, ShadowLog.getLogsForTag("KeyHash:").get(0).msg);

        ShadowLog.clear();
        // The test's own package is expected to have no signatures, so no hash is logged and the
        // helper logs the missing signature under its own tag.
        host.getKeyHashString(host.getPackageName());
        assertTrue(ShadowLog.getLogsForTag("KeyHash:").isEmpty());
        assertEquals("No signature for package: " + host.getPackageName(), ShadowLog.getLogsForTag("FacebookHelper").get(0).msg);
    }
}
