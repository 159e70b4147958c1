/*
 * Robolectric tests that hand WXEntryActivity reply intents built from the stub factory's extra
 * keys, then check whether the activity finishes and which messages TestSupport collected for the
 * game. start clears old messages before it builds the activity, so each test sees only its own.
 */
package com.vellarex.cyxbw.wxapi;

import static com.tencent.mm.opensdk.openapi.WXAPIFactory.COMMAND_SENDAUTH;
import static com.tencent.mm.opensdk.openapi.WXAPIFactory.COMMAND_SENDMESSAGE_TO_WX;
import static com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_AUTH_CODE;
import static com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_COMMAND_TYPE;
import static com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERR_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vellarex.cyxbw.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    static Intent reply(int type, int err) {
        // The stub's handleIntent reads these three extras. The auth code is fixed, so a
        // successful sign-in must arrive as c0de.
        return new Intent().putExtra(EXTRA_COMMAND_TYPE, type).putExtra(EXTRA_ERR_CODE, err)
                .putExtra(EXTRA_AUTH_CODE, "c0de");
    }

    static ActivityController<WXEntryActivity> start(Intent i) {
        // The result is dropped: this call only clears messages left over from earlier tests
        // before the activity runs.
        TestSupport.takeMessages();
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup();
    }

    @Test
    public void authCodeReachesGame() {
        assertTrue(start(reply(COMMAND_SENDAUTH, 0)).get().isFinishing());
        assertEquals(List.of("OnWxAuthBack:c0de"), TestSupport.takeMessages());
    }

    @Test
    public void deniedSendsNothing() {
        // -4 is ERR_AUTH_DENIED. The activity still closes, but no sign-in message goes out.
        assertTrue(start(reply(COMMAND_SENDAUTH, -4)).get().isFinishing());
        assertEquals(List.of(), TestSupport.takeMessages());
    }

    @Test
    public void newIntentShareReplyHandled() {
        // An intent with no command type makes the stub's handleIntent return false, so the
        // activity stays open until newIntent brings a reply.
        ActivityController<WXEntryActivity> c = start(new Intent());
        assertFalse(c.get().isFinishing());
        c.newIntent(reply(COMMAND_SENDMESSAGE_TO_WX, 0));
        assertTrue(c.get().isFinishing());
        assertEquals(List.of("OnShareToWxBack:0"), TestSupport.takeMessages());
    }
}
