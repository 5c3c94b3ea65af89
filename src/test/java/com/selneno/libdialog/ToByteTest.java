/*
 * Writes each type into ToByte's buffer, checks the bytes are little-endian, then reads them back
 * in the same order, with the read position ending at lBuf.
 */
package com.selneno.libdialog;

import static org.junit.Assert.*;

import org.junit.Test;

public class ToByteTest {
	@Test
	public void packsAndReadsEachTypeLittleEndian() {
		ToByte b=new ToByte(200);
		b.add((byte) -7);
		b.add((short) 0x1234);
		b.add(0x80000001);
		b.add(-1.5f);
		b.add(0x0102030405060708L);
		b.add(Math.PI);
		b.add("Пара", false);
		// -7 is one byte, 0x1234 is 34 12, and 0x80000001 begins 01 00 00 80.
		assertArrayEquals(new byte[] {-7, 0x34, 0x12, 1, 0, 0, (byte) 0x80}, java.util.Arrays.copyOf(b.buf, 7));
		assertEquals(-7, b.getByte());
		assertEquals(0x1234, b.getShort());
		assertEquals(0x80000001, b.getInt());
		assertEquals(-1.5f, b.getFloat(), 0);
		assertEquals(0x0102030405060708L, b.getLong());
		assertEquals(Math.PI, b.getDouble(), 0);
		assertEquals("Пара", b.getString());
		assertEquals(b.lBuf, b.end);
	}

	@Test
	public void stringsNullOverFortyBytesAndFixedLength() {
		ToByte b=new ToByte(200);
		b.add((short) -2);
		b.add((String) null, false);
		// 21 Ж make 42 UTF-8 bytes, over 40, and read back as ""; a fixed-length string is padded
		// with NULs to 40 characters.
		b.add("Ж".repeat(21), false);
		b.add("ab", true);
		b.add(7);
		assertEquals(-2, b.getShort());
		assertNull(b.getString());
		assertEquals("", b.getString());
		assertEquals("ab"+"\0".repeat(38), b.getString());
		assertEquals(7, b.getInt());

		b.clear();
		b.add("x", false);
		// After clear() the string "x" takes 2 bytes.
		assertEquals(2, b.lBuf);
		assertEquals("x", b.getString());
	}
}
