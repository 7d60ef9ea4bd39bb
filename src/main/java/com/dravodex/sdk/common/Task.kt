package com.dravodex.sdk.common

/**
 * A unit of work handed to a [RequestHandler].
 */
internal class Task
