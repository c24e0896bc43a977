/*
 * Wraps a support-library DialogFragment so that showing and dismissing go through calls that
 * tolerate state loss. show sets the fragment's shown flags through reflection and commits an add
 * transaction allowing state loss, and dismiss goes through a guarded state-loss dismissal.
 * Dismiss and cancel events reach optional listeners after the fragment's own handling. A small
 * serializable holder carries edit-text size values, and a shared tag string sits beside them.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DialogFragmentWrapper {

    public static class FsDialogFragment extends DialogFragment
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the held dialog when one is set; while the field is null, the superclass builds
            // its default dialog.
            return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
        }
        public void show(FragmentManager manager, String tag) {
            // Sets the same two private flags the support DialogFragment sets in its own show,
            // then commits without calling super.show. The fields are looked up on the direct
            // superclass of the runtime class. Each lookup or set failure is printed, and the
            // commit still runs.
            Class clz = getClass().getSuperclass();
            Field f1;
            try {
                f1 = clz.getDeclaredField("mDismissed");
                f1.setAccessible(true);
                f1.set(this, false);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                f1 = clz.getDeclaredField("mShownByMe");
                f1.setAccessible(true);
                f1.set(this, true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            commitFragment(manager, tag);
        }
        private void commitFragment(FragmentManager manager, String tag) {
            // A fragment that is already added is not added again, so repeated show calls commit
            // once.
            if (isAdded()) {
                return;
            }
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Commits even after the host has saved its state, where a plain commit would
                // throw; the add may then be lost on restore.
                ft.commitAllowingStateLoss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void dismiss() {
            // Every dismiss goes through the guarded state-loss path below.
            dismissAllowingStateLoss();
        }
        public void onDismiss(DialogInterface dialog) {
            // The superclass handling runs first, then the optional listener.
            super.onDismiss(dialog);
            if (dismissListener != null)
                dismissListener.onDismiss(dialog);
        }

        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (cancelListener != null)
                cancelListener.onCancel(dialog);
        }
        public void dismissAllowingStateLoss() {
            // Returns without dismissing when the fragment is detached or not added, so a second
            // dismiss, or one before show, does nothing.
            if (getFragmentManager() == null || !isAdded()) {
                return;
            }
            super.dismissAllowingStateLoss();
        }
        private Dialog dialog;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
    }

    public static class EditTextConfig implements Serializable
    {
        public boolean isSingleLine;
        public int height;
        public int width;
        public int maxLines;
        public static class Builder
        {

            /**
             * The defaults -1 and -2 equal the Android MATCH_PARENT and WRAP_CONTENT constants.
             * isDefaultWidth and isDefaultHeight test the outer fields for these same values.
             */
            private int width = -1;// default match_parent
            private int height = -2;
            private boolean singleLine = true;
            private int maxLines = 1;
        }

        public boolean isDefaultWidth()
        {
            return width == -1;
        }
        public boolean isDefaultHeight()
        {
            return height == -2;
        }
    }
    public static String moneyInputTag = "money_input";

}
