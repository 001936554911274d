/*
 * Stand-in for Tag of the push SDK in package com.igexin.sdk, which no registry serves. One push
 * tag, by name.
 */
package com.igexin.sdk;

public class Tag {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
