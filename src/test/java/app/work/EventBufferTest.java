/*
 * Unit tests of EventBuffer in two roles: a time-ordered queue of values, and a sender built on a
 * yw and a payload. The first test traces offers, polls and a restart, and the second checks that
 * flush passes the payload, head as the event code and count as the flow id to the sender in field
 * a, while with yw(false) nothing reaches it.
 */
package app.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.ui.EventBuffer;

import com.google.android.gms.internal.ads.yw;

import org.junit.Test;

public class EventBufferTest {
    @Test
    public void ringBufferGrowsPastTenAndPollsInTimeOrder() {
        EventBuffer buffer = new EventBuffer();
        for (int i = 1; i <= 12; i++) {
            buffer.offer(i * 10, "v" + i);
        }
        assertEquals(12, buffer.size());
        assertEquals("v1", buffer.poll());
        // After v1 is polled the times run 10 to 120 in steps of 10; pollUntil(55) is expected to
        // take out those at 20, 30, 40 and 50 and return the last, v5, leaving seven, times 60 to
        // 120.
        assertEquals("v5", buffer.pollUntil(55));
        assertEquals(7, buffer.size());

        // A time not after the newest one starts the buffer over.
        buffer.offer(60, "restart");
        assertEquals(1, buffer.size());
        assertEquals("restart", buffer.poll());
        assertNull(buffer.poll());
        assertThrows(IllegalStateException.class, buffer::removeFirst);
    }

    @Test
    public void flushSendsOnlyWhenTheLoggerIsOn() {
        byte[] payload = {1, 2, 3};
        yw on = new yw(true);
        EventBuffer sender = new EventBuffer(on, payload);
        sender.head = 4;
        sender.count = 6;
        sender.flush();
        assertArrayEquals(payload, on.a.payload);
        assertEquals(4, on.a.eventCode);
        assertEquals(6, on.a.flowId);
        assertEquals(1, on.a.sends);

        yw off = new yw(false);
        new EventBuffer(off, payload).flush();
        assertEquals(0, off.a.sends);
        assertNull(off.a.payload);
    }
}
