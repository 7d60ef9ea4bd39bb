package com.facebook.biddingkitsample.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The A/B test of the sample: the experiments registered with a(), the one running chosen with b().
 */
public class a_2 implements com.facebook.biddingkit.a.b_2 {
    private final List<com.facebook.biddingkit.a.c_2> a = new ArrayList<>();
    private com.facebook.biddingkit.a.c_2 b;

    public void a(com.facebook.biddingkit.a.c_2 experiment) {
        a.add(experiment);
    }

    public void b(com.facebook.biddingkit.a.c_2 experiment) {
        b = experiment;
    }

    @Override
    public com.facebook.biddingkit.a.c_2 a() {
        return b;
    }
}
