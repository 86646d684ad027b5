/*
 * Checks two buttons of the launched main screen. About starts aboutDoc, whose title and
 * description match string resources. Share starts a chooser that wraps a mail intent. Each
 * started intent is read from the activity's shadow.
 */
package com.w.pistolar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class AboutShareTest {
    @Test
    public void aboutOpensTheAboutDocument() throws Exception {
        ShootingMain3D game = Phone.launch();
        game.findViewById(R.id.about_button).performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(aboutDoc.class.getName(), started.getComponent().getClassName());
        // The about screen is built from the intent the click started, so it gets the same
        // component and extras the platform would give it.
        aboutDoc about = Robolectric.buildActivity(aboutDoc.class, started).setup().get();
        assertEquals(game.getString(R.string.about_us_tab_str), ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        assertEquals(game.getString(R.string.main_share_mail_app_desc_str), ((TextView) about.findViewById(R.id.about_desc)).getText().toString());
    }

    @Test
    public void shareHandsAMailToAChooser() throws Exception {
        ShootingMain3D game = Phone.launch();
        game.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent as its EXTRA_INTENT, so subject and body are checked
        // on that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto URI holds no address, so the mail app leaves the recipient to the user.
        assertEquals(Uri.parse("mailto: "), mail.getData());
        assertEquals(game.getString(R.string.main_share_mail_title_str), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(game.getString(R.string.main_share_mail_app_desc_str)
                + "\n https://play.google.com/store/apps/details?id=com.w.pistolar\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
