/*
 * Custom View whose constructor inflates a layout resource through the supplied inflater.
 */
package com.fentavo.jiemi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fentavo.jiemi.R;

public class MagazineView  extends View{
	
	
	public MagazineView(Context context,LayoutInflater inflater){
		super(context);
		// With a null root, the inflated hierarchy is not attached to any parent.
		View view = inflater.inflate(R.layout.check1, null);
		
	}



};
