/*
 * Checks the consent dialog: its text for each protocol type, what agree and refuse do, and that
 * agreement is remembered. The shown text is compared with the matching asset rendered from HTML,
 * so the dialog is expected to show the rendered text and not the markup.
 */
package com.jalrania.privacysupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.widget.TextView;

import com.jalrania.nws.Game;
import com.jalrania.nws.MainActivity;
import com.jalrania.nws.R;
import com.jalrania.nws.SplashDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private static String shownText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    private static String assetText(String name) throws Exception {
        // Read from the source tree, relative to the test's working directory.
        return Html.fromHtml(new String(Files.readAllBytes(Paths.get("src/main/assets", name)), "UTF-8")).toString();
    }

    @Test
    public void firstStartAsksAndAgreeStartsTheGameForGood() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog);
        assertEquals(assetText("privacy_first.html"), shownText());

        consent.findViewById(R.id.agree).performClick();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);

        // A second MainActivity skips consent and shows a new loading screen at once, so the first
        // agreement outlives the activity that took it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        assertNotSame(splash, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refuseFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Refusing finishes the activity without starting the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherTypesShowTheirOwnText() throws Exception {
        MainActivity activity = Game.start().get();
        // Another type still shows its dialog after first-run consent; the callback is empty
        // because only the text is checked.
        new Privacy(activity, ProtocolInfo.TYPE_USER).check(() -> { });
        assertEquals(assetText("privacy_user.html"), shownText());
        new Privacy(activity, ProtocolInfo.TYPE_POLICY).check(() -> { });
        // The policy type shows empty text.
        assertEquals("", shownText());
    }
}
