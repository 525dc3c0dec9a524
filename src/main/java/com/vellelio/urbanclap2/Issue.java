/*
 * A single repair issue label, mapped to and from Firestore through its getter and setter.
 */
package com.vellelio.urbanclap2;

public class Issue {
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
