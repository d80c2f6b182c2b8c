/*
 * Keeps Progress objects under integer keys in one static map, reached through a lazily created
 * singleton whose methods are all synchronized. A caller must call startProgress first, which sets
 * the task count, opens the first task and stores the object. After that, incrementTask and
 * moveToNextTask update it, and endProgress removes it. Updates for unknown keys are logged and
 * ignored, not thrown.
 */
package com.ixviria.util.file;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProgressListenerManagerUtil {

	private static final Logger log = Logger.getLogger(ProgressListenerManagerUtil.class);
	
	private static ProgressListenerManagerUtil instance;

	public static synchronized ProgressListenerManagerUtil getInstance() {
		if (instance == null) {
			instance = new ProgressListenerManagerUtil();
		}
		return instance;
	}

	private ProgressListenerManagerUtil() {
		super();
	}

	/**
	 * Static, so there is one map; every method that touches it is synchronized on the singleton.
	 */
	private static Map<Integer, Progress> progressMap = new HashMap<Integer, Progress>();

	/**
	 * Begins the progress listener mechanism.
	 * 
	 * @param key
	 */
	public synchronized void startProgress(int key, Progress progress, long contentLength, int numberOfTasks) {
		// A duplicate key throws before the new progress is changed, so an existing entry is never
		// replaced.
		if (progressMap.containsKey(key)) {
			throw new IllegalArgumentException("The key : " + key + " already exists in the progressMap");
		}
		if (log.isDebugEnabled()) {
			log.debug("Starting Progress... key: " + key);
		}
		progress.setNumberOfTasks(numberOfTasks);
		// The first task is opened with the full content length before the entry can receive
		// updates.
		progress.moveToNextTask(contentLength);
		progressMap.put(key, progress);
	}

	/**
	 * Increments the current progress task.
	 * 
	 * @param key 
	 * @param partsRead
	 */
	public synchronized void incrementTask(int key, long partsRead) {
		if (validateUpdateProgressArgs(key)) {
			Progress progress = progressMap.get(key);
			progress.incrementCurrentTask(partsRead);
		}
	}

	/**
	 * @param key
	 * @param maxLength
	 */
	public synchronized void moveToNextTask(int key, long maxLength) {
		if (validateUpdateProgressArgs(key)) {
			Progress progress = progressMap.get(key);
			progress.moveToNextTask(maxLength);
		}
	}

	/**
	 * Removes progress from the progressMap if key exists 
	 * @param key
	 */
	public synchronized void endProgress(int key) {
		if (progressMap.containsKey(key)) {
			if (log.isDebugEnabled()) {
				log.debug("Ending Progress... key: " + key);
			}
			// Ending an absent key does nothing, so a second call has no effect.
			progressMap.remove(key);
		}
	}

	private boolean validateUpdateProgressArgs(int key) {
		if (!progressMap.containsKey(key)) {
			log.warn("The key : " + key + " does not exist in the progressMap, " + 
					"call startProgress() to begin");
			return false;
		} else if (progressMap.get(key) == null) {
			log.error("There is no value  in the progressMap for key : " + key + 
					" It has probably never been started");
			return false;
		} else {
			return true;
		}

	}
}
