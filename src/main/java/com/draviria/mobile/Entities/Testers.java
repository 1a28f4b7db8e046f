/*
 * Wraps a tester's name. toString returns that name, or null if none was set, and equality is by
 * identity.
 */
package com.draviria.mobile.Entities;

public class Testers {
    private String testerName;


    public String getTesterName() {
        return testerName;
    }

    public void setTesterName(String testerName) {
        this.testerName = testerName;
    }
    

    public Testers() {
    }
    
    public Testers(String name) {
        this.testerName = name;
    }


    @Override
    public String toString() {
        return testerName;
    }
}
