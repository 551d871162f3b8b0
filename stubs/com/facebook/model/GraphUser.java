package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();
    String getName();
}
