package com.calbedor.mainhd.ui.club.adapter;

import android.content.Context;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.NamePinnedHeaderAdapter;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;

/**
 * Club sub menu grouped by letter: a String section header (view type 0) or a ClubEntity item
 * (view type 1).
 */
public class PinnedHeaderAdapter extends NamePinnedHeaderAdapter<ClubEntity>{

	public PinnedHeaderAdapter(Context context) {
		super(context, R.layout.club_sub_menu_list_item, R.id.txt_club_sub_menu);
	}

	@Override
	protected String getName(ClubEntity item) {
		return item.getBbsName();
	}
}
