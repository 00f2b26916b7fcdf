/*
 * Drains an InputStream into memory in 8 KB reads and decodes the bytes once at the end, so a
 * character split across two reads stays intact.
 */
package com.fentavo.jiemi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole UTF-8 text stream and closes it. A leading BOM is kept (the parsers strip it). A
 * read error gives what was read so far, never null.
 */
public class TxtReader {

	public static String getString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Every Java platform supports UTF-8, so the empty fallback below is not reached in
			// practice.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
