package com.dravodex.sdk.common

/**
 * Enum class to capture all possible request priorities.
 *
 * @property value the value of defined priority.
 */
internal enum class Priority(val value: Int) {
    /**
     * Declaration order matches ascending value, so ordinal and value agree for every entry.
     */
    IMMEDIATE(0),
    HIGH(1),
    NORMAL(2),
    LOW(3);

    companion object {
        /**
         * Get an array of all Priority types.
         *
         * @return An array of Priority objects.
         */
        fun allPriorities(): Array<Priority> {
            // Each call builds a new array ordered IMMEDIATE (0) to LOW (3).
            return arrayOf(
                IMMEDIATE,
                HIGH,
                NORMAL,
                LOW
            )
        }
    }
}
