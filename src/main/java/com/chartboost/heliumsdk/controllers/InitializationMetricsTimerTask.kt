/*
 * Runs on a java.util.Timer thread and hands the whole shared set to LogController, which groups
 * it by event and posts it.
 */
package com.chartboost.heliumsdk.controllers

import com.chartboost.heliumsdk.domain.Metrics
import com.chartboost.heliumsdk.utils.LogController
import java.util.TimerTask

/**
 * Posts the partners' initialization metrics; the set is read when the task runs, not when it is made.
 */
internal class InitializationMetricsTimerTask(private val metrics: MutableSet<Metrics>) : TimerTask() {
    override fun run() {
        LogController.postMetricsData(metrics)
    }
}
