// Stand-in for the host app's part: a colleague.
package com.mibetra.fs.pluginapi.contact.beans;

import java.io.Serializable;

public class User implements Serializable, Cloneable {
    private int id;
    private String name;
    private String imageUrl;

    public User() {
    }

    public User(int id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public User clone() {
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "User{" + id + "," + name + "}";
    }
}
