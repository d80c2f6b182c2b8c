package com.ixviria.platform.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a simple static holder to keep track of the metrics for methods being tested.
 * It keeps a list of all of the metrics associated with a key so that one can work out the average over many calls.
 *
 */
public class MetricsCapturer {



	private static Map<String, List<Long>> metrics = new HashMap<String, List<Long>>();

	/**
	 * Add a metric to the metrics map. Key should be the name of the method eg. sendAMessage()
	 * and the value should be in milliseconds.
	 *
	 * @param key
	 * @param value
	 */
	public static void addToMetrics(String key, long value){

		// if its there add the value to the list for the key.
		if (metrics.containsKey(key)){
			List<Long> list = metrics.get(key);
			list.add(value);
			metrics.remove(key);
			metrics.put(key, list);

		} else {
			List<Long> list = new ArrayList<Long>();
			list.add(value);
			metrics.put(key, list);
		}
	}

	/**
	 * Blitz the old data so we have none that stays around.
	 *
	 */
	public static void reset(){
		metrics = new HashMap<String, List<Long>>();
	}



	public static Map<String, List<Long>> getMetrics() {
		return metrics;
	}


	/**
	 *
	 * @param key
	 * @return returns a float of ms number which is the average timing of all of the calls to code identified by key.
	 */
	public static float getMetric(String key){
		if (! metrics.containsKey(key)){
			throw new IllegalArgumentException("There is no key of '" + key + "' in the metrics object.");
		}

		List<Long> list = metrics.get(key);
		long total = 0;
		for(long value : list){
			total = total + value;
		}
		return (((float) total / list.size()));
	}


}
