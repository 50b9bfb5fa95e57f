package jp.Velrifen.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes whole text files as UTF-8, and closes streams quietly.
 */
public class FileUtil
{
	private static final String ENCODING = "UTF-8";

	/** Reads the whole file; a missing file throws FileNotFoundException. */
	public static String loadString(File file) throws IOException {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), ENCODING);
		} finally {
			closeInputStream(is);
		}
	}

	/** Writes str to the file, replacing what it held. */
	public static void saveString(File file, String str) throws IOException {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file, false);
			os.write(str.getBytes(ENCODING));
			os.flush();
		} finally {
			closeOutputStream(os);
		}
	}

	/** Closes the stream if non-null; an IOException is ignored. */
	public static void closeInputStream(InputStream is) {
		if (null != is) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/** Closes the stream if non-null; an IOException is ignored. */
	public static void closeOutputStream(OutputStream os) {
		if (null != os) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}
}
