/*
 * Lists the HTTP request methods a caller can pass when issuing a request, such as the POST used
 * to add an address.
 */
package com.ixraria.mpp.http;

/**
 * 请求方式类别
 */
public enum Verb {
    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
}
