/*
 * Drives the server-setup screen: it picks the second protocol from a popup list, types an address
 * and taps the confirm control, then checks what the screen hands back. The chosen protocol and
 * address come back as the result code and intent extras for the caller, and are also kept in
 * Config and in the "network_url" preferences for later starts.
 */
package com.evmedor.app.mainframe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmedor.app.R;
import com.evmedor.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupIPTest {

    @Test
    public void choosesProtocolAndAddressAndHandsThemBack() {
        SetupIP setup = Robolectric.buildActivity(SetupIP.class).setup().get();
        // Before any choice is made, the protocol label already reads "http".
        assertEquals("http", ((TextView) setup.findViewById(R.id.login_http)).getText().toString());

        setup.findViewById(R.id.login_sethttp).performClick();
        PopupWindow popup = shadowOf(setup.getApplication()).getLatestPopupWindow();
        ListView protocols = (ListView) popup.getContentView().findViewById(R.id.process_steplist);
        // Position 1 is the second entry of the popup list; the asserts below show that it is
        // "https".
        shadowOf(protocols).performItemClick(1);
        ((AutoCompleteTextView) setup.findViewById(R.id.IP_Adress)).setText("127.0.0.1:8080");
        setup.findViewById(R.id.right_linear).performClick();

        // The result code must equal the screen's own backlogin constant, which tells the caller
        // the setup ended with a choice.
        assertEquals(SetupIP.backlogin, shadowOf(setup).getResultCode());
        Intent result = shadowOf(setup).getResultIntent();
        assertEquals("https", result.getStringExtra("loginhttp"));
        assertEquals("127.0.0.1:8080", result.getStringExtra("loginip"));
        assertEquals("https", Config.getHttp(setup));
        // The typed address goes first in the stored history and is followed by a comma, so any
        // earlier entries come after it.
        assertTrue(setup.getSharedPreferences("network_url", 0).getString("history", "").startsWith("127.0.0.1:8080,"));
    }
}
