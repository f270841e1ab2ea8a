package com.s1.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Stream, file and digest helpers.
 */
public class Utils {

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}

	public static String getInputStreamAsString(InputStream in, String encoding) throws IOException {
		return new String(toByteArray(in), encoding);
	}

	/** Writes the stream to the file; the caller closes the stream. */
	public static void saveStreamAndLeaveInputOpen(InputStream in, String file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			copyStream(in, out);
		} finally {
			out.close();
		}
	}

	public static void saveStringAsOutputStream(OutputStream out, byte[] data) throws IOException {
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Writes the file; a failure is only logged. */
	public static void writeSimplyFile(File file, byte[] data) {
		try {
			file.getParentFile().mkdirs();
			saveStringAsOutputStream(new FileOutputStream(file), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The file's text, or null when it can't be read. */
	public static String readSimplelyFile(File file) {
		try {
			return readSimplelyFile(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/** The stream's text (which is then closed), or null when it can't be read. */
	public static String readSimplelyFile(InputStream in) {
		try {
			try {
				return new String(toByteArray(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return DESUtils.Byte2Hex(d).toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
