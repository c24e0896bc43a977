/*
 * Declares an empty public class with no fields or methods.
 */
package com.sybefen.plugin.avcall.common.view.window.rom;

public class QikuUtils {
}
