/*
 * Stages of an update reported to the callback, from starting through to completion or abort.
 */
package dfu;

public enum DfuState {
    STARTING,
    ENABLING_DFU_MODE,
    UPLOADING,
    VALIDATING,
    VALIDATED,
    COMPLETED,
    ABORTED,
}
