package cn.ralvitor.ecalendar.tools.invite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.bean.ContactInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.view.BaseListAdapter;
import cn.ralvitor.ecalendar.view.ListItemHolder;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over ContactInfo rows showing name, phone, round photo, selection mark and
 * registered state.
 */
public class InviteContactAdapter extends BaseListAdapter {
	public InviteContactAdapter(Context context, List<?> objects) {
		super(context, objects, R.layout.item_contact_invite);
	}

	@Override
	public boolean isCustomItem(int position) {
		return false;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * The row is read from items by position, not from data. Every branch sets its view, so a
	 * reused row never keeps another contact's photo, mark or state. A null photo falls back to
	 * the default icon.
	 */
	@Override
	public void bindView(int position, ListItemHolder holder, Object data) {
		ContactInfo bean = (ContactInfo) items.get(position);
		holder.setText(R.id.textView_contact_name, bean.name);
		holder.setText(R.id.textView_contact_phone, bean.phone);
		ETNetworkImageView icon = (ETNetworkImageView) holder.getView(R.id.imageView_contact_icon);
		icon.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		if (bean.photo == null) {
			icon.setImageResource(R.drawable.invite_people_icon);
		} else {
			icon.setImageBitmap(bean.photo);
			holder.setImageBitmap(R.id.imageView_contact_icon, bean.photo);
		}

		if (!bean.selected) {
			holder.setImageResource(R.id.imageView_isSelected, R.drawable.invite_contact_select_false);
		} else {
			holder.setImageResource(R.id.imageView_isSelected, R.drawable.invite_contact_select_true);
		}
		
		if(!bean.registered){
			holder.setTextColor(R.id.tv_register_state, ApplicationManager.appContext.getResources().getColor(R.color.gray3));
			holder.setText(R.id.tv_register_state, ApplicationManager.appContext.getString(R.string.no_register));
		}else{
			holder.setTextColor(R.id.tv_register_state, AppConstants.themeColorPrimary);
			holder.setText(R.id.tv_register_state, ApplicationManager.appContext.getString(R.string.has_register));
		}
	}

	/**
	 * Recycles each contact photo and nulls the field, so a later bind shows the default icon
	 * instead of a recycled bitmap. items must hold ContactInfo objects for the cast to work.
	 */
	public void recycleBitmaps() {
		if (items != null && items.size() > 0) {
			for (ContactInfo bean : (ArrayList<ContactInfo>) (ArrayList) items) {
				if (bean.photo != null) {
					bean.photo.recycle();
					bean.photo = null;
				}
			}
		}
	}

}
