package com.facebook.biddingkit.w;

/**
 * b() yields b_2 entries. a() returns another a_2.
 */
public interface a_2 {
    Iterable<b_2> b();
    void a(b_2 bid);
    void a(com.facebook.biddingkit.j.b_2 bid);
    a_2 a();
}
