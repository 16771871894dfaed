/*
 * Serializable holder for username, password and uuid, with constructors for zero to three of
 * them. Any field not passed stays null until its setter is called.
 */
package com.elvano.sdk.drabetro.module.base;

import java.io.Serializable;

public class User implements Serializable {

    private String username;
    private String password;
    private String uuid;

    /**
     * Leaves all three fields null, for filling through the setters.
     */
    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Delegates to the two-argument constructor, then sets uuid. For example, new User("a", "b",
     * "c") ends with all three fields set.
     */
    public User(String username, String password, String uuid) {
        this(username, password);
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
