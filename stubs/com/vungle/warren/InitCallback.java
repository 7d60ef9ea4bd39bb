/*
 * Stand-in for the Vungle start callback (com.vungle.warren.InitCallback).
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
