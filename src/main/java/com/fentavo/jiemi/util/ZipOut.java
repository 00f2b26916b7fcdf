/*
 * Extracts a magazine archive entry by entry into a sibling work folder, then swaps that folder in
 * for the magazine folder with a single rename. Unzip streams each entry through copy using one
 * shared buffer. deleteAll clears the work folder before the run and after a failure, and clears
 * the old magazine folder just before the swap.
 */
package com.fentavo.jiemi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded magazine.
 */
public class ZipOut {

	/**
	 * Unpacks zipPath into destDir/magazineId/, the folder whose existence marks the magazine as
	 * downloaded and from which the reader opens magazineId.txt and the page images. Entries may
	 * sit at the root of the zip or under a magazineId/ folder. The files go to a temporary folder
	 * first, so a failed unpack leaves no magazine folder behind. Errors are only printed.
	 */
	public static void Unzip(String zipPath, String destDir, String magazineId) {
		File target = new File(destDir, magazineId);
		File tmp = new File(destDir, magazineId + ".unzip");
		// A work folder left behind by an earlier failed run is removed first, so its files don't
		// mix into this one.
		deleteAll(tmp);
		ZipInputStream zin = null;
		try {
			// The trailing separator lets the prefix check below reject a sibling such as
			// magazineId.unzipX, not only paths outside destDir.
			String tmpPath = tmp.getCanonicalPath() + File.separator;
			zin = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				String name = entry.getName();
				// An entry named exactly magazineId/ becomes empty and is skipped below;
				// magazineId/a.jpg becomes a.jpg.
				if (name.startsWith(magazineId + "/")) {
					name = name.substring(magazineId.length() + 1);
				}
				if (name.length() == 0) {
					continue;
				}
				File out = new File(tmp, name);
				// An entry naming a path outside the folder is skipped.
				if (!out.getCanonicalPath().startsWith(tmpPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					copy(zin, os, buf);
				} finally {
					os.close();
				}
			}
			// The archive is closed before the rename, and zin is nulled so the finally block
			// doesn't close it a second time.
			zin.close();
			zin = null;
			// Creates the folder even when no entry was written, so an empty archive still yields
			// an empty magazine folder.
			tmp.mkdirs();
			deleteAll(target);
			if (!tmp.renameTo(target)) {
				throw new IOException("cannot rename " + tmp + " to " + target);
			}
		} catch (IOException e) {
			e.printStackTrace();
			deleteAll(tmp);
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buf)
			throws IOException {
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}
}
