package com.dravodex.sdk.common

/**
 * Actions on an impression, each with its integer code.
 */
internal enum class ImpressionAction(val value: Int) {
    /**
     * Codes do not follow declaration order (7, 9, then 0 to 4), so ordinal never equals value;
     * look entries up by value.
     */
    FORCE_DISMISS_IMPRESSION(7),
    START_ACTIVITY(9),
    SHOW_IMPRESSION_FOR_AD_UNIT(0),
    DISMISS_IMPRESSION_IF_DISPLAYED(1),
    IMPRESSION_ON_ANIMATE_IN_FINISH(2),
    VC_ANIMATE_DISMISS_TRANSITION_OUT(3),
    VC_REMOVE_IMPRESSION(4);

    companion object {
        /**
         * Get an array of all ImpressionAction types.
         *
         * @return An array of ImpressionAction objects.
         */
        fun allActions(): Array<ImpressionAction> {
            // Listed in declaration order, not by code; each call returns a new array.
            return arrayOf(
                FORCE_DISMISS_IMPRESSION,
                START_ACTIVITY,
                SHOW_IMPRESSION_FOR_AD_UNIT,
                DISMISS_IMPRESSION_IF_DISPLAYED,
                IMPRESSION_ON_ANIMATE_IN_FINISH,
                VC_ANIMATE_DISMISS_TRANSITION_OUT,
                VC_REMOVE_IMPRESSION
            )
        }
    }
}
