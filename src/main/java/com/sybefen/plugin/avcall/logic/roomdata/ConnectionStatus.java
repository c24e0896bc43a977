/*
 * Interface with no members, usable only as a type marker.
 */
package com.sybefen.plugin.avcall.logic.roomdata;

public abstract interface ConnectionStatus
{
}
