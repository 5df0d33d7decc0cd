package dk.taltaren.baseactivities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import dk.taltaren.BaseWait;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NBaseMapActivityTest {

    public static class Map extends NBaseMapActivity {
        int backs;

        @Override
        public void onBackClicked() {
            backs++;
            super.onBackClicked();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishAllClosesEveryBaseActivity() {
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        NBaseActivity base = Robolectric.buildActivity(NBaseActivity.class).setup().get();
        NBaseApplication.broadcastFinishAll(base);
        idle();
        assertTrue(map.isFinishing());
        assertTrue(base.isFinishing());

        Map map2 = Robolectric.buildActivity(Map.class).setup().get();
        NBaseActivity base2 = Robolectric.buildActivity(NBaseActivity.class).setup().get();
        map2.broadcastFinishAll();
        idle();
        assertTrue(map2.isFinishing());
        assertTrue(base2.isFinishing());
    }

    @Test
    public void extraReceiversWorkAndAllAreUnregisteredOnDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Map> c = Robolectric.buildActivity(Map.class).setup();
        Map map = c.get();
        final AtomicInteger pings = new AtomicInteger();
        map.registerExtraBroadCastReciever("test.PING", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pings.incrementAndGet();
            }
        });
        map.registerExtraFinishBroadCastReciever("test.CLOSE");
        map.registerExtraFinishBroadCastReciever("test.CLOSE2");
        app.sendBroadcast(new Intent("test.PING"));
        idle();
        assertEquals(1, pings.get());
        assertFalse(map.isFinishing());
        app.sendBroadcast(new Intent("test.CLOSE2"));
        idle();
        assertTrue(map.isFinishing());
        assertEquals(4, shadowOf(app).getRegisteredReceivers().size());

        c.pause().stop().destroy();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        app.sendBroadcast(new Intent("test.PING"));
        idle();
        assertEquals(1, pings.get());
    }

    @Test
    public void backGoesToOnBackClickedWhichFinishes() {
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, map.backs);
        assertTrue(map.isFinishing());
    }

    @Test
    public void waitCallsBackOnMainThreadAfterDelay() throws Exception {
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        final long[] at = new long[1];
        final Thread[] on = new Thread[1];
        long before = System.currentTimeMillis();
        map.performWaitWithCallbackInMainThread(200, () -> {
            at[0] = System.currentTimeMillis();
            on[0] = Thread.currentThread();
        });
        BaseWait.until(() -> on[0] != null, 5000);
        assertSame(Looper.getMainLooper().getThread(), on[0]);
        assertTrue(at[0] - before >= 200);
    }
}
