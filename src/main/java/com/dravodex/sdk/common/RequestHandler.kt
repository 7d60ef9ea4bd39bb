/*
 * Lambda-implementable handler that processes a Task and reports its TaskResult through the
 * callback.
 */
package com.dravodex.sdk.common

internal fun interface RequestHandler {
    fun process(task: Task, callback: (TaskResult) -> Unit)
}
