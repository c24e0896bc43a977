/*
 * Wraps single fragment transactions. Adding commits normally, while replacing uses
 * commitAllowingStateLoss, so a replace issued after the host has saved its state goes ahead
 * instead of throwing, at the cost of that change being lost if the state is restored.
 */
package com.sybefen.plugin.avcall.common.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.annotation.NonNull;

public class ActivityUtils {
	public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment,
			int containerId, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(containerId, fragment, tag);
		transaction.commit();
	}

	public static void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment,
			int containerId, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(containerId, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

}
