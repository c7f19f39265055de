/*
 * Base for the checkable browse lists. showCheckBox sets a flag that subclasses read in getView to
 * show or hide each row's checkbox. Every checkbox toggle goes to the listener along with this
 * adapter's tag and the row position.
 */
package com.calbedor.mainhd.ui.browse.adapter;

import android.content.Context;
import android.widget.CompoundButton;

import com.calbedor.mainhd.Interface.ICheckedChangedListener;
import com.calbedor.mainhd.base.BaseListAdapter;

public abstract class BrowseBaseListAdatper<T> extends BaseListAdapter<T> 
							implements CompoundButton.OnCheckedChangeListener{
	protected boolean mShown = false;
	protected ICheckedChangedListener mCheckedChangeListener;
	protected int mTag;

	public BrowseBaseListAdatper(Context context, int tag, ICheckedChangedListener listener) {
		super(context);
		mCheckedChangeListener = listener;
		mTag = tag;
	}

	public void showCheckBox(boolean shown){
		// The flag is only read in getView, so rows already on screen keep their old checkbox
		// visibility until the list binds them again.
		mShown = shown;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mCheckedChangeListener != null){
			// Relies on each checkbox's view tag holding its row position as an Integer, which the
			// subclasses set in getView.
			mCheckedChangeListener.onCheckedChanged(mTag, Integer.parseInt(buttonView.getTag().toString()), isChecked);
		}
	}

}
