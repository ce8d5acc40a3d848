/*
 * Periodically downloads a resource from a configured URL and copies it to a local path.
 * initiateProcess reads the URL, destination path and period from the configuration item, falling
 * back to a default period. runProcess then loops, sleeping one period before each download, until
 * terminateProcess sets the shared doQuit flag. Each download goes to a temporary file first and
 * is copied to the destination only once the transfer has finished.
 */
package com.daldetix.portal.process;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import org.apache.commons.io.FileUtils;

public class WURFLResourceUpdaterProcess extends Process {
	/**
	 * 24 hours, or 86,400,000 ms. It is also used when the configured period is missing,
	 * unparseable or too small.
	 */
	private static final long DEFAULT_UPDATE_PERIOD = 24 * 60 * 60 * 1000;
	/**
	 * 5 minutes, or 300,000 ms. A configured value of 60000 falls below it and is replaced by the
	 * default.
	 */
	private static final long LOWEST_ALLOWED_UPDATE_PERIOD = 5 * 60 * 1000;
	
	private String wurflResourceServiceURL;
	private String wurflResourceDestPath;
	private Long wurflUpdatePeriodMilliseconds;
	
	private static final String LOG_WURFL = "wurflupdater";
	
	/**
	 * Written by terminateProcess and read by the runProcess loop; volatile makes a write from
	 * another thread visible to the loop.
	 */
	private volatile boolean doQuit;
	
	public WURFLResourceUpdaterProcess() {
		doQuit = false;
	}
	
	@Override
	protected void initiateProcess(Item item) throws ProcessException {
		Attribute att = item.getAttribute("wurfl_resource_service_url");
		if (att != null) {
			wurflResourceServiceURL = att.getSimpleValue();
		}
		att = item.getAttribute("wurfl_resource_dest_path");
		if (att != null) {
			wurflResourceDestPath = att.getSimpleValue();
		}
		att = item.getAttribute("wurfl_update_period_millis");
		if (att != null) {
			try {
				// A non-numeric value leaves the period null, so the default check below applies.
				wurflUpdatePeriodMilliseconds = Long.valueOf(att.getSimpleValue());
			}
			catch (NumberFormatException e) {
				//do nothing, it will load default period..
			}
		}
		if (wurflUpdatePeriodMilliseconds == null) {
			Logger.log(LOG_WURFL, "No update period was told by the user. Using default period (" + DEFAULT_UPDATE_PERIOD + ")");
			wurflUpdatePeriodMilliseconds = DEFAULT_UPDATE_PERIOD;
		}
		if (wurflUpdatePeriodMilliseconds < LOWEST_ALLOWED_UPDATE_PERIOD) {
			Logger.log(LOG_WURFL, "Update period told by the user (" + wurflUpdatePeriodMilliseconds + ") is lower than the min allowed (" + LOWEST_ALLOWED_UPDATE_PERIOD + "). Using default period (" + DEFAULT_UPDATE_PERIOD + ")");
			wurflUpdatePeriodMilliseconds = DEFAULT_UPDATE_PERIOD;
		}
		Logger.log(LOG_WURFL, "Wurfl update process registered to request service at '" + wurflResourceServiceURL + "' with period=" + wurflUpdatePeriodMilliseconds + " milliseconds");
	}

	@Override
	protected void runProcess() {
		while (true) {
			try {
				// Sleeping comes first, so the first download happens one full period after start,
				// and a quit request is only noticed when the sleep ends or is interrupted.
				Thread.sleep(wurflUpdatePeriodMilliseconds);
			} catch (InterruptedException e1) {
			}
			if (doQuit) {
				break;
			}
			try {
				// A failed download is only logged; the loop keeps running and tries again after
				// the next period.
				updateWURFLResource();
			} catch (IOException e) {
				Logger.log(LOG_WURFL, "Error updating wurfl resource: " + e.getMessage());
			}
		}
	}

	@Override
	public void terminateProcess() {
		doQuit = true;
		Logger.log(LOG_WURFL, "Wurfl resource updater terminated.");
	}

	private void updateWURFLResource() throws IOException {
		Logger.log(LOG_WURFL, "Starting update for wurfl resource");
		// A missing URL or destination path makes every cycle log and return without downloading.
		if (wurflResourceServiceURL == null) {
			Logger.log(LOG_WURFL, "No wufl service URL has been configured. Aborting update...");
			return;
		}
		if (wurflResourceDestPath == null) {
			Logger.log(LOG_WURFL, "No local wurfl destination path has been configured. Aborting update...");
			return;
		}
		
		FileOutputStream fos = null;
		ReadableByteChannel rbc = null;
		File tmp = null;
		try {
			URL website = new URL(wurflResourceServiceURL);
			rbc = Channels.newChannel(website.openStream());
			tmp = File.createTempFile("wurlf_tmp_", null);
			fos = new FileOutputStream(tmp);
			// Copies at most 1 << 24 bytes (16,777,216) from the connection into the temp file.
			fos.getChannel().transferFrom(rbc, 0, 1 << 24);
			FileUtils.copyFile(tmp, new File(wurflResourceDestPath));
			Logger.log(LOG_WURFL, "Local wurfl resouce has been updated successfully at '" + wurflResourceDestPath + "'");
		}
		finally {
			if (fos != null) {
				fos.close();
			}
			if (rbc != null) {
				rbc.close();
			}
			if (tmp != null) {
				tmp.delete();
			}
		}
	}
}
