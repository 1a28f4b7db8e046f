/*
 * Wraps a single tester name that can be set through the constructor or the setter. toString
 * returns that name as it is, which is null until a name is given.
 */
package com.draviria.mobile.Entities.dto;

public class Testers {
    private String testerName;

    // Getters and setters
    public String getTesterName() {
        return testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }

    public Testers() {
    }

    public Testers(String testerName) {
        this.testerName = testerName;
    }

    @Override
    public String toString() {
        return testerName; // Return the tester's name for display
    }
}
