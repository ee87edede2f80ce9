/*
 * Request methods a parsed message can carry; the proxy forwards only GET, POST and HEAD.
 */
package com.dornetia.mojodroid.proxy;

public enum HttpMethod {

    NONE,
    COPY,
    DELETE,
    GET,
    HEAD,
    LOCK,
    MKCOL,
    MOVE,
    OPTIONS,
    POST,
    PROPFIND,
    PROPPATCH,
    PUT,
    TRACE,
    UNLOCK
}
