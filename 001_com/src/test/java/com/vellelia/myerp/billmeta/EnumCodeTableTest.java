/*
 * Checks that EnumDBType.parse returns the shared constant for a code, that toString gives its
 * name (empty for Derby), and that an unknown code gives null.
 */
package com.vellelia.myerp.billmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EnumCodeTableTest {

	@Test
	public void parseGivesTheSingleInstanceAndItsName() {
		assertSame(EnumDBType.edbtMySQL, EnumDBType.parse(EnumDBType.edbtMySQL_V));
		assertEquals("Oracle", EnumDBType.parse(1).toString());
		assertEquals("", EnumDBType.edbtDerby.toString());
		assertNull(EnumDBType.parse(99));
	}
}
