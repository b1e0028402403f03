/*
 * Checks that SessionMap records an access entry in sessions on put, and that closeOvertime
 * removes, from both the map and sessions, just the keys isOverTime reports as overdue.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SessionMapTest {

	@Test
	public void putStampsAccessTimeAndCloseOvertimeRemovesOverdueKeysOnly() {
		// isOverTime is overridden to decide by key prefix instead of elapsed time, so the result
		// does not depend on the clock.
		SessionMap map = new SessionMap() {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean isOverTime(String key) {
				return key.startsWith("old");
			}
		};
		map.put("old1", "a");
		map.put("new1", "b");
		assertNotNull(map.sessions.get("old1"));
		map.closeOvertime();
		assertFalse(map.containsKey("old1"));
		assertFalse(map.sessions.containsKey("old1"));
		assertTrue(map.containsKey("new1"));
		assertEquals(1, map.sessions.size());
	}
}
