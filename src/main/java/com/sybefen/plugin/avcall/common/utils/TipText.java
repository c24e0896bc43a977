/*
 * Declares an empty class that has no fields and no methods.
 */
package com.sybefen.plugin.avcall.common.utils;

public class TipText {
}
