package com.alravo.core

import org.junit.internal.TextListener
import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Runs the P2P library's jobs (P2pJobsTest) from a plain main; the README gives the command. */
object P2pExample {
    @JvmStatic
    fun main(args: Array<String>) {
        val junit = JUnitCore().apply { addListener(TextListener(System.out)) }
        exitProcess(if (junit.run(P2pJobsTest::class.java).wasSuccessful()) 0 else 1)
    }
}
