/*
 * Empty subclass of the support-library Fragment, with no members of its own.
 */
package com.sybefen.cmviews.custom_fragment;

import android.support.v4.app.Fragment;

public class FsFragment extends Fragment {
}
