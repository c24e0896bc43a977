package com.sybefen.plugin.avcall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

}
