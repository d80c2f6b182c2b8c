/*
 * Caches JMS Topic objects by name in a HashMap, so a topic can be registered once and looked up
 * later.
 */
package com.ixviria.platform.business;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Topic;

public class CachedTopicList {
    private Map<String, Topic> topicMap;

    public CachedTopicList() {
    	topicMap = new HashMap<String, Topic>();
    }    
    
    public void addTopic(String name, Topic topic) {
        // Reusing a name replaces the earlier topic.
        topicMap.put(name, topic);
    }    
    
    public Topic getTopic(String topicName) {
        // An unregistered name yields null.
        return topicMap.get(topicName);
    }        
}
