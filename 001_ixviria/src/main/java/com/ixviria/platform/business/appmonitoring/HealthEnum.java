/*
 * Three traffic-light health levels, each holding a display label that getHealth returns.
 */
package com.ixviria.platform.business.appmonitoring;

public enum HealthEnum {
    
    GREEN ("Green", "Ok"),
    ORANGE ("Orange", "Warning"),
    RED ("Red", "Blocker");
    
    private String health;
    
    private HealthEnum (String health, String description) {
        this.health = health;
    }
    
    public String getHealth() {
        return health;
    }
    
}
