/*
 * Fills a grid with emoticon images from a built-in table of twenty FaceEntity entries. Each entry
 * pairs a bracketed text tag with a drawable resource. getCount and getItem index that array
 * directly. getView sets only the image, so the tag text is not shown in the grid. The context
 * must be an Activity, because its layout inflater is used.
 */
package com.calbedor.mainhd.ui.club.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseListAdapter;
import com.calbedor.mainhd.ui.club.entity.FaceEntity;

public class FaceGridViewAdapter extends BaseListAdapter<FaceEntity> {
	
	/**
	 * Grid positions follow this array's order, and getItem returns the entry object itself. For
	 * example, position 0 shows f1 and returns the entry tagged "[酷]".
	 */
	public FaceEntity[] faces = {
		new FaceEntity("[酷]", R.drawable.f1),
		new FaceEntity("[难过]", R.drawable.f2),
		new FaceEntity("[折磨]", R.drawable.f3),
		new FaceEntity("[发怒]", R.drawable.f4),
		new FaceEntity("[左哼哼]", R.drawable.f5),
		new FaceEntity("[右哼哼]", R.drawable.f6),
		new FaceEntity("[强]", R.drawable.f7),
		new FaceEntity("[握手]", R.drawable.f8),
		new FaceEntity("[胜利]", R.drawable.f9),
		new FaceEntity("[微笑]", R.drawable.f10),
		new FaceEntity("[拥抱]", R.drawable.f11),
		new FaceEntity("[可爱]", R.drawable.f12),
		new FaceEntity("[憨笑]", R.drawable.f15),
		new FaceEntity("[偷笑]", R.drawable.f14),	
		new FaceEntity("[呲牙]", R.drawable.f13),
		new FaceEntity("[害羞]", R.drawable.f16),
		new FaceEntity("[调皮]", R.drawable.f17),
		new FaceEntity("[惊讶]", R.drawable.f18),
		new FaceEntity("[擦汗]", R.drawable.f19),
		new FaceEntity("[示爱]", R.drawable.f20)
		};
	
    public FaceGridViewAdapter(Activity context) {
        super(context);
    }
    
    @Override
    public int getCount() {
        return faces.length;
    }

    @Override
    public Object getItem(int position) {
        return faces[position];
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        View view = convertView;
        if (view == null) {
            // The cast holds because the constructor only accepts an Activity. The row is inflated
            // with a null root, so the layout params on the item's root element are not applied.
            LayoutInflater li = ((Activity) mContext).getLayoutInflater();
			view = li.inflate(R.layout.club_face_list_item, null);
            img = (ImageView) view.findViewById(R.id.imageView);
            // The row needs only one view, so the ImageView itself serves as the tag and no holder
            // class is used.
            view.setTag(img);
        } else {
            img = (ImageView) view.getTag();
        }
        // The resource id is read straight from the entry's field at this position. The image is
        // reset on every call, so a recycled cell never keeps an old face.
        img.setImageResource(faces[position].resId);
        return view;
    }
}
