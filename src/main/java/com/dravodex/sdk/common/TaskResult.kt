package com.dravodex.sdk.common

/**
 * What a [RequestHandler] reports back for a [Task].
 */
internal class TaskResult
