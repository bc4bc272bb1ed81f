package app.sequence

/**
 * Declares nothing itself; all behaviour comes from a3.e.
 */
open class SequenceBase : a3.e()
