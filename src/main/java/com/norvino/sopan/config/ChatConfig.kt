package com.norvino.sopan.config

/**
 * State of the assistant chat: whether its connection is up, and whether it runs as the robot.
 */
object ChatConfig {
    var connected = false
    var robotMode = false
}
