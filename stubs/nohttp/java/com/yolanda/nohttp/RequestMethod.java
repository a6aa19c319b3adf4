/*
 * Stand-in of the NoHttp library (com.yolanda.nohttp) for this app, written from the app's callers:
 * the HTTP methods it sends.
 */
package com.yolanda.nohttp;

public enum RequestMethod {
    /**
     * Only GET and POST exist here; the library's enum also has PUT, DELETE, HEAD and other
     * methods.
     */
    GET, POST
}
