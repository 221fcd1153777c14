/*
 * Checks the table's contextual delete, the options menu's three entries and the help screen's
 * tone buttons. Delete is driven through the ListView's multi-choice action mode, reached by
 * reflection, and then verified both in the list and through a fresh DatabaseHandler. Menu items
 * are checked by the intents they start. Tones are checked through Robolectric's SoundPool shadow,
 * which records which raw resources were played.
 */
package com.ixritix.nfcsniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TableActionsTest {

    @Test
    public void deleteRemovesEveryCheckedRow() {
        Tags.nfc(true);
        ActivityController<Table2Activity> controller =
                Robolectric.buildActivity(Table2Activity.class).setup();
        // Byte ids 1 to 3 give serials "01 ", "02 " and "03 ".
        for (byte id = 1; id <= 3; id++) {
            controller.newIntent(Tags.discovered(NfcAdapter.ACTION_TAG_DISCOVERED,
                    Tags.mifareClassic(new byte[]{id})));
        }
        Table2Activity activity = controller.get();
        ListView list = activity.getListView();

        // Rows 0 and 2 are the tags "01 " and "03 ", as the database checks below confirm;
        // checking a row starts the action mode.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        // The action mode is held in the list's private field mChoiceActionMode.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_delete, 0));

        assertEquals(1, list.getCount());
        // The field is cleared only when the mode ends, so delete must also close the action mode.
        assertNull(ReflectionHelpers.getField(list, "mChoiceActionMode"));
        DatabaseHandler database = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertNull(database.getTagBySerialNumber("01 "));
        assertNotNull(database.getTagBySerialNumber("02 "));
        assertNull(database.getTagBySerialNumber("03 "));
    }

    @Test
    public void optionsMenuOpensUpgradePageHelpAndImd() {
        Tags.nfc(true);
        Table2Activity activity = Robolectric.buildActivity(Table2Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        assertTrue(shadow.clickMenuItem(R.id.action_upgrade));
        Intent upgrade = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        // The expected address is read from the same string resource the app uses.
        assertEquals(Uri.parse(activity.getString(R.string.upgrade_url)), upgrade.getData());

        assertTrue(shadow.clickMenuItem(R.id.action_help));
        assertEquals(HelpActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadow.clickMenuItem(R.id.action_idd));
        Intent imd = shadow.getNextStartedActivity();
        assertEquals(ImdActivity.class.getName(), imd.getComponent().getClassName());
        // Launching the started intent shows that the screen sets up and its window is shown.
        ImdActivity screen = Robolectric.buildActivity(ImdActivity.class, imd).setup().get();
        assertTrue(screen.getWindow().getDecorView().isShown());
    }

    @Test
    public void toneButtonsPlayOnlyAfterALoad() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // soundPool is read from HelpActivity's private field.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));

        activity.findViewById(R.id.start_tone).performClick();
        // A click before any load has finished must not play.
        assertFalse(pool.wasResourcePlayed(R.raw.start));

        // Only R.raw.start is reported loaded, yet all three tones then play, so one successful
        // load callback unlocks every button.
        pool.notifyResourceLoaded(R.raw.start, true);
        // Delivers the load callback on the main looper before the clicks.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.start_tone).performClick();
        activity.findViewById(R.id.end_tone).performClick();
        activity.findViewById(R.id.error_tone).performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.start));
        assertTrue(pool.wasResourcePlayed(R.raw.end));
        assertTrue(pool.wasResourcePlayed(R.raw.error));
    }
}
