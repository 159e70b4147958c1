package com.vellarex.cyxbw.wxapi;

import static com.tencent.mm.opensdk.openapi.WXAPIFactory.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.vellarex.cyxbw.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    static Intent reply(int type, int err) {
        return new Intent().putExtra(EXTRA_COMMAND_TYPE, type).putExtra(EXTRA_ERR_CODE, err)
                .putExtra(EXTRA_AUTH_CODE, "c0de");
    }

    static ActivityController<WXEntryActivity> start(Intent i) {
        TestSupport.takeMessages();
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup();
    }

    @Test
    public void authCodeReachesGame() {
        assertTrue(start(reply(COMMAND_SENDAUTH, 0)).get().isFinishing());
        assertEquals(List.of("OnWxAuthBack:c0de"), TestSupport.takeMessages());
    }

    @Test
    public void cancelledOrDeniedSendsNothing() {
        for (Intent i : List.of(reply(COMMAND_SENDMESSAGE_TO_WX, -2), reply(COMMAND_SENDAUTH, -4))) {
            assertTrue(start(i).get().isFinishing());
            assertEquals(List.of(), TestSupport.takeMessages());
        }
    }

    @Test
    public void newIntentShareReplyHandled() {
        ActivityController<WXEntryActivity> c = start(new Intent());
        assertFalse(c.get().isFinishing());
        c.newIntent(reply(COMMAND_SENDMESSAGE_TO_WX, 0));
        assertTrue(c.get().isFinishing());
        assertEquals(List.of("OnShareToWxBack:0"), TestSupport.takeMessages());
    }
}
