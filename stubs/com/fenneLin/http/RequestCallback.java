package com.fenneLin.http;

/**
 * Stand-in for the reader SDK's request callback type (com.fenneLin.http), which no registry
 * serves. HttpRequest only stores and returns it; nothing in the app calls it.
 */
public interface RequestCallback {
}
