/*
 * Tests the Home screen end to end. ivControl starts and stops playback through RadioService
 * against the local station. The screen, the notification and the recorded broadcasts are checked
 * for the station's titles, the error dialog, the state sent on return and the share links.
 */
package com.renrovan.vdv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

public class HomeActivityTest extends AppTestBase {

    /**
     * One click on ivControl, then runService hands the started intent to RadioService; playback
     * continues on other threads, so callers still waitFor its results.
     */
    private HomeActivity play(ActivityController<HomeActivity> screen) throws Exception {
        HomeActivity home = screen.get();
        home.findViewById(R.id.ivControl).performClick();
        runService();
        return home;
    }

    @Test
    public void playReachesThe32StreamAndPostsTheStationNotification() throws Exception {
        HomeActivity home = play(openTab("home"));
        // The icon turns to pause once playing has begun, and with the default quality the station
        // is asked for the 32 stream.
        waitFor(() -> image(home.findViewById(R.id.ivControl)) == R.drawable.pause);

        assertEquals("http://audio32.example", station.getLastRequest());
        assertEquals("Радио ВДВ | 32 Кбит/сек", notification());
    }

    @Test
    public void stationTitlesShowOnHomeAndInTheNotification() throws Exception {
        HomeActivity home = play(openTab("home"));
        // The station's first title "Artist - Song" is split at " - " into artist and title.
        waitFor(() -> text(home, R.id.tvArtist).equals("Artist"));
        // The StreamUrl key that follows the title is not part of it.
        assertEquals("Song", text(home, R.id.tvTitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvTitle).getVisibility());
        // notification() puts the title first, hence "Song | Artist".
        assertEquals("Song | Artist", notification());

        // The next track has no " - ": all of it is the artist.
        waitFor(() -> text(home, R.id.tvArtist).equals("Solo"));
        // With no title, the title view is empty and the notification's first line is blank,
        // giving " | Solo".
        assertEquals("", text(home, R.id.tvTitle));
        assertEquals(" | Solo", notification());
    }

    @Test
    public void stopShowsPlayAndRemovesTheNotification() throws Exception {
        HomeActivity home = play(openTab("home"));
        // Waiting for the notification makes sure playing has begun before the second click.
        waitFor(() -> notification() != null);

        // The same control now stops playback, because its action toggles with the state.
        home.findViewById(R.id.ivControl).performClick();
        runService();

        assertEquals(R.drawable.play, image(home.findViewById(R.id.ivControl)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvInfo).getVisibility());
        assertNull(notification());
    }

    @Test
    public void refusedStreamOpensTheDialogOnlyWhenOffline() throws Exception {
        // With the station closed the stream can't open; while the network still counts as online,
        // only an isException broadcast follows and no dialog appears.
        station.close();
        HomeActivity home = play(openTab("home"));
        waitFor(() -> broadcasts.stream().anyMatch(intent -> intent.hasExtra("isException")));
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the second failure opens the dialog, which
        // tvHide dismisses.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        play(openTab("home"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvHide).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void returningAsksTheServiceForTheCurrentState() throws Exception {
        ActivityController<HomeActivity> screen = openTab("home");
        HomeActivity home = play(screen);
        waitFor(() -> text(home, R.id.tvArtist).equals("Artist"));

        broadcasts.clear();
        // runService then delivers any service intent the resume started, and the newest recorded
        // broadcast is taken as the reply.
        screen.pause().resume();
        runService();

        // The list was cleared before the resume, so its last entry carries the service's current
        // isPlay, artist and title.
        Intent state = broadcasts.get(broadcasts.size() - 1);
        assertTrue(state.getBooleanExtra("isPlay", false));
        assertEquals("Artist", state.getStringExtra("artist"));
        assertEquals("Song", state.getStringExtra("title"));
    }

    /** Opens dialog_share and checks each network's link carries the text. */
    private static void assertShares(HomeActivity home, String text) throws Exception {
        home.findViewById(R.id.ivShare).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        int[] buttons = {R.id.btnODNK, R.id.btnFB, R.id.btnVK};
        // Addresses line up with the buttons by index.
        String[] addresses = {"http://www.odnoklassniki.ru/dk?", "https://m.facebook.com/sharer.php?", "http://vk.com/share.php?"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            // Each button starts one browsable VIEW intent, read back in click order.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
            assertTrue(intent.getDataString().startsWith(addresses[i]));
            // The link must hold the UTF-8 URL-encoded form of "Слушаю: " plus the text, e.g.
            // "Слушаю: Artist - Song".
            assertTrue(intent.getDataString().contains(URLEncoder.encode("Слушаю: " + text, "UTF-8")));
        }
    }

    @Test
    public void shareSendsTheCurrentTrack() throws Exception {
        HomeActivity home = play(openTab("home"));
        waitFor(() -> text(home, R.id.tvArtist).equals("Artist"));
        // Once titles have arrived, the shared text is artist and title joined by " - ".
        assertShares(home, "Artist - Song");
    }

    @Test
    public void shareBeforeAnyTitleSendsTheStationText() throws Exception {
        // With nothing played no title has come, so the share uses the station name and site.
        assertShares(this.<HomeActivity>openTab("home").get(), "Станция Пример http://station.example");
    }
}
