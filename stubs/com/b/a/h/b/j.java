// Stand-in for Glide 3's Target under its short name com.b.a.h.b.j: only passed to a request
// listener, which calls none of its members.
package com.b.a.h.b;

public interface j<R> {
}
