/*
 * Tests the tools Unity calls against a MyUnityPlayerActivity launched fresh before each test.
 * They cover the clipboard round trip, the country taken from the locale, the one-button dialog,
 * copying an asset into the files directory, and reading an asset as one string.
 */
package com.ixtarix.sdk.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.ixtarix.sdk.MyUnityPlayerActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tools Unity calls. The dialog's button and killProcess end the process: never pressed or called. */
@RunWith(RobolectricTestRunner.class)
public class BaseToolsTest {
    /**
     * The content of the assets' model.json, which the copy test compares byte for byte: two
     * lines, 33 bytes, each line ending in a newline.
     */
    private static final String MODEL = "{\"model\": \"duel\",\n \"version\": 3}\n";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MyUnityPlayerActivity.class);
    }

    @Test
    public void clipboardGivesBackTheCopiedText() throws Exception {
        ClipboardTools tools = new ClipboardTools();
        // The static field is cleared so the read starts with nothing copied, which must give an
        // empty string.
        ClipboardTools.clipboard = null; // as in a process where nothing was copied yet
        assertEquals("", tools.getTextFromClipboard());
        tools.copyTextToClipboard(activity, "invite-42");
        assertEquals("invite-42", tools.getTextFromClipboard());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryCodeComesFromUnitysActivity() {
        assertEquals("FR", new MessageBox().getCountryCode());
    }

    @Test
    public void dialogShowsTitleMessageAndOneButton() {
        new MessageBox().indirectShowDialog(activity, "Update", "Please update the game", "Quit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals("Please update the game", shadowOf(dialog).getMessage().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button must not be visible, so the dialog shows a single button.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void modelFileIsCopiedWhenItsSizeDiffers() throws Exception {
        File copy = new File(activity.getFilesDir(), "model.json");
        assertEquals(copy.getAbsolutePath(), FileUtils.getModelFilePath(activity, "model.json"));
        assertEquals(MODEL, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // "stale" is 5 bytes against MODEL's 33, so the sizes differ and the asset is copied back.
        Files.write(copy.toPath(), "stale".getBytes(StandardCharsets.UTF_8));
        FileUtils.getModelFilePath(activity, "model.json");
        assertEquals(MODEL, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // Swapping MODEL's only '3' for '4' keeps it at 33 bytes, so the sizes match and the
        // edited file is left as it is.
        String sameSize = MODEL.replace('3', '4');
        Files.write(copy.toPath(), sameSize.getBytes(StandardCharsets.UTF_8));
        FileUtils.getModelFilePath(activity, "model.json");
        assertEquals(sameSize, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void assetTextHasItsLinesJoined() {
        // Lines are joined without a separator and the final newline is dropped; the space before
        // "version" comes from the second line itself. A missing asset gives an empty string.
        assertEquals("{\"model\": \"duel\", \"version\": 3}", JsonRead.getFromAssets("model.json", activity));
        assertEquals("", JsonRead.getFromAssets("missing.json", activity));
    }
}
