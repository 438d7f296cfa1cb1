package com.lorlerio.core.model.dallalin

/**
 * Only Idle, Active, Stopped and Completed back DallaLinModel flags.
 */
enum class DallaLinStateEnum {
    Idle,
    Active,
    Paused,
    Stopped,           
    Completed
}
