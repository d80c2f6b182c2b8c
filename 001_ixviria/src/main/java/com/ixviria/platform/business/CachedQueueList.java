/*
 * Caches JMS Queue objects by name in a HashMap, so a queue can be registered once and looked up
 * later.
 */
package com.ixviria.platform.business;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Queue;

public class CachedQueueList {
    private Map<String, Queue> queueMap;

    public CachedQueueList() {
    	queueMap = new HashMap<String, Queue>();
    }    
    
    public void addQueue(String name, Queue queue) {
        // Reusing a name replaces the earlier queue.
        queueMap.put(name, queue);
    }    
    
    public Queue getQueue(String queueName) {
        // An unregistered name yields null.
        return queueMap.get(queueName);
    }    
}
