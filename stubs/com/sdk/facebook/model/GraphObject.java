// Stand-in for the Facebook SDK 3.x graph object (relocated to com.sdk.facebook), the base type of
// the SDK's graph model interfaces (GraphUser, GraphPlace, GraphLocation); nothing here reads it.
package com.sdk.facebook.model;

public interface GraphObject {
}
