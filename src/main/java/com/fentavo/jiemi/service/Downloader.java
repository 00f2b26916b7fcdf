/*
 * Downloads one URL to a local file with resume, keeping progress in a process-wide map keyed by
 * URL so every Downloader of that URL shares it. The caller first runs getDownloaderInfors off the
 * UI thread, which waits for any earlier worker, fetches the size and clamps the saved offset. It
 * then calls download, which starts a worker thread running transfer. pause sets a flag the worker
 * checks before each read, and the next getDownloaderInfors clears it. Per-URL state lives in a
 * Progress guarded by its own monitor, while the map is guarded by a lock of its own.
 */
package com.fentavo.jiemi.service;

import android.content.Context;
import android.os.Handler;

import com.fentavo.jiemi.entity.LoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one URL into a local file over HTTP and can pause and resume it (not an Android
 * Service). The file comes in one stream; a resumed transfer asks for the rest with a Range
 * header. For every chunk written the Handler gets what 1, obj the URL, arg1 the bytes just
 * written and arg2 the position given to download(int).
 */
public class Downloader {

	/**
	 * Connect and read timeout in milliseconds, used for both the size request and the transfer.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Progress per URL, kept in memory for the life of the process and shared by every Downloader
	 * of that URL: MagazineListActivity builds a new adapter, and so new Downloaders, for each
	 * page of magazines it loads, and a download started or paused under one carries on under the
	 * next.
	 */
	private static final Map<String, Progress> PROGRESS = new HashMap<String, Progress>();

	private static class Progress {
		/**
		 * Bytes already written to the local file.
		 */
		int complete;
		/**
		 * The thread writing the file, or null.
		 */
		Thread worker;
		/**
		 * Set by pause: the worker stops after the chunk it is writing.
		 */
		boolean stop;
	}

	private final String urlstr;
	private final String localfile;
	private final Handler mHandler;
	/**
	 * The file's total size in bytes, 0 until getDownloaderInfors has asked the server.
	 */
	private volatile int fileSize;

	/**
	 * threadCount is not used: the file comes in one stream.
	 */
	public Downloader(String urlstr, String localfile, int threadCount,
			Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.mHandler = mHandler;
	}

	/**
	 * Gets or creates the shared record under the map lock, so two Downloaders of one URL never
	 * end up with separate records.
	 */
	private Progress progress() {
		synchronized (PROGRESS) {
			Progress p = PROGRESS.get(urlstr);
			if (p == null) {
				p = new Progress();
				PROGRESS.put(urlstr, p);
			}
			return p;
		}
	}

	/**
	 * True while a transfer of this URL runs and has not been paused.
	 */
	public boolean isdownloading() {
		Progress p = progress();
		synchronized (p) {
			return p.worker != null && !p.stop;
		}
	}

	/**
	 * Blocks (call it off the UI thread): waits for a paused transfer to stop, asks the server for
	 * the size the first time, creates the local folder, and returns the size and the bytes
	 * already written. A missing or shorter file, or a finished one, starts again from 0. Null
	 * when the size cannot be had, or when pause was called while it was being read.
	 */
	public LoadInfo getDownloaderInfors() {
		Progress p = progress();
		Thread old;
		synchronized (p) {
			old = p.worker;
		}
		// The join happens outside p's lock because the worker's finally block needs that monitor
		// to clear worker; joining while holding it would never return.
		if (old != null) {
			try {
				old.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		synchronized (p) {
			// The pause is cleared only after the old worker has ended, so download may start a
			// new one.
			p.stop = false;
		}
		// The size is asked for once per Downloader; reset sets it back to 0 so the next call asks
		// again.
		if (fileSize <= 0) {
			fileSize = contentLength();
			if (fileSize <= 0) {
				return null;
			}
		}
		File file = new File(localfile);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		synchronized (p) {
			// Example: if 5000 bytes were counted but the file now holds 3000, or the count
			// already equals the size of 5000, the transfer starts at 0 and truncates the file.
			if (p.complete > file.length() || p.complete >= fileSize) {
				p.complete = 0;
			}
			// A pause that arrives during the size request wins: returning no LoadInfo tells the
			// caller not to start.
			if (p.stop) {
				return null;
			}
			return new LoadInfo(fileSize, p.complete);
		}
	}

	/**
	 * Starts (or resumes) the transfer on a thread of its own; call getDownloaderInfors first. Does
	 * nothing while a transfer of this URL is running, or once it is paused.
	 */
	public void download(final int position) {
		final Progress p = progress();
		synchronized (p) {
			// Refuses to start without a known size, while a worker lives, or while paused, so
			// getDownloaderInfors must run first to clear the flag and fetch the size.
			if (fileSize <= 0 || p.worker != null || p.stop) {
				return;
			}
			// The worker is set and started inside the lock, so a second download call made in
			// between sees it and returns.
			p.worker = new Thread() {
				@Override
				public void run() {
					transfer(p, position);
				}
			};
			p.worker.start();
		}
	}

	private void transfer(Progress p, int position) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		// The volatile size is copied once, so the whole transfer uses one value even if reset
		// runs meanwhile.
		int size = fileSize;
		try {
			int done;
			synchronized (p) {
				done = p.complete;
			}
			conn = open();
			// Example: with 3000 of 5000 bytes done the header is bytes=3000-4999 and only a 206
			// reply is accepted; a fresh start sends no header and needs 200.
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-" + (size - 1));
			}
			int code = conn.getResponseCode();
			if (code != (done > 0 ? HttpURLConnection.HTTP_PARTIAL
					: HttpURLConnection.HTTP_OK)) {
				throw new IOException("HTTP " + code + " for " + urlstr);
			}
			InputStream in = conn.getInputStream();
			out = new RandomAccessFile(localfile, "rw");
			if (done == 0) {
				// A fresh transfer truncates the file so that no tail of a longer earlier file
				// remains.
				out.setLength(0);
			}
			out.seek(done);
			byte[] buf = new byte[8192];
			int n;
			// Each read asks for at most the bytes still owed, so the file never grows past size
			// even if the server sends more; the pause flag is checked before every read.
			while (done < size && !stopped(p)
					&& (n = in.read(buf, 0, Math.min(buf.length, size - done))) != -1) {
				out.write(buf, 0, n);
				done += n;
				// The count is stored after each chunk so a pause or an error resumes exactly
				// after the last byte written.
				synchronized (p) {
					p.complete = done;
				}
				// One message per chunk, posted to the thread of the handler's looper, so a large
				// file yields many messages.
				mHandler.obtainMessage(1, n, position, urlstr).sendToTarget();
			}
		} catch (IOException e) {
			// The bytes written so far stay counted; pause then start resumes from them.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Clearing worker last, under the lock, is what lets download start again;
			// isdownloading turns false here.
			synchronized (p) {
				p.worker = null;
			}
		}
	}

	/**
	 * Reads the flag under p's monitor so a pause set on another thread is seen.
	 */
	private static boolean stopped(Progress p) {
		synchronized (p) {
			return p.stop;
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * The Content-Length the server gives for the URL, or 0.
	 */
	private int contentLength() {
		HttpURLConnection conn = null;
		try {
			conn = open();
			// Any status but 200 gives 0, and so does a missing Content-Length, which
			// getContentLength reports as -1 (also when the length exceeds an int).
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return Math.max(0, conn.getContentLength());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return 0;
	}

	/**
	 * Stops the transfer after the chunk it is writing; the bytes written so far are kept, so
	 * getDownloaderInfors and download resume from them.
	 */
	public void pause() {
		Progress p = progress();
		synchronized (p) {
			// Only sets the flag. The worker notices it before its next read, and a pause with no
			// worker running blocks the next download until getDownloaderInfors clears it.
			p.stop = true;
		}
	}

	/**
	 * Drops the progress kept for url.
	 */
	public void delete(String url) {
		synchronized (PROGRESS) {
			// A later progress() call for that URL then creates a fresh record with 0 bytes done,
			// while a worker already running keeps writing to the old one.
			PROGRESS.remove(url);
		}
	}

	/**
	 * Back to the state of a new Downloader: the size is asked for again on the next start.
	 */
	public void reset() {
		// The shared byte count is left as it is, so the next start still resumes unless the clamp
		// in getDownloaderInfors sets it to 0.
		fileSize = 0;
	}
}
