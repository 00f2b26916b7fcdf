/*
 * Base activity that ArticleActivity extends; its onCreate only calls Activity's onCreate.
 */
package com.fentavo.jiemi.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
