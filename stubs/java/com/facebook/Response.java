// Stand-in for the Facebook Android SDK 3.x Response, which can't be had here.
package com.facebook;

public class Response {
}
