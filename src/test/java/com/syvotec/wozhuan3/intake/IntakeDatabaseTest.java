package com.syvotec.wozhuan3.intake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntakeDatabaseTest {

    @Test
    public void queueRunsFromNewToFinishedAndKeepsTheFirstPayload() {
        IntakeDatabase db = IntakeDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.enqueue("e1", "first", 100));
        assertFalse(db.enqueue("e1", "second", 150));
        assertTrue(db.enqueue("e2", "other", 200));
        assertEquals(2, db.countPending());

        List<IntakeDatabase.QueuedEvent> due = db.listDue(100);
        assertEquals(1, due.size());
        assertEquals("first", due.get(0).payload);

        db.markDispatched("e1", 120);
        assertEquals("DISPATCHED", db.getState("e1"));
        db.markError("e2", "timeout");
        assertEquals(1, db.countPending());
        assertEquals("timeout", db.getConfig("last_error"));

        db.deleteFinished(200);
        assertEquals("ERROR", db.getState("e2"));
        db.deleteFinished(201);
        assertNull(db.getState("e2"));
        assertEquals("DISPATCHED", db.getState("e1"));
    }

    @Test
    public void onlyOneClaimOfAnEventUntilReleased() {
        assertFalse(InFlightEvents.claim(null));
        assertTrue(InFlightEvents.claim("x"));
        assertFalse(InFlightEvents.claim("x"));
        InFlightEvents.release("x");
        assertTrue(InFlightEvents.claim("x"));
    }
}
