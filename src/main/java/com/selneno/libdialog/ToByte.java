package com.selneno.libdialog;

import java.io.UnsupportedEncodingException;

/**
 * Little-endian byte buffer: add methods write at lBuf, get methods read from end; clear resets
 * both without zeroing buf. Nothing checks capacity, so overruns throw
 * ArrayIndexOutOfBoundsException.
 */
public class ToByte
{
	public byte[] buf;
	public int lBuf	= 0;
	public int beg = 0;
	public int end = 0;

	private int i;


	public ToByte(int l)
	{
		buf = new byte[l];
	}

	/**
	 * Добавление данных в buf
	 * @param data - Данные для записи:byte
	 */
	public void add(byte data)
	{
		buf[lBuf++] = data;
	}

	/**
	 * Добавление данных в buf
	 * @param data - Данные для записи:short
	 */
	public void add(short data)
	{
		buf[lBuf++] = (byte) (data & 0xff);      // младший байт
		buf[lBuf++] = (byte) ((data >>> 8) & 0xff);   // старший байт
	}

	/**
	 * Добавление данных в buf
	 * @param data - Данные для записи:int
	 */
	public void add(int data)
	{
		buf[lBuf++] = (byte) (data & 0xff);
		buf[lBuf++] = (byte) ((data >>> 8) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 16) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 24) & 0xff);
	}

	/**
	 * Добавление данных в buf
	 * @param dataF - Данные для записи:float
	 */
	public void add(float dataF)
	{
		// Floats travel as raw IEEE bits, so NaN payloads and -0.0 survive a round trip; 1.0f
		// writes 00 00 80 3F.
		int data = Float.floatToIntBits(dataF);

		buf[lBuf++] = (byte) (data & 0xff);
		buf[lBuf++] = (byte) ((data >>> 8) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 16) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 24) & 0xff);
	}

	/**
	 * Добавление данных в buf
	 * @param data - Данные для записи:long
	 */
	public void add(long data)
	{
		buf[lBuf++] = (byte) (data & 0xff);
		buf[lBuf++] = (byte) ((data >>> 8) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 16) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 24) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 32) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 40) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 48) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 56) & 0xff);
	}

	/**
	 * Добавление данных в buf
	 * @param dataD - Данные для записи:double
	 */
	public void add(double dataD)
	{
		long data = Double.doubleToLongBits(dataD);

		buf[lBuf++] = (byte) (data & 0xff);
		buf[lBuf++] = (byte) ((data >>> 8) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 16) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 24) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 32) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 40) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 48) & 0xff);
		buf[lBuf++] = (byte) ((data >>> 56) & 0xff);
	}

	/**
	 * Добавление данных типа String в buf
	 * @param data			- Данные для записи
	 * @param fixedLength	- true:  фиксированной длины (40 байт)
	 * 						- false: переменной длины (длина данного поля равна количеству записаных байт)
	 * - Если строка длиннее 40 байт, её байты не записываются (длина 0)
	 */
	public void add(String data, boolean fixedLength)
	{
		if (data != null)
		try {
			byte[] bytes = null;

			int  len     = 0;
			int  maxByte = 40;

			bytes = data.getBytes("UTF-8");

			len   = bytes.length;

			// A string over 40 bytes writes only its length prefix (0 when variable, 40 plus 40
			// zero bytes when fixed), so the text is dropped but the record layout stays intact.
			if (len > maxByte) {len = 0;}

			// One length byte precedes the data; 0xFF is reserved for null, so real lengths stay
			// within 0..40.
			if (!fixedLength) {buf[lBuf++] = (byte)len;}
			else              {buf[lBuf++] = (byte)maxByte;}

			for (i = 0; i < len; i++)
				{buf[lBuf++] = bytes[i];}

			if (fixedLength)
				for (; i < maxByte; i++)
					{buf[lBuf++] = 0x00;}
		} catch (UnsupportedEncodingException e) {}
		else {buf[lBuf++] = (byte)0xFF;}
	}


	public byte getByte()
	{
		return buf[end++];
	}

	public short getShort()
	{
		short data = 0;

		// Masking with 0xff stops sign extension; without it a byte 0x80 would set all upper bits
		// and corrupt the high byte.
		data = (short) (data | ((short) buf[end++] & 0xff));
		data = (short) (data | (((short) buf[end++] & 0xff) << 8));

		return data;
	}

	public int getInt()
	{
		int data = 0;

		data |= buf[end++] & 0xff;
		data |= (buf[end++] & 0xff) <<  8;
		data |= (buf[end++] & 0xff) << 16;
		data |= (buf[end++] & 0xff) << 24;

		return data;
	}

	public float getFloat()
	{
		int data = 0;

		data |= buf[end++] & 0xff;
		data |= (buf[end++] & 0xff) <<  8;
		data |= (buf[end++] & 0xff) << 16;
		data |= (buf[end++] & 0xff) << 24;

		return Float.intBitsToFloat(data);
	}

	public long getLong()
	{
		long data = 0;

		// The long mask 0xffL keeps shifts of 32 and more from wrapping, since an int shift uses
		// only the low five bits of the count.
		data |= buf[end++] & 0xffL;
		data |= (buf[end++] & 0xffL) <<  8;
		data |= (buf[end++] & 0xffL) << 16;
		data |= (buf[end++] & 0xffL) << 24;
		data |= (buf[end++] & 0xffL) << 32;
		data |= (buf[end++] & 0xffL) << 40;
		data |= (buf[end++] & 0xffL) << 48;
		data |= (buf[end++] & 0xffL) << 56;

		return data;
	}

	public double getDouble()
	{
		long data = 0;

		data |= buf[end++] & 0xffL;
		data |= (buf[end++] & 0xffL) <<  8;
		data |= (buf[end++] & 0xffL) << 16;
		data |= (buf[end++] & 0xffL) << 24;
		data |= (buf[end++] & 0xffL) << 32;
		data |= (buf[end++] & 0xffL) << 40;
		data |= (buf[end++] & 0xffL) << 48;
		data |= (buf[end++] & 0xffL) << 56;

		return Double.longBitsToDouble(data);
	}

	public String getString()
	{
		String s = "";
		// The length byte is signed: 0xFF reads as -1 (null), and any prefix from 128 to 254 would
		// read negative and fail in the String constructor.
		int    l = (int) buf[end++];

		// -1 marks a null string
		if (l != -1)
		{
			// beg records where the last string's bytes start; end moves past them.
			beg = end;
			end = end + l;
			try {
				// In fixed-length mode the prefix is 40, so the zero padding is decoded into the
				// string as NUL characters.
				s = new String(buf, beg, l, "UTF-8");
			} catch (UnsupportedEncodingException e) {}
		} else {s = null;}

		return s;
	}

	public void clear()
	{
		lBuf = 0;
		beg = 0;
		end = 0;
	}
}
