/*
 * Shows and hides the soft keyboard through InputMethodManager. Showing waits 200 ms on a Timer
 * thread, then moves to the UI thread to focus the field and open the keyboard. The hide methods
 * differ in whose window token they pass and whether they first check that input is active.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtils {
	public static void showSoftInput(final Context context, final EditText et) {
		// context must be an Activity. Otherwise the cast inside the task fails on the timer
		// thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the one-shot task ends the Timer's background thread once it
				// has fired.
				timer.cancel();
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						// The field must be focusable in touch mode for requestFocus to succeed,
						// and showSoftInput acts on the focused view.
						et.setFocusable(true);
						et.setFocusableInTouchMode(true);
						// 请求获得焦点
						et.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) et
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(et, 0);
					}
				});
			}
		}, 200);
	}

	/* 隐藏软键盘 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 动态隐藏软键盘
	 */
	public static void hideActiveSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // A decor view not yet attached to a window has a null token, and the hide call is skipped
	    // in that case.
	    if (imm.isActive() && activity.getWindow().getDecorView().getWindowToken() != null) {
	        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	/**
	 * 指定视图处于输入状态时隐藏输入法键盘
	 */
	public static void hideSoftInputForView(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive(view) is true only while this view is the current input target.
		if (imm.isActive(view) && activity.getWindow().getDecorView().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏当前焦点视图的键盘
	 */
	public static void hideSoftInputFromFocus(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// A new detached View has a null window token, so the hide call still runs, where a
			// missing focus view would otherwise cause a null dereference.
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
