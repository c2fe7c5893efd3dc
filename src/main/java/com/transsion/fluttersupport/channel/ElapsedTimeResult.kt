package com.transsion.fluttersupport.channel

/** The time since boot, in milliseconds, as get_elapsed_time answers it. */
data class ElapsedTimeResult(val elapsedTime: Long)
