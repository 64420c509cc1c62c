// Stand-in for OkGo's CacheMode (com.lzy.okgo.cache), written for this project: not the library's code.
// The stand-in keeps no cache, so every request goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
