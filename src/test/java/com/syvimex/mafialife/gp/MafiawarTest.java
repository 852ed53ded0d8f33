package com.syvimex.mafialife.gp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tivicloud.engine.TivicloudPlatform;

@RunWith(RobolectricTestRunner.class)
public class MafiawarTest {

    @Test
    public void gameStartsThroughItsLifecycle() {
        Mafiawar activity = Robolectric.buildActivity(Mafiawar.class).create().start().resume().get();
        assertSame(activity, Mafiawar.mafia_activity);
        assertNotNull(TivicloudPlatform.getInstance());
    }
}
